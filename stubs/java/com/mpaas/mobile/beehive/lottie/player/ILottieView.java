// Stand-in for the mPaaS Lottie view commands.
package com.mpaas.mobile.beehive.lottie.player;

import java.util.Map;

public interface ILottieView {
    void play();

    void pause();

    void stop();

    void goToAndStop(float frame);

    void goToAndPlay(float frame);

    void setSpeed(float speed);

    void fillVariableValue(Map<String, String> values);

    void downgradeToPlaceholder();

    void playFromMinToMaxProgress(float min, float max);

    void playFromMinToMaxFrame(int min, int max);
}
