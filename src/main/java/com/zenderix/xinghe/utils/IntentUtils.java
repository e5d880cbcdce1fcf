package com.zenderix.xinghe.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.zenderix.xinghe.R;

/**
 * 功能：页面跳转
 */
public final class IntentUtils {

    private IntentUtils() {
        throw new IllegalStateException();
    }

    /**
     * Starts cls; with anim it slides in from the right. The caller decides whether to finish.
     */
    public static void gotoActivity(Activity activity, Class<?> cls, boolean anim) {
        activity.startActivity(new Intent(activity, cls));
        if (anim) {
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * Opens this app's page in the system settings.
     */
    public static void toSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", Utils.getApp().getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getApp().startActivity(intent);
    }
}
