// Stand-in for the Aliyun phone-number one-click sign-in SDK (com.mobile.auth.gatewayauth, a carrier sign-in
// service that cannot be had here). There is no SIM and no carrier gateway here, so the environment check and a
// token request both answer that one-click sign-in cannot run.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public class PhoneNumberAuthHelper {
    private static final PhoneNumberAuthHelper instance = new PhoneNumberAuthHelper();
    private TokenResultListener listener;

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        instance.listener = listener;
        return instance;
    }

    public void checkEnvAvailable() {
        listener.onTokenFailed(noSim());
    }

    public void getLoginToken(Context context, int timeoutMillis) {
        listener.onTokenFailed(noSim());
    }

    public void quitLoginPage() {
    }

    private static String noSim() {
        return "{\"code\":\"" + ResultCode.CODE_ERROR_NO_SIM_FAIL + "\",\"msg\":\"无SIM卡或未开启移动数据\"}";
    }
}
