/*
 * Exercises the in-process BackendServer through the app's own clients, mostly with blocking
 * calls, and checks the codes, messages and data it answers. Most tests depend on state the server
 * keeps between calls: one-time SMS codes, one live token per account, read and warm flags on
 * letters, daily sign-in, device channels, per-viewer remarks, call channels and uploaded files.
 * Because the server is shared by every test, a test either registers a fresh account or measures
 * a change, such as a count before and after, rather than relying on absolute values other tests
 * may have moved.
 */
package com.zenderix.xinghe.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static com.zenderix.xinghe.ui.Screens.waitFor;


import com.zenderix.xinghe.App;
import com.zenderix.xinghe.http.exception.IErrorException;
import com.zenderix.xinghe.module.bean.AgoraCallBean;
import com.zenderix.xinghe.module.bean.BaseUserBean;
import com.zenderix.xinghe.module.bean.CanVoiceBean;
import com.zenderix.xinghe.module.bean.ResponseCompat;
import com.zenderix.xinghe.module.consult.bean.CustomerInfoBean;
import com.zenderix.xinghe.module.letter.bean.LetterBean;
import com.zenderix.xinghe.module.letter.bean.OSSBean;
import com.zenderix.xinghe.module.letter.bean.SignBaseBean;
import com.zenderix.xinghe.module.letter.contact.AudioRecordContact;
import com.zenderix.xinghe.module.letter.presenter.AudioRecordPresenter;
import com.zenderix.xinghe.module.message.bean.MessageBean;
import com.zenderix.xinghe.server.BackendServer;
import com.zenderix.xinghe.upload.OSSUpLoad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;

/**
 * Each job of the backend stand-in, asked through the app's own clients (HttpUtils.compat(),
 * AudioRecordPresenter's Retrofit, OSSUpLoad), which the setting xinghe.server points at it.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendStandInTest {

    /**
     * shared() returns the server TestApp started, so the test can read what it holds, such as an
     * issued SMS code, directly.
     */
    private final BackendServer server = BackendServer.shared();
    private final APICompat api = HttpUtils.compat();

    private static <T> ResponseCompat<T> ask(Observable<ResponseCompat<T>> call) {
        // blockingFirst waits on the calling thread for the first emission and rethrows an error
        // the Observable ends with, which is how the missing-token test catches IErrorException.
        return call.blockingFirst();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        // Arguments are taken as key, value pairs; each key must be a String, and an odd count
        // fails with an index error on the last key.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private BaseUserBean login(String phone, String password) {
        ResponseCompat<BaseUserBean> r = ask(api.login(phone, password, "86"));
        // The server's message becomes the assertion message, so a failed login shows why.
        assertEquals(r.getMsg(), 200, r.getCode());
        return r.getData();
    }

    private BaseUserBean register() {
        // Builds an eleven-digit number from the last eight digits of the microsecond clock,
        // zero-padded; for example, nanoTime 12_345_678_901_234 gives 12_345_678_901 µs, then
        // 45_678_901, so the phone is 13945678901 and repeated runs rarely collide.
        String phone = String.format("139%08d", System.nanoTime() / 1000 % 100_000_000L);
        // The code request has to come first; only then does the server hold a code for smsCode to
        // return.
        ask(api.getRegisterMessageCode(map("types", "REGISTER", "phoneNumber", phone, "phoneCode", "86")));
        return ask(api.registerAccount(map("phoneCode", "86", "mobilePhone", phone,
                "code", server.smsCode("REGISTER", "86", phone)))).getData();
    }

    private static String md5(String s) throws Exception {
        // Signum 1 reads the digest as an unsigned number, and %032x pads the hex to 32
        // characters, so leading zero bytes are not dropped.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    @Test
    public void smsCodeLogsInOnceAndOnlyWhenRight() {
        // Asking for a login code makes the server hold one for this phone, and smsCode reads it
        // back.
        assertEquals(200, ask(api.getLoginCode(map("types", "LOGIN", "phoneNumber", "13800000001", "phoneCode", "86", "reg", true))).getCode());
        String code = server.smsCode("LOGIN", "86", "13800000001");
        // Picks six digits that differ from the real code: if the code happens to be 000000,
        // 111111 is used instead, so the guess is always wrong.
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals("验证码错误或已过期", ask(api.loginBySmsCode("13800000001", wrong, "86")).getMsg());

        BaseUserBean b = ask(api.loginBySmsCode("13800000001", code, "86")).getData();
        assertEquals("U100001", b.getImToken().getUserId());
        assertEquals("100001", b.getAgoraUid());
        assertFalse(b.isNeedShowPwd());
        // Sending the same code a second time is refused, so each code logs in once.
        assertNotEquals(200, ask(api.loginBySmsCode("13800000001", code, "86")).getCode());
    }

    @Test
    public void registrationThenPasswordLogin() {
        BaseUserBean b = register();
        // A freshly registered account reports that it has no password yet; after one is set,
        // password login reports false.
        assertTrue(b.isNeedShowPwd());
        String phone = b.getUser().getPhoneNumber();
        assertEquals("该手机号已注册", ask(api.getRegisterMessageCode(map("types", "REGISTER", "phoneNumber", phone, "phoneCode", "86"))).getMsg());
        // Password login is refused while the account has no password, and a duplicate
        // registration code request is refused with its own message.
        assertEquals("未设置密码，请使用验证码登录", ask(api.login(phone, "whatever1", "86")).getMsg());

        // A password that is too short is rejected before the long one is accepted; a wrong
        // password is then refused with the server's own message.
        assertEquals("密码长度不能少于8位", ask(api.setLoginPassword(map("password", "short"), b.getToken())).getMsg());
        assertEquals(200, ask(api.setLoginPassword(map("password", "longenough1"), b.getToken())).getCode());
        assertEquals("账号或密码错误", ask(api.login(phone, "wrongpass1", "86")).getMsg());
        assertFalse(login(phone, "longenough1").isNeedShowPwd());
    }

    @Test
    public void aNewLoginEndsTheOldTokenAndNoTokenIsMissing() {
        String first = login("13800000003", "talent2024").getToken();
        String second = login("13800000003", "talent2024").getToken();
        // The second login replaced the first token, so the first now gets code 602. A null token
        // never receives an answer; the Observable ends with IErrorException instead.
        assertEquals(602, ask(api.getSignList(new HashMap<>(), first)).getCode());
        assertEquals(200, ask(api.getSignList(new HashMap<>(), second)).getCode());
        IErrorException e = assertThrows(IErrorException.class, () -> ask(api.getMentorInfo(new HashMap<>(), null)));
        assertEquals("缺少 token", e.getMsg());
    }

    @Test
    public void lettersWarmAndSignIn() {
        String reader = register().getToken();
        // A new account starts with three unread inbox letters; listing them marks them read, so
        // the count falls to zero. The second letter carries no user.
        assertEquals(3, ask(api.getUnReadLetter(new HashMap<>(), reader)).getData().getInBoxUnreadCount());
        List<LetterBean> letters = ask(api.getLetterList(new HashMap<>(), reader)).getData();
        assertNull(letters.get(1).getUser());
        assertEquals(0, ask(api.getUnReadLetter(new HashMap<>(), reader)).getData().getInBoxUnreadCount());

        String author = login("13800000001", "xinghe2024").getToken();
        // The author's love count is read before warming, so the assertion checks an increase of
        // one rather than a fixed number that other tests may already have moved.
        int love = ask(api.getUnReadLetter(new HashMap<>(), author)).getData().getLoveUnreadCount();
        assertEquals(200, ask(api.letterWarm(letters.get(0).getId(), "1", reader)).getCode());
        assertEquals("1", ask(api.getLetterList(new HashMap<>(), reader)).getData().get(0).getWarm());
        assertEquals(love + 1, ask(api.getUnReadLetter(new HashMap<>(), author)).getData().getLoveUnreadCount());

        assertTrue(ask(api.getSignList(new HashMap<>(), reader)).getData().getList().isEmpty());
        // The sign list is empty before the first sign-in; afterwards it holds one entry with a
        // run of one day, and a second sign-in the same day is refused.
        assertEquals(200, ask(api.userSign(new HashMap<>(), reader)).getCode());
        SignBaseBean signed = ask(api.getSignList(new HashMap<>(), reader)).getData();
        assertEquals(1, signed.getList().get(0).getContinueDays());
        assertEquals("1", signed.getZenderix());
        assertEquals("今天已经签到过了", ask(api.userSign(new HashMap<>(), reader)).getMsg());
    }

    @Test
    public void suggestionsVersionAndChannel() throws Exception {
        assertEquals(Arrays.asList("焦虑自救", "考试焦虑"), ask(api.searchRecommend("焦虑")).getData());
        // The answer depends on the version sent: 1.9.0 gets whetherRequire 1 and 2.1.2 gets 0.
        assertEquals(1, ask(api.getLatestVersion(map("version", "1.9.0"))).getData().getWhetherRequire());
        assertEquals(0, ask(api.getLatestVersion(map("version", "2.1.2"))).getData().getWhetherRequire());

        // A device id made unique with the clock, so the first registration is always new and the
        // repeat hits the duplicate message.
        String device = "device-" + System.nanoTime();
        Map<String, Object> channel = map("channelName", "c7", "deviceuuid", device,
                "md5", md5(device + "c7" + "CHANNEL_SALT_PLACEHOLDER"));
        assertEquals(200, ask(api.setChannel(channel)).getCode());
        assertEquals("该设备已登记", ask(api.setChannel(channel)).getMsg());
        channel.put("md5", "0");
        // With a bad signature, the already-registered device gets the signature message instead,
        // so the signature is checked before the duplicate.
        assertEquals("签名错误", ask(api.setChannel(channel)).getMsg());
    }

    @Test
    public void conversationsCustomerServiceRemarksAndOrders() {
        String user = login("13800000001", "xinghe2024").getToken();
        List<MessageBean> rows = ask(api.getConversationList("", user)).getData();
        // An empty filter returns both conversations, with order 1001 first; filtering by 1002
        // leaves one.
        assertEquals("1001", rows.get(0).getOrderId());
        assertEquals(2, rows.size());
        assertEquals(1, ask(api.getConversationList("1002", user)).getData().size());
        CustomerInfoBean cs = ask(api.getCustomerInfo(map("source", "chat"), user)).getData();
        assertEquals("custom", cs.getTargetId());
        assertEquals(Arrays.asList("订单有问题", "联系人工客服"), cs.getCommonPhrases());

        String mentor = login("13800000002", "mentor2024").getToken();
        // A remark set by the mentor becomes the nickname the mentor sees for that mark, while the
        // account itself still sees its own nickname, so remarks apply per viewer.
        ask(api.userRemark(map("userMark", "U100001", "userRemark", "失眠的小鱼"), mentor));
        assertEquals("失眠的小鱼", ask(api.getUserByMark(map("userMark", "U100001"), mentor)).getData().getNickname());
        assertEquals("小鱼", ask(api.getUserByMark(map("userMark", "U100001"), user)).getData().getNickname());
        assertEquals(200, ask(api.sendBCard(map("mentorinfo", "U100002", "receiverUserMark", "U100001"), mentor)).getCode());
        // The mentor can send a card; the ordinary user is refused.
        assertEquals("仅导师可发送名片", ask(api.sendBCard(map("mentorinfo", "U100001", "receiverUserMark", "U100002"), user)).getMsg());

        assertEquals("待支付", ask(api.getOrderStatus(map("order", "XH20250601002"), user)).getData().getDesc());
        assertEquals("PAID", ask(api.getConsultOrderStatus(map("orderId", "1001"), user)).getData().getCode());
        // The mentor gets not-found for an order the user can read, so orders are visible only to
        // their own account.
        assertEquals("订单不存在", ask(api.getOrderStatus(map("order", "XH20250601002"), mentor)).getMsg());
    }

    @Test
    public void callPermissionChannelsAndRtmToken() {
        BaseUserBean user = login("13800000001", "xinghe2024");
        String mentor = login("13800000002", "mentor2024").getToken();
        // For this order the server allows voice and not video, so asking to create a video call
        // below is refused.
        CanVoiceBean can = ask(api.canVoiceCalls("1", "U100002", user.getToken())).getData();
        assertTrue(can.getCanVoice());
        assertFalse(can.getCanVideo());

        AgoraCallBean call = ask(api.createAgoraCall("voice", can.getTuid(), user.getToken())).getData();
        // The creator appears in the call under the Agora uid from its login, and the joining
        // mentor under the tuid from the permission check; an account outside the call cannot join
        // it.
        assertEquals(user.getAgoraUid(), call.getUid());
        assertEquals("当前订单不支持该通话", ask(api.createAgoraCall("video", can.getTuid(), user.getToken())).getMsg());
        AgoraCallBean joined = ask(api.joinAgoraCall(call.getChannelName(), mentor)).getData();
        assertEquals(can.getTuid(), joined.getUid());
        String outsider = login("13800000003", "talent2024").getToken();
        assertEquals("通话不存在或已结束", ask(api.joinAgoraCall(call.getChannelName(), outsider)).getMsg());

        // A refresh issues an RTM token different from the one given at login.
        assertNotEquals(user.getAgoraRtmToken(), ask(api.refreshAgoratoken(user.getToken())).getData().getAgoraRtmToken());
    }

    @Test
    public void voiceIntroductionUploadedToOssAndServedBack() throws Exception {
        String mentor = login("13800000002", "mentor2024").getToken();
        App.TOKEN = mentor;
        AtomicReference<OSSBean> oss = new AtomicReference<>();
        AudioRecordPresenter presenter = new AudioRecordPresenter();
        // A dynamic proxy implements the view interface: it keeps the OSSBean passed to
        // loadOSSInfo and answers every call with null.
        presenter.attach((AudioRecordContact.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {AudioRecordContact.View.class}, (proxy, method, args) -> {
                    if (method.getName().equals("loadOSSInfo")) oss.set((OSSBean) args[0]);
                    return null;
                }));
        presenter.getOSSInfo();
        // The presenter delivers its answer asynchronously, so the test polls until the bean has
        // arrived.
        waitFor(() -> oss.get() != null);

        File voice = File.createTempFile("voice", ".mp3");
        byte[] bytes = "ID3 voice introduction".getBytes("UTF-8");
        Files.write(voice.toPath(), bytes);
        String url = upload(oss.get(), voice);
        // The reported URL lies on the server named by xinghe.server, and reading it back returns
        // exactly the bytes written.
        assertTrue(url, url.startsWith(System.getProperty("xinghe.server")));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        // Once its URL is sent through uploadAudio, the uploaded file is returned as the mentor's
        // voice introduction.
        assertEquals(200, ask(api.uploadAudio(map("audioUrl", url), mentor)).getCode());
        assertEquals(url, ask(api.getMentorInfo(new HashMap<>(), mentor)).getData().getVoiceIntroduction());

        // With a different secret the client's signature no longer matches the one the server
        // computes, so the upload fails and the failure message carries SignatureDoesNotMatch.
        oss.get().setAccessKeySecret("not-the-secret");
        assertTrue(upload(oss.get(), voice).contains("SignatureDoesNotMatch"));
    }

    /** OSSUpLoad's upload: the URL it reports, or "failed: " and the message. */
    private static String upload(OSSBean bean, File file) throws InterruptedException {
        // compareAndSet from null keeps only the first outcome, so a late second callback cannot
        // replace it.
        AtomicReference<String> result = new AtomicReference<>();
        OSSUpLoad load = new OSSUpLoad();
        // The SDK is set up with the bean's credentials before the listener is set and the upload
        // starts.
        load.initSDK(RuntimeEnvironment.getApplication(), bean);
        load.setOnOSSUpLoadListener(new OSSUpLoad.OSSUpLoadListener() {
            @Override
            public void uploadSuccess(String url) {
                result.compareAndSet(null, url);
            }

            @Override
            public void uploadFail(String msg) {
                result.compareAndSet(null, "failed: " + msg);
            }
        });
        load.uploadFile(file.getAbsolutePath());
        // The upload reports back on another thread; this waits until either callback has filled
        // the result.
        waitFor(() -> result.get() != null);
        return result.get();
    }
}
