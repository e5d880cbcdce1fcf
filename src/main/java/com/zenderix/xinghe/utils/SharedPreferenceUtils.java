/*
 * Reads and writes booleans and strings in the app's default SharedPreferences, fetching the
 * instance again on each call.
 */
package com.zenderix.xinghe.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 功能：默认 SharedPreferences 的读写。只依赖 Utils，App.onCreate 一开始即可使用
 */
public final class SharedPreferenceUtils {

    private SharedPreferenceUtils() {
        throw new IllegalStateException();
    }

    private static SharedPreferences sp() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.getApp());
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        // apply writes to disk in the background, but a later get in the same process already sees
        // the new value.
        sp().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        // Returns defValue when the key is missing.
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
