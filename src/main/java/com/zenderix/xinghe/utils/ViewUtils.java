/*
 * Finds the Activity behind a view by unwrapping the view's context.
 */
package com.zenderix.xinghe.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * 功能：View 工具
 */
public final class ViewUtils {

    private ViewUtils() {
        throw new IllegalStateException();
    }

    /**
     * The Activity that the view's context wraps, or null.
     */
    public static Activity getActivity(View view) {
        Context context = view.getContext();
        // Each ContextWrapper that is not an Activity is replaced by its base context; a context
        // that is not a wrapper ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
