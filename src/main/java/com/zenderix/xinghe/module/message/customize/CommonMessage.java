/*
 * A chat tip with a text line, a description and an optional page to open. encode writes msg, des
 * and url as a fastjson object, and the byte[] constructor parses them back with org.json.
 * writeToParcel and the Parcel constructor carry the three strings in one order, and CREATOR
 * builds instances through that constructor.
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
 * A general tip: a line of text, a second line, and an optional page to open on tap. The JSON keys are the field names.
 */
@MessageTag(value = "common_tip",flag = 3)
public class CommonMessage extends MessageContent {
    //提示内容
    private String msg;
    //描述
    private String des;
    //点击打开的页面，可为空
    private String url;

    public CommonMessage() {

    }

    /**
     * Missing keys leave their field unset; invalid JSON is logged.
     */
    public CommonMessage(byte[] data) {
        // If decoding failed, str would stay null; UTF-8 is always supported, so that does not
        // happen in practice.
        String str = null;
        try {
            str = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            org.json.JSONObject rootJsonObject = new org.json.JSONObject(str);
            // Each key is read only when present: {"msg":"hi"} leaves des and url null, so no page
            // is set.
            if (rootJsonObject.has("msg")) {
                this.setMsg(rootJsonObject.optString("msg"));
            }
            if (rootJsonObject.has("des")) {
                this.setDes(rootJsonObject.optString("des"));
            }
            // An explicit empty url is kept as the empty string, unlike a missing one, which stays
            // null.
            if (rootJsonObject.has("url")) {
                this.setUrl(rootJsonObject.optString("url"));
            }
        } catch (JSONException e) {
            // A malformed body still gives a message, with all three fields null.
            Log.d("JSONException", e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        try {
            JSONObject data = new JSONObject();
            data.put("msg", msg);
            data.put("des", des);
            data.put("url", url);
            return data.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Null comes back only when UTF-8 encoding throws.
        return null;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order msg, des, url must match what the Parcel constructor reads; changing one side
        // alone shifts the fields.
        dest.writeString(this.msg);
        dest.writeString(this.des);
        dest.writeString(this.url);
    }

    protected CommonMessage(Parcel in) {
        this.msg = in.readString();
        this.des = in.readString();
        this.url = in.readString();
    }

    public static final Parcelable.Creator<CommonMessage> CREATOR = new Parcelable.Creator<CommonMessage>() {
        @Override
        public CommonMessage createFromParcel(Parcel source) {
            return new CommonMessage(source);
        }

        @Override
        public CommonMessage[] newArray(int size) {
            return new CommonMessage[size];
        }
    };
}
