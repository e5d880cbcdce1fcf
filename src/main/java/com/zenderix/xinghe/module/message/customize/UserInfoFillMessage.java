/*
 * Carries a prompt to fill in user information tied to an order, holding a title, message text,
 * order number and order id as strings. encode and the byte[] constructor map the four fields to
 * and from a UTF-8 JSON object with the same keys. writeToParcel and the Parcel constructor copy
 * the fields in one fixed order.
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
 * The tag value names this message type to the SDK, so sending and receiving clients must use the
 * same string.
 */
@MessageTag(value = "user_info_fill",flag = 3)
public class UserInfoFillMessage extends MessageContent {
    //标题
    private String title;
    //信息
    private String msg;
    //订单编号
    private String orderNo;
    /**
     * Stays null until set; a JSON orderId given as a number, e.g. 77, is stored as "77".
     */
    private String orderId;

    public UserInfoFillMessage() {

    }

    public UserInfoFillMessage(byte[] data) {
        String str = null;
        try {
            str = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            // If parsing fails, the exception is logged and all four fields stay null; key order
            // inside the JSON does not matter, only the names.
            org.json.JSONObject rootJsonObject = new org.json.JSONObject(str);
            //标题
            if (rootJsonObject.has("title")) {
                this.setTitle(rootJsonObject.optString("title"));
            }
            //订单编号
            if (rootJsonObject.has("orderNo")) {
                this.setOrderNo(rootJsonObject.optString("orderNo"));
            }
            //信息
            if (rootJsonObject.has("msg")) {
                this.setMsg(rootJsonObject.optString("msg"));
            }
            //orderId
            if (rootJsonObject.has("orderId")) {
                this.setOrderId(rootJsonObject.optString("orderId"));
            }
        } catch (JSONException e) {
            Log.d("JSONException", e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        try {
            // Keys must match those read in the byte[] constructor; fastjson leaves out null
            // fields, and they come back as null when decoded.
            JSONObject data = new JSONObject();
            data.put("title", title);
            data.put("msg", msg);
            data.put("orderNo", orderNo);
            data.put("orderId", orderId);
            return data.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order title, msg, orderNo, orderId must match the Parcel constructor exactly,
        // because Parcel values are read by position.
        dest.writeString(this.title);
        dest.writeString(this.msg);
        dest.writeString(this.orderNo);
        dest.writeString(this.orderId);
    }

    protected UserInfoFillMessage(Parcel in) {
        this.title = in.readString();
        this.msg = in.readString();
        this.orderNo = in.readString();
        this.orderId = in.readString();
    }

    /**
     * Parcelable looks up this static CREATOR to rebuild instances through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<UserInfoFillMessage> CREATOR = new Parcelable.Creator<UserInfoFillMessage>() {
        @Override
        public UserInfoFillMessage createFromParcel(Parcel source) {
            return new UserInfoFillMessage(source);
        }

        @Override
        public UserInfoFillMessage[] newArray(int size) {
            return new UserInfoFillMessage[size];
        }
    };
}
