// Stand-in for the mPaaS Lottie view: it draws nothing, but runs the animation's frames in time (a
// ValueAnimator over a frame range at the composition's frame rate, 30 fps without one) with its listeners.
package com.alipay.android.phone.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class LottieAnimationView extends View {
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private LottieComposition composition;
    private float fromFrame;
    private float toFrame;
    private float frame;
    private float speed = 1f;

    public LottieAnimationView(Context context) {
        super(context);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            frame = fromFrame + (toFrame - fromFrame) * (float) a.getAnimatedValue();
            invalidate();
        });
    }

    public void setComposition(LottieComposition composition) {
        this.composition = composition;
        frame = composition.getStartFrame();
    }

    public LottieComposition getComposition() {
        return composition;
    }

    public void playAnimation(float from, float to) {
        fromFrame = from;
        toFrame = to;
        float frameRate = composition == null ? 30f : composition.getFrameRate();
        animator.setDuration((long) (Math.abs(to - from) * 1000f / frameRate / speed));
        animator.start();
    }

    public void pauseAnimation() {
        animator.pause();
    }

    public void cancelAnimation() {
        animator.cancel();
    }

    public boolean isAnimating() {
        return animator.isRunning();
    }

    public float getFrame() {
        return frame;
    }

    public void setFrame(float frame) {
        animator.cancel();
        this.frame = frame;
        invalidate();
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setRepeatCount(int count) {
        animator.setRepeatCount(count);
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }
}
