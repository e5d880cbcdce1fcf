/*
 * A chat tip asking the user to read the consultation notes, with its text and the order number.
 * encode writes msg and orderNo as a fastjson object, and the byte[] constructor parses them back
 * with org.json. writeToParcel and the Parcel constructor carry both strings in that order, and
 * CREATOR calls that constructor.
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
 * A tip to read the consultation notes before an order starts. The JSON keys are the field names.
 */
@MessageTag(value = "consultion_read_tip",flag = 3)
public class ConsultReadTipMessage extends MessageContent {
    //提示内容
    private String msg;
    //订单编号
    private String orderNo;

    public ConsultReadTipMessage() {

    }

    /**
     * Missing keys leave their field unset; invalid JSON is logged.
     */
    public ConsultReadTipMessage(byte[] data) {
        // UTF-8 is always supported, so str gets set in practice.
        String str = null;
        try {
            str = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            org.json.JSONObject rootJsonObject = new org.json.JSONObject(str);
            // Each key is read only if present: {"msg":"Read first"} leaves orderNo null.
            if (rootJsonObject.has("msg")) {
                this.setMsg(rootJsonObject.optString("msg"));
            }
            if (rootJsonObject.has("orderNo")) {
                // optString gives a numeric orderNo as text, so 12 reads as "12".
                this.setOrderNo(rootJsonObject.optString("orderNo"));
            }
        } catch (JSONException e) {
            // A malformed body still yields a tip, with both fields null.
            Log.d("JSONException", e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        try {
            JSONObject data = new JSONObject();
            data.put("msg", msg);
            data.put("orderNo", orderNo);
            return data.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Null is returned only if UTF-8 encoding throws.
        return null;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // msg is written before orderNo, the order in which the Parcel constructor reads them.
        dest.writeString(this.msg);
        dest.writeString(this.orderNo);
    }

    protected ConsultReadTipMessage(Parcel in) {
        this.msg = in.readString();
        this.orderNo = in.readString();
    }

    public static final Parcelable.Creator<ConsultReadTipMessage> CREATOR = new Parcelable.Creator<ConsultReadTipMessage>() {
        @Override
        public ConsultReadTipMessage createFromParcel(Parcel source) {
            return new ConsultReadTipMessage(source);
        }

        @Override
        public ConsultReadTipMessage[] newArray(int size) {
            return new ConsultReadTipMessage[size];
        }
    };
}
