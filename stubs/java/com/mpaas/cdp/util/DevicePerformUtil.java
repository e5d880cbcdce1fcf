// Stand-in for the mPaaS CDP device performance check: 1 (poor) on a low-memory device, else 2.
package com.mpaas.cdp.util;

import android.app.ActivityManager;
import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public class DevicePerformUtil {
    public static int getDeviceLevel() {
        ActivityManager am = (ActivityManager) LauncherApplicationAgent.getInstance().getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice() ? 1 : 2;
    }
}
