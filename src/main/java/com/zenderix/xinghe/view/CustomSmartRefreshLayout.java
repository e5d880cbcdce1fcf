/*
 * Pulls a SmartRefreshLayout header open by animation, driving the parent's spinner, state and
 * rebound animator directly. The spinner moves from its current offset to a target taken from the
 * header height and max drag rate. The state goes to PullDownToRefresh when the animation starts
 * and to ReleaseToRefresh when it ends, and then overSpinner takes over.
 */
package com.zenderix.xinghe.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public class CustomSmartRefreshLayout extends SmartRefreshLayout {

    /**
     * Cleared when the pull animation starts and set back to true only if it is cancelled, so a
     * normal end leaves it false.
     */
    private boolean callListener = true;

    public CustomSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSmartRefreshLayout(Context context) {
        this(context, null);
    }

    /**
     * Animates the header down to the refresh position without going through
     * the regular auto-refresh path.
     */
    public boolean autoRefreshNoListener() {
        // With no handler yet the start is posted 400 ms later; otherwise it runs at once.
        int delay = mHandler == null ? 400 : 0;
        final int duration = mReboundDuration;
        final float dragRate = 0.5f + mHeaderMaxDragRate / 2;
        final float maxDragHeight = mHeaderHeight * dragRate;
        // A zero header height becomes 1 here so the division cannot fail; rate is then 0 and the
        // target offset is 0.
        final float dragrateHead = mHeaderHeight != 0 ? mHeaderHeight : 1;
        // For a nonzero height rate equals dragRate; for example, header 100 px and max drag rate
        // 2.5 give dragRate 1.75 and a target of 175.
        final float rate = maxDragHeight * 1f / dragrateHead;
        // Only starts from the idle state with refresh enabled; otherwise it returns false and
        // changes nothing.
        if (mState == RefreshState.None && isEnableRefreshOrLoadMore(mEnableRefresh)) {
            if (reboundAnimator != null) {
                reboundAnimator.cancel();
            }
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    reboundAnimator = ValueAnimator.ofInt(mSpinner, (int) (mHeaderHeight * rate));
                    reboundAnimator.setDuration(duration);
                    reboundAnimator.setInterpolator(new DecelerateInterpolator());
                    reboundAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int moveSpinner = (Integer) animation.getAnimatedValue();
                            mKernel.moveSpinner(moveSpinner, true);
                        }
                    });
                    reboundAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // Sets the horizontal touch position to the view's center, as if the
                            // pull began mid-width.
                            mLastTouchX = getMeasuredWidth()/2;
                            mKernel.setState(RefreshState.PullDownToRefresh);
                            callListener = false;
                        }
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            super.onAnimationCancel(animation);
                            callListener = true;
                        }
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            reboundAnimator = null;
                            if (mState != RefreshState.ReleaseToRefresh) {
                                mKernel.setState(RefreshState.ReleaseToRefresh);
                            }
                            overSpinner();
                        }
                    });
                    reboundAnimator.start();
                }
            };
            if (delay > 0) {
                // reboundAnimator is non-null during the 400 ms wait; the posted runnable later
                // overwrites it with the real animator.
                reboundAnimator = new ValueAnimator();
                postDelayed(runnable, delay);
            } else {
                runnable.run();
            }
            return true;
        }
        return false;
    }

}
