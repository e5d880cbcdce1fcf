/*
 * Base view holder that animates one float progress from 0 to 1 and hands each step to the
 * subclass through onToggle. build must run before a non-immediate open or close, because it
 * creates the animator that those calls start or reverse. Immediate calls go straight to
 * openImmediately or closeImmediately and do not touch the animator.
 */
package com.zenderix.xinghe.widget.recycler.toggle;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import com.zenderix.xinghe.widget.recycler.adapter.FasterHolder;

@SuppressWarnings("unused")
public abstract class ToggleHolder extends FasterHolder
        implements IToggleHolder, ValueAnimator.AnimatorUpdateListener {
    private ValueAnimator animator;

    public ToggleHolder(View itemView) {
        super(itemView);
    }

    /**
     * 开启动画
     *
     * @param immediately 是否立即改变
     */
    @Override
    public void open(boolean immediately) {
        if (immediately) {
            openImmediately();
        } else {
            if (animator.isRunning()) {
                // A running animation is cancelled first so that start plays again from 0 instead
                // of overlapping.
                animator.cancel();
            }
            animator.start();
        }
    }

    /**
     * 关闭动画
     *
     * @param immediately 是否立即改变
     */
    @Override
    public void close(boolean immediately) {
        if (immediately) {
            closeImmediately();
        } else {
            if (animator.isRunning()) {
                animator.cancel();
            }
            // reverse runs the progress from 1 back to 0, so onToggle sees falling values while
            // closing.
            animator.reverse();
        }
    }

    @Override
    public void build(int duration, Interpolator interpolator) {
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(this);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        onToggle((float) animator.getAnimatedValue());
    }

    /**
     * 快速打开
     */
    public abstract void openImmediately();

    public abstract void closeImmediately();

    /**
     * 动画改变，根据进度进行组件的变换
     */
    public abstract void onToggle(float progress);
}
