// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served): a layout whose content can be
// pulled down past a header height to start a refresh, kept open until finishRefresh. Only the members that the app
// calls and the protected ones that view/CustomSmartRefreshLayout reads.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A pull moves every child down through mKernel by half the finger's travel, capped at
 * mHeaderMaxDragRate header heights. A release past one header height calls the listener and holds
 * the content at that height until finishRefresh animates it back over mReboundDuration. Touches
 * are taken only when the first child cannot scroll up and no refresh is running.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    protected Handler mHandler;
    protected int mReboundDuration = 300;
    /** How far the content may be pulled, in header heights. */
    protected float mHeaderMaxDragRate = 2.5f;
    protected int mHeaderHeight;
    protected RefreshState mState = RefreshState.None;
    protected boolean mEnableRefresh = true;
    protected ValueAnimator reboundAnimator;
    protected int mSpinner;
    protected float mLastTouchX;
    protected RefreshKernel mKernel = new RefreshKernel() {
        @Override
        public RefreshKernel moveSpinner(int spinner, boolean isDragging) {
            mSpinner = spinner;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setTranslationY(spinner);
            }
            return this;
        }

        @Override
        public RefreshKernel setState(RefreshState state) {
            mState = state;
            return this;
        }
    };

    private OnRefreshListener mRefreshListener;
    private final int mTouchSlop;
    private float mDownY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderHeight = (int) (100 * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (mState == RefreshState.Refreshing || mSpinner != 0) {
            mKernel.setState(RefreshState.RefreshFinish);
            animateSpinner(0, RefreshState.None);
        }
        return this;
    }

    protected boolean isEnableRefreshOrLoadMore(boolean enable) {
        return enable;
    }

    /** On release: a pull past the header starts the refresh; anything less springs back. */
    protected void overSpinner() {
        if (mState == RefreshState.ReleaseToRefresh) {
            mKernel.setState(RefreshState.Refreshing);
            animateSpinner(mHeaderHeight, RefreshState.Refreshing);
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh(this);
            }
        } else if (mState == RefreshState.Refreshing) {
            animateSpinner(mHeaderHeight, RefreshState.Refreshing);
        } else {
            animateSpinner(0, RefreshState.None);
        }
    }

    private void animateSpinner(int to, final RefreshState end) {
        if (reboundAnimator != null) {
            reboundAnimator.cancel();
        }
        reboundAnimator = ValueAnimator.ofInt(mSpinner, to);
        reboundAnimator.setDuration(mReboundDuration);
        reboundAnimator.addUpdateListener(a -> mKernel.moveSpinner((Integer) a.getAnimatedValue(), false));
        reboundAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                reboundAnimator = null;
                mKernel.setState(end);
            }
        });
        reboundAnimator.start();
    }

    private static boolean canScrollUp(View view) {
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScrollUp(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mLastTouchX = ev.getX();
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - mDownY > mTouchSlop
                && mState == RefreshState.None && isEnableRefreshOrLoadMore(mEnableRefresh)
                && getChildCount() > 0 && !canScrollUp(getChildAt(0));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            // The real layout damps the drag more the nearer it gets to the maximum, where this
            // stub only halves the finger's travel.
            case MotionEvent.ACTION_MOVE:
                if (mState == RefreshState.Refreshing || mState == RefreshState.RefreshFinish) {
                    return true;
                }
                // Half the finger's travel, up to the maximum drag.
                int spinner = (int) Math.max(0, Math.min((ev.getY() - mDownY) / 2, mHeaderHeight * mHeaderMaxDragRate));
                mLastTouchX = ev.getX();
                mKernel.moveSpinner(spinner, true);
                mKernel.setState(spinner >= mHeaderHeight ? RefreshState.ReleaseToRefresh
                        : spinner > 0 ? RefreshState.PullDownToRefresh : RefreshState.None);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                overSpinner();
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
