// Stand-in for the mPaaS framework start without Quinox: setup takes the application, init registers the
// services of this stand-in (H5 container, task pools, downloads, multimedia files, the preset app table) and
// then runs the app's callback, where it registers its own container parts.
package com.alipay.mobile.framework.quinoxless;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaFileService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.common.DownloadService;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.appcenter.model.AppInfo;
import com.alipay.mobile.nebula.provider.H5AppProvider;
import com.alipay.mobile.nebula.util.H5Utils;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class QuinoxlessFramework {
    public interface IInitCallback {
        void onPostInit();
    }

    private static Application application;
    private static IInitCallback initCallback;

    public static void setup(Application app, IInitCallback callback) {
        application = app;
        initCallback = callback;
        LauncherApplicationAgent.getInstance().attach(app);
    }

    public static void init() {
        MicroApplicationContext context = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        if (context.findServiceByInterface(H5Service.class.getName()) != null) {
            return; // started already for this application
        }
        context.registerService(H5Service.class.getName(), new H5Service(application));
        context.registerService(TaskScheduleService.class.getName(), new TaskScheduleService());
        context.registerService(DownloadService.class.getName(), new DownloadService());
        context.registerService(MultimediaFileService.class.getName(), new MultimediaFileService(application));
        H5Utils.setProvider(H5AppProvider.class.getName(), (H5AppProvider) QuinoxlessFramework::presetApp);
        if (initCallback != null) {
            initCallback.onPostInit();
        }
    }

    /** The offline packages preset with the app are listed in assets/h5_json.json (data[]: app_id, version). */
    private static AppInfo presetApp(String appId) {
        try (InputStream in = application.getAssets().open("h5_json.json")) {
            JSONArray data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
            for (int i = 0; data != null && i < data.size(); i++) {
                JSONObject entry = data.getJSONObject(i);
                if (entry.getString("app_id").equals(appId)) {
                    AppInfo info = new AppInfo();
                    info.app_id = appId;
                    info.version = entry.getString("version");
                    return info;
                }
            }
        } catch (Exception ignored) {
            // no preset table: no app is installed
        }
        return null;
    }
}
