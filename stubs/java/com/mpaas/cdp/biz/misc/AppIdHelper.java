// Stand-in for the mPaaS CDP app id of a screen: the H5 app id it was started with, else its class name.
package com.mpaas.cdp.biz.misc;

import android.app.Activity;

public class AppIdHelper {
    public static String getAppId(Activity activity) {
        if (activity == null) {
            return null;
        }
        String appId = activity.getIntent() == null ? null : activity.getIntent().getStringExtra("appId");
        return appId != null ? appId : activity.getClass().getName();
    }
}
