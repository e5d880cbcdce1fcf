/*
 * Carries a user's id, mark, avatar and nickname as a custom chat message. The four string fields
 * go out through encode as UTF-8 JSON and come back through the byte[] constructor under the same
 * keys. They move between Android components through writeToParcel and the Parcel constructor in a
 * fixed order.
 */
package com.zenderix.xinghe.module.message.customize;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * 描述 用户 昵称 id 头像等
 */
@MessageTag(value = "user_info",flag = 3)
public class UserInfoMessage extends MessageContent {
    /**
     * The id travels under the key "useId" in both encode and decode, so both sides must keep this
     * exact key or the id is lost.
     */
    private String useId;
    private String userMark;
    private String headImg;
    private String nickname;

    public UserInfoMessage() {

    }

    public UserInfoMessage(byte[] data) {
        String str = null;
        try {
            str = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            // A malformed payload throws here and leaves every field null; a valid object with
            // none of the four keys gives the same result.
            org.json.JSONObject rootJsonObject = new org.json.JSONObject(str);
            // A present key holding a number, e.g. useId 42, yields "42" via optString.
            if (rootJsonObject.has("useId")) {
                this.setUseId(rootJsonObject.optString("useId"));
            }
            if (rootJsonObject.has("userMark")) {
                this.setUserMark(rootJsonObject.optString("userMark"));
            }
            if (rootJsonObject.has("headImg")) {
                this.setHeadImg(rootJsonObject.optString("headImg"));
            }
            if (rootJsonObject.has("nickname")) {
                this.setNickname(rootJsonObject.optString("nickname"));
            }
        } catch (JSONException e) {
            Log.d("JSONException", e.getMessage());
        }
    }


    @Override
    public byte[] encode() {
        try {
            // fastjson omits null-valued keys by default, so an unset field is missing from the
            // JSON and decodes back to null.
            JSONObject data = new JSONObject();
            data.put("useId", useId);
            data.put("userMark", userMark);
            data.put("headImg", headImg);
            data.put("nickname", nickname);
            // If the charset lookup throws, the catch logs the trace and the method falls through
            // to return null.
            return data.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getUseId() {
        return useId;
    }

    public void setUseId(String useId) {
        this.useId = useId;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor, which reads the four strings back by
        // position.
        dest.writeString(this.useId);
        dest.writeString(this.userMark);
        dest.writeString(this.headImg);
        dest.writeString(this.nickname);
    }

    protected UserInfoMessage(Parcel in) {
        this.useId = in.readString();
        this.userMark = in.readString();
        this.headImg = in.readString();
        this.nickname = in.readString();
    }

    /**
     * Static factory required by Parcelable; it delegates to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<UserInfoMessage> CREATOR = new Parcelable.Creator<UserInfoMessage>() {
        @Override
        public UserInfoMessage createFromParcel(Parcel source) {
            return new UserInfoMessage(source);
        }

        @Override
        public UserInfoMessage[] newArray(int size) {
            return new UserInfoMessage[size];
        }
    };
}
