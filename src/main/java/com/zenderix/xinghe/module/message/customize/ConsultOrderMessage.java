/*
 * A chat card for a consultation order: title, duration text, type text and order id, all strings.
 * encode writes them as a fastjson object under the field names, and the byte[] constructor parses
 * them back with org.json. writeToParcel and the Parcel constructor carry them in one fixed order,
 * and CREATOR uses that constructor. Duration and type arrive as display text, so nothing here
 * computes them.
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
 * A consultation order card; its status is asked from the server by orderId. The JSON keys are the field names.
 */
@MessageTag(value = "talent_order_info",flag = 3)
public class ConsultOrderMessage extends MessageContent {
    //标题
    private String title;
    //咨询时长
    private String timelengthStr;
    //咨询类型
    private String typeStr;
    //订单id
    private String orderId;

    public ConsultOrderMessage() {

    }

    /**
     * Missing keys leave their field unset; invalid JSON is logged.
     */
    public ConsultOrderMessage(byte[] data) {
        // UTF-8 is always supported, so the catch below does not run in practice and str gets set.
        String str = null;
        try {
            str = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            org.json.JSONObject rootJsonObject = new org.json.JSONObject(str);
            // Keys are checked one by one: {"title":"A","orderId":"7"} sets title and orderId and
            // leaves the two text fields null.
            if (rootJsonObject.has("title")) {
                this.setTitle(rootJsonObject.optString("title"));
            }
            if (rootJsonObject.has("timelengthStr")) {
                this.setTimelengthStr(rootJsonObject.optString("timelengthStr"));
            }
            if (rootJsonObject.has("typeStr")) {
                this.setTypeStr(rootJsonObject.optString("typeStr"));
            }
            if (rootJsonObject.has("orderId")) {
                // optString returns the value as text, so a numeric orderId such as 7 reads as
                // "7".
                this.setOrderId(rootJsonObject.optString("orderId"));
            }
        } catch (JSONException e) {
            // After malformed JSON, the card still exists with all four fields null.
            Log.d("JSONException", e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        try {
            JSONObject data = new JSONObject();
            data.put("title", title);
            data.put("timelengthStr", timelengthStr);
            data.put("typeStr", typeStr);
            data.put("orderId", orderId);
            return data.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // This line is reached only if UTF-8 encoding throws.
        return null;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTimelengthStr() {
        return timelengthStr;
    }

    public void setTimelengthStr(String timelengthStr) {
        this.timelengthStr = timelengthStr;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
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
        // The order title, timelengthStr, typeStr, orderId must match the Parcel constructor;
        // swapping two writes would swap those fields on the reading side.
        dest.writeString(this.title);
        dest.writeString(this.timelengthStr);
        dest.writeString(this.typeStr);
        dest.writeString(this.orderId);
    }

    protected ConsultOrderMessage(Parcel in) {
        this.title = in.readString();
        this.timelengthStr = in.readString();
        this.typeStr = in.readString();
        this.orderId = in.readString();
    }

    /**
     * Rebuilds cards from a Parcel through the protected constructor, and sizes arrays for Parcel
     * reads of card arrays.
     */
    public static final Parcelable.Creator<ConsultOrderMessage> CREATOR = new Parcelable.Creator<ConsultOrderMessage>() {
        @Override
        public ConsultOrderMessage createFromParcel(Parcel source) {
            return new ConsultOrderMessage(source);
        }

        @Override
        public ConsultOrderMessage[] newArray(int size) {
            return new ConsultOrderMessage[size];
        }
    };
}
