/*
 * Registers contact notification messages under the "ST:ContactNtf" type tag with flag 1, reusing
 * ContactNotificationMessage's decoding from raw bytes and from a Parcel.
 */
package com.zenderix.xinghe.module.message.messageModule;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.message.ContactNotificationMessage;

@MessageTag(value = "ST:ContactNtf", flag = 1)
public class SealContactNotificationMessage extends ContactNotificationMessage {


    public SealContactNotificationMessage(byte[] data) {
        super(data);
    }

    public SealContactNotificationMessage(Parcel in) {
        super(in);
    }
}
