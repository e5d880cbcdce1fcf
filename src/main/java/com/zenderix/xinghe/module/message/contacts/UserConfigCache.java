/*
 * Reads chat settings from the app-private SharedPreferences file "user_config"; only the chat
 * background URI, under "chat_bg_uri", is read here.
 */
package com.zenderix.xinghe.module.message.contacts;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户的聊天设置（本地保存）。
 */
public class UserConfigCache {
    private static final String NAME = "user_config";
    private static final String CHAT_BG_URI = "chat_bg_uri";

    private final SharedPreferences preferences;

    public UserConfigCache(Context context) {
        // MODE_PRIVATE keeps the file readable by this app alone.
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The chosen chat background image, "" when none was chosen.
     */
    public String getChatbgUri() {
        return preferences.getString(CHAT_BG_URI, "");
    }
}
