/*
 * Builds MainActivity under Robolectric and checks its tabs: the home page url, search suggestions
 * and their result screen, the sign-in dialog, the consult tab for a user and a mentor, and the
 * letter and mine tabs. It also checks that H5 bridge calls and event-bus posts reach tabs that
 * have not been shown. Helpers open the screen after realInit, tap a tab and idle the main looper,
 * find a TextView by its text, and read started intents. Tests that swap RxJava's io scheduler or
 * error handler reset RxJavaPlugins afterwards. Sign-in state is set through Screens helpers, and
 * a "login_in" post makes an open screen react to it.
 */
package com.zenderix.xinghe.module.fragment;

import static com.zenderix.xinghe.ui.Screens.page;
import static com.zenderix.xinghe.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenderix.xinghe.R;
import com.zenderix.xinghe.db.entry.User;
import com.zenderix.xinghe.event.EventHelper;
import com.zenderix.xinghe.module.consult.dialog.CallCustomerDialog;
import com.zenderix.xinghe.module.letter.bean.SignBaseBean;
import com.zenderix.xinghe.module.letter.bean.SignBean;
import com.zenderix.xinghe.module.letter.dialog.SignDialog;
import com.zenderix.xinghe.ui.Screens;
import com.zenderix.xinghe.ui.activity.LetterDetailActivity;
import com.zenderix.xinghe.ui.activity.LoginActivity;
import com.zenderix.xinghe.ui.activity.MainActivity;
import com.zenderix.xinghe.ui.activity.SearchResultActivity;
import com.zenderix.xinghe.ui.activity.SendLetterActivity;
import com.zenderix.xinghe.utils.InitUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.ImCloud;
import io.rong.message.TextMessage;

/**
 * The main screen's tabs as a user meets them: home with search and sign-in, consult, letters and mine; what their
 * pages and the IM send to a tab that has not been opened yet.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /**
     * Prefix of every expected page url.
     */
    private static final String VHOST = "https://20210601.chatapp.example";

    private static MainActivity open() {
        // Initialises before the build, so the H5 containers of the tabs can load their pages.
        InitUtil.INSTANCE.realInit(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps a tab and lets its fragment transaction run. */
    private static void tab(MainActivity main, int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }


    /** The view under root showing text, or null. */
    private static View titled(View root, String text) {
        // Depth-first, returning the first match in child order; contentEquals compares the text's
        // characters, so a styled CharSequence still matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = titled(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String started(MainActivity main) {
        // Class name of the next intent the activity started, taken off its queue.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homePageSearchAndResults() {
        MainActivity main = open();
        // The home tab's page is loaded as soon as the screen is set up.
        assertEquals(VHOST + "/www/index/index.html", page(main.findViewById(R.id.rl_container)));

        main.findViewById(R.id.ll_search).performClick();
        // The search tap opens a popup, fetched as the application's latest popup window.
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        // Typed on before the first answer came, which then comes last.
        List<Runnable> requests = new ArrayList<>();
        // Schedulers.from(requests::add) only records each Runnable, so each request made by a
        // text change is captured and not run.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.from(requests::add));
        ((EditText) popup.getContentView().findViewById(R.id.et_search)).setText("考试");
        ((EditText) popup.getContentView().findViewById(R.id.et_search)).setText("焦虑");
        // Reset before the recorded requests run, so the work they schedule uses the real
        // schedulers.
        RxJavaPlugins.reset();
        // Index 1 (the second text) runs before index 0, so the answer to the first text arrives
        // last.
        requests.get(1).run();
        requests.get(0).run();
        RecyclerView rv = popup.getContentView().findViewById(R.id.rv);
        // Both the adapter count and the laid-out children are checked, because a row can only be
        // clicked once it is a child view.
        waitFor(() -> rv.getAdapter().getItemCount() == 2 && rv.getChildCount() == 2);
        rv.getChildAt(1).performClick();
        Intent result = shadowOf(main).getNextStartedActivity();
        assertEquals("考试焦虑", result.getStringExtra("word"));
        // Picking a suggestion closes the popup.
        assertTrue(!popup.isShowing());

        // The result screen is built from the intent main started, so it must read the word from
        // its extras.
        SearchResultActivity screen = Robolectric.buildActivity(SearchResultActivity.class, result).setup().get();
        assertEquals("考试焦虑", ((TextView) screen.findViewById(R.id.tv_word)).getText().toString());
        // The page url may carry more after its path, so only its start is compared.
        assertTrue(page(screen.findViewById(R.id.container)).startsWith(VHOST + "/www/search/index.html"));
    }

    @Test
    public void signInNeedsLoginThenSigns() {
        MainActivity main = open();
        main.findViewById(R.id.ll_sign).performClick();
        // Signed out, the sign entry opens the login screen.
        assertEquals(LoginActivity.class.getName(), started(main));

        // After Screens.newUser the same tap opens a SignDialog.
        Screens.newUser();
        main.findViewById(R.id.ll_sign).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignDialog);
        Dialog sign = ShadowDialog.getLatestDialog();
        RecyclerView days = sign.findViewById(R.id.recycler_content);
        // Waits for six day rows; tapping the first signs in, and the count text becomes 1.
        waitFor(() -> days.getChildCount() == 6);
        days.getChildAt(0).performClick();
        waitFor(() -> ((TextView) sign.findViewById(R.id.tv_number)).getText().toString().equals("已有1颗杏仁核"));

        // a full week: the count stays, and the seventh day's reward shows in its own place
        List<SignBean> week = new ArrayList<>();
        // Builds seven days: days 1 to 6 have type 1 and a count text, day 7 has type 2 and the
        // coupon text; day 3, for example, gives SignBean(3, "3颗杏仁核", 1, 3).
        for (int day = 1; day <= 7; day++) week.add(new SignBean(day, day < 7 ? day + "颗杏仁核" : "连续7天：咨询优惠券", day < 7 ? 1 : 2, day));
        ((SignDialog) sign).loadBaseData(new SignBaseBean(week, "28", "2025-06-01", "2030-12-31", "", ""));
        // The total "28" passed to loadBaseData replaces the count shown after the earlier tap.
        assertEquals("已有28颗杏仁核", ((TextView) sign.findViewById(R.id.tv_number)).getText().toString());
        // The seventh day's text is searched for only under ll_seven_container.
        assertNotNull(titled(sign.findViewById(R.id.ll_seven_container), "连续7天：咨询优惠券"));
    }

    @Test
    public void aSignAnswerAfterTheScreenHasGoneOpensNothing() {
        // Initialised here and not through open(), because this test builds the screen with a
        // controller it can destroy.
        InitUtil.INSTANCE.realInit(RuntimeEnvironment.getApplication());
        Screens.newUser();
        List<Throwable> crashes = new ArrayList<>(); // what would end the app on a device
        // Errors that RxJava cannot deliver are collected here and not passed to the default
        // handler.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
            screen.get().findViewById(R.id.ll_sign).performClick();
            // The screen is destroyed right after the tap, before the sign answer can come.
            screen.pause().stop().destroy();
            long answered = System.currentTimeMillis() + 2000; // the answer is held back a second
            // waitFor polls on wall time; 2000 ms is twice the one-second hold.
            waitFor(() -> System.currentTimeMillis() > answered);
        } finally {
            // Reset in the finally, so the error handler never leaks into later tests.
            RxJavaPlugins.reset();
        }
        // Comparing with an empty list prints any collected errors in the failure message.
        assertEquals(new ArrayList<>(), crashes);
        assertFalse(ShadowDialog.getLatestDialog() instanceof SignDialog);
    }

    @Test
    public void consultTabByRole() {
        MainActivity main = open();
        tab(main, R.id.btn_consult);
        // Signed out, the consult tab shows the normal container with the mentor list page.
        assertEquals(View.VISIBLE, main.findViewById(R.id.normal_container).getVisibility());
        assertEquals(VHOST + "/www/mentorlist/index.html", page(main.findViewById(R.id.pager)));
        ViewPager pager = main.findViewById(R.id.pager);
        // Tapping the indicator's tab text moves the pager to item 1, whose page is the talent
        // list.
        titled(main.findViewById(R.id.indicator), "即时疏导").performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(VHOST + "/www/talentlist/index.html", page(pager.getChildAt(1)));

        Screens.signedIn("13800000002", "mentor2024");
        // signedIn alone leaves the open screen as it is; the "login_in" post makes it switch to
        // the work container and retitle the tab.
        EventHelper.postByTag("login_in");
        assertEquals(View.VISIBLE, main.findViewById(R.id.work_container).getVisibility());
        assertEquals(VHOST + "/www/mentorwork/index.html", page(main.findViewById(R.id.work_container)));
        assertEquals("工作台", ((TextView) main.findViewById(R.id.tv_consult)).getText().toString());

        // the same mentor logs out and in again, once the letter tab has its letters (asked for with the session)
        waitFor(() -> ((ViewGroup) main.findViewById(R.id.ll_letters)).getChildCount() > 0);
        // The user center page's "loginOut" bridge call brings back the normal container.
        Screens.call(VHOST + "/www/userCenter/index.html", "loginOut", null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.normal_container).getVisibility());
        Screens.signedIn("13800000002", "mentor2024");
        EventHelper.postByTag("login_in");
        assertEquals(View.VISIBLE, main.findViewById(R.id.work_container).getVisibility());
        // Both containers are checked, so a second login must also hide the normal one again.
        assertEquals(View.GONE, main.findViewById(R.id.normal_container).getVisibility());
    }

    /** The next screen that main starts, passing over its permission requests. */
    private static Intent nextScreen(MainActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        // Intents with neither a component nor data are skipped; null comes back once the queue is
        // empty.
        while (next != null && next.getComponent() == null && next.getData() == null) {
            next = shadowOf(main).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void aStartWithAStoredSessionShowsTheUnreadCountAndTheHomePageOpensALetter() {
        User user = Screens.newUser();
        // Both messages go to the new user before main starts, so the unread count must come from
        // the stored session at start.
        ImCloud.send("U100002", user.getImUserId(), TextMessage.obtain("在吗"));
        ImCloud.send("U100002", user.getImUserId(), TextMessage.obtain("有空聊聊吗"));
        MainActivity main = Screens.startToMain();
        waitFor(() -> main.findViewById(R.id.viewRed).getVisibility() == View.VISIBLE);
        // Two sends give a badge of "2".
        assertEquals("2", ((TextView) main.findViewById(R.id.viewRed)).getText().toString());

        // A "showPage" call of type letterDetail opens LetterDetailActivity, with letterIndex from
        // the data as the letter_index extra.
        assertEquals("跳转成功", Screens.call(VHOST + "/www/index/index.html", "showPage",
                "{\"type\":\"letterDetail\",\"data\":{\"letterIndex\":1}}").getString("msg"));
        Intent detail = nextScreen(main);
        assertEquals(LetterDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("letter_index", -1));
    }

    @Test
    public void theMinePageReachesCustomerServiceAndALoginRefreshesTheMessagesBeforeTheirTabsAreOpened() {
        MainActivity main = open();
        // Signed out, "goToCustom" answers with this message and shows a CallCustomerDialog.
        assertEquals("请先登录~", Screens.call(VHOST + "/www/userCenter/index.html", "goToCustom", null).getString("msg"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof CallCustomerDialog);
        assertNull(nextScreen(main)); // the hidden message and mine tabs did not open the login screen

        Screens.signedIn("13800000001", "xinghe2024");
        // The post makes the screen refresh its messages, though the message tab was never opened.
        EventHelper.postByTag("login_in");
        RecyclerView conversations = main.findViewById(R.id.rv_conversation);
        // More than one row shows that the list was loaded for the new session.
        waitFor(() -> conversations.getAdapter().getItemCount() > 1);
        assertEquals("打开成功", Screens.call(VHOST + "/www/userCenter/index.html", "goToCustom", null).getString("msg"));
        Intent[] chat = new Intent[1];
        // Polls until an intent with a result appears, assigning it through the one-element array
        // since the lambda cannot assign a local.
        waitFor(() -> (chat[0] = nextScreen(main)) != null);
        // The customer service chat uses the target id "custom".
        assertEquals("custom", chat[0].getData().getQueryParameter("targetId"));
    }

    @Test
    public void customerServiceFromThePage() {
        MainActivity main = open();
        tab(main, R.id.btn_consult);
        // The "mpaas_customer_login" post shows the dialog; its confirm button starts the login
        // screen.
        EventHelper.postByTag("mpaas_customer_login");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CallCustomerDialog);
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), started(main));

        Screens.signedIn("13800000001", "xinghe2024");
        // After sign-in, "mpaas_customer" starts a chat whose uri has the rong scheme; the wait
        // passes over intents with no data.
        EventHelper.postByTag("mpaas_customer");
        Intent[] chat = new Intent[1];
        waitFor(() -> (chat[0] = shadowOf(main).getNextStartedActivity()) != null && chat[0].getData() != null);
        assertEquals("rong", chat[0].getData().getScheme());
        assertEquals("custom", chat[0].getData().getQueryParameter("targetId"));
    }

    @Test
    public void letterTab() {
        Screens.newUser();
        MainActivity main = open();
        tab(main, R.id.btn_letter);
        LinearLayout letters = main.findViewById(R.id.ll_letters);
        // Waits for both the letters and the letter tab's red dot.
        waitFor(() -> letters.getChildCount() > 0 && main.findViewById(R.id.viewRedLetter).getVisibility() == View.VISIBLE);

        // The child at position 1 opens the detail with letter_index 1.
        letters.getChildAt(1).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(LetterDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("letter_index", -1));
        main.findViewById(R.id.ll_write).performClick();
        // peekNextStartedActivity leaves the intent on the queue, so started() can still read it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(SendLetterActivity.class.getName(), started(main));
        // A "page_letter_detail" post with 2 starts a detail screen with letter_index 2.
        EventHelper.post("page_letter_detail", 2);
        assertEquals(2, shadowOf(main).getNextStartedActivity().getIntExtra("letter_index", -1));
    }

    @Test
    public void minePageAndItsRefresh() {
        // Signed in before the screen is built, so the mine page loads for that user.
        Screens.signedIn("13800000001", "xinghe2024");
        MainActivity main = open();
        tab(main, R.id.btn_mine);
        ViewGroup container = main.findViewById(R.id.fl_container);
        assertEquals(VHOST + "/www/userCenter/index.html", page(container));
        // Kept to show that the refresh replaces the page view.
        View before = container.getChildAt(0);

        View swipe = (View) container.getParent(); // the consult tab's layout has a swipe_layout_mine too
        long t = SystemClock.uptimeMillis();
        // A down at y 100, moves to 200 and 900, then up: a pull of 800 px down on the swipe
        // layout.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 900, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 900, 0));
        // A new first child loads the same url, so the refresh rebuilt the page view.
        assertNotSame(before, container.getChildAt(0));
        assertEquals(VHOST + "/www/userCenter/index.html", page(container));
    }
}
