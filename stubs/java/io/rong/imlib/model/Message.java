// Stand-in for RongCloud IMLib's Message: one message of a conversation, with its direction and sent status.
package io.rong.imlib.model;

/**
 * Message ids come from an in-process counter starting at 1, and sent time is taken when the
 * object is built; in the library, the sent time comes from the server.
 */
public class Message {
    public enum MessageDirection {SEND, RECEIVE}

    public enum SentStatus {SENDING, FAILED, SENT, READ}

    private static int lastId;

    private final int messageId;
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String senderUserId;
    private final MessageDirection messageDirection;
    private final MessageContent content;
    private final String objectName;
    private final long sentTime = System.currentTimeMillis();
    private SentStatus sentStatus;

    public Message(Conversation.ConversationType type, String targetId, String senderUserId,
                   MessageDirection direction, String objectName, MessageContent content) {
        synchronized (Message.class) {
            this.messageId = ++lastId;
        }
        this.conversationType = type;
        this.targetId = targetId;
        this.senderUserId = senderUserId;
        this.messageDirection = direction;
        this.objectName = objectName;
        this.content = content;
        this.sentStatus = direction == MessageDirection.SEND ? SentStatus.SENDING : SentStatus.SENT;
    }

    public int getMessageId() {
        return messageId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public MessageContent getContent() {
        return content;
    }

    public String getObjectName() {
        return objectName;
    }

    public long getSentTime() {
        return sentTime;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }
}
