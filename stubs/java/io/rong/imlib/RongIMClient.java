// Stand-in for RongCloud IMLib's RongIMClient: the IM connection of this process (one user at a time), the
// messages kept per conversation, sending, receiving and unread counts. The cloud side is ImCloud. Every
// callback and listener runs on the main thread.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps one connected user id and, keyed by that id, each conversation's history and Conversation
 * record, so two users of one process never see each other's messages. Changes run on the main
 * looper: connect posts its work, and the cloud posts deliver, markRead and drop. Each change is
 * then announced to the StoreObservers.
 */
public class RongIMClient {

    public static abstract class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public abstract void onDatabaseOpened(DatabaseOpenStatus status);
    }

    public enum ConnectionErrorCode {
        RC_CONN_TOKEN_INCORRECT(31004), RC_CONN_USER_BLOCKED(31009);

        private final int value;

        ConnectionErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum DatabaseOpenStatus {DATABASE_OPEN_SUCCESS}

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, UNCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT, TOKEN_INCORRECT, CONN_USER_BLOCKED
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        /** left: how many received messages are still to come in this batch. */
        boolean onReceived(Message message, int left);
    }

    public static abstract class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public enum ErrorCode {NOT_CONNECTED}

    /** What the kit's screens watch: a message added or changed (null: several at once). */
    public interface StoreObserver {
        void onStoreChanged(Message message);
    }

    /** The content of a message whose type is not registered: its raw bytes. */
    public static class UnknownContent extends MessageContent {
        private final byte[] data;

        UnknownContent(byte[] data) {
            this.data = data;
        }

        @Override
        public byte[] encode() {
            return data;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByteArray(data);
        }
    }

    private static final RongIMClient INSTANCE = new RongIMClient();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Class<? extends MessageContent>> types = new HashMap<>();
    private final Map<String, List<Message>> history = new HashMap<>();
    private final Map<String, Conversation> conversations = new HashMap<>();
    private final List<StoreObserver> observers = new CopyOnWriteArrayList<>();
    private ConnectionStatusListener statusListener;
    private OnReceiveMessageListener receiveListener;
    private String currentUserId;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        try {
            type.getConstructor(byte[].class);
        } catch (NoSuchMethodException e) {
            // The SDK reports a type without MessageTag with the checked
            // AnnotationNotFoundException; here that case, raised in objectName, and a missing
            // byte[] constructor both throw IllegalArgumentException instead.
            throw new IllegalArgumentException(type.getName() + " has no public constructor(byte[])", e);
        }
        INSTANCE.types.put(objectName(type), type);
    }

    /** The type's wire name from its MessageTag. */
    public static String objectName(Class<?> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        }
        return tag.value();
    }

    public static void connect(String token, ConnectCallback callback) {
        String userId = ImCloud.userOf(token);
        INSTANCE.post(() -> {
            if (userId == null || ImCloud.isBlocked(userId)) {
                INSTANCE.setStatus(userId == null ? ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT
                        : ConnectionStatusListener.ConnectionStatus.CONN_USER_BLOCKED);
                if (callback != null) {
                    callback.onError(userId == null ? ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT
                            : ConnectionErrorCode.RC_CONN_USER_BLOCKED);
                }
                return;
            }
            INSTANCE.currentUserId = userId;
            INSTANCE.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
            if (callback != null) {
                callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
                callback.onSuccess(userId);
            }
            ImCloud.flushPending(userId);
            INSTANCE.notifyObservers(null);
        });
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        INSTANCE.statusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        INSTANCE.receiveListener = listener;
    }

    public static void addStoreObserver(StoreObserver observer) {
        INSTANCE.observers.add(observer);
    }

    public static void removeStoreObserver(StoreObserver observer) {
        INSTANCE.observers.remove(observer);
    }

    /** Ends the connection (the user id is dropped: messages of the next user are kept apart). */
    public void disconnect() {
        if (currentUserId != null) {
            currentUserId = null;
            setStatus(ConnectionStatusListener.ConnectionStatus.UNCONNECTED);
            notifyObservers(null);
        }
    }

    /**
     * In the SDK, logout also stops push delivery to this device while disconnect keeps it; here
     * the two do the same.
     */
    public void logout() {
        disconnect();
    }

    /** Tells the screens that what they show of users has changed. */
    public void notifyUserInfoChanged() {
        notifyObservers(null);
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = history.get(key(type, targetId));
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public int getUnreadCount(Conversation.ConversationType type, String targetId) {
        Conversation c = conversations.get(key(type, targetId));
        return c == null ? 0 : c.getUnreadMessageCount();
    }

    public int getTotalUnreadCount(Conversation.ConversationType... types) {
        int total = 0;
        for (Map.Entry<String, Conversation> e : conversations.entrySet()) {
            for (Conversation.ConversationType type : types) {
                if (e.getKey().startsWith(currentUserId + "|") && e.getValue().getConversationType() == type) {
                    total += e.getValue().getUnreadMessageCount();
                }
            }
        }
        return total;
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        Conversation c = conversations.get(key(type, targetId));
        if (c != null && c.getUnreadMessageCount() > 0) {
            c.setUnreadMessageCount(0);
            notifyObservers(null);
        }
    }

    /**
     * Sends content to targetId: kept in the conversation and handed to the cloud, SENT when connected, else
     * FAILED and not kept.
     */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
        String objectName = objectName(content.getClass());
        Message message = new Message(type, targetId, currentUserId, Message.MessageDirection.SEND, objectName, content);
        if (currentUserId == null) {
            message.setSentStatus(Message.SentStatus.FAILED);
            return message;
        }
        byte[] data = content.encode();
        keep(message);
        ImCloud.transmit(currentUserId, targetId, objectName, data);
        // The message goes straight to SENT, so the SENDING state that the SDK reports while a
        // send is under way never appears for it.
        message.setSentStatus(Message.SentStatus.SENT);
        notifyObservers(message);
        return message;
    }

    void post(Runnable r) {
        main.post(r);
    }

    /** Main thread: a private message from the cloud, kept as the connected user's when it is to or from them. */
    void deliver(String from, String to, String objectName, byte[] data) {
        boolean mine = from.equals(currentUserId);
        if (currentUserId == null || !mine && !to.equals(currentUserId)) {
            return;
        }
        Class<? extends MessageContent> type = types.get(objectName);
        MessageContent content;
        int flag = MessageTag.ISPERSISTED;
        try {
            content = type.getConstructor(byte[].class).newInstance((Object) data);
            flag = type.getAnnotation(MessageTag.class).flag();
        } catch (Exception e) {
            content = new UnknownContent(data);
        }
        String target = mine ? to : from;
        Message message = new Message(Conversation.ConversationType.PRIVATE, target, from,
                mine ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE, objectName, content);
        message.setSentStatus(Message.SentStatus.SENT);
        if ((flag & MessageTag.ISPERSISTED) != 0) {
            keep(message);
        }
        if (!mine && (flag & MessageTag.ISCOUNTED) != 0) {
            Conversation c = conversation(message.getConversationType(), target);
            c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
        }
        if (!mine && receiveListener != null) {
            // left is always 0 here because each message arrives alone; the SDK passes the number
            // of messages still to come in a batch, such as one received after reconnecting.
            receiveListener.onReceived(message, 0);
        }
        notifyObservers(message);
    }

    /** Main thread: the peer has read what the connected user sent to them. */
    void markRead(String reader, String peer) {
        if (!peer.equals(currentUserId)) {
            return;
        }
        for (Message m : getHistoryMessages(Conversation.ConversationType.PRIVATE, reader)) {
            if (m.getMessageDirection() == Message.MessageDirection.SEND && m.getSentStatus() == Message.SentStatus.SENT) {
                m.setSentStatus(Message.SentStatus.READ);
            }
        }
        notifyObservers(null);
    }

    /** Main thread: the connection ends from the cloud's side (kicked or blocked). */
    void drop(String userId, ConnectionStatusListener.ConnectionStatus status) {
        if (userId.equals(currentUserId)) {
            currentUserId = null;
            setStatus(status);
        }
    }

    private void keep(Message message) {
        String key = key(message.getConversationType(), message.getTargetId());
        List<Message> list = history.get(key);
        if (list == null) {
            history.put(key, list = new ArrayList<>());
        }
        list.add(message);
        conversation(message.getConversationType(), message.getTargetId());
    }

    private Conversation conversation(Conversation.ConversationType type, String targetId) {
        Conversation c = conversations.get(key(type, targetId));
        if (c == null) {
            conversations.put(key(type, targetId), c = new Conversation(type, targetId));
        }
        return c;
    }

    private String key(Conversation.ConversationType type, String targetId) {
        return currentUserId + "|" + type + "|" + targetId;
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus status) {
        if (statusListener != null) {
            statusListener.onChanged(status);
        }
    }

    private void notifyObservers(Message message) {
        for (StoreObserver o : observers) {
            o.onStoreChanged(message);
        }
    }
}
