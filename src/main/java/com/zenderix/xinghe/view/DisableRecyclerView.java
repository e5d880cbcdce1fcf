/*
 * A RecyclerView that starts with touch handling off and no overscroll glow; setDisabled toggles
 * it.
 */
package com.zenderix.xinghe.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DisableRecyclerView extends RecyclerView {

    private boolean disabled;

    public DisableRecyclerView(Context context) {
        this(context, null);
    }

    public DisableRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DisableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Disabled by default, so scrolling by touch needs an explicit setDisabled(false).
        disabled = true;
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // While disabled, both touch methods return false without calling super, so the list
        // neither intercepts nor consumes touches and they stay with its parent and children.
        return !disabled && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return !disabled && super.onTouchEvent(e);
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isDisabled() {
        return disabled;
    }

}
