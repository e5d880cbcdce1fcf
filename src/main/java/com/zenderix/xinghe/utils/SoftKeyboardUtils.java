/*
 * Shows and hides the soft keyboard through InputMethodManager. delegateDispatchTouchEvent takes
 * an activity's touch events and, on each finger-down, hides the keyboard unless the touch lands
 * on the focused EditText or on one of the given views.
 */
package com.zenderix.xinghe.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 功能：软键盘
 */
public final class SoftKeyboardUtils {

    private SoftKeyboardUtils() {
        throw new IllegalStateException();
    }

    public static void showSoftKeyboard(View view, boolean requestFocus) {
        if (requestFocus) {
            // A view must be focusable in touch mode for requestFocus to succeed from a
            // touch-driven screen.
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private static void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The focused view's window token tells the input method which window's keyboard to
            // hide.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * On a touch down outside the focused EditText and outside every filter view, hides the
     * keyboard.
     */
    public static void delegateDispatchTouchEvent(Activity activity, MotionEvent ev, View[] filterViews) {
        // Only the start of a gesture is checked; moves and ups of the same touch are ignored.
        if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // Nothing is hidden when no EditText has focus, and a touch inside it keeps the keyboard
        // up for typing.
        if (!(focus instanceof EditText) || isTouchInView(focus, ev)) {
            return;
        }
        // A null array and null entries are skipped.
        if (filterViews != null) {
            for (View view : filterViews) {
                if (view != null && isTouchInView(view, ev)) {
                    return;
                }
            }
        }
        hideSoftKeyboard(focus);
    }

    private static boolean isTouchInView(View view, MotionEvent ev) {
        Rect rect = new Rect();
        // Compares raw touch coordinates against the view's visible rectangle; a view with no
        // visible part never matches.
        return view.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }
}
