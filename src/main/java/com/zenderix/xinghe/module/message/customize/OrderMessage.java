/*
 * Carries an order card in chat: order id and number, title, mentor name, consultation way,
 * appointment date, amount and confirmation code, all as strings. encode serializes the eight
 * fields to a UTF-8 JSON object with fastjson, and the byte[] constructor parses them back with
 * org.json using the same keys. The Parcel constructor and writeToParcel pair the same eight
 * fields in a fixed order for passing the object between Android components.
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
 * 描述 订单信息
 */
@MessageTag(value = "order_info",flag = 3)
public class OrderMessage extends MessageContent {
    //订单id
    private String orderId;
    //标题
    private String title;
    //导师姓名
    private String mentorName;
    //就诊方式
    private String consultationWay;
    //预约时间
    private String date;
    //订单编号
    private String orderNo;
    //订单金额
    private String money;
    //确认码
    private String code;

    /**
     * Used when building an outgoing message through the setters; every field starts null.
     */
    public OrderMessage() {

    }

    public OrderMessage(byte[] data) {
        String str = null;
        try {
            // UTF-8 is a charset every Java platform must support, so this catch is not expected
            // to run; if it did, str would stay null.
            str = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            // Only this parse can throw JSONException; if the text is not a JSON object, the
            // handler logs and the message keeps all eight fields null.
            org.json.JSONObject rootJsonObject = new org.json.JSONObject(str);
            //订单id
            if (rootJsonObject.has("orderId")) {
                this.setOrderId(rootJsonObject.optString("orderId"));
            }
            //标题
            if (rootJsonObject.has("title")) {
                this.setTitle(rootJsonObject.optString("title"));
            }
            //导师姓名
            if (rootJsonObject.has("mentorName")) {
                this.setMentorName(rootJsonObject.optString("mentorName"));
            }
            //就诊方式
            if (rootJsonObject.has("consultationWay")) {
                this.setConsultationWay(rootJsonObject.optString("consultationWay"));
            }
            //预约时间
            if (rootJsonObject.has("date")) {
                this.setDate(rootJsonObject.optString("date"));
            }
            //订单编号
            if (rootJsonObject.has("orderNo")) {
                this.setOrderNo(rootJsonObject.optString("orderNo"));
            }
            //订单金额
            if (rootJsonObject.has("money")) {
                this.setMoney(rootJsonObject.optString("money"));
            }
            //确认码
            if (rootJsonObject.has("code")) {
                this.setCode(rootJsonObject.optString("code"));
            }
        } catch (JSONException e) {
            Log.d("JSONException", e.getMessage());
        }
    }


    @Override
    public byte[] encode() {
        try {
            // fastjson drops keys whose value is null by default, so unset fields are absent from
            // the output and decode back to null through the has() checks.
            JSONObject data = new JSONObject();
            data.put("orderId", orderId);
            data.put("title", title);
            data.put("mentorName", mentorName);
            data.put("consultationWay", consultationWay);
            data.put("date", date);
            data.put("orderNo", orderNo);
            data.put("money", money);
            data.put("code", code);
            // The catch below covers only the charset lookup; if it runs, the method falls through
            // to return null.
            return data.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMentorName() {
        return mentorName;
    }

    public void setMentorName(String mentorName) {
        this.mentorName = mentorName;
    }

    public String getConsultationWay() {
        return consultationWay;
    }

    public void setConsultationWay(String consultationWay) {
        this.consultationWay = consultationWay;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the contract with the Parcel constructor: both list orderId through
        // code in the same sequence, and adding a field to only one side would shift every later
        // value.
        dest.writeString(this.orderId);
        dest.writeString(this.title);
        dest.writeString(this.mentorName);
        dest.writeString(this.consultationWay);
        dest.writeString(this.date);
        dest.writeString(this.orderNo);
        dest.writeString(this.money);
        dest.writeString(this.code);
    }

    /**
     * Reads strings in writeToParcel's order; readString returns null where null was written, so
     * unset fields stay null after the round trip.
     */
    protected OrderMessage(Parcel in) {
        this.orderId = in.readString();
        this.title = in.readString();
        this.mentorName = in.readString();
        this.consultationWay = in.readString();
        this.date = in.readString();
        this.orderNo = in.readString();
        this.money = in.readString();
        this.code = in.readString();
    }

    /**
     * Static factory required by Parcelable; newArray only sizes a typed array for the framework.
     */
    public static final Parcelable.Creator<OrderMessage> CREATOR = new Parcelable.Creator<OrderMessage>() {
        @Override
        public OrderMessage createFromParcel(Parcel source) {
            return new OrderMessage(source);
        }

        @Override
        public OrderMessage[] newArray(int size) {
            return new OrderMessage[size];
        }
    };
}
