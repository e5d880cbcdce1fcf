/*
 * Checks the push binding across a session: it initialises the app for real, stores a new user,
 * starts the splash and waits until the push service's bound account is that user's IM id. It then
 * opens the user-centre web page from the offline package in an H5 page activity, sends the page's
 * loginOut call through its bridge, and waits until no account is bound and the user table is
 * empty. Both activity controllers are torn down at the end.
 */
package com.zenderix.xinghe;

import static com.zenderix.xinghe.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.mpaas.nebula.adapter.api.H5PageActivity;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.zenderix.xinghe.db.DaoManager;
import com.zenderix.xinghe.db.entry.User;
import com.zenderix.xinghe.module.bean.JsonDataBean;
import com.zenderix.xinghe.ui.Screens;
import com.zenderix.xinghe.ui.activity.XHSplashActivity;
import com.zenderix.xinghe.utils.FormatPackageUrlUtil;
import com.zenderix.xinghe.utils.InitUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The push account: the stored user's IM id is bound when the app starts with it, and unbound when the user logs
 * out (the user-centre page's loginOut).
 */
@RunWith(RobolectricTestRunner.class)
public class PushAccountTest {

    @Test
    public void storedUserIsBoundAtStartAndUnboundAtLogout() {
        Application app = RuntimeEnvironment.getApplication();
        InitUtil.INSTANCE.realInit(app);
        User user = Screens.newUser();
        CloudPushService push = PushServiceFactory.getCloudPushService();
        ActivityController<XHSplashActivity> splash = Robolectric.buildActivity(XHSplashActivity.class).setup();
        waitFor(() -> user.getImUserId().equals(push.getBoundAccount()));

        // Clearing earlier recorded starts makes the next started activity the one startUrl opens.
        shadowOf(app).clearNextStartedActivities();
        JsonDataBean pkg = FormatPackageUrlUtil.getOffLinePkgInfo(app);
        Bundle params = new Bundle();
        params.putString("appId", pkg.getApp_id());
        MPNebula.startUrl(pkg.getVhost() + "/www/userCenter/index.html", params);
        ActivityController<H5PageActivity> userCentre =
                Robolectric.buildActivity(H5PageActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The topmost H5 page is fetched from the framework's H5 service, which is how the test
        // reaches the bridge of the page just opened.
        H5Page page = ((H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(H5Service.class.getName())).getTopH5Page();
        // The answer callback ignores the result; success is checked by the wait and the user
        // count below.
        page.getBridge().sendToNative("loginOut", null, answer -> { });
        waitFor(() -> push.getBoundAccount() == null);
        assertEquals(0, DaoManager.getInstance().getUserDao().count());
        userCentre.pause().stop().destroy();
        splash.pause().stop().destroy();
    }
}
