// Stand-in for the mPaaS shared preferences: Android preferences whose writes wait for apply or commit.
package com.alipay.android.phone.mobilesdk.storage.sp;

import android.content.SharedPreferences;

public class APSharedPreferences {
    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    APSharedPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
        this.editor = preferences.edit();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public APSharedPreferences putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        return this;
    }

    public APSharedPreferences putLong(String key, long value) {
        editor.putLong(key, value);
        return this;
    }

    public void apply() {
        editor.apply();
    }

    public boolean commit() {
        return editor.commit();
    }
}
