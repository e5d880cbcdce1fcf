/*
 * Adapts the Lottie player for use as a cube component, and passes the string "cube" to the base
 * player as its source tag. The constructor makes the view listen to its own data-status
 * callbacks. createView hands back this same instance for any non-null component data. Playback
 * calls go to the base player. Downgrading hides the animation and shows the placeholder instead.
 * The activity lifecycle hooks and the data callbacks are left empty.
 */
package com.mpaas.mobile.beehive.lottie.cube;

import android.content.Context;
import android.view.View;

import com.mpaas.mobile.beehive.lottie.player.ILottieDataStatus;
import com.mpaas.mobile.beehive.lottie.player.ILottieView;
import com.mpaas.mobile.beehive.lottie.player.LottieParams;
import com.mpaas.mobile.beehive.lottie.player.LottiePlayer;

import java.util.Map;

public class CubeLottieView extends LottiePlayer implements ILottieDataStatus, ILottieView {
    LottieParams params = new LottieParams();
    private Map<String, Object> data = null;

    public CubeLottieView(Context context) {
        super(context, "cube");
        // Registering itself means the ready, failed and load-ready data events from the base
        // player arrive at the empty overrides below.
        setLottieDataStatus(this);
    }

    public void updateComponentData(Map<String, Object> data) {
        handleComponentData(data);
    }


    private void handleComponentData(Map<String, Object> data) {
    }

    @Override
    public void onDataReady() {

    }

    @Override
    public void onDataFailed(String error) {

    }

    @Override
    public void onDataLoadReady() {

    }

    /**
     * oldView, width and height are not read: a non-null map always gives back this instance, and
     * a null map gives null.
     */
    public View createView(Map<String, Object> componentData, View oldView, int width, int height) {
        if (componentData == null) {
            return null;
        }
        return this;
    }

    /**
     * Always false, so the back press is never intercepted and the outer activity handles it.
     */
    public boolean onActivityBack() {
        // ret=ture，表示不需要外层Activity执行onBackPressed方法，ret=false，则表示表示不拦截，外层Activity要处理
        return false;
    }

    public void onActivityCreate() {

    }

    public void onActivityDestroy() {

    }

    public void onActivityPause() {

    }

    public void onActivityResume() {

    }

    public void onActivityStart() {

    }

    public void onActivityStop() {

    }

    public boolean canReuse() {
        return false;
    }

    public float[] sizeOfView(Object data, Map<String, String> attrs, Map<String, Object> bizData, int width, int height) {
        // A zero-length array means this view reports no measured size of its own.
        return new float[0];
    }

    public void reset() {

    }

    @Override
    public void play() {
        super.play();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void goToAndStop(float value) {
        super.goToAndStop(value);
    }

    @Override
    public void goToAndPlay(float value) {
        super.goToAndPlay(value);
    }

    @Override
    public void setSpeed(float value) {
        super.setSpeed(value);
    }

    @Override
    public void downgradeToPlaceholder() {
        // Cancelling before the view is hidden stops the animation, so it does not keep running
        // while the view is GONE.
        mLottieAnimationView.cancelAnimation();
        mLottieAnimationView.setVisibility(View.GONE);
        mPlaceholder.setVisibility(View.VISIBLE);
    }

    @Override
    public void fillVariableValue(Map<String, String> jsonObject) {
        super.fillVariableValue(jsonObject);
    }

    @Override
    public void playFromMinToMaxProgress(float min, float max) {
        // Progress values are floats, so this reaches the float overload of play.
        play(min, max);
    }

    @Override
    public void playFromMinToMaxFrame(int min, int max) {
        // Frame numbers are ints, so this reaches the int overload of play, unlike the progress
        // variant above.
        play(min, max);
    }
}
