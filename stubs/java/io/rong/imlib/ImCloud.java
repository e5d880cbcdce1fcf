// Stand-in for the RongCloud server that the IM SDK talks to; not an SDK class. The app's backend stand-in
// issues each user's IM token here (as a backend asks the IM server for one), and other users act through it:
// their messages, read receipts, a login on another device, a blocked account. Messages to a user who is not
// connected here wait until that user connects.
package io.rong.imlib;

import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ImCloud {
    private static final Set<String> blocked = Collections.synchronizedSet(new HashSet<>());
    private static final Map<String, List<String[]>> pending = new HashMap<>();

    private ImCloud() {
    }

    /** The IM token of a user, as the IM server issues it: connect() accepts it for this user. */
    public static String getToken(String userId) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(userId.getBytes(StandardCharsets.UTF_8))
                + "@" + check(userId);
    }

    /** The user a token was issued for, or null for a token this server never issued. */
    static String userOf(String token) {
        int at = token == null ? -1 : token.lastIndexOf('@');
        if (at < 1) {
            return null;
        }
        try {
            String userId = new String(Base64.getUrlDecoder().decode(token.substring(0, at)), StandardCharsets.UTF_8);
            return token.substring(at + 1).equals(check(userId)) ? userId : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String check(String userId) {
        return Integer.toHexString(("rong-im:" + userId).hashCode());
    }

    static boolean isBlocked(String userId) {
        return blocked.contains(userId);
    }

    /** Blocks the account: its connection ends with CONN_USER_BLOCKED and it cannot connect again. */
    public static void block(String userId) {
        blocked.add(userId);
        RongIMClient.getInstance().post(() -> RongIMClient.getInstance().drop(userId,
                RongIMClient.ConnectionStatusListener.ConnectionStatus.CONN_USER_BLOCKED));
    }

    /** The user logs in on another device: the connection here ends with KICKED_OFFLINE_BY_OTHER_CLIENT. */
    public static void loginElsewhere(String userId) {
        RongIMClient.getInstance().post(() -> RongIMClient.getInstance().drop(userId,
                RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT));
    }

    /**
     * A private message from one user to another (another user's message, or one the backend sends for a user):
     * it enters this process's conversation of whichever of them is connected here.
     */
    public static void send(String fromUserId, String toUserId, MessageContent content) {
        send(fromUserId, toUserId, RongIMClient.objectName(content.getClass()), content.encode());
    }

    /** The same, with the content as the server's API takes it: the type's object name and its JSON. */
    public static void send(String fromUserId, String toUserId, String objectName, byte[] data) {
        RongIMClient.getInstance().post(() -> {
            if (fromUserId.equals(RongIMClient.getInstance().getCurrentUserId())) {
                RongIMClient.getInstance().deliver(fromUserId, toUserId, objectName, data);
            }
            transmit(fromUserId, toUserId, objectName, data);
        });
    }

    /** The reader has read the messages that peer sent them: those turn READ. */
    public static void read(String readerUserId, String peerUserId) {
        RongIMClient.getInstance().post(() -> RongIMClient.getInstance().markRead(readerUserId, peerUserId));
    }

    /** Main thread: hands a message to its receiver now, or when the receiver connects. */
    static void transmit(String from, String to, String objectName, byte[] data) {
        if (to.equals(from)) {
            return;
        }
        if (to.equals(RongIMClient.getInstance().getCurrentUserId())) {
            RongIMClient.getInstance().deliver(from, to, objectName, data);
            return;
        }
        List<String[]> list = pending.get(to);
        if (list == null) {
            pending.put(to, list = new ArrayList<>());
        }
        list.add(new String[]{from, objectName, new String(data, StandardCharsets.ISO_8859_1)});
    }

    /** Main thread: what waited for userId, who has just connected. */
    static void flushPending(String userId) {
        List<String[]> list = pending.remove(userId);
        if (list != null) {
            for (String[] m : list) {
                RongIMClient.getInstance().deliver(m[0], userId, m[1], m[2].getBytes(StandardCharsets.ISO_8859_1));
            }
        }
    }
}
