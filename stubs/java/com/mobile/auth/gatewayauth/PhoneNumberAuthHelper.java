// Stand-in for the Aliyun phone-number one-click sign-in SDK (com.mobile.auth.gatewayauth, a carrier sign-in
// service that cannot be had here). The environment check looks at the device's
// SIM and mobile data as the service needs them; the carrier gateway that would give a token cannot be reached from
// here, so a token request fails.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;

public class PhoneNumberAuthHelper {
    private static PhoneNumberAuthHelper instance;
    private final Context context;
    private TokenResultListener listener;

    private PhoneNumberAuthHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper(context);
        }
        instance.listener = listener;
        return instance;
    }

    private boolean simAndMobileDataReady() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (telephony == null || connectivity == null || telephony.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return false;
        }
        NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    public void checkEnvAvailable() {
        if (simAndMobileDataReady()) {
            listener.onTokenSuccess(ret(ResultCode.CODE_ERROR_ENV_CHECK_SUCCESS, "终端环境检查成功"));
        } else {
            listener.onTokenFailed(ret(ResultCode.CODE_ERROR_NO_SIM_FAIL, "无SIM卡或未开启移动数据"));
        }
    }

    public void getLoginToken(Context context, int timeoutMillis) {
        if (!simAndMobileDataReady()) {
            listener.onTokenFailed(ret(ResultCode.CODE_ERROR_NO_SIM_FAIL, "无SIM卡或未开启移动数据"));
        } else {
            listener.onTokenFailed(ret(ResultCode.CODE_GET_TOKEN_FAIL, "获取运营商token失败"));
        }
    }

    public void quitLoginPage() {
    }

    private static String ret(String code, String msg) {
        return "{\"code\":\"" + code + "\",\"msg\":\"" + msg + "\"}";
    }
}
