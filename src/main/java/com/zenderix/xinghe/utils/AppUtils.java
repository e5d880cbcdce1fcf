/*
 * Reads this app's own package info from the package manager and returns its version name or
 * version code, giving "" or -1 when the lookup fails or the name is unset.
 */
package com.zenderix.xinghe.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 功能：应用版本信息
 */
public final class AppUtils {

    private AppUtils() {
        throw new IllegalStateException();
    }

    private static PackageInfo packageInfo() {
        try {
            return Utils.getApp().getPackageManager().getPackageInfo(Utils.getApp().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A null result makes both getters return their fallback values.
            return null;
        }
    }

    public static String getVerName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    @SuppressWarnings("deprecation")
    public static int getAppVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? -1 : info.versionCode;
    }
}
