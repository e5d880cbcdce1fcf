/*
 * Rescales an activity's display metrics so the screen width measures 375dp, keeping the
 * application's font scale for sp units.
 */
package com.zenderix.xinghe.utils;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;

/**
 * 功能：屏幕适配，按设计稿宽度（375dp）修改 Activity 的 density
 */
public final class LayoutAdaption {

    private static final float DESIGN_WIDTH_DP = 375f;

    private LayoutAdaption() {
        throw new IllegalStateException();
    }

    /**
     * The screen width becomes 375dp; text keeps the application's font scale.
     */
    public static void setCustomDensity(Activity activity, Application application) {
        DisplayMetrics appMetrics = application.getResources().getDisplayMetrics();
        // A 1080px-wide screen gives 1080 / 375 = 2.88.
        float targetDensity = appMetrics.widthPixels / DESIGN_WIDTH_DP;
        // The application's scaledDensity/density ratio is the font scale; with 1.1 this gives
        // 2.88 × 1.1 = 3.168.
        float targetScaledDensity = targetDensity * (appMetrics.scaledDensity / appMetrics.density);

        DisplayMetrics activityMetrics = activity.getResources().getDisplayMetrics();
        activityMetrics.density = targetDensity;
        activityMetrics.scaledDensity = targetScaledDensity;
        // DENSITY_DEFAULT is 160, so a density of 2.88 gives densityDpi 460 after truncation.
        activityMetrics.densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * targetDensity);
    }
}
