/*
 * Opens MainActivity after the library start-up that follows the privacy consent. The tests check
 * which tab fragment is visible, the badges, and how the screen reacts to events posted through
 * EventHelper. The session events are logout, expiry and being signed out from another device.
 * Further tests cover the version-check dialog and its download, and the notification-permission
 * prompt. shown reports the visible fragment in the tab container after running pending fragment
 * transactions, so tab assertions follow clicks and events without a separate idle.
 */
package com.zenderix.xinghe.ui.activity;

import static com.zenderix.xinghe.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.zenderix.xinghe.R;
import com.zenderix.xinghe.event.EventHelper;
import com.zenderix.xinghe.module.bean.LatestVersionBean;
import com.zenderix.xinghe.module.dialog.VersionCheckDialog;
import com.zenderix.xinghe.module.fragment.ConsultFragment;
import com.zenderix.xinghe.module.fragment.HomeFragment;
import com.zenderix.xinghe.module.fragment.LetterFragment;
import com.zenderix.xinghe.module.fragment.MessageFragment;
import com.zenderix.xinghe.module.fragment.MineFragment2;
import com.zenderix.xinghe.ui.Screens;
import com.zenderix.xinghe.ui.dialog.PermissionRequireDialog;
import com.zenderix.xinghe.utils.InitUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen: its tabs, badges, session events, the version check and the notification permission.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The main screen as the app opens it: after the privacy consent has started the libraries. */
    static MainActivity open() {
        InitUtil.INSTANCE.realInit(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The tab's fragment on show, once the pending fragment transaction has run. */
    static Class<?> shown(MainActivity main) {
        // Fragment show and hide transactions commit later on the main looper, so they are run
        // before fragments are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the class of the first visible fragment in container_main, or null when every
        // fragment there is hidden.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.container_main && !f.isHidden()) {
                return f.getClass();
            }
        }
        return null;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsSwitchAndMessagesAndMineAskForLogin() {
        MainActivity main = open();
        assertEquals(HomeFragment.class, shown(main));
        main.findViewById(R.id.btn_consult).performClick();
        assertEquals(ConsultFragment.class, shown(main));
        assertTrue(main.findViewById(R.id.tv_consult).isSelected());
        main.findViewById(R.id.btn_letter).performClick();
        assertEquals(LetterFragment.class, shown(main));

        main.findViewById(R.id.btn_message).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btn_mine).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(LetterFragment.class, shown(main));

        Screens.signedIn("13800000001", "xinghe2024");
        main.findViewById(R.id.btn_message).performClick();
        assertEquals(MessageFragment.class, shown(main));
        main.findViewById(R.id.btn_mine).performClick();
        assertEquals(MineFragment2.class, shown(main));
        assertTrue(main.findViewById(R.id.btn_mine).isSelected());

        // Tab index 1 is the consult tab.
        EventHelper.post("switch_tab", 1);
        assertEquals(ConsultFragment.class, shown(main));
    }

    @Test
    public void backTwiceLeaves() {
        MainActivity main = open();
        main.onBackPressed();
        assertEquals("再按一次返回键关闭程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void badgesShowTheirCounts() {
        MainActivity main = open();
        // The pair (1, 3) puts the count 3 on the home badge.
        EventHelper.post("show_tab_index_message", new Pair<>(1, 3));
        assertEquals("3", text(main, R.id.viewRedHome));
        assertEquals(View.VISIBLE, main.findViewById(R.id.viewRedHome).getVisibility());
        // 120 letters are shown as "99".
        EventHelper.post("update_leeter_number", 120);
        assertEquals("99", text(main, R.id.viewRedLetter));
        EventHelper.post("show_unread_message", 7);
        assertEquals("7", text(main, R.id.viewRed));
        // A count of 0 hides the badge instead of showing "0".
        EventHelper.post("show_unread_message", 0);
        assertEquals(View.GONE, main.findViewById(R.id.viewRed).getVisibility());
    }

    @Test
    public void sessionEvents() {
        // The account is signed in before the screen opens, so the consult tab shows its other
        // label from the start.
        Screens.signedIn("13800000002", "mentor2024");
        MainActivity main = open();
        assertEquals("工作台", text(main, R.id.tv_consult));
        // The letter badge is set first, so the GONE check after logout shows that logout cleared
        // it.
        EventHelper.post("update_leeter_number", 2);

        EventHelper.postByTag("login_out");
        assertEquals("咨询", text(main, R.id.tv_consult));
        assertEquals(View.GONE, main.findViewById(R.id.viewRedLetter).getVisibility());
        assertEquals(HomeFragment.class, shown(main));

        EventHelper.postByTag("login_expire");
        // Expiry only shows a toast here.
        assertEquals("登录状态已过期，请重新登录", ShadowToast.getTextOfLatestToast());

        EventHelper.post("login_push_value", "当前用户在其他设备上登录，此设备被踢下线");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("当前用户在其他设备上登录，此设备被踢下线", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // Confirming the signed-out dialog starts LoginActivity and finishes the main screen.
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void newVersionIsOfferedAndDownloaded() {
        // Storage permission is granted before the screen opens. The test then expects the update
        // click to enqueue one download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = open();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof VersionCheckDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 2.2.0", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_cancel).getVisibility());

        dialog.findViewById(R.id.tv_update).performClick();
        waitFor(() -> true);
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The dialog stays open after the update click, until cancel closes it.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void requiredUpdateCannotBePutOff() {
        MainActivity main = open();
        // onRequireUpdate is called directly. The dialog it shows has no cancel button and cannot
        // be cancelled.
        main.onRequireUpdate(new LatestVersionBean("3.0.0", "http://127.0.0.1/app.apk", 1, "必须更新", "修复问题"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_cancel).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void notificationsOffAskForThem() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(false);
        MainActivity main = open();
        PermissionRequireDialog dialog = null;
        // All shown dialogs are searched, because another dialog may be newer than the permission
        // prompt. The last match is kept, and if none is found the click below throws.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof PermissionRequireDialog) dialog = (PermissionRequireDialog) d;
        }
        // The second button opens the app's notification settings.
        dialog.findViewById(R.id.btn_function_2).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }
}
