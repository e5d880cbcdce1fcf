// Stand-in for the Agora RTM SDK's client (io.agora.rtm.RtmClient). No RTM service can be had here, so the clients
// of this process reach each other: login puts a client online under its user id, and invitations go between the
// clients that are online. Callbacks arrive later on the main thread, as from a network.
package io.agora.rtm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class RtmClient {
    private static final int STATE_DISCONNECTED = 1, STATE_CONNECTED = 3, STATE_ABORTED = 5;
    private static final int REASON_LOGIN_SUCCESS = 1, REASON_REMOTE_LOGIN = 7, REASON_LOGOUT = 8;
    private static final int ERR_INVALID_USER_ID = 3, ERR_ALREADY_LOGGED_IN = 8;
    /** user id -> the client logged in under it */
    private static final Map<String, RtmClient> online = new HashMap<>();

    private final RtmClientListener listener;
    private final RtmCallManager callManager = new RtmCallManager(this);
    private String userId;
    private int logFilter;

    private RtmClient(RtmClientListener listener) {
        this.listener = listener;
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) throws Exception {
        if (context == null || TextUtils.isEmpty(appId)) throw new IllegalArgumentException("a context and an app id are needed");
        return new RtmClient(listener);
    }

    public void setLogFilter(int filter) {
        logFilter = filter;
    }

    public RtmCallManager getRtmCallManager() {
        return callManager;
    }

    public void login(String token, String userId, ResultCallback<Void> callback) {
        if (userId == null || userId.trim().isEmpty()) {
            fail(callback, ERR_INVALID_USER_ID, "invalid user id");
            return;
        }
        RtmClient dropped;
        synchronized (online) {
            if (this.userId != null && !this.userId.equals(userId)) {
                fail(callback, ERR_ALREADY_LOGGED_IN, "already logged in as " + this.userId);
                return;
            }
            this.userId = userId;
            dropped = online.put(userId, this);
        }
        if (dropped != null && dropped != this) { // the same user logging in elsewhere drops the earlier client
            dropped.userId = null;
            post(() -> dropped.listener.onConnectionStateChanged(STATE_ABORTED, REASON_REMOTE_LOGIN));
        }
        post(() -> {
            listener.onConnectionStateChanged(STATE_CONNECTED, REASON_LOGIN_SUCCESS);
            if (callback != null) callback.onSuccess(null);
        });
    }

    public void logout(ResultCallback<Void> callback) {
        synchronized (online) {
            if (userId != null && online.get(userId) == this) online.remove(userId);
            userId = null;
        }
        post(() -> {
            listener.onConnectionStateChanged(STATE_DISCONNECTED, REASON_LOGOUT);
            if (callback != null) callback.onSuccess(null);
        });
    }

    String userId() {
        return userId;
    }

    static RtmClient online(String userId) {
        synchronized (online) {
            return userId == null ? null : online.get(userId);
        }
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void fail(ResultCallback<Void> callback, int code, String description) {
        if (callback != null) post(() -> callback.onFailure(new ErrorInfo(code, description)));
    }
}
