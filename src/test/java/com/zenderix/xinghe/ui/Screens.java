package com.zenderix.xinghe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.zenderix.xinghe.App;
import com.zenderix.xinghe.R;
import com.zenderix.xinghe.db.DaoManager;
import com.zenderix.xinghe.db.entry.User;
import com.zenderix.xinghe.http.HttpUtils;
import com.zenderix.xinghe.module.activity.GuideActivity;
import com.zenderix.xinghe.module.bean.BaseUserBean;
import com.zenderix.xinghe.ui.activity.MainActivity;
import com.zenderix.xinghe.ui.activity.XHSplashActivity;
import com.zenderix.xinghe.utils.InitUtil;
import com.zenderix.xinghe.utils.SharedPreferenceUtils;

import com.zenderix.xinghe.server.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * What the screen tests share: waiting for answers of the backend stand-in, a stored session, starts from the
 * launcher and the bridge calls of the H5 pages.
 */
public final class Screens {

    private Screens() {
    }

    /** Runs the main looper until cond holds, as the answers of background requests arrive. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The url of the H5 page shown in container, or null. */
    public static String page(View container) {
        if (container instanceof WebView) {
            return shadowOf((WebView) container).getLastLoadedUrl();
        }
        if (container instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) container).getChildCount(); i++) {
                String url = page(((ViewGroup) container).getChildAt(i));
                if (url != null) return url;
            }
        }
        return null;
    }

    /** Resolves the launcher intent as a home screen would, and starts that activity. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(XHSplashActivity.class.getName(), info.activityInfo.name);
        return Robolectric.buildActivity(XHSplashActivity.class, intent).setup().get();
    }

    /** A later start, after the privacy consent: from the launcher, the splash skipped, the guide's last page, then the main screen. */
    public static MainActivity startToMain() {
        SharedPreferenceUtils.putBoolean("first_install_protocol_5", false);
        InitUtil.INSTANCE.realInit(App.app);
        Activity splash = launch();
        splash.findViewById(R.id.btn_skip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        ((ViewPager) guide.findViewById(R.id.pager)).setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.btn_in).performClick();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
    }

    /** The newest open H5 page that loaded url, or null. */
    public static H5Page h5(String url) {
        List<H5Page> pages = ((H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(H5Service.class.getName())).getPages();
        H5Page page = null;
        for (H5Page p : pages) {
            page = url.equals(shadowOf(p.getWebView()).getLastLoadedUrl()) ? p : page;
        }
        return page;
    }

    /** A bridge call from that page; its answer, once it has come. */
    public static JSONObject call(String url, String action, String param) {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        h5(url).getBridge().sendToNative(action, param == null ? null : JSON.parseObject(param), answer::set);
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    /** A newly registered user's session, stored as signedIn stores it. */
    public static User newUser() {
        String phone = "137" + (10_000_000 + new Random().nextInt(89_999_999));
        Map<String, Object> params = new HashMap<>();
        params.put("types", "REGISTER");
        params.put("phoneNumber", phone);
        params.put("phoneCode", "86");
        HttpUtils.compat().getRegisterMessageCode(params).blockingFirst();
        params.clear();
        params.put("phoneCode", "86");
        params.put("mobilePhone", phone);
        params.put("code", BackendServer.shared().smsCode("REGISTER", "86", phone));
        return store(HttpUtils.compat().registerAccount(params).blockingFirst().getData());
    }

    /** A session of the backend's user as a restart of the app finds it: stored, in App.user, with its token. */
    public static User signedIn(String phone, String password) {
        return store(HttpUtils.compat().login(phone, password, "86").blockingFirst().getData());
    }

    private static User store(BaseUserBean bean) {
        User user = new User();
        user.setToken(bean.getToken());
        user.setIMToken(bean.getImToken().getToken());
        user.setImUserId(bean.getImToken().getUserId());
        user.setId(bean.getUser().getId());
        user.setUserMark(bean.getUser().getUserMark());
        user.setNickname(bean.getUser().getNickname());
        user.setHeadImg(bean.getUser().getHeadImg());
        user.setRoleType(bean.getUser().getRoleType());
        DaoManager.getInstance().getUserDao().deleteAll();
        DaoManager.getInstance().getUserDao().insertOrReplace(user);
        App.user = user;
        App.initToken();
        return user;
    }
}
