/*
 * Drives the app's voice and video call screens under Robolectric. Each test signs the app's user
 * in, builds a Peer that plays the other party with its own RTM client and RTC engine, then
 * alternates taps on the screen with waits on what the peer hears. Before every test, setUp clears
 * the RTM helper singleton, runs app init, moves RxJava io work onto the calling thread and wires
 * the floating-window service binding. Every screen opened through open() is recorded, so
 * closeScreens and tearDown can destroy them and one test can place several calls in turn.
 */
package com.zenderix.xinghe.ui.activity;

import static com.zenderix.xinghe.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.zenderix.xinghe.App;
import com.zenderix.xinghe.R;
import com.zenderix.xinghe.helper.RTMHelper;
import com.zenderix.xinghe.http.HttpUtils;
import com.zenderix.xinghe.module.bean.AgoraCallBean;
import com.zenderix.xinghe.module.bean.AgoraTokenBean;
import com.zenderix.xinghe.module.bean.BaseUserBean;
import com.zenderix.xinghe.module.bean.CallInviteBean;
import com.zenderix.xinghe.module.message.activity.ConversationActivity;
import com.zenderix.xinghe.server.BackendServer;
import com.zenderix.xinghe.service.FloatVideoWindowService;
import com.zenderix.xinghe.ui.Screens;
import com.zenderix.xinghe.ui.xgreceiver.NotificationService;
import com.zenderix.xinghe.utils.InitUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Voice and video calls, placed from a chat or received, with the other side acting through the RTM and RTC
 * stand-ins' own calls and the backend stand-in giving call permission and channel tokens.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    /**
     * The application whose started-activity queue started() reads, because call screens are
     * started from this context rather than from an activity.
     */
    private Application app;
    /**
     * Controllers of every activity opened through open(), including those from started() and
     * callFromChat(), kept in order so closeScreens can take each one to destroyed.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A new process: no RTM helper left holding an earlier test's application.
        Field helper = RTMHelper.class.getDeclaredField("mHelper");
        // mHelper is private, so it is made accessible first; set with a null target only succeeds
        // because the field is static.
        helper.setAccessible(true);
        helper.set(null, null);
        InitUtil.INSTANCE.realInit(app);
        // Requests answer before the user can tap (the app's screens act on the answers).
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Granted up front so the call screens already hold microphone and camera permission when
        // they start.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // Lets the floating call window be added as an overlay; the video test counts the
        // WindowManager views this adds.
        ShadowSettings.setCanDrawOverlays(true);
        // The system's side of bindService(BIND_AUTO_CREATE): the floating-window service, created.
        FloatVideoWindowService floating = Robolectric.setupService(FloatVideoWindowService.class);
        // From here on, a bind to FloatVideoWindowService connects to the binder of the instance
        // created above.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FloatVideoWindowService.class), floating.onBind(null));
    }

    @After
    public void tearDown() throws InterruptedException {
        // Destroys the screens first, so call timers stopped on destroy are cancelled before the
        // short sleep below.
        closeScreens();
        Thread.sleep(50); // a call-time tick already running when its timer was cancelled lands in this test
        // Drains the main looper so a late tick, and anything posted during destroy, runs now
        // rather than in the next test.
        shadowOf(Looper.getMainLooper()).idle();
        // Undoes the trampoline io scheduler installed in setUp.
        RxJavaPlugins.reset();
    }

    /** Ends the screens opened so far, as the system does with finished ones (a new call screen may open then). */
    private void closeScreens() {
        for (ActivityController<?> c : screens) {
            // Only screens not yet destroyed are driven through pause, stop and destroy, in that
            // lifecycle order.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        // Cleared so that a later closeScreens, or tearDown, does not drive these controllers
        // again.
        screens.clear();
    }

    /** The app's user, signed in, with RTM logged in as after a start (user/refresh-agoratoken). */
    private void signIn(String phone, String password) {
        // Stores the session the way a restart finds it, including App.user and App.initToken(),
        // before the refresh below reads App.TOKEN.
        Screens.signedIn(phone, password);
        // blockingFirst makes the refresh synchronous, and the RTM token and uid come from its
        // response.
        AgoraTokenBean rtm = HttpUtils.compat().refreshAgoratoken(App.TOKEN).blockingFirst().getData();
        // Logs in the same helper instance that the call screens use for invitations.
        RTMHelper.Companion.getHelper(app).login(rtm.getAgoraRtmToken(), rtm.getAgoraUid());
        // Lets the login's main-thread callbacks run before a test sends or waits for an
        // invitation.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs create, start, resume and visible, so the returned screen already has its
        // views.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        screens.add(c);
        return c.get();
    }

    /** The screen the app started last (a call screen starts from the application's context). */
    private <T extends Activity> T started(Class<T> screen) {
        // The start may come from a request's answer, so this polls for it; peek leaves the intent
        // queued.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // get removes the intent, so the next started() waits for a new start.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /** Opens the chat with targetMark and taps the input bar's plugin titled plugin; the call screen it starts. */
    private <T extends Activity> T callFromChat(String targetMark, String title, int plugin, Class<T> screen) {
        // A view URI for a private conversation, where targetId is the partner's user mark and
        // title is the name shown on the call screen.
        Uri uri = Uri.parse("rong://" + app.getPackageName() + "/conversation/private?targetId=" + targetMark + "&title=" + title);
        ConversationActivity chat = open(ConversationActivity.class, new Intent(Intent.ACTION_VIEW, uri));
        // The input bar's views can appear only after the chat has loaded, so this waits for the
        // plugin toggle.
        waitFor(() -> chat.findViewById(R.id.rc_plugin_toggle) != null);
        chat.findViewById(R.id.rc_plugin_toggle).performClick();
        ViewGroup board = chat.findViewById(R.id.rc_plugin_layout);
        View item = null;
        for (int i = 0; i < board.getChildCount(); i++) {
            // Each board child is read as a TextView; the last whose text equals the string
            // resource wins, for example R.string.rc_voip_audio for the voice item.
            if (((TextView) board.getChildAt(i)).getText().toString().equals(app.getString(plugin))) item = board.getChildAt(i);
        }
        // If no title matched, item is still null and this click throws, which ends the test.
        item.performClick();
        // The plugin starts the call screen from the application context, which is where started()
        // looks for it.
        return started(screen);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void voiceCallFromChatIsAnsweredJoinedMutedAndHungUp() {
        signIn("13800000001", "xinghe2024");
        Peer mentor = new Peer("13800000002", "mentor2024");
        // Before any answer, the screen shows the title given in the chat URI and its waiting
        // text.
        AudioCallActivity call = callFromChat("U100002", "林老师", R.string.rc_voip_audio, AudioCallActivity.class);
        assertEquals("林老师", text(call, R.id.tv_name));
        assertEquals("等待对方接听…", text(call, R.id.tv_call_text));

        waitFor(() -> mentor.incoming != null);
        // The invitation content is JSON for a CallInviteBean; callType is 1 for this voice call
        // and 0 in the video tests.
        CallInviteBean invite = new Gson().fromJson(mentor.incoming.getContent(), CallInviteBean.class);
        assertEquals("小鱼", invite.getNickname());
        assertEquals(1, invite.getCallType());
        // Accepting also joins the peer's engine to the channel named in the invitation.
        mentor.answer(true, invite.getChannelName());
        // tv_duration exists only once the screen has switched to its connected layout, and
        // "joined 100001" is the peer's onUserJoined for the app user's RTC uid.
        waitFor(() -> call.findViewById(R.id.tv_duration) != null && mentor.heard.contains("joined 100001"));
        // The duration text is filled in by the first call-time tick.
        waitFor(() -> !text(call, R.id.tv_duration).isEmpty());

        // Muting reaches the peer as onUserMuteAudio with uid 100001 and true.
        call.findViewById(R.id.ll_mute).performClick();
        waitFor(() -> mentor.heard.contains("muted 100001 true"));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // ll_voice toggles speakerphone on the system AudioManager; it is checked right after each
        // click, so the toggle takes effect at once.
        call.findViewById(R.id.ll_voice).performClick();
        assertTrue(audio.isSpeakerphoneOn());
        call.findViewById(R.id.ll_voice).performClick();
        assertFalse(audio.isSpeakerphoneOn());
        call.findViewById(R.id.ll_hangup).performClick();
        // Hanging up both finishes the screen and makes the peer see uid 100001 go offline.
        waitFor(() -> call.isFinishing() && mentor.heard.contains("left 100001"));
    }

    @Test
    public void refusedOrCancelledCallClosesTheScreen() {
        signIn("13800000001", "xinghe2024");
        Peer mentor = new Peer("13800000002", "mentor2024");
        AudioCallActivity refused = callFromChat("U100002", "林老师", R.string.rc_voip_audio, AudioCallActivity.class);
        waitFor(() -> mentor.incoming != null);
        // The refusal reaches the app's RTM call listener, which closes the waiting screen.
        mentor.answer(false, null);
        waitFor(refused::isFinishing);
        // Destroys the refused screen before the second call, so only one call screen is live.
        closeScreens();

        // Reset so the wait below only passes on the second invitation.
        mentor.incoming = null;
        AudioCallActivity cancelled = callFromChat("U100002", "林老师", R.string.rc_voip_audio, AudioCallActivity.class);
        waitFor(() -> mentor.incoming != null);
        // fl_hangup is the hang-up button of the waiting layout; cancelling fires
        // onRemoteInvitationCanceled at the peer.
        cancelled.findViewById(R.id.fl_hangup).performClick();
        waitFor(() -> cancelled.isFinishing() && mentor.heard.contains("cancelled"));
    }

    @Test
    public void callScreenStartedWithoutAnInviteBeanOpens() {
        signIn("13800000001", "xinghe2024");
        // The invite bean is null here, so the name field shows empty while the waiting text still
        // appears.
        AudioCallActivity.Companion.start(app, AudioCallActivity.AudioType.OUTGOING, "100002", null);
        AudioCallActivity call = started(AudioCallActivity.class);
        assertEquals("", text(call, R.id.tv_name));
        assertEquals("等待对方接听…", text(call, R.id.tv_call_text));
    }

    @Test
    public void incomingCallRingsThenIsAcceptedOrRefused() {
        // Roles are swapped: the app runs as the second account and the peer is the first account,
        // which places the call.
        signIn("13800000002", "mentor2024");
        Peer user = new Peer("13800000001", "xinghe2024");
        // Peer.call has the backend create the channel, then sends an RTM invitation to uid 100002
        // with callType 1.
        user.call("100002", "voice", 1);
        AudioCallActivity call = started(AudioCallActivity.class);
        assertEquals("小鱼", text(call, R.id.tv_name));
        assertEquals("邀请你通话", text(call, R.id.tv_call_text));
        // Accepting sends the RTM accept, which the peer hears as accepted; only after that does
        // the peer join the channel.
        call.findViewById(R.id.ll_accept).performClick();
        waitFor(() -> user.heard.contains("accepted"));
        user.join(user.channel);
        waitFor(() -> call.findViewById(R.id.tv_duration) != null && user.heard.contains("joined 100002"));
        user.engine.leaveChannel(); // the caller hangs up
        waitFor(call::isFinishing);
        // Closes the finished screen so that the next incoming call opens a new one.
        closeScreens();

        user.call("100002", "voice", 1);
        AudioCallActivity refused = started(AudioCallActivity.class);
        // On the ringing screen, ll_hangup refuses the invitation, and the peer hears refused.
        refused.findViewById(R.id.ll_hangup).performClick();
        waitFor(() -> refused.isFinishing() && user.heard.contains("refused"));
        closeScreens();

        user.call("100002", "voice", 1);
        AudioCallActivity cancelled = started(AudioCallActivity.class);
        // The caller cancelling its invitation closes the ringing screen without any tap on the
        // app's side.
        user.rtm.getRtmCallManager().cancelLocalInvitation(user.outgoing, null);
        waitFor(cancelled::isFinishing);
    }

    @Test
    public void videoCallShowsBothSidesAndFloatsWithTheCallTime() {
        signIn("13800000002", "mentor2024");
        // The peer is an SMS-only account, so its session comes from smsSession.
        Peer user = new Peer(smsSession("13800000004"));
        VideoCallActivity call = callFromChat("U100004", "阿青", R.string.rc_voip_video, VideoCallActivity.class);
        ViewGroup small = call.findViewById(R.id.fl_small);
        // Before any answer, the small frame holds the local preview, whose content description
        // gives camera facing and size.
        assertEquals("local video, front camera, 640x360", small.getChildAt(0).getContentDescription());

        waitFor(() -> user.incoming != null);
        CallInviteBean invite = new Gson().fromJson(user.incoming.getContent(), CallInviteBean.class);
        assertEquals(0, invite.getCallType());
        user.answer(true, invite.getChannelName());
        ViewGroup large = call.findViewById(R.id.fl_large);
        // iv_switch, and a single child in the large frame, appear once the remote user's video is
        // set up.
        waitFor(() -> call.findViewById(R.id.iv_switch) != null && large.getChildCount() == 1);
        assertEquals("remote video of 100004", large.getChildAt(0).getContentDescription());
        // Switching camera changes the preview's description from front to back.
        call.findViewById(R.id.iv_switch).performClick();
        assertEquals("local video, back camera, 640x360", small.getChildAt(0).getContentDescription());
        small.performClick(); // the small view swaps with the large one
        assertEquals("local video, back camera, 640x360", large.getChildAt(0).getContentDescription());
        assertEquals("remote video of 100004", small.getChildAt(0).getContentDescription());

        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl windows = Shadow.extract(wm);
        // Counts the windows the shadow holds, so the floating window added next sits at index
        // shown.
        int shown = windows.getViews().size();
        // Floating the call adds exactly one overlay window.
        call.findViewById(R.id.iv_floating).performClick();
        assertEquals(shown + 1, windows.getViews().size());
        // The floating view's second child is its time text, which must come to match the screen's
        // duration.
        TextView floatTime = (TextView) ((ViewGroup) windows.getViews().get(shown)).getChildAt(1);
        waitFor(() -> !text(call, R.id.tv_duration).isEmpty()
                && text(call, R.id.tv_duration).equals(floatTime.getText().toString()));
        // Floating the call also starts NotificationService.
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        windows.getViews().get(shown).performClick(); // back to the call
        // Tapping the overlay removes it and starts the video screen again.
        assertEquals(shown, windows.getViews().size());
        assertEquals(VideoCallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The peer leaving the channel ends the call on the app's side.
        user.engine.leaveChannel();
        waitFor(call::isFinishing);
    }

    @Test
    public void incomingVideoCallReachesTheMainScreensRtmLoginAndOpensTheVideoScreen() {
        Screens.signedIn("13800000002", "mentor2024");
        screens.add(Robolectric.buildActivity(MainActivity.class).setup()); // its start logs in to RTM
        Peer user = new Peer(smsSession("13800000004"));
        // With a condition that is already true, waitFor skips its loop but still idles the main
        // looper once, letting MainActivity's RTM login settle.
        waitFor(() -> true);
        // Type "video" with callType 0 makes the app open the video screen instead of the audio
        // one.
        user.call("100002", "video", 0);
        VideoCallActivity call = started(VideoCallActivity.class);
        assertEquals("邀请你视频通话", text(call, R.id.tv_call_text));
        call.findViewById(R.id.ll_accept).performClick();
        waitFor(() -> user.heard.contains("accepted"));
        user.join(user.channel);
        ViewGroup large = call.findViewById(R.id.fl_large);
        waitFor(() -> large.getChildCount() == 1 && "remote video of 100004".equals(large.getChildAt(0).getContentDescription()));
    }

    /** A session by SMS code, for an account without a password. */
    private static BaseUserBean smsSession(String phone) {
        // Requests a LOGIN code, reads the code BackendServer issued for that phone, then signs in
        // with it; blockingFirst makes each step synchronous.
        Map<String, Object> params = new HashMap<>();
        params.put("types", "LOGIN");
        params.put("phoneNumber", phone);
        params.put("phoneCode", "86");
        params.put("reg", true);
        HttpUtils.compat().getLoginCode(params).blockingFirst();
        String code = BackendServer.shared().smsCode("LOGIN", "86", phone);
        return HttpUtils.compat().loginBySmsCode(phone, code, "86").blockingFirst().getData();
    }

    /** The other side of a call: another user's RTM client and RTC engine in this process. */
    private final class Peer extends RTMHelper.RtmCallEventImpl {
        /**
         * Login data supplying the RTM token and uid, the backend token for call requests, and the
         * user profile placed in invitations.
         */
        final BaseUserBean session;
        final RtmClient rtm;
        /**
         * Call events as strings such as "joined 100001", "accepted" or "cancelled", which tests
         * poll through waitFor.
         */
        final List<String> heard = new ArrayList<>();
        /**
         * Set when an invitation arrives; tests reset it to null to wait for the next one.
         */
        RemoteInvitation incoming;
        /**
         * Set by call() so that a test can cancel it.
         */
        LocalInvitation outgoing;
        String channel;
        RtcEngine engine;

        Peer(String phone, String password) {
            // Signs in by password, then continues in the session constructor.
            this(HttpUtils.compat().login(phone, password, "86").blockingFirst().getData());
        }

        Peer(BaseUserBean session) {
            this.session = session;
            try {
                // A second RTM client in this process; its listener is a dynamic proxy that
                // ignores every client event, since the peer acts only through the call manager.
                rtm = RtmClient.createInstance(app, "peer", (RtmClientListener) Proxy.newProxyInstance(
                        getClass().getClassLoader(), new Class<?>[] {RtmClientListener.class}, (p, m, a) -> null));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // The null callback leaves the login result unobserved; the idle below lets it settle.
            rtm.login(session.getAgoraRtmToken(), session.getAgoraUid(), null);
            // Invitation events now reach this Peer's overrides.
            rtm.getRtmCallManager().setEventListener(this);
            shadowOf(Looper.getMainLooper()).idle();
        }

        void answer(boolean accept, String channelName) {
            if (accept) {
                // Accepting notifies the caller; join then gets this side's channel token from the
                // backend and enters the channel.
                rtm.getRtmCallManager().acceptRemoteInvitation(incoming, null);
                join(channelName);
            } else {
                rtm.getRtmCallManager().refuseRemoteInvitation(incoming, null);
            }
        }

        /** Places a call as the app does: a channel from the backend, then the invitation. */
        void call(String calleeUid, String type, int callType) {
            // The backend returns the channel name and the caller's uid, both of which go into the
            // invitation.
            AgoraCallBean c = HttpUtils.compat().createAgoraCall(type, calleeUid, session.getToken()).blockingFirst().getData();
            channel = c.getChannelName();
            outgoing = rtm.getRtmCallManager().createLocalInvitation(calleeUid);
            // Built as the same CallInviteBean JSON that the tests parse from the app's own
            // invitations.
            outgoing.setContent(JSON.toJSONString(new CallInviteBean(session.getUser().getNickname(),
                    session.getUser().getHeadImg(), c.getUid(), callType, channel)));
            rtm.getRtmCallManager().sendLocalInvitation(outgoing, null);
        }

        void join(String channelName) {
            // joinAgoraCall gives the RTC token and uid for this session in that channel.
            AgoraCallBean c = HttpUtils.compat().joinAgoraCall(channelName, session.getToken()).blockingFirst().getData();
            try {
                // Each join creates a new engine, whose handler turns remote users' events into
                // heard strings.
                engine = RtcEngine.create(app, "peer", new IRtcEngineEventHandler() {
                    @Override
                    public void onUserJoined(int uid, int elapsed) {
                        heard.add("joined " + uid);
                    }

                    @Override
                    public void onUserOffline(int uid, int reason) {
                        heard.add("left " + uid);
                    }

                    @Override
                    public void onUserMuteAudio(int uid, boolean muted) {
                        heard.add("muted " + uid + " " + muted);
                    }
                });
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // joinChannel returns 0 when the join is accepted; the uid arrives from the backend as
            // a string and is parsed here.
            assertEquals(0, engine.joinChannel(c.getToken(), channelName, null, Integer.parseInt(c.getUid())));
        }

        @Override
        public void onRemoteInvitationReceived(RemoteInvitation invitation) {
            // Kept so that answer() can accept or refuse this exact invitation.
            incoming = invitation;
        }

        @Override
        public void onRemoteInvitationCanceled(RemoteInvitation invitation) {
            heard.add("cancelled");
        }

        @Override
        public void onLocalInvitationAccepted(LocalInvitation invitation, String response) {
            heard.add("accepted");
        }

        @Override
        public void onLocalInvitationRefused(LocalInvitation invitation, String response) {
            heard.add("refused");
        }
    }
}
