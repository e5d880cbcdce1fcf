/*
 * Drives the login and registration screens end to end against the shared BackendServer, opening
 * each screen with Robolectric and reading the result from toasts, started intents and app state.
 * A screen opened from another screen's intent is built from that intent, so it gets the extras
 * the first screen put there. Asynchronous replies are awaited with waitFor, and a click idles the
 * main looper so work posted to it runs before the next assertion. The tests check the signed-in
 * session in App, the user row in the database and the IM, RTM and push bindings, and after a
 * logout or an expired token check that the session is gone.
 */
package com.zenderix.xinghe.ui.activity;

import static com.zenderix.xinghe.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenderix.xinghe.App;
import com.zenderix.xinghe.R;
import com.zenderix.xinghe.db.DaoManager;
import com.zenderix.xinghe.db.entry.User;
import com.zenderix.xinghe.http.HttpUtils;
import com.zenderix.xinghe.server.BackendServer;
import com.zenderix.xinghe.ui.Screens;
import com.zenderix.xinghe.utils.InitUtil;
import com.zenderix.xinghe.widget.PhoneCode;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * Login and registration, from the screen where a user starts each, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /**
     * Used to read the SMS code the backend issued for a purpose ("LOGIN" or "REGISTER"), a
     * country code and a phone number, so a test can type the right code.
     */
    private final BackendServer server = BackendServer.shared();

    @Before
    public void setUp() {
        // As after the privacy consent: the IM, RTM and push stand-ins are started.
        InitUtil.INSTANCE.realInit(RuntimeEnvironment.getApplication());
    }

    /**
     * setup() runs the activity through create, start, post-create, resume and visible, so the
     * returned screen is fully shown.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * Builds the screen from the intent another screen started, so it reads that screen's extras.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Idling the main looper after the click runs the work the click posted, such as toasts and
     * results delivered on the main thread, before the caller asserts.
     */
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * nextInt(89_999_999) gives 0 to 89,999,998, so the suffix is 10,000,000 to 99,999,998 and
     * always has eight digits. For example, 0 gives "13910000000". Being random, repeated runs are
     * unlikely to register the same number.
     */
    private static String newPhone() {
        return "139" + (10_000_000 + new Random().nextInt(89_999_999));
    }

    @Test
    public void smsLoginMakesTheSessionAndClosesTheLoginScreens() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.btn_get_code);
        // Until the agreement box is ticked, asking for a code gives only the protocol toast.
        assertEquals(login.getString(R.string.please_confrim_protocol), toast());
        click(login, R.id.iv_check);
        click(login, R.id.btn_get_code);
        assertEquals("请输入手机号码", toast());

        type(login, R.id.et_phone, "13800000001");
        click(login, R.id.btn_get_code);
        // The code request is answered asynchronously, so the test waits until the next screen has
        // been started. peek leaves the intent in place for the next line to take.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(VerifyCodeActivity.class.getName(), next.getComponent().getClassName());

        // Built from the login screen's intent, so it shows the phone number the user typed.
        VerifyCodeActivity verify = open(VerifyCodeActivity.class, next);
        assertEquals("验证码已发送至 +86 13800000001", ((TextView) verify.findViewById(R.id.label_desc)).getText().toString());
        // Child 1 of the PhoneCode is taken as its input. Filling in the whole code is enough to
        // submit it, with no button pressed.
        PhoneCode code = verify.findViewById(R.id.phone_code);
        ((EditText) code.getChildAt(1)).setText(server.smsCode("LOGIN", "86", "13800000001"));

        // A successful code check finishes both login screens.
        waitFor(() -> login.isFinishing() && verify.isFinishing());
        assertEquals("U100001", App.user.getUserMark());
        // The stored user row carries the same token that App now holds.
        assertEquals(App.TOKEN, DaoManager.getInstance().getUserDao().loadAll().get(0).getToken());
        waitFor(() -> "U100001".equals(RongIMClient.getInstance().getCurrentUserId()));
        // The RTM connection is checked only through the RTMHelper log line for state 3.
        waitFor(() -> ShadowLog.getLogsForTag("RTMHelper").stream().anyMatch(l -> l.msg.startsWith("Connection state changes to 3")));
        // Push is bound to the user's IM id, not the phone number.
        waitFor(() -> App.user.getImUserId().equals(PushServiceFactory.getCloudPushService().getBoundAccount()));
    }

    @Test
    public void passwordLoginChecksItsFields() {
        PasswordLoginActivity screen = open(PasswordLoginActivity.class);
        click(screen, R.id.btn_login);
        assertEquals(screen.getString(R.string.please_confrim_protocol), toast());
        // On this screen the agreement box is tv_check, unlike iv_check on the SMS screen.
        click(screen, R.id.tv_check);
        click(screen, R.id.btn_login);
        assertEquals("请输入手机号码", toast());
        type(screen, R.id.et_phone, "13800000002");
        click(screen, R.id.btn_login);
        assertEquals(screen.getString(R.string.please_enter_verify_code_or_pwd), toast());

        type(screen, R.id.et_pwd, "wrong-password");
        click(screen, R.id.btn_login);
        // A wrong password is rejected by the server, so the toast arrives later and no session is
        // made.
        waitFor(() -> "账号或密码错误".equals(toast()));
        assertFalse(App.isLogin());

        type(screen, R.id.et_pwd, "mentor2024");
        click(screen, R.id.btn_login);
        waitFor(screen::isFinishing);
        // The test expects role type 3 for this account.
        assertEquals(3, App.user.getRoleType());
    }

    @Test
    public void registrationThenSettingAPassword() {
        String phone = newPhone();
        RegisterActivity register = open(RegisterActivity.class);
        // A seven-digit number is rejected on the screen with the phone-format toast.
        type(register, R.id.et_phone, "1390000");
        click(register, R.id.tv_get_verify_num);
        assertEquals(register.getString(R.string.please_enter_currect_phone), toast());

        type(register, R.id.et_phone, phone);
        click(register, R.id.tv_get_verify_num);
        waitFor(() -> "验证码发送成功".equals(toast()));
        // The countdown's first tick comes from a timer thread.
        waitFor(() -> !register.findViewById(R.id.tv_get_verify_num).isEnabled());
        // The registration code goes into the et_psd field.
        type(register, R.id.et_psd, server.smsCode("REGISTER", "86", phone));
        click(register, R.id.tv_register);
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        // Registering signs the user in before the password screen opens.
        assertTrue(App.isLogin());
        waitFor(() -> App.user.getImUserId().equals(PushServiceFactory.getCloudPushService().getBoundAccount()));

        // The password screen is built from the intent the register screen started.
        SetPassWordActivity password = open(SetPassWordActivity.class, shadowOf(register).getNextStartedActivity());
        // Five characters fail the length check. The next pair fails the match check, and only
        // equal entries are sent.
        type(password, R.id.et_psd, "short");
        click(password, R.id.tv_set);
        assertEquals(password.getString(R.string.password_length_set), toast());
        type(password, R.id.et_psd, "newpassword1");
        type(password, R.id.et_psd_more, "newpassword2");
        click(password, R.id.tv_set);
        assertEquals(password.getString(R.string.password_inconsistent), toast());
        type(password, R.id.et_psd_more, "newpassword1");
        click(password, R.id.tv_set);

        // Setting the password also finishes the register screen left under it.
        waitFor(() -> password.isFinishing() && register.isFinishing());
        assertEquals(password.getString(R.string.set_login_password_success), toast());
        // Logs in directly over HTTP with the new password. Non-null data shows the server stored
        // it.
        assertNotNull(HttpUtils.compat().login(phone, "newpassword1", "86").blockingFirst().getData());
    }

    /**
     * The register screen is opened only so it is alive. The password screen gets no intent, yet
     * skipping still finishes both.
     */
    @Test
    public void skippingThePasswordClosesRegistration() {
        RegisterActivity register = open(RegisterActivity.class);
        SetPassWordActivity password = open(SetPassWordActivity.class);
        click(password, R.id.tv_set_moment);
        assertTrue(password.isFinishing());
        assertTrue(register.isFinishing());
    }

    @Test
    public void countryCodePickerAnswersEachScreen() {
        // Lists the control that opens the picker on each screen, in the same order as classes.
        // Each screen shows the chosen code in tv_country_code.
        int[][] screens = {{R.id.ll_select_country_code}, {R.id.tv_country_code}, {R.id.tv_country_code}};
        Class<?>[] classes = {LoginActivity.class, PasswordLoginActivity.class, RegisterActivity.class};
        for (int i = 0; i < classes.length; i++) {
            // The cast is needed because classes holds Class<?> and open wants Class<T extends
            // Activity>.
            @SuppressWarnings("unchecked")
            Activity screen = open((Class<Activity>) classes[i]);
            click(screen, screens[i][0]);
            // The intent is taken here so it can be passed back as the request in receiveResult.
            Intent pick = shadowOf(screen).getNextStartedActivity();
            SelectCountryCodeActivity picker = open(SelectCountryCodeActivity.class, pick);
            // Idling lets the picker fill and lay out its list before a row is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = picker.findViewById(R.id.recycler_content);
            // Row 0 is the first index letter, row 1 its first country.
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            assertTrue(picker.isFinishing());
            String code = ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.code)).getText().toString();
            // Hands the picker's result back to the opening screen as onActivityResult for the
            // pick request.
            shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            // A row with code 86, for example, is expected to show as "+ 86".
            assertEquals("+ " + code, ((TextView) screen.findViewById(R.id.tv_country_code)).getText().toString());
        }
    }

    @Test
    public void loginGateFallsBackToTheSmsScreen() {
        MainActivity main = open(MainActivity.class);
        // Drops whatever MainActivity started while it opened, so the next intent is the one the
        // gate starts.
        shadowOf(main).clearNextStartedActivities();
        LoginActivity.startSelf(main);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void afterALogoutTheNextLaunchInTheSameProcessFindsNoSession() {
        User user = Screens.signedIn("13800000001", "xinghe2024");
        MainActivity main = Screens.startToMain();
        waitFor(() -> user.getImUserId().equals(PushServiceFactory.getCloudPushService().getBoundAccount()));
        // Waits until the letters list shows rows, before logging out.
        waitFor(() -> ((ViewGroup) main.findViewById(R.id.ll_letters)).getChildCount() > 0); // asked for with the session
        // Logs out through the loginOut call the user-center page makes, which gives the logout
        // toast.
        Screens.call("https://20210601.chatapp.example/www/userCenter/index.html", "loginOut", null);
        assertEquals("已安全退出~", toast());
        // The first back press only shows the exit toast. The second finishes the screen, as
        // backTwiceLeaves checks.
        main.onBackPressed();
        main.onBackPressed();

        // Opens MainActivity again in the same process. The IM user, the login flag and the push
        // account must all be cleared.
        MainActivity again = Screens.startToMain();
        assertNull(RongIMClient.getInstance().getCurrentUserId());
        assertFalse(App.isLogin());
        waitFor(() -> PushServiceFactory.getCloudPushService().getBoundAccount() == null);
        // With no session, both the message tab and the mine tab start LoginActivity instead of
        // switching.
        for (int tab : new int[]{R.id.btn_message, R.id.btn_mine}) {
            shadowOf(again).clearNextStartedActivities();
            click(again, tab);
            assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void imConnectOfAUserWithoutAHeadImageSetsTheUserInfo() {
        User user = Screens.newUser();
        // With no head image, the IM user info must still be set, with a null portrait URI.
        user.setHeadImg(null);
        App.connectIM(user.getIMToken());
        waitFor(() -> RongIM.getInstance().getUserInfo(user.getImUserId()) != null);
        assertNull(RongIM.getInstance().getUserInfo(user.getImUserId()).getPortraitUri());
    }

    @Test
    public void expiredSessionFoundAtStartIsEnded() {
        // The test relies on the second sign-in of the same account making this first token stale.
        String old = Screens.signedIn("13800000001", "xinghe2024").getToken();
        Screens.signedIn("13800000001", "xinghe2024");
        App.user.setToken(old);
        // Reloads App's token from App.user, so the app starts with the stale token.
        App.initToken();
        open(MainActivity.class);
        waitFor(() -> "登录状态已过期，请重新登录".equals(toast()));
        assertFalse(App.isLogin());
        // Ending the expired session also empties the user table.
        assertEquals(0, DaoManager.getInstance().getUserDao().count());
    }
}
