/*
 * Runs the app under Robolectric in two scenarios: a first start where the splash is skipped, the
 * privacy dialog accepted, the guide paged to its end and the main screen opened, and a later
 * start with consent stored and a signed-in user. Robolectric only records started activities, so
 * each next screen is built from the Intent the previous one sent. show prints a screen's texts
 * and saves its picture, and idle runs queued main-thread work between steps.
 */
package com.zenderix.xinghe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.zenderix.xinghe.db.entry.User;
import com.zenderix.xinghe.module.activity.GuideActivity;
import com.zenderix.xinghe.ui.Screens;
import com.zenderix.xinghe.ui.activity.MainActivity;
import com.zenderix.xinghe.ui.dialog.PrivacyProtocolDialog;
import com.zenderix.xinghe.utils.InitUtil;
import com.zenderix.xinghe.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import io.rong.imlib.RongIMClient;

/**
 * The app started as Android starts it: App, then the manifest's launcher. Each screen reached is
 * printed (its texts) and saved as target/screens/N-name.png; this is the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /**
     * JUnit makes a new instance per test, so numbering restarts at 1 in each test that saves
     * pictures.
     */
    private int shots;

    @Test
    public void firstStartConsentGuideThenMain() {
        Activity splash = Screens.launch();
        assertTrue(((TextView) splash.findViewById(R.id.btn_skip)).getText().toString().startsWith("跳过广告"));
        show("splash", splash.getWindow().getDecorView());
        splash.findViewById(R.id.btn_skip).performClick();
        // Runs the work the click posted, so the consent dialog is showing before it is looked up.
        idle();

        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof PrivacyProtocolDialog && consent.isShowing() && shownBy(consent, splash));
        // Before consent the full initialisation has not run, so isReal is false here and true
        // after the click.
        assertFalse(InitUtil.INSTANCE.isReal());
        show("privacy", consent.getWindow().getDecorView());
        consent.findViewById(R.id.privacy_protocol_ok).performClick();
        idle();
        assertFalse(SharedPreferenceUtils.getBoolean("first_install_protocol_5", true));
        assertTrue(InitUtil.INSTANCE.isReal());

        // setup() takes the guide through create, start and resume with the Intent the splash
        // sent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = guide.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        show("guide", guide.getWindow().getDecorView());
        // Page 3 is the last of the four; btn_in is clicked there.
        pager.setCurrentItem(3, false);
        idle();
        guide.findViewById(R.id.btn_in).performClick();

        next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        show("main", main.getWindow().getDecorView());
    }

    @Test
    public void laterStartWithAStoredUserReconnects() {
        // Consent is stored and real initialisation run by hand, so the splash takes the
        // later-start path.
        SharedPreferenceUtils.putBoolean("first_install_protocol_5", false);
        InitUtil.INSTANCE.realInit(App.app);
        User user = Screens.signedIn("13800000001", "xinghe2024");

        Activity splash = Screens.launch();
        // Both waits pass only once the IM client and the push service report the stored user's IM
        // id, which the splash sets up on its own.
        Screens.waitFor(() -> user.getImUserId().equals(RongIMClient.getInstance().getCurrentUserId()));
        Screens.waitFor(() -> user.getImUserId().equals(PushServiceFactory.getCloudPushService().getBoundAccount()));
        splash.findViewById(R.id.btn_skip).performClick();
        idle();
        // On this path skipping leads to the guide with no consent dialog of this splash.
        assertTrue(!shownBy(ShadowDialog.getLatestDialog(), splash));
        assertEquals(GuideActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints the texts that the screen shows and saves its picture. */
    private void show(String name, View root) {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + name + " ==" + texts);
        // Width is fixed at 1080 and height capped at 1920; a height of 0 is raised to 1 because
        // createBitmap rejects zero sizes.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, Math.max(1, root.getMeasuredHeight()));
        Bitmap bitmap = Bitmap.createBitmap(1080, Math.max(1, root.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Names run from the counter, such as 1-splash.png then 2-privacy.png; a write error fails
        // the test.
        try (OutputStream out = new FileOutputStream(new File(dir, ++shots + "-" + name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Depth first; a view that is not VISIBLE is skipped with its children, and each non-empty
     * TextView text, Buttons and EditTexts included, goes on its own line.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Whether the dialog is the given screen's (a screen left by an earlier test may show its own). */
    public static boolean shownBy(Dialog dialog, Activity screen) {
        // A dialog's context wraps the activity it was made with, so the base context names the
        // owning screen.
        return dialog != null && ((ContextWrapper) dialog.getContext()).getBaseContext() == screen;
    }
}
