// Stand-in for the mPaaS Nebula entry points: opening a url in the stand-in page activity, registering
// plugins and the app's view and user agent providers. Offline packages come from the mPaaS gateway, which
// is not here: an update reports failure.
package com.mpaas.nebula.adapter.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.provider.H5UaProvider;
import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.util.H5Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class MPNebula {
    private static final Set<String> PLUGINS = new CopyOnWriteArraySet<>();

    public static void startUrl(String url) {
        startUrl(url, null);
    }

    public static void startUrl(String url, Bundle params) {
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        Intent intent = H5PageActivity.intent(context, url, params);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void updateAllApp(MpaasNebulaUpdateCallback callback) {
        callback.onResult(false, false);
    }

    /**
     * Each page makes its own instance of the class; the container here makes them with the page, so the
     * events it would be loaded for are not needed.
     */
    public static void registerH5Plugin(String className, String bundleName, String scope, String[] events) {
        PLUGINS.add(className);
    }

    public static void setCustomViewProvider(H5ViewProvider provider) {
        H5Utils.setProvider(H5ViewProvider.class.getName(), provider);
    }

    public static void setUa(H5UaProvider provider) {
        H5Utils.setProvider(H5UaProvider.class.getName(), provider);
    }

    /** New instances of the registered plugins, for one page. */
    public static List<H5SimplePlugin> createPlugins() {
        List<H5SimplePlugin> plugins = new ArrayList<>();
        for (String name : PLUGINS) {
            try {
                plugins.add((H5SimplePlugin) Class.forName(name).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException | ClassCastException e) {
                Log.e("MPNebula", "plugin " + name + " cannot be made", e);
            }
        }
        return plugins;
    }
}
