/*
 * Subscribes Recorder, a HttpCallbackCompat that stores what reaches each branch, to APICompat
 * calls answered by the in-process server, and checks which branch ran, what was passed to it and
 * that onFinish ran once. A Tags subscriber on the event bus collects the tags the callback posts;
 * setUp runs realInit and registers it, and tearDown unregisters it. signIn writes a session to
 * the database and to App, so each test can see whether a failed call ended that session.
 */
package com.zenderix.xinghe.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.zenderix.xinghe.App;
import com.zenderix.xinghe.db.DaoManager;
import com.zenderix.xinghe.db.entry.User;
import com.zenderix.xinghe.event.Event;
import com.zenderix.xinghe.event.EventHelper;
import com.zenderix.xinghe.http.conveter.GsonCatchFactory;
import com.zenderix.xinghe.http.exception.IErrorException;
import com.zenderix.xinghe.module.bean.BaseUserBean;
import com.zenderix.xinghe.module.letter.bean.SignBaseBean;
import com.zenderix.xinghe.server.BackendServer;
import com.zenderix.xinghe.utils.InitUtil;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * HttpCallbackCompat's branches, on answers of the backend stand-in reached through HttpUtils.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpCallbackCompatTest {

    public static class Tags {
        final List<String> tags = new ArrayList<>();

        @Subscribe
        public void onEvent(Event<?> event) {
            tags.add(event.tag);
        }
    }

    /**
     * finished counts onFinish calls, so each test can assert that it ran exactly once on every
     * branch.
     */
    static class Recorder<T> extends HttpCallbackCompat<T> {
        T data;
        Throwable error;
        String failure;
        int finished;

        @Override
        public void onSuccess(T data, String msg) {
            this.data = data;
        }

        @Override
        public void onFailure(Throwable e, String msg) {
            error = e;
            failure = msg;
        }

        @Override
        public void onFinish() {
            finished++;
        }
    }

    private final BackendServer server = BackendServer.shared();
    private final APICompat api = HttpUtils.compat();
    private final Tags events = new Tags();

    @Before
    public void setUp() {
        // As after the privacy consent: ending a session also ends the IM and RTM sessions it started.
        InitUtil.INSTANCE.realInit(RuntimeEnvironment.getApplication());
        EventHelper.register(events);
    }

    @After
    public void tearDown() {
        EventHelper.unregister(events);
    }

    private String login(String phone, String password) {
        Recorder<BaseUserBean> r = new Recorder<>();
        api.login(phone, password, "86").subscribe(r);
        // data is read right after subscribe; the tests rely on the answer having arrived by the
        // time subscribe returns.
        return r.data.getToken();
    }

    /** The account as login stores it: one User row, App.user and App.TOKEN. */
    private void signIn(String token) {
        User user = new User();
        user.setToken(token);
        // The table is cleared first so that it holds only this row, which lets the sign-out tests
        // expect a count of zero.
        DaoManager.getInstance().getUserDao().deleteAll();
        DaoManager.getInstance().getUserDao().insertOrReplace(user);
        App.user = user;
        App.initToken();
    }

    @Test
    public void otherCodesFailWithTheServersMessage() {
        Recorder<BaseUserBean> r = new Recorder<>();
        api.login("13800000001", "wrongpass1", "86").subscribe(r);
        assertEquals("账号或密码错误", r.failure);
        // Any code other than 200 goes to onFailure with the server's message and the
        // IErrorException carrying the code; onSuccess never runs.
        assertTrue(((IErrorException) r.error).getCode() != 200);
        assertNull(r.data);
        assertEquals(1, r.finished);
    }

    @Test
    public void expiredLoginSignsOut() {
        // The second login ends the first token; signing in with the old one makes the next
        // request come back expired.
        String old = login("13800000001", "xinghe2024");
        login("13800000001", "xinghe2024");
        signIn(old);
        Recorder<SignBaseBean> r = new Recorder<>();
        api.getSignList(new HashMap<>(), App.TOKEN).subscribe(r);
        // Expiry posts login_expire, clears App.TOKEN and deletes the stored user; it calls
        // onFinish, not onFailure.
        assertEquals(List.of("login_expire"), events.tags);
        assertNull(App.TOKEN);
        assertEquals(0, DaoManager.getInstance().getUserDao().count());
        assertNull(r.failure);
        assertEquals(1, r.finished);
    }

    @Test
    public void missingTokenSignsOutAndFinishes() {
        // With no token at all, the callback posts login_out and then login_push, in that order,
        // and the stored user is deleted.
        signIn(null);
        Recorder<SignBaseBean> r = new Recorder<>();
        api.getSignList(new HashMap<>(), App.TOKEN).subscribe(r);
        assertEquals(List.of("login_out", "login_push"), events.tags);
        assertEquals(0, DaoManager.getInstance().getUserDao().count());
        assertNull(r.failure);
        assertEquals(1, r.finished);
    }

    @Test
    public void jsonBodiesGetTheHeadTokenEvenWhenEmpty() throws Exception {
        MediaType json = MediaType.parse("application/json");
        String url = server.baseUrl() + "user/login-password";
        // A full login body and an empty one are sent as JSON straight through the app's OkHttp
        // client.
        String[] bodies = {"{\"mobilePhone\":\"13800000001\",\"password\":\"xinghe2024\",\"phoneCode\":\"86\"}", ""};
        String[] answers = new String[2];
        for (int i = 0; i < 2; i++) {
            Request request = new Request.Builder().url(url).post(RequestBody.create(json, bodies[i])).build();
            answers[i] = HttpUtils.getClient().newCall(request).execute().body().string();
        }
        assertTrue(answers[0], answers[0].contains("\"code\":200"));
        // The empty body still reaches the server as a request it treats as a login, so it answers
        // with the missing-account message rather than a parse error.
        assertTrue(answers[1], answers[1].contains("账号不存在"));
    }

    @Test
    public void noNetworkSaysSo() throws Exception {
        int closed;
        // Port 0 lets the system pick a free port; closing the socket right away leaves nothing
        // listening there, so connecting is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // Built with the app's client, converter and Rx adapter, like HttpUtils' own API, but
        // aimed at the closed port.
        APICompat unreachable = new Retrofit.Builder().baseUrl("http://127.0.0.1:" + closed + "/")
                .client(HttpUtils.getClient())
                .addConverterFactory(GsonCatchFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(APICompat.class);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device looks offline, so the failure carries the
        // no-network message rather than the connection error.
        shadowOf(cm).setActiveNetworkInfo(null);
        Recorder<SignBaseBean> r = new Recorder<>();
        unreachable.getSignList(new HashMap<>(), "t").subscribe(r);
        assertEquals("网络异常，请检查当前APP网络", r.failure);
        assertEquals(1, r.finished);
    }
}
