/*
 * Registers group notification messages under the "ST:GrpNtf" type tag with flag 1, reusing
 * GroupNotificationMessage's decoding from raw bytes and from a Parcel.
 */
package com.zenderix.xinghe.module.message.messageModule;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.message.GroupNotificationMessage;

@MessageTag(value = "ST:GrpNtf", flag = 1)
public class SealGroupNotificationMessage extends GroupNotificationMessage {
    public SealGroupNotificationMessage(byte[] data) {
        super(data);
    }

    public SealGroupNotificationMessage(Parcel in) {
        super(in);
    }
}
