/*
 * Robolectric tests that drive the app's JSAPI bridge the way a web page does and check the
 * answers, toasts, dialogs and started screens that come back. setUp opens the offline package's
 * user-center page, builds the H5PageActivity from the intent that start recorded, and takes the
 * container's top H5Page. Each test then sends actions through call() or straight through the
 * bridge when the answer only arrives after an activity result. The fields activity and page are
 * shared by the helpers, so a test that opens another screen must reassign both before calling
 * them. Sign-in state set by Screens.signedIn, and the latest toast and dialog, are shared too.
 */
package com.zenderix.xinghe.module.webContainer;

import static com.zenderix.xinghe.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.activity.H5ActivityResultManager;
import com.mpaas.nebula.adapter.api.H5PageActivity;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.zenderix.xinghe.App;
import com.zenderix.xinghe.R;
import com.zenderix.xinghe.module.bean.JsonDataBean;
import com.zenderix.xinghe.module.consult.dialog.CallCustomerDialog;
import com.zenderix.xinghe.module.dialog.AppActivityDialog;
import com.zenderix.xinghe.module.letter.activity.AudioRecordActivity;
import com.zenderix.xinghe.module.letter.dialog.SignDialog;
import com.zenderix.xinghe.module.message.activity.ConversationActivity;
import com.zenderix.xinghe.ui.Screens;
import com.zenderix.xinghe.ui.activity.LetterDetailActivity;
import com.zenderix.xinghe.ui.activity.LoginActivity;
import com.zenderix.xinghe.ui.activity.MainActivity;
import com.zenderix.xinghe.ui.activity.PhotoAlbumPreviewActivity;
import com.zenderix.xinghe.ui.dialog.ShareDialog;
import com.zenderix.xinghe.ui.photo.CameraActivity;
import com.zenderix.xinghe.utils.AppUtils;
import com.zenderix.xinghe.utils.FormatPackageUrlUtil;
import com.zenderix.xinghe.utils.InitUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's JSAPI plugin as the pages call it: a page opened as the app opens one (MPNebula.startUrl) sends bridge
 * calls by action name through the container, and the answers and screens come back through the app's own code.
 */
@RunWith(RobolectricTestRunner.class)
public class JSApiPluginTest {
    /**
     * Application-level shadow target: screens started from the application context, granted
     * permissions and the content resolver are read or set through it.
     */
    private Application app;
    /**
     * The screen whose shadow nextStarted and the activity-result checks read; tests that host the
     * page elsewhere reassign it, or started intents would be looked up on the wrong activity.
     */
    private Activity activity;
    /**
     * Bridge calls go to this page's bridge, so it must be looked up again after a new page is
     * opened.
     */
    private H5Page page;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before reading the package info, which setUp takes from the initialised app.
        InitUtil.INSTANCE.realInit(app);
        // The page URL is built from the package's vhost plus a path, and its app id goes into the
        // start parameters.
        JsonDataBean pkg = FormatPackageUrlUtil.getOffLinePkgInfo(app);
        Bundle params = new Bundle();
        params.putString("appId", pkg.getApp_id());
        MPNebula.startUrl(pkg.getVhost() + "/www/userCenter/index.html", params);
        // startUrl only records a started intent on the application; building the activity from
        // that intent and running setup() is what creates the page.
        activity = Robolectric.buildActivity(H5PageActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Looked up only after the activity is set up, so the top page is the one just opened.
        page = ((H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(H5Service.class.getName())).getTopH5Page();
    }

    /** A bridge call from the page; the answer once it has come, or null when none came. */
    private JSONObject call(String action, String param, boolean waitForAnswer) {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        // A null param is sent as null rather than parsed, and the test fails at once if
        // sendToNative returns false.
        assertTrue(page.getBridge().sendToNative(action, param == null ? null : JSON.parseObject(param), answer::set));
        // With waitForAnswer the call blocks until the callback has set the answer; otherwise the
        // main looper is idled once and the result may be null, which tests use for actions that
        // never answer, such as updateBadgeVal and share.
        if (waitForAnswer) {
            waitFor(() -> answer.get() != null);
        } else {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer.get();
    }

    private Intent nextStarted() {
        // Robolectric removes each intent it returns here, so repeated calls walk the queue of
        // started screens, as the loops further down do.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void clickItem(Dialog dialog, int position) {
        RecyclerView list = dialog.findViewById(R.id.recycler_content);
        // A RecyclerView has no view holders until it is measured and laid out, so without these
        // two steps findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 400);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Lets click handlers posted to the main looper run before the caller checks the outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sessionActionsAnswerTokenDeviceAndVersionAndLogOut() {
        assertTrue(page.getWebView().getSettings().getUserAgentString().endsWith(" xingrenhe/android"));
        // Before any sign-in, getToken and goToSign both answer code "-1".
        JSONObject answer = call("getToken", "{}", true);
        assertEquals("-1", answer.getString("code"));
        assertEquals("-1", call("goToSign", null, true).getString("code"));

        Screens.signedIn("13800000001", "xinghe2024");
        answer = call("getToken", "{}", true);
        assertEquals("0", answer.getString("code"));
        // Once signed in, the token answered is the one held on App.user.
        assertEquals(App.user.getToken(), answer.getString("data"));
        assertEquals(App.deviceUUID, call("getDeviceuuid", null, true).getJSONObject("data").getString("deviceuuid"));
        JSONObject version = call("getVersion", null, true).getJSONObject("data");
        assertEquals(AppUtils.getVerName(), version.getString("version"));
        assertEquals("1.0.0.0", version.getJSONObject("apps").getString("20210601"));
        // getVersionAboutUs answers the same data object as getVersion.
        assertEquals(version, call("getVersionAboutUs", null, true).getJSONObject("data"));

        // After loginOut the session is gone, which the final getToken confirms by answering "-1"
        // again.
        assertEquals("0", call("loginOut", null, true).getString("code"));
        assertEquals("已安全退出~", ShadowToast.getTextOfLatestToast());
        assertEquals("-1", call("getToken", "{}", true).getString("code"));
    }

    @Test
    public void aPageOfAnotherSiteGetsNoToken() {
        Screens.signedIn("13800000001", "xinghe2024");
        // Even when signed in, getToken answers "-1" with no data after the page moves to another
        // host.
        page.getWebView().loadUrl("https://site.example/offer.html"); // a link the page follows
        JSONObject answer = call("getToken", "{}", true);
        assertEquals("-1", answer.getString("code"));
        assertNull(answer.get("data"));
    }

    @Test
    public void actionsOpenTheNativeScreens() {
        Screens.signedIn("13800000001", "xinghe2024");
        assertEquals("0", call("previewPicture", "{\"urls\":[\"https://img.example/a.jpg\"],\"index\":\"0\"}", true)
                .getString("code"));
        assertEquals(PhotoAlbumPreviewActivity.class.getName(), nextStarted().getComponent().getClassName());

        AtomicReference<JSONObject> recorded = new AtomicReference<>();
        // Sent directly rather than through call(), because the answer only comes after the
        // recording screen's result.
        page.getBridge().sendToNative("editVoiceIntroduction", null, recorded::set);
        ShadowActivity.IntentForResult voice = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AudioRecordActivity.class.getName(), voice.intent.getComponent().getClassName());
        // The request code 50001 ties the result sent below back to this call; the answer's data
        // is the AUDIO_URL extra of that result.
        assertEquals(50001, voice.requestCode);
        // what the recording screen hands back once it has saved (VoiceIntroductionTest)
        H5ActivityResultManager.getInstance().sendResult(50001, 50002,
                new Intent().putExtra(AudioRecordActivity.AUDIO_URL, "https://oss.example/v.mp3"));
        waitFor(() -> recorded.get() != null);
        assertEquals("https://oss.example/v.mp3", recorded.get().getString("data"));

        // openIm starts an implicit intent whose data URI carries targetId, so the screen is found
        // by resolving the intent rather than by its component; orderId is passed on as an extra.
        assertEquals("0", call("openIm", "{\"orderId\":\"1001\"}", true).getString("code"));
        Intent chat = nextStarted();
        assertEquals("U100002", chat.getData().getQueryParameter("targetId"));
        assertEquals("1001", chat.getStringExtra("orderId"));
        assertEquals(ConversationActivity.class.getName(),
                app.getPackageManager().resolveActivity(chat, 0).activityInfo.name);

        // Signed in, goToSign answers "0" and shows the sign dialog instead of failing.
        assertEquals("0", call("goToSign", null, true).getString("code"));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignDialog);

        assertEquals("0", call("showAlertTip", "{\"image\":\"https://img.example/tip.png\",\"action\":{\"url\":"
                + "\"https://20210601.chatapp.example/www/activity/index.html\"}}", true).getString("code"));
        // Clicking the tip's image opens the action URL in a new H5PageActivity started from the
        // application context, so it is read from the application shadow.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof AppActivityDialog);
        tip.findViewById(R.id.img_show).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(H5PageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://20210601.chatapp.example/www/activity/index.html", opened.getStringExtra("url"));
    }

    @Test
    public void theConsultTabsPageAsksForLoginOpensTheCustomerChatAndDrivesTheTabs() {
        // The consult button on MainActivity hosts the page inside the main screen, so activity
        // and page are reassigned to it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_consult).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity = main;
        page = ((H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(H5Service.class.getName())).getTopH5Page();
        assertTrue(page.getActivity() == main);

        // Not signed in, goToCustom answers a login prompt and shows a confirm dialog whose button
        // opens LoginActivity.
        assertEquals("请先登录~", call("goToCustom", null, true).getString("msg"));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof CallCustomerDialog);
        ask.findViewById(R.id.btn_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // With showLogin "1", getToken opens the login screen as well as answering "-1".
        assertEquals("-1", call("getToken", "{\"showLogin\":\"1\"}", true).getString("code"));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        Screens.signedIn("13800000001", "xinghe2024");
        assertEquals("0", call("goToCustom", null, true).getString("code"));
        AtomicReference<Intent> chat = new AtomicReference<>(); // the main screen also asks for its permissions
        waitFor(() -> {
            // Drains started intents until one with the "rong" scheme is found or the queue is
            // empty, and waits again if none was found.
            for (Intent i = nextStarted(); i != null && chat.get() == null; i = nextStarted()) {
                chat.set("rong".equals(i.getScheme()) ? i : null);
            }
            return chat.get() != null;
        });
        assertEquals(ConversationActivity.class.getName(),
                app.getPackageManager().resolveActivity(chat.get(), 0).activityInfo.name);

        // updateBadgeVal gives no answer; a count of 120 is shown as "99".
        assertNull(call("updateBadgeVal", "{\"index\":2,\"number\":120}", false));
        assertEquals("99", ((TextView) main.findViewById(R.id.viewRedConsult)).getText().toString());
        // switchTab index 2 selects the letter button.
        call("switchTab", "{\"index\":2}", false);
        assertTrue(main.findViewById(R.id.btn_letter).isSelected());
        assertEquals("跳转成功", call("showPage", "{\"type\":\"letterDetail\",\"data\":{\"letterIndex\":2}}", true)
                .getString("msg"));
        Intent letter = nextStarted();
        while (letter != null && letter.getComponent() == null) letter = nextStarted();
        assertEquals(LetterDetailActivity.class.getName(), letter.getComponent().getClassName());
        // letterIndex from the page's data is passed on as the letter_index extra.
        assertEquals(2, letter.getIntExtra("letter_index", -1));
    }

    @Test
    public void anArticlePageHasTheAppsTitleBarAndShowsThePagesToasts() {
        // Opened without parameters; the started intent is built into a fresh activity and the
        // page looked up again, as in setUp.
        MPNebula.startUrl(FormatPackageUrlUtil.getOffLinePkgInfo(app).getVhost() + "/www/articleDetail/index.html");
        activity = Robolectric.buildActivity(H5PageActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        page = ((H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(H5Service.class.getName())).getTopH5Page();
        // An article page sets a white status bar.
        assertEquals(Color.WHITE, activity.getWindow().getStatusBarColor());
        // showOverallToast never answers; it only toasts its msg.
        assertNull(call("showOverallToast", "{\"msg\":\"已收藏\"}", false));
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        // an article darkens its title
        TextView title = page.getH5TitleBar().getContentView().findViewById(R.id.tv_title);
        assertEquals(ContextCompat.getColor(app, R.color.color_v2_282828), title.getCurrentTextColor());
        // Reset so the null check below sees only what the empty call produces.
        ShadowToast.reset();
        call("showOverallToast", "{}", false); // no msg: nothing to show
        assertNull(ShadowToast.getTextOfLatestToast());

        page.getH5TitleBar().getContentView().findViewById(R.id.back).performClick();
        // The title bar's back button finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSendsThePageToWeChatByTheChosenItem() {
        // share gives no answer and shows the share dialog; item 0 sends to WeChat, which here
        // ends in the not-installed toast with the dialog closed.
        assertNull(call("share", "{\"url\":\"https://20210601.chatapp.example/www/article/index.html\","
                + "\"title\":\"t\",\"description\":\"d\"}", false));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog);
        clickItem(dialog, 0);
        waitFor(() -> app.getString(R.string.wechat_not_installed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void paymentsAnswerAndStayUnpaid() {
        // alipay answers "0" at once; the payment outcome only shows later as a toast.
        assertEquals("0", call("alipay", "{\"orderString\":\"app_id=1&biz_content=%7B%7D&sign=x\"}", true).getString("code"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // no wallet here: the SDK's memo is shown and no paid result reaches the page
        assertNotEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // No script is evaluated on the web view, so no paid result is pushed to the page.
        assertNull(shadowOf(page.getWebView()).getLastEvaluatedJavascript());
        assertEquals("0", call("wechatPay", "{\"appId\":\"wx1\",\"partnerId\":\"p\",\"prepayId\":\"pp\","
                + "\"nonceStr\":\"n\",\"timeStamp\":\"1\",\"packageValue\":\"Sign=WXPay\",\"sign\":\"s\"}", true).getString("code"));
    }

    @Test
    public void idCardPhotoIsTakenUploadedAndItsAddressAnswered() throws IOException {
        Screens.signedIn("13800000001", "xinghe2024");
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        // idtype is passed on as the camera screen's contentType extra, and the request code is
        // 50003.
        page.getBridge().sendToNative("idCardPhoto", JSON.parseObject("{\"idtype\":2}"), answer::set);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        assertEquals(50003, camera.requestCode);
        assertEquals(2, camera.intent.getIntExtra("contentType", 0));

        // The camera permission is granted before CameraActivity is built, so setup starts the
        // capture intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraActivity shot = Robolectric.buildActivity(CameraActivity.class, camera.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // peek leaves the capture intent queued, and the same intent object is given back to
        // receiveResult.
        Intent capture = shadowOf(shot).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the camera writes the photo where it was asked to
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A generated JPEG is registered as the content at the output URI, so reading that URI
        // after the result yields real image bytes.
        shadowOf(app.getContentResolver()).registerInputStream(output, new FileInputStream(new File(image("id").getPath())));
        shadowOf(shot).receiveResult(capture, Activity.RESULT_OK, new Intent());
        waitFor(() -> answer.get() != null);
        assertEquals("0", answer.get().getString("code"));
        // The answer's data is a URL; the test opens it and expects content back.
        try (InputStream in = new URL(answer.get().getString("data")).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    @Test
    public void choicePictureUploadsThePickedImagesToOss() throws Exception {
        Screens.signedIn("13800000001", "xinghe2024");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        page.getBridge().sendToNative("choicePicture", JSON.parseObject("{\"count\":3}"), answer::set);
        // the user takes a moment to pick, while the OSS token arrives
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // peek leaves the picker intent queued so it can be answered below.
        Intent pick = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Intent picked = new Intent(); // two of the three allowed
        // A ClipData holding two URIs; the answer's data array has one entry per picked image.
        picked.setClipData(android.content.ClipData.newRawUri("a", image("a")));
        picked.getClipData().addItem(new android.content.ClipData.Item(image("b")));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, picked);
        waitFor(() -> answer.get() != null);
        assertEquals("0", answer.get().getString("code"));
        assertEquals(2, answer.get().getJSONArray("data").size());
        try (InputStream in = new URL(answer.get().getJSONArray("data").getString(1)).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    private Uri image(String name) throws IOException {
        // The same name always maps to the same cache file, so a second call overwrites it.
        File file = new File(app.getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 20 by 20 bitmap compressed as JPEG at quality 90, just enough for a readable
            // image file.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void aPageThatFailsToLoadShowsTheErrorPage() {
        String url = page.getParams().getString("url");
        ShadowWebView web = shadowOf(page.getWebView());
        // Error code -2 for the page's own URL makes the client load an error page with
        // loadDataWithBaseURL.
        web.getWebViewClient().onReceivedError(page.getWebView(), -2, "net::ERR_NAME_NOT_RESOLVED", url);
        // The error page keeps the failed URL as its base URL and contains the load-failed text.
        assertEquals(url, web.getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("页面加载失败"));
        // a link the page follows it loads itself; the plugin only observes it
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(page.getWebView(), url + "?next=1"));
    }
}
