// Stand-in for vivo push's client (com.vivo.push.PushClient). vivo push is a service of vivo's own system, which
// this is not: the client says so (isSupport false), turning push on answers "not supported" and no registration
// id is given.
package com.vivo.push;

import android.content.Context;

public class PushClient {
    private static final int STATE_NOT_SUPPORTED = 101;
    private static PushClient instance;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) instance = new PushClient();
        return instance;
    }

    public boolean isSupport() {
        return false;
    }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) listener.onStateChanged(STATE_NOT_SUPPORTED);
    }

    public String getRegId() {
        return null;
    }
}
