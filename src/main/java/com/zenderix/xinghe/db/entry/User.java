package com.zenderix.xinghe.db.entry;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 功能：当前登录的账号，数据库中只保存一行（先deleteAll再insertOrReplace）。
 * 信件中的作者也按这个结构由Gson解析。roleType：0 用户，1/3 导师/达人。
 */
@Entity
public class User {

    @Id
    private Long id;
    private String token;
    private String IMToken;
    private String imUserId;
    private String userMark;
    private String phoneNumber;
    private String nickname;
    private String headImg;
    private int sex;
    private int roleType;
    private int status;

    @Generated
    public User(Long id, String token, String IMToken, String imUserId, String userMark,
            String phoneNumber, String nickname, String headImg, int sex, int roleType,
            int status) {
        this.id = id;
        this.token = token;
        this.IMToken = IMToken;
        this.imUserId = imUserId;
        this.userMark = userMark;
        this.phoneNumber = phoneNumber;
        this.nickname = nickname;
        this.headImg = headImg;
        this.sex = sex;
        this.roleType = roleType;
        this.status = status;
    }

    @Generated
    public User() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIMToken() {
        return this.IMToken;
    }

    public void setIMToken(String IMToken) {
        this.IMToken = IMToken;
    }

    public String getImUserId() {
        return this.imUserId;
    }

    public void setImUserId(String imUserId) {
        this.imUserId = imUserId;
    }

    public String getUserMark() {
        return this.userMark;
    }

    public void setUserMark(String userMark) {
        this.userMark = userMark;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadImg() {
        return this.headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public int getSex() {
        return this.sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getRoleType() {
        return this.roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
