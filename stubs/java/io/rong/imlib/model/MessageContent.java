// Stand-in for RongCloud IMLib's MessageContent: the body of a message, sent over the wire as encode()'s bytes.
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {
    private UserInfo userInfo;

    protected MessageContent() {
    }

    /** The bytes sent over the wire; a registered type is rebuilt from them through its byte[] constructor. */
    public abstract byte[] encode();

    /** The sender's user info, attached when RongIM.setMessageAttachedUserInfo(true) is on. */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
