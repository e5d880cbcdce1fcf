/*
 * A chat message carrying a call record. encode writes the two fields as a JSON object with
 * fastjson, and the byte[] constructor reads them back with org.json. writeToParcel and the Parcel
 * constructor move the same fields in the same order, and CREATOR builds instances through that
 * constructor.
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
 * A call record in the chat: the call type ("voice" or "video") and how long it lasted. The JSON keys are the field names.
 */
@MessageTag(value = "call_tip",flag = 3)
public class CallTipMessage extends MessageContent {
    //通话类型 voice/video
    private String type;
    //通话时长，秒，0 为已取消
    private int times;

    public CallTipMessage() {

    }

    /**
     * Missing keys leave their field unset; invalid JSON is logged.
     */
    public CallTipMessage(byte[] data) {
        // UTF-8 is always supported, so str gets set in practice.
        String str = null;
        try {
            str = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            org.json.JSONObject rootJsonObject = new org.json.JSONObject(str);
            // A missing key keeps its default: {"type":"video"} gives times 0, which the field
            // comment reads as a cancelled call.
            if (rootJsonObject.has("type")) {
                this.setType(rootJsonObject.optString("type"));
            }
            if (rootJsonObject.has("times")) {
                // optInt also accepts a numeric string, so "30" reads as 30.
                this.setTimes(rootJsonObject.optInt("times"));
            }
        } catch (JSONException e) {
            // After a parse failure, the message still exists, with type null and times 0.
            Log.d("JSONException", e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        try {
            JSONObject data = new JSONObject();
            data.put("type", type);
            data.put("times", times);
            return data.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // This line is reached only if UTF-8 encoding throws.
        return null;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written in the order the Parcel constructor reads them: type, then times.
        dest.writeString(this.type);
        dest.writeInt(this.times);
    }

    protected CallTipMessage(Parcel in) {
        this.type = in.readString();
        this.times = in.readInt();
    }

    public static final Parcelable.Creator<CallTipMessage> CREATOR = new Parcelable.Creator<CallTipMessage>() {
        @Override
        public CallTipMessage createFromParcel(Parcel source) {
            return new CallTipMessage(source);
        }

        @Override
        public CallTipMessage[] newArray(int size) {
            return new CallTipMessage[size];
        }
    };
}
