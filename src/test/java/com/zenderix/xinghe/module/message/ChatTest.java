/*
 * Exercises chat through MainActivity's message tab and ConversationActivity, with ImCloud.send
 * delivering messages between IM user ids and Screens supplying signed-in users. Helpers sign in
 * and connect IM, find a conversation row by its visible text after forcing a layout, and build a
 * ConversationActivity from the intent the main screen started. A view tree is flattened into
 * "text|" pieces for the assertions to match. Tests cover the message quota shown in the input
 * hint, orders that disable input, the app's own message types and the pages their rows open, and
 * the plugin board. They also cover forced logouts leading to the login screen and the more menu.
 * setUp runs realInit before every test.
 */
package com.zenderix.xinghe.module.message;

import static com.zenderix.xinghe.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.xinghe.App;
import com.zenderix.xinghe.R;
import com.zenderix.xinghe.db.entry.User;
import com.zenderix.xinghe.module.consult.dialog.OtherClientDialog;
import com.zenderix.xinghe.module.message.activity.ConversationActivity;
import com.zenderix.xinghe.module.message.plugin.AppCameraPlugin;
import com.zenderix.xinghe.ui.Screens;
import com.zenderix.xinghe.ui.activity.LoginActivity;
import com.zenderix.xinghe.ui.activity.MainActivity;
import com.zenderix.xinghe.utils.FormatPackageUrlUtil;
import com.zenderix.xinghe.utils.InitUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.ImCloud;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

/**
 * Chat over the IM stand-in, from the message tab: the conversation list, a conversation with its order's
 * rules, sending and receiving, the unread badge, the app's own messages and the input bar's plugins.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Before
    public void setUp() {
        InitUtil.INSTANCE.realInit(RuntimeEnvironment.getApplication());
    }

    /** Signs in and connects to IM as after a login. */
    private static User signIn(String phone, String password) {
        User user = Screens.signedIn(phone, password);
        // IM is connected by hand after signedIn; the wait on the client's current user id means
        // later sends reach a connected client.
        App.connectIM(user.getIMToken());
        waitFor(() -> user.getUserMark().equals(RongIMClient.getInstance().getCurrentUserId()));
        return user;
    }

    /**
     * The message tab's row of the named conversation, once the list has come. It is laid out again after the wait,
     * since the tab loads its list when made and again when shown, and a row of the list replaced is not clicked.
     */
    private static View row(MainActivity main, String name) {
        waitFor(() -> laidOutRow(main, name) != null);
        return laidOutRow(main, name);
    }

    private static View laidOutRow(MainActivity main, String name) {
        RecyclerView rv = main.findViewById(R.id.rv_conversation);
        // A RecyclerView only adds or rebinds its child rows during layout, so it is laid out at a
        // fixed 1080 by 1920 before its children are read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        View found = null;
        for (int i = 0; i < rv.getChildCount(); i++) {
            // The last matching row wins, so if two rows contain the name, the later one is
            // returned.
            found = text(rv.getChildAt(i)).contains(name) ? rv.getChildAt(i) : found;
        }
        return found;
    }

    private static MainActivity messageTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab is tapped without idling; row() waits for the list instead.
        main.findViewById(R.id.btn_message).performClick();
        return main;
    }

    /** Taps the conversation in the message tab and opens the screen its intent names. */
    private static ConversationActivity open(MainActivity main, String name) {
        row(main, name).performClick();
        return started(main);
    }

    /** The conversation screen that the activity has just asked for (startConversation's intent). */
    private static ConversationActivity started(MainActivity main) {
        // rc_extension appears after setup's asynchronous work; the 300 ms idle then runs delayed
        // posts, such as the hint and phrase updates.
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, intent(main)).setup().get();
        waitFor(() -> chat.findViewById(R.id.rc_extension) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return chat;
    }

    /** The conversation intent that the activity has just started. */
    private static Intent intent(MainActivity main) {
        Intent[] next = new Intent[1];
        // (The main screen's permission request may come first.)
        waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null && next[0].getData() != null);
        // The intent carries a data uri and no component, so the package manager resolves it to
        // check that it names ConversationActivity.
        assertEquals(ConversationActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(next[0], 0).activityInfo.name);
        return next[0];
    }

    private static ListView list(ConversationActivity chat) {
        return chat.findViewById(R.id.rc_list);
    }

    /** The conversation's newest message as its row shows it. */
    private static View last(ConversationActivity chat) {
        ListView list = list(chat);
        // An empty list gives a blank View, whose text is ""; a null convertView makes the adapter
        // build a fresh row.
        return list.getCount() == 0 ? new View(chat) : list.getAdapter().getView(list.getCount() - 1, null, list);
    }

    private static EditText input(ConversationActivity chat) {
        return ((RongExtension) chat.findViewById(R.id.rc_extension)).getInputEditText();
    }

    /** The visible texts of a view tree. */
    private static String text(View v) {
        // A view that is not VISIBLE contributes nothing, with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            // Each TextView, EditText and Button included, adds its text and "|"; a row with a
            // name and a message gives "小鱼|最近睡不好|".
            return ((TextView) v).getText() + "|";
        }
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                s.append(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return s.toString();
    }

    /** Clicks a view of the screen and lets ButterKnife take the next click. */
    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page (H5 container) that a tap has just opened. */
    private static Intent page() {
        Intent[] next = new Intent[1];
        // Polls until an intent is started, since the page may open after asynchronous work.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A message of the app's own type from U100002 to U100001, once the conversation shows it. */
    private static View receive(ConversationActivity chat, String type, String json) {
        // The count before sending lets the wait require exactly one new row.
        int before = list(chat).getCount();
        // Sends a message of the given custom type, with the JSON as its UTF-8 content bytes.
        ImCloud.send("U100002", "U100001", type, json.getBytes(StandardCharsets.UTF_8));
        waitFor(() -> list(chat).getCount() == before + 1);
        return last(chat);
    }

    private static View child(View v, String label) {
        // Same depth-first search as in the main tab tests; the first TextView whose text equals
        // the label wins.
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = child(((ViewGroup) v).getChildAt(i), label);
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

    @Test
    public void theMessageTabOpensAConversationWithItsOrdersRules() {
        signIn("13800000001", "xinghe2024");
        MainActivity main = messageTab();
        ConversationActivity chat = open(main, "林老师");

        // Text of the whole window, so the title, phrase list and input area are all in it.
        String shown = text(chat.getWindow().getDecorView());
        assertTrue(shown, shown.contains("林老师|"));
        // The mentor's quick phrases, and this user's quota of the paid order.
        assertTrue(shown, shown.contains("你好，我是林老师|"));
        // The user's quota for this paid order starts at 5.
        assertEquals("您可以发送5条信息", input(chat).getHint().toString());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.tv_search_order).getVisibility());

        // The customer service entry opens its conversation with the phrases the backend gives for chat.
        main.findViewById(R.id.tv_custom_service).performClick();
        shown = text(started(main).getWindow().getDecorView());
        // The customer service's name and one of its backend phrases.
        assertTrue(shown, shown.contains("星河客服|") && shown.contains("订单有问题|"));
    }

    @Test
    public void aSentTextAndTheReplyShowInTheConversation() {
        signIn("13800000001", "xinghe2024");
        ConversationActivity chat = open(messageTab(), "林老师");
        int before = list(chat).getCount();

        input(chat).setText("最近睡不好");
        chat.findViewById(R.id.rc_send_toggle).performClick();
        // Idling inserts the sent row and updates the hint.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, list(chat).getCount());
        // A sent row reads sender name, text, then the sent status.
        assertEquals("小鱼|最近睡不好|已发送|", text(last(chat)));
        // One text uses one message: 5 becomes 4.
        assertEquals("您可以发送4条信息", input(chat).getHint().toString());

        ImCloud.send("U100002", "U100001", TextMessage.obtain("多久了？"));
        waitFor(() -> list(chat).getCount() == before + 2);
        assertTrue(text(last(chat)).endsWith("多久了？|"));
    }

    @Test
    public void anotherUsersMessageCountsOnTheTabUntilTheConversationIsOpened() {
        signIn("13800000001", "xinghe2024");
        MainActivity main = messageTab();
        // The unread count before sending, so the row must show it plus one; 0 before gives
        // "周老师|1|".
        int before = RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, "U100003");

        ImCloud.send("U100003", "U100001", TextMessage.obtain("在吗"));
        waitFor(() -> text(row(main, "周老师")).equals("周老师|" + (before + 1) + "|"));
        TextView badge = main.findViewById(R.id.viewRed);
        assertEquals(View.VISIBLE, badge.getVisibility());

        ConversationActivity chat = open(main, "周老师");
        assertTrue(text(last(chat)).endsWith("在吗|"));
        // Opening the conversation clears the tab badge.
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void theAppsOwnMessagesShowThroughTheirProvidersAndOpenTheirPages() {
        signIn("13800000001", "xinghe2024");
        ConversationActivity chat = open(messageTab(), "林老师");
        // Expected page urls are built from the offline package's vhost.
        String vhost = FormatPackageUrlUtil.getOffLinePkgInfo(chat).getVhost();

        ImCloud.send("U100002", "U100001", "order_info", ("{\"orderId\":\"1001\",\"orderNo\":\"XH20250601001\","
                + "\"mentorName\":\"林老师\",\"consultationWay\":\"语音咨询\",\"date\":\"2026-01-01 18:00\","
                + "\"money\":\"99\"}").getBytes(StandardCharsets.UTF_8));
        // Waits for the order number to show in the newest row.
        waitFor(() -> text(last(chat)).contains("XH20250601001"));
        View order = last(chat);
        // The order's state comes from the backend.
        waitFor(() -> text(order).contains("已支付|"));
        assertTrue(text(order), text(order).contains("林老师|语音咨询|2026-01-01 18:00|XH20250601001|金额：|¥99|"));
        ((ViewGroup) order).getChildAt(1).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(vhost + "/www/orderDetail/index.html", page.getStringExtra("url"));
        assertEquals("1001", page.getStringExtra("id"));

        ImCloud.send("U100002", "U100001", "mentor_info", ("{\"mentorId\":\"2\",\"nickname\":\"林老师\","
                + "\"mentorTitle\":\"国家二级心理咨询师\",\"price\":\"99\"}").getBytes(StandardCharsets.UTF_8));
        // The mentor card shows the price with "起" appended: "99" becomes "¥99起".
        waitFor(() -> text(last(chat)).contains("林老师|国家二级心理咨询师|¥99起|"));
        ((ViewGroup) last(chat)).getChildAt(1).performClick();
        page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(vhost + "/www/counselorDetail/index.html", page.getStringExtra("url"));
        // The card opens the counselor detail page, with the JSON's mentorId as the id extra.
        assertEquals("2", page.getStringExtra("id"));
    }

    @Test
    public void theInputBarsPluginsSendTheMentorsCardAPhotoAndAPicture() throws Exception {
        // This account's list holds a conversation with 小鱼.
        signIn("13800000003", "talent2024");
        ConversationActivity chat = open(messageTab(), "小鱼");
        chat.findViewById(R.id.rc_plugin_toggle).performClick();
        View board = chat.findViewById(R.id.rc_plugin_layout);
        // The board starts with the picture, camera and card plugins, in that order.
        assertTrue(text(board), text(board).startsWith("图片|拍照|名片|"));

        child(board, "名片").performClick();
        // The card sent is the signed-in account's own: name, title and "¥199起".
        waitFor(() -> text(last(chat)).contains("周老师|情感咨询师|¥199起|"));
        ((ViewGroup) last(chat)).getChildAt(1).performClick();
        // Tapping the card here shows a toast that ordinary users cannot view details.
        assertEquals("普通用户不支持查看详情", ShadowToast.getTextOfLatestToast());

        // Granted first, so the camera plugin starts capture at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppCameraPlugin.getCameraPermissions());
        child(board, "拍照").performClick();
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The uri where a camera app would write its photo.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // A 4 by 4 PNG is served at that uri, so the plugin reads a real image when the result
        // comes.
        shadowOf(chat.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        // An empty RESULT_OK intent, as a camera writing to EXTRA_OUTPUT returns.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // Waits until the newest list item is a UIMessage holding an ImageMessage.
        waitFor(() -> list(chat).getItemAtPosition(list(chat).getCount() - 1) instanceof UIMessage
                && ((UIMessage) list(chat).getItemAtPosition(list(chat).getCount() - 1)).getContent() instanceof ImageMessage);

        child(board, "图片").performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The picked image's message must keep exactly the uri given as the result's data.
        waitFor(() -> picked.equals(((ImageMessage) ((UIMessage) list(chat).getItemAtPosition(list(chat).getCount() - 1))
                .getContent()).getLocalUri()));
    }

    @Test
    public void beingKickedBlockedOrHoldingABadTokenLeadsToTheLoginScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] kinds = {"kicked", "blocked", "bad token"};
        // Paired by index with `kinds`: the dialog text expected for each case.
        String[] told = {"当前用户在其他设备上登录，此设备被踢下线", "与服务器的连接已断开,用户被封禁", "token 无效，请尝试重新登录"};
        for (int i = 0; i < kinds.length; i++) {
            // Case 1 uses a new user; cases 0 and 2 sign in the same account again.
            User user = i == 1 ? Screens.newUser() : Screens.signedIn("13800000001", "xinghe2024");
            // Case 2 appends "x" to the token, so the connection is refused without any wait.
            App.connectIM(i == 2 ? user.getIMToken() + "x" : user.getIMToken());
            // Cases 0 and 1 first wait for the connection, then trigger the logout.
            if (i < 2) {
                waitFor(() -> user.getImUserId().equals(RongIMClient.getInstance().getCurrentUserId()));
                if (i == 0) {
                    ImCloud.loginElsewhere(user.getImUserId());
                } else {
                    ImCloud.block(user.getImUserId());
                }
            }
            String text = told[i];
            // Waits for an OtherClientDialog with this case's text.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof OtherClientDialog && text.equals(((TextView)
                    ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString()));
            assertFalse(kinds[i], App.isLogin());
            // After each case the app is logged out and the IM client has no current user.
            assertEquals(kinds[i], null, RongIMClient.getInstance().getCurrentUserId());
        }
        // Only the last dialog is confirmed, and it starts the login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theOrderLimitsTheUsersInputAndItsSearchOpensTheOrder() {
        signIn("13800000001", "xinghe2024");
        MainActivity main = messageTab();
        // This conversation's order has not begun yet.
        ConversationActivity chat = open(main, "周老师");
        String vhost = FormatPackageUrlUtil.getOffLinePkgInfo(chat).getVhost();
        // A consultation that has not begun: no input until its time.
        assertFalse(input(chat).isEnabled());
        assertEquals("禁止输入...", input(chat).getHint().toString());
        TextView time = chat.findViewById(R.id.tv_order_time);
        // The banner's text must match "咨询将在 <time> 开始".
        assertTrue(time.getText().toString(), time.getText().toString().matches("咨询将在 .+ 开始"));
        chat.findViewById(R.id.tv_search_order).performClick();
        Intent page = page();
        assertEquals(vhost + "/www/orderDetail/index.html", page.getStringExtra("url"));
        assertEquals("1002", page.getStringExtra("id"));

        // A quick phrase is sent with a tap and counts like a text, until no message is left.
        ConversationActivity paid = open(main, "林老师");
        // Tapping a quick phrase sends it, and it uses a message like a text: 5 becomes 4.
        child(paid.findViewById(R.id.rc_phrase_list), "请先说说你最近的困扰").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(last(paid)).contains("请先说说你最近的困扰|"));
        assertEquals("您可以发送4条信息", input(paid).getHint().toString());
        // Four more texts use up the last four messages, so the hint changes and the input is
        // disabled.
        for (int i = 0; i < 4; i++) {
            input(paid).setText("第" + i + "条");
            paid.findViewById(R.id.rc_send_toggle).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("今日消息次数已用完", input(paid).getHint().toString());
        assertFalse(input(paid).isEnabled());
        // With a mentor (role 3) the search opens the consultation's order page.
        paid.findViewById(R.id.tv_search_order).performClick();
        page = page();
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("/www/qzxOrderDetail/index.html"));
        // The mentor-side page takes "orderid", not the "id" key used for the user's order detail.
        assertEquals("1001", page.getStringExtra("orderid"));
    }

    @Test
    public void theMentorSeesTheUsersQuotaAndNameAndTheConsultTimeBanner() {
        signIn("13800000002", "mentor2024");
        ConversationActivity chat = open(messageTab(), "阿青");
        // A mentor's hint shows the other side's remaining messages: 3.
        assertEquals("对方今日还剩3条信息可发送", input(chat).getHint().toString());

        ImCloud.send("U100004", "U100002", TextMessage.obtain("老师好"));
        // A message from 阿青 takes it to 2.
        waitFor(() -> "对方今日还剩2条信息可发送".equals(input(chat).getHint().toString()));
        // The sender's name comes from user/user-by-mark through the main screen's user info provider.
        waitFor(() -> text(last(chat)).equals("阿青|老师好|"));

        // No consultation time yet: the banner's button opens the order page to set one.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rl_consult_tip).getVisibility());
        chat.findViewById(R.id.btn_set).performClick();
        Intent page = page();
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("/www/qzxOrderDetail/index.html"));
        assertEquals("1003", page.getStringExtra("orderid"));
    }

    @Test
    public void aMessageThatComesBeforeTheInputIsShownCountsOnTheQuota() {
        signIn("13800000002", "mentor2024");
        MainActivity main = messageTab();
        row(main, "阿青").performClick();
        // Only create() runs, so the message below arrives while the screen is not yet started.
        ActivityController<ConversationActivity> screen = Robolectric.buildActivity(ConversationActivity.class, intent(main)).create();
        ImCloud.send("U100004", "U100002", TextMessage.obtain("老师好")); // before the voice-call check answers
        // Idling delivers the message before the rest of the lifecycle runs.
        shadowOf(Looper.getMainLooper()).idle();
        // The remaining steps that setup() would have run.
        ConversationActivity chat = screen.start().postCreate(null).resume().visible().get();
        waitFor(() -> chat.findViewById(R.id.rc_extension) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // 3 becoming 2 shows that the early message was counted.
        assertEquals("对方今日还剩2条信息可发送", input(chat).getHint().toString());
    }

    @Test
    public void theMentorsOrderSearchOpensTheOrderThatTheChatWasOpenedWith() {
        signIn("13800000002", "mentor2024");
        MainActivity main = messageTab();
        Bundle extras = new Bundle();
        extras.putString("orderId", "1003"); // and no conversation entry
        // The orderId extra is passed straight to startConversation, with no row tapped.
        RongIM.getInstance().startConversation(main, Conversation.ConversationType.PRIVATE, "U100004", "阿青", extras);
        started(main).findViewById(R.id.tv_search_order).performClick();
        assertEquals("1003", page().getStringExtra("orderid"));
    }

    @Test
    public void theMoreMenuSetsARemarkAndOpensTheOrderPlanAndCustomerService() {
        signIn("13800000003", "talent2024");
        MainActivity main = messageTab();
        ConversationActivity chat = open(main, "小鱼");
        String vhost = FormatPackageUrlUtil.getOffLinePkgInfo(chat).getVhost();

        tap(chat, R.id.img_more);
        tap(chat, R.id.tv_remark);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText remark = dialog.findViewById(R.id.et_content);
        // The remark dialog starts with the current name.
        assertEquals("小鱼", remark.getText().toString());
        // A blank remark is refused with a toast, and the dialog stays open.
        remark.setText("  ");
        dialog.findViewById(R.id.tv_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入备注！", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        remark.setText("小鱼（失眠）");
        dialog.findViewById(R.id.tv_save).performClick();
        // A valid remark shows a success toast, closes the dialog and retitles the toolbar.
        waitFor(() -> "设置成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        assertTrue(text(chat.findViewById(R.id.titleToolBar)).contains("小鱼（失眠）|"));

        tap(chat, R.id.img_more);
        tap(chat, R.id.tv_order_all);
        Intent page = page();
        assertEquals(vhost + "/www/zorderDetail/index.html", page.getStringExtra("url"));
        // The order page opens with the id 1002.
        assertEquals("1002", page.getStringExtra("id"));
        tap(chat, R.id.img_more);
        tap(chat, R.id.tv_plan);
        page = page();
        assertEquals(vhost + "/www/zPlanHistory/index.html", page.getStringExtra("url"));
        // The plan history page gets the other user's id.
        assertEquals("1", page.getStringExtra("userId"));

        tap(chat, R.id.img_more);
        tap(chat, R.id.tv_custom_chat);
        // The menu's customer chat opens the customer service conversation.
        assertTrue(text(started(main).getWindow().getDecorView()).contains("星河客服|"));
    }

    @Test
    public void theOtherMessageTypesShowThroughTheirProviders() {
        signIn("13800000001", "xinghe2024");
        MainActivity main = messageTab();
        ConversationActivity chat = open(main, "林老师");
        String vhost = FormatPackageUrlUtil.getOffLinePkgInfo(chat).getVhost();

        // call_tip times are seconds shown as hours, minutes and seconds: 65 gives 00:01:05; 0
        // gives the cancelled text.
        assertTrue(text(receive(chat, "call_tip", "{\"type\":\"video\",\"times\":65}")).endsWith("通话时长：00:01:05|"));
        assertTrue(text(receive(chat, "call_tip", "{\"type\":\"voice\",\"times\":0}")).endsWith("已取消通话|"));
        assertTrue(text(receive(chat, "consultion_start_tip", "{\"msg\":\"咨询已开始\",\"orderNo\":\"XH20250601001\"}"))
                .endsWith("咨询已开始|订单号：XH20250601001|"));
        // The user card shows the nickname and the useId with a label.
        assertTrue(text(receive(chat, "user_info", "{\"useId\":\"1\",\"userMark\":\"U100001\",\"nickname\":\"小鱼\"}"))
                .endsWith("小鱼|用户id：1|"));

        View common = receive(chat, "common_tip", "{\"msg\":\"咨询须知\",\"des\":\"请提前准备\",\"url\":\"" + vhost + "/www/notice/index.html\"}");
        assertTrue(text(common), text(common).contains("咨询须知|请提前准备|"));
        ((ViewGroup) common).getChildAt(1).performClick();
        // A common tip opens the url from its JSON as it is.
        assertEquals(vhost + "/www/notice/index.html", page().getStringExtra("url"));

        View read = receive(chat, "consultion_read_tip", "{\"msg\":\"请阅读咨询须知\",\"orderNo\":\"XH20250601001\"}");
        assertTrue(text(read), text(read).contains("请阅读咨询须知|订单号：XH20250601001|"));
        ((ViewGroup) read).getChildAt(1).performClick();
        // The read tip's page is opened with readTitle set to true.
        assertTrue(page().getBooleanExtra("readTitle", false));

        View fill = receive(chat, "user_info_fill", "{\"orderNo\":\"XH20250601001\",\"orderId\":\"1001\"}");
        assertTrue(text(fill), text(fill).contains("为了更好的准备咨询，请填写个人信息|订单号：XH20250601001|"));
        ((ViewGroup) fill).getChildAt(1).performClick();
        Intent page = page();
        assertEquals(vhost + "/www/userForm/index.html", page.getStringExtra("url"));
        // The fill tip opens the user form with its orderId as "orderid".
        assertEquals("1001", page.getStringExtra("orderid"));

        View order = receive(chat, "talent_order_info", "{\"title\":\"语音咨询\",\"timelengthStr\":\"50分钟\","
                + "\"typeStr\":\"情绪困扰\",\"orderId\":\"1001\"}");
        // The order's time and state come from user/talent/order-status.
        waitFor(() -> text(order).contains("已支付|"));
        assertTrue(text(order), text(order).contains("语音咨询|") && text(order).contains("50分钟|")
                && text(order).contains("情绪困扰|"));
        ((ViewGroup) order).getChildAt(1).performClick();
        assertEquals("1001", page().getStringExtra("orderid"));

        // A row bound to another order while that order's state is on its way, and back, shows its own order's.
        ListView list = list(chat);
        // Position of the 1001 order row; the 1002 row sent next lands at at + 1.
        int at = list.getCount() - 1;
        ImCloud.send("U100002", "U100001", "talent_order_info", "{\"orderId\":\"1002\"}".getBytes(StandardCharsets.UTF_8));
        waitFor(() -> list.getCount() == at + 2);
        // Passing `order` as convertView rebinds that same view to the 1002 row, then back to its
        // own row while 1002's state is still on its way.
        list.getAdapter().getView(at + 1, order, list);
        list.getAdapter().getView(at, order, list);
        View waiting = last(chat);
        // The fresh last row shows 1002's state.
        waitFor(() -> text(waiting).contains("待支付|"));
        // 300 ms of wall time lets any pending state answer land before `order` is checked again.
        long settled = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertTrue(text(order), text(order).contains("已支付|"));

        // Another conversation's order at the same place in its list shows that order's state.
        row(main, "周老师").performClick();
        // A second conversation, built from the intent its row started.
        ActivityController<ConversationActivity> other = Robolectric.buildActivity(ConversationActivity.class, intent(main)).setup();
        waitFor(() -> list(other.get()) != null);
        // Padding texts bring this list to `at` items, so the order row lands at the same position
        // as in the first conversation.
        for (int i = list(other.get()).getCount(); i < at; i++) {
            ImCloud.send("U100003", "U100001", TextMessage.obtain("第" + i + "条"));
        }
        ImCloud.send("U100003", "U100001", "talent_order_info", "{\"orderId\":\"1002\"}".getBytes(StandardCharsets.UTF_8));
        waitFor(() -> list(other.get()).getCount() == at + 1);
        View unpaid = last(other.get());
        // The same position in this adapter shows 1002's state, not 1001's.
        waitFor(() -> text(unpaid).contains("待支付|"));
        other.pause().stop().destroy(); // its list no longer marks 周老师's messages read
    }
}
