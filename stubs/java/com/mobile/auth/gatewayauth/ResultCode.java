// Stand-in for the Aliyun phone-number one-click sign-in SDK (com.mobile.auth.gatewayauth, a carrier sign-in
// service that cannot be had here): the answer codes.
package com.mobile.auth.gatewayauth;

public final class ResultCode {
    /** A login token was obtained. */
    public static final String CODE_SUCCESS = "600000";
    /** No SIM card ready or no mobile data: one-click sign-in cannot run. */
    public static final String CODE_ERROR_NO_SIM_FAIL = "600008";
    /** The device can run one-click sign-in. */
    public static final String CODE_ERROR_ENV_CHECK_SUCCESS = "600024";
    /** The user left the sign-in page to use another way. */
    public static final String CODE_ERROR_USER_SWITCH = "700001";

    private ResultCode() {
    }
}
