/*
 * Reports whether the device has an active network that is connected, asking ConnectivityManager
 * through the application context.
 */
package com.zenderix.xinghe.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 功能：网络状态
 */
public final class NetworkUtils {

    private NetworkUtils() {
        throw new IllegalStateException();
    }

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service counts as not connected, as does having no active network.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
