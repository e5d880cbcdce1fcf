// Stand-in for the mPaaS micro-application context: services by interface name, and starting an app, which
// here means the H5 container app opening the page named by the "url" parameter.
package com.alipay.mobile.framework;

import android.os.Bundle;
import android.util.Log;

import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MicroApplicationContext {
    private final Map<String, Object> services = new ConcurrentHashMap<>();

    /** Null when nothing is registered under that interface name. */
    public Object findServiceByInterface(String interfaceName) {
        return interfaceName == null ? null : services.get(interfaceName);
    }

    public void registerService(String interfaceName, Object service) {
        services.put(interfaceName, service);
    }

    public void startApp(String sourceAppId, String targetAppId, Bundle params) {
        String url = params == null ? null : params.getString("url");
        if (url == null) {
            Log.w("MicroApplicationContext", "no app " + targetAppId + " here; only pages with a url open");
            return;
        }
        MPNebula.startUrl(url, params);
    }
}
