// Stand-in for RongCloud's ContactNotificationMessage: a contact notification (a friend request or its answer), kept as the JSON it came in.
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

@MessageTag(value = "RC:ContactNtf", flag = MessageTag.ISPERSISTED)
public class ContactNotificationMessage extends MessageContent {
    private final String json;

    public ContactNotificationMessage(byte[] data) {
        json = new String(data, StandardCharsets.UTF_8);
    }

    public ContactNotificationMessage(Parcel in) {
        json = in.readString();
    }

    @Override
    public byte[] encode() {
        return json.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json);
    }
}
