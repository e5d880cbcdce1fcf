// Stand-in for Alibaba Cloud push's entry point (com.alibaba.sdk.android.push.noonesdk.PushServiceFactory).
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static final CloudPushService service = new CloudPushService();

    /** Registers this device with the push service. */
    public static void init(Context context) {
        service.register(context.getApplicationContext());
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }
}
