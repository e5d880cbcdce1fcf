// Stand-in for RongCloud's GroupNotificationMessage: a group notification (members added, removed, the group renamed), kept as the JSON it came in.
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

@MessageTag(value = "RC:GrpNtf", flag = MessageTag.ISPERSISTED)
public class GroupNotificationMessage extends MessageContent {
    private final String json;

    public GroupNotificationMessage(byte[] data) {
        json = new String(data, StandardCharsets.UTF_8);
    }

    public GroupNotificationMessage(Parcel in) {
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
