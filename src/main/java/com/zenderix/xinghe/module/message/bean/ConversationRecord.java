/*
 * Pairs a conversation type with a target id to identify a conversation.
 */
package com.zenderix.xinghe.module.message.bean;

import io.rong.imlib.model.Conversation;

/**
 * 记录操作会话
 */

public class ConversationRecord {
    public Conversation.ConversationType conversationType;
    public String targetId;
}
