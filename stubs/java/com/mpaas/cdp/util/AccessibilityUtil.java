// Stand-in for the mPaaS CDP accessibility utility: what a screen reader says for an ad view.
package com.mpaas.cdp.util;

import android.view.View;

public class AccessibilityUtil {
    public static void setContentDesc(View view, String desc) {
        view.setContentDescription(desc);
    }

    public static void setDefaultContentDesc(View view) {
        view.setContentDescription("推荐广告");
    }
}
