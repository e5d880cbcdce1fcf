// Stand-in for RongCloud's ImageMessage: an image by its thumbnail and local URIs (the in-process IM service
// hands the same URIs to the receiver), and whether the full image is sent.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Unlike the library's image message, this one has no remote URI: encode carries only the
 * thumbnail URI string, the local URI string and the full flag.
 */
@MessageTag("RC:ImgMsg")
public class ImageMessage extends MessageContent {
    private Uri thumUri;
    private Uri localUri;
    private boolean full;

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        ImageMessage message = new ImageMessage();
        message.thumUri = thumUri;
        message.localUri = localUri;
        return message;
    }

    private ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            thumUri = Uri.parse(json.optString("thumUri"));
            localUri = Uri.parse(json.optString("localUri"));
            full = json.optBoolean("full");
        } catch (JSONException e) {
            thumUri = localUri = Uri.EMPTY;
        }
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public boolean isFull() {
        return full;
    }

    public void setIsFull(boolean full) {
        this.full = full;
    }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().put("thumUri", String.valueOf(thumUri)).put("localUri", String.valueOf(localUri))
                    .put("full", full).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(String.valueOf(thumUri));
        dest.writeString(String.valueOf(localUri));
        dest.writeInt(full ? 1 : 0);
    }
}
