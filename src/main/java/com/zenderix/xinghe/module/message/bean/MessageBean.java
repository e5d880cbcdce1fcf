package com.zenderix.xinghe.module.message.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One conversation of order/v2/conversation-list (also the user of user/user-by-mark): the other
 * side's IM user mark, name and head image, and the order the chat belongs to. It travels to
 * ConversationActivity as the "messageBean" extra.
 */
public class MessageBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userMark;
    private String nickname;
    private String headImg;
    /**
     * Role of the other side: 0 user, 1 broker, 3 mentor.
     */
    private int roleType;
    /**
     * 1: consultation at a set time (input closed until it starts unless dialogue is 1); 2: chat
     * with a daily message quota (remainMessageCount).
     */
    private int orderType;
    private int remainMessageCount;
    private long consultationTime;
    private String orderId;
    private String mentorId;
    private String userId;
    private int dialogue;
    private int quickDialogue;
    private List<String> commonPhrases;

    public String getUserMark() {
        return userMark;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadImg() {
        return headImg;
    }

    public int getRoleType() {
        return roleType;
    }

    public int getOrderType() {
        return orderType;
    }

    public int getRemainMessageCount() {
        return remainMessageCount;
    }

    public long getConsultationTime() {
        return consultationTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getMentorId() {
        return mentorId;
    }

    public String getUserId() {
        return userId;
    }

    public int getDialogue() {
        return dialogue;
    }

    public int getQuickDialogue() {
        return quickDialogue;
    }

    public List<String> getCommonPhrases() {
        return commonPhrases;
    }
}
