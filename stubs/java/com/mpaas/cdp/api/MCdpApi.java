// Stand-in for the mPaaS CDP api entry: the application and the CDP's environment. No user signs in to the
// CDP here, so the environment has no user id.
package com.mpaas.cdp.api;

import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public class MCdpApi {
    public static class API {
        private static final MCdpApi INSTANCE = new MCdpApi();

        public static MCdpApi api() {
            return INSTANCE;
        }
    }

    public static class EnvApi {
        public String userId() {
            return null;
        }
    }

    private final EnvApi envApi = new EnvApi();

    public EnvApi getEnvApi() {
        return envApi;
    }

    public Context getApplicationContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }
}
