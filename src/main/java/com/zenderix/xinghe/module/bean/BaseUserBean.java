/*
 * Holds a user session as plain mutable properties: two agora-prefixed strings, a show-password
 * flag, a token string, an IMTokenInfo and a UserInfo. Each has a bare getter and setter with no
 * checks.
 */
package com.zenderix.xinghe.module.bean;

public class BaseUserBean {

    private String agoraRtmToken;
    private String agoraUid;
    /**
     * Being a primitive, it reads false until set, while the object fields read null.
     */
    private boolean needShowPwd;
    private String token;
    private IMTokenInfo imToken;
    private UserInfo user;


    public String getAgoraRtmToken() {
        return agoraRtmToken;
    }

    public void setAgoraRtmToken(String agoraRtmToken) {
        this.agoraRtmToken = agoraRtmToken;
    }

    public String getAgoraUid() {
        return agoraUid;
    }

    public void setAgoraUid(String agoraUid) {
        this.agoraUid = agoraUid;
    }

    public boolean isNeedShowPwd() {
        return needShowPwd;
    }

    public void setNeedShowPwd(boolean needShowPwd) {
        this.needShowPwd = needShowPwd;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public IMTokenInfo getImToken() {
        return imToken;
    }

    public void setImToken(IMTokenInfo imToken) {
        this.imToken = imToken;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }
}
