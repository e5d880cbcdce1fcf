// Stand-in for the mPaaS CDP network check: whether the active network is a mobile one.
package com.mpaas.cdp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public class NetUtil {
    public static boolean isMobile() {
        ConnectivityManager cm = (ConnectivityManager) LauncherApplicationAgent.getInstance().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
