package com.zenderix.xinghe.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zenderix.xinghe.App;
import com.zenderix.xinghe.db.DaoManager;
import com.zenderix.xinghe.db.entry.User;
import com.zenderix.xinghe.http.HttpUtils;
import com.zenderix.xinghe.module.bean.BaseUserBean;

import com.zenderix.xinghe.server.BackendServer;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * What the screen tests share: waiting for answers of the backend stand-in, and a stored session.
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
