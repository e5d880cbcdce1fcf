/*
 * Returns the width in pixels of the application's default display.
 */
package com.zenderix.xinghe.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * 功能：屏幕尺寸
 */
public final class ScreenUtils {

    private ScreenUtils() {
        throw new IllegalStateException();
    }

    /**
     * The full width of the screen in pixels.
     */
    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return Utils.getApp().getResources().getDisplayMetrics().widthPixels;
        }
        Point point = new Point();
        // getRealSize includes system decorations such as a navigation bar, which the
        // display-metrics fallback may leave out.
        wm.getDefaultDisplay().getRealSize(point);
        return point.x;
    }
}
