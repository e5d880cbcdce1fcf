// Stand-in for the mPaaS Lottie trace: events written to the Android log.
package com.mpaas.mobile.beehive.lottie;

import android.util.Log;

public class TraceUtils {
    public static void trace(String event, String source, String id) {
        Log.d("LottieTrace", event + " " + id + " " + source);
    }
}
