/*
 * Replaces RxJava's computation scheduler with a TestScheduler, so the splash timer moves only
 * when pass advances the clock. Each step also idles the main looper to run what the timer posted.
 * One test skips the wait on a first start and expects the privacy consent dialog. The other
 * starts with no network and expects the token cleared before the delay ends and the guide started
 * exactly at one second.
 */
package com.zenderix.xinghe.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.zenderix.xinghe.App;
import com.zenderix.xinghe.AppStartTest;
import com.zenderix.xinghe.R;
import com.zenderix.xinghe.module.activity.GuideActivity;
import com.zenderix.xinghe.ui.dialog.PrivacyProtocolDialog;
import com.zenderix.xinghe.utils.SharedPreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * The splash screen's wait (SplashLoader): at least one second, cut short by the skip button,
 * with the offline set-up when there is no network; then the privacy consent or the guide.
 */
@RunWith(RobolectricTestRunner.class)
public class XHSplashActivityTest {

    /**
     * Virtual time: nothing scheduled on it runs until advanceTimeBy.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() {
        // Every request for the computation scheduler returns the virtual clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    }

    @After
    public void tearDown() {
        // Restores the real schedulers so later tests are not left on the virtual clock.
        RxJavaPlugins.reset();
    }

    private void pass(long millis) {
        clock.advanceTimeBy(millis, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void skipEndsTheWaitAndAFirstStartAsksForConsent() {
        XHSplashActivity splash = Robolectric.buildActivity(XHSplashActivity.class).setup().get();
        pass(500);
        // Half a second in, the splash has not yet shown its own dialog.
        assertTrue(!AppStartTest.shownBy(ShadowDialog.getLatestDialog(), splash));

        splash.findViewById(R.id.btn_skip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyProtocolDialog && AppStartTest.shownBy(dialog, splash));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void offlineStartDropsTheTokenAndOpensTheGuideAfterTheDelay() {
        Application app = RuntimeEnvironment.getApplication();
        // With this flag false the start skips the consent dialog and goes to the guide.
        SharedPreferenceUtils.putBoolean("first_install_protocol_5", false);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        App.TOKEN = "stale";

        XHSplashActivity splash = Robolectric.buildActivity(XHSplashActivity.class).setup().get();
        pass(999);
        // At 999 ms the offline set-up has already cleared the token, but nothing has been started
        // yet. One more millisecond opens the guide.
        assertNull(App.TOKEN);
        assertNull(shadowOf(splash).getNextStartedActivity());

        pass(1);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

}
