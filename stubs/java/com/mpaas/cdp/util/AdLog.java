// Stand-in for the mPaaS CDP log: the Android log under the tag "CDP".
package com.mpaas.cdp.util;

import android.util.Log;

public class AdLog {
    private static final String TAG = "CDP";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void w(Throwable t) {
        Log.w(TAG, t);
    }

    public static void w(String id, String msg) {
        Log.w(TAG, id + " " + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable t) {
        Log.e(TAG, "", t);
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
