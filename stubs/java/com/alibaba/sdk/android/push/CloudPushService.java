// Stand-in for Alibaba Cloud push's service (com.alibaba.sdk.android.push.CloudPushService). No push channel can be
// had here: once registered (PushServiceFactory.init does it) the service keeps the account this device is bound
// to, as the push console would see it.
package com.alibaba.sdk.android.push;

import android.content.Context;

public class CloudPushService {
    private boolean initialised;
    private volatile String account;

    public void register(Context context) {
        initialised = context != null;
    }

    public void bindAccount(String account, CommonCallback callback) {
        if (!initialised) {
            if (callback != null) callback.onFailed("NOT_INITIALISED", "the push service is not registered");
        } else if (account == null || account.trim().isEmpty()) {
            if (callback != null) callback.onFailed("INVALID_ACCOUNT", "the account is empty");
        } else {
            this.account = account;
            if (callback != null) callback.onSuccess(account);
        }
    }

    public void unbindAccount(CommonCallback callback) {
        if (!initialised) {
            if (callback != null) callback.onFailed("NOT_INITIALISED", "the push service is not registered");
            return;
        }
        account = null;
        if (callback != null) callback.onSuccess(null);
    }

    /** The account this device is bound to, as the push console shows it; null when none. */
    public String getBoundAccount() {
        return account;
    }
}
