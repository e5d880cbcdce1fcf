/*
 * Writes error-level log lines, under a fixed tag or under one the caller gives.
 */
package com.zenderix.xinghe.utils;

import android.util.Log;

/**
 * 功能：日志
 */
public final class Logger {

    private static final String TAG = "xinghe";

    private Logger() {
        throw new IllegalStateException();
    }

    public static void e(String msg) {
        // A null message is logged as the text "null".
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, Throwable tr) {
        Log.e(tag, String.valueOf(tr), tr);
    }

    /**
     * The arguments are joined with spaces into one message under tag.
     */
    public static void e(String tag, Object... args) {
        StringBuilder sb = new StringBuilder();
        if (args != null) {
            for (Object arg : args) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                // Each argument goes through StringBuilder.append(Object), so e(tag, "a", 1, null)
                // logs "a 1 null".
                sb.append(arg);
            }
        }
        Log.e(tag, sb.toString());
    }
}
