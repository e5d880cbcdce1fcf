/*
 * Provides a swipe-to-reveal row. The second child is the content, and the first is a menu laid
 * out just past the content's right edge; dragging left slides both so the menu comes into view. A
 * ViewDragHelper captures drags on either child and clamps their positions, and on each move it
 * shifts the other child by the same dx so the two stay edge to edge. On release the row settles
 * open or closed through smoothSlideViewTo and computeScroll, and position changes go to an
 * optional OnSwipeListener.
 */
package com.zenderix.xinghe.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {
    private boolean mSwipeEnabled = true;
    private View mContentView;
    private View mMenuView;
    private OnSwipeListener onSwipeListener;
    /**
     * Content offset seen at the previous position change, kept so onOpen and onClose fire once
     * when the offset first reaches 0 or minus the menu width, not on every frame spent there.
     */
    private int mLastOffX;
    private ViewDragHelper mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // When swiping is disabled no drag starts, but open and close still work from code.
            return mSwipeEnabled;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range lets ViewDragHelper start a horizontal drag past touch slop even
            // over a clickable child.
            return 1;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Content left is kept in [-menuWidth, 0]. The menu's left is kept in the same span
            // shifted by the content width, so either child can be dragged to the same limits.
            if (child == mContentView) {
                if (left > 0) {
                    return 0;
                } else if (left < -mMenuView.getMeasuredWidth()) {
                    return -mMenuView.getMeasuredWidth();
                }
            } else if (child == mMenuView) {
                if (left > mContentView.getMeasuredWidth()) {
                    return mContentView.getMeasuredWidth();
                } else if (left < mContentView.getMeasuredWidth() - mMenuView.getMeasuredWidth()) {
                    return mContentView.getMeasuredWidth() - mMenuView.getMeasuredWidth();
                }
            }
            return left;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // With a menu width of 200, a release with no velocity at content left -120 is past
            // half (-100) and opens. Any leftward fling opens, and everything else, including a
            // rightward fling, closes.
            if (xvel == 0 && mContentView.getLeft() < -mMenuView.getMeasuredWidth() >> 1) {
                open(true);
            } else if (xvel < 0) {
                open(true);
            } else {
                close(true);
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // dragLeft is the content's left offset either way: for the menu, left minus content
            // width gives the same value because the two stay adjacent.
            int dragLeft = 0;
            if (changedView == mContentView) {
                dragLeft = left;
                // ViewDragHelper moves only the captured view, so the other child is shifted by dx
                // here to keep them joined.
                mMenuView.offsetLeftAndRight(dx);
            } else if (changedView == mMenuView) {
                dragLeft = left - mContentView.getMeasuredWidth();
                mContentView.offsetLeftAndRight(dx);
            }
            if (onSwipeListener != null) {
                // The offset reported is the revealed width: 0 when closed, up to the menu width
                // when fully open.
                onSwipeListener.onUpdate(SwipeLayout.this, Math.abs(dragLeft));
                if (dragLeft != mLastOffX) {
                    if (dragLeft == 0) {
                        onSwipeListener.onClose(SwipeLayout.this);
                    } else if (dragLeft == -mMenuView.getMeasuredWidth()) {
                        onSwipeListener.onOpen(SwipeLayout.this);
                    }
                }
            }
            invalidate();
            mLastOffX = dragLeft;
        }

    });

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() < 2) {
            throw new IllegalStateException("must 2 children view");
        }
        // The menu must be the first child and the content the second; only these two are placed
        // by layoutSelf.
        mMenuView = getChildAt(0);
        mContentView = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Overrides the FrameLayout placement on every layout pass, so a relayout puts the row
        // back in the closed position.
        layoutSelf(false);
    }

    private void layoutSelf(boolean isOpen) {
        int offset = 0;
        if (isOpen) {
            offset = -mMenuView.getMeasuredWidth();
        }
        // When open, the offset is minus the menu width: with content 1080 and menu 200, content
        // spans -200..880 and menu spans 880..1080.
        Rect contentRect = new Rect(offset, 0, offset + mContentView.getMeasuredWidth(), mContentView.getMeasuredHeight());
        mContentView.layout(contentRect.left, contentRect.top, contentRect.right, contentRect.bottom);

        Rect menuRect = new Rect(offset + mContentView.getMeasuredWidth(), 0, offset + mContentView.getMeasuredWidth() + mMenuView.getMeasuredWidth(), mMenuView.getMeasuredHeight());
        mMenuView.layout(menuRect.left, menuRect.top, menuRect.right, menuRect.bottom);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the later move and up events coming, so the drag helper sees the
        // whole gesture.
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        // Advances a slide started by smoothSlideViewTo one step per frame; invalidating schedules
        // the next frame until it ends.
        if (mDragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    public void setSwipeEnabled(boolean isSwipeEnable) {
        this.mSwipeEnabled = isSwipeEnable;
    }

    public void open() {
        open(true);
    }

    public void open(boolean isSmooth) {
        int left = -mMenuView.getMeasuredWidth();
        if (isSmooth) {
            // Only the content is slid; onViewPositionChanged carries the menu along and reports
            // open when the offset reaches the menu width.
            if (mDragHelper.smoothSlideViewTo(mContentView, left, 0)) {
                invalidate();
            }
        } else {
            // The instant path bypasses the drag helper, so no position callback runs and onOpen
            // is called here directly.
            layoutSelf(true);
            if (onSwipeListener != null) {
                onSwipeListener.onOpen(this);
            }
        }
    }

    public void close() {
        close(true);
    }

    public void close(boolean isSmooth) {
        if (isSmooth) {
            if (mDragHelper.smoothSlideViewTo(mContentView, 0, 0)) {
                invalidate();
            }
        } else {
            layoutSelf(false);
            if (onSwipeListener != null) {
                onSwipeListener.onClose(this);
            }
        }
    }

    public void setOnSwipeListener(OnSwipeListener l) {
        this.onSwipeListener = l;
    }

    public interface OnSwipeListener {
        void onUpdate(SwipeLayout pane, int offset);

        void onOpen(SwipeLayout pane);

        void onClose(SwipeLayout pane);
    }
}
