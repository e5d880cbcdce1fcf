/*
 * Carries a mentor's id, mark, avatar, nickname, price and title as a custom chat message, all
 * held as plain strings. encode writes the six fields as a UTF-8 JSON object, and the byte[]
 * constructor reads the same keys back, so a key renamed on one side loses that field on the
 * other. writeToParcel and the Parcel constructor move the same fields between Android components
 * and must keep one field order.
 */
package com.zenderix.xinghe.module.message.customize;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag value is the type name the messaging SDK uses to pick this class for a payload, so
 * sender and receiver must agree on it.
 */
@MessageTag(value = "mentor_info", flag = 3)
public class MentorInfoMessage extends MessageContent {
    /**
     * All six fields stay null until set by a setter, the JSON constructor or the Parcel
     * constructor; price is a string, so a numeric JSON price such as 9.5 arrives as "9.5".
     */
    private String mentorId;
    private String userMark;
    private String headImg;
    private String nickname;
    private String price;
    private String mentorTitle;

    public MentorInfoMessage(byte[] data) {
        String jsonStr = new String(data, StandardCharsets.UTF_8);
        try {
            // Only this parse can throw JSONException, and it throws before any field is set, so
            // malformed bytes leave every field null and the error is only logged.
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Each has() check keeps a missing key from becoming the empty string that optString
            // would otherwise return, so absent keys leave their fields null.
            if (jsonObject.has("mentorId")) {
                this.setMentorId(jsonObject.optString("mentorId"));
            }
            if (jsonObject.has("userMark")) {
                this.setUserMark(jsonObject.optString("userMark"));
            }
            if (jsonObject.has("headImg")) {
                this.setHeadImg(jsonObject.optString("headImg"));
            }
            if (jsonObject.has("nickname")) {
                this.setNickname(jsonObject.optString("nickname"));
            }
            if (jsonObject.has("price")) {
                this.setPrice(jsonObject.optString("price"));
            }
            if (jsonObject.has("mentorTitle")) {
                this.setMentorTitle(jsonObject.optString("mentorTitle"));
            }
        } catch (JSONException e) {
            Log.d("JSONException", e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        // Encoding uses fastjson while decoding uses org.json; fastjson leaves out null-valued
        // keys by default, so a null field is absent from the JSON and stays null after decoding.
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("mentorId", this.mentorId);
        jsonObject.put("userMark", this.userMark);
        jsonObject.put("headImg", this.headImg);
        jsonObject.put("nickname", this.nickname);
        jsonObject.put("price", this.price);
        jsonObject.put("mentorTitle", this.mentorTitle);
        return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getMentorId() {
        return mentorId;
    }

    public void setMentorId(String mentorId) {
        this.mentorId = mentorId;
    }

    public String getUserMark() {
        return userMark;
    }

    public void setUserMark(String userMark) {
        this.userMark = userMark;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMentorTitle() {
        return mentorTitle;
    }

    public void setMentorTitle(String mentorTitle) {
        this.mentorTitle = mentorTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel strings carry no names, so this write order must match the read order in the
        // Parcel constructor exactly.
        dest.writeString(this.mentorId);
        dest.writeString(this.userMark);
        dest.writeString(this.headImg);
        dest.writeString(this.nickname);
        dest.writeString(this.price);
        dest.writeString(this.mentorTitle);
    }

    public MentorInfoMessage() {
    }

    protected MentorInfoMessage(Parcel in) {
        this.mentorId = in.readString();
        this.userMark = in.readString();
        this.headImg = in.readString();
        this.nickname = in.readString();
        this.price = in.readString();
        this.mentorTitle = in.readString();
    }

    /**
     * Android's Parcelable contract looks up this static CREATOR, which rebuilds an instance
     * through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<MentorInfoMessage> CREATOR = new Parcelable.Creator<MentorInfoMessage>() {
        @Override
        public MentorInfoMessage createFromParcel(Parcel source) {
            return new MentorInfoMessage(source);
        }

        @Override
        public MentorInfoMessage[] newArray(int size) {
            return new MentorInfoMessage[size];
        }
    };
}
