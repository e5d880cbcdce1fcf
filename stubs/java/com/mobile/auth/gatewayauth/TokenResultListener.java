// Stand-in for the Aliyun phone-number one-click sign-in SDK (com.mobile.auth.gatewayauth, a carrier sign-in
// service that cannot be had here): receives each answer as JSON {"code","msg","token"}.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
