/*
 * A ViewPager whose swiping can be turned off with setDisabled; it starts disabled.
 */
package com.zenderix.xinghe.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DisableViewPager extends ViewPager {

    private boolean disabled;

    public DisableViewPager(Context context) {
        this(context, null);
    }

    public DisableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        disabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning false while disabled keeps the pager from taking a drag away from its
        // children, and onTouchEvent likewise consumes nothing, so pages change only through code.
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
