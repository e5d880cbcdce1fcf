/*
 * Converts between dp, sp and pixels using the system display metrics, and can rescale an
 * Activity's own metrics so that layout units follow a fixed design size.
 */
package com.zenderix.xinghe.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class DensityUtil {
    private DensityUtil(){
        throw new IllegalStateException();
    }

    public static int dp2px(float dp){
        // Uses system metrics rather than the activity's, so results ignore any adaptScreen
        // change; e.g. density 2.75 and 4 dp give round(11.0) = 11 px.
        float density = Resources.getSystem().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    public static int px2dp(float px){
        float density = Resources.getSystem().getDisplayMetrics().density;
        return Math.round(px / density);
    }

    public static int px2sp(float px){
        float scalePixel = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return Math.round(px / scalePixel);
    }

    public static int sp2px(float sp){
        float scalePixel = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return Math.round(sp * scalePixel);
    }

    /**
     * Sets density to pixels divided by width, e.g. 1080 widthPixels and width 360 give density
     * 3.0 and densityDpi 160 * 3 = 480; when baseOnWidth is false, width is used as the design
     * height.
     */
    public static void adaptScreen(Activity activity, float width, final boolean baseOnWidth){

        if (null == activity) {
            return;
        }

        final DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        final DisplayMetrics systemDisplayMetrics = Resources.getSystem().getDisplayMetrics();

        if (baseOnWidth) {
            activityDisplayMetrics.density = activityDisplayMetrics.widthPixels / width;
        } else {
            activityDisplayMetrics.density = activityDisplayMetrics.heightPixels / width;
        }

        // Keeps the system ratio of scaledDensity to density, so the user's text-size setting
        // still applies on top of the new density.
        activityDisplayMetrics.scaledDensity = activityDisplayMetrics.density * (systemDisplayMetrics.scaledDensity / systemDisplayMetrics.density);
        activityDisplayMetrics.densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * activityDisplayMetrics.density);

    }

    /**
     * Computed once when the class loads, from system density, and rounded.
     */
    public static final int DP_4 = dp2px(4F);
    public static final int DP_8 = dp2px(8F);
    public static final int DP_10 = dp2px(10F);
    public static final int DP_11 = dp2px(11F);
    public static final int DP_12 = dp2px(12F);
    public static final int DP_15 = dp2px(15F);
    public static final int DP_16 = dp2px(16F);

    /**
     * Rounding gives 1 px at density 2 or 3, and 0 px only when density is below 1.
     */
    public static final int DP_THIN = dp2px(0.5F);
    public static final int DP_POINT_SEVEN = dp2px(0.7F);
    public static final int DP_1 = dp2px(1F);
}
