// Stand-in for the mPaaS CDP preferences: the "com.mpaas.cdp" group.
package com.mpaas.cdp.util;

import com.alipay.android.phone.mobilesdk.storage.sp.SharedPreferencesManager;
import com.alipay.mobile.framework.LauncherApplicationAgent;

public class McdpSharedPrefUtils {
    public static boolean getBoolean(String key, boolean defValue) {
        return SharedPreferencesManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext(),
                "com.mpaas.cdp").getBoolean(key, defValue);
    }
}
