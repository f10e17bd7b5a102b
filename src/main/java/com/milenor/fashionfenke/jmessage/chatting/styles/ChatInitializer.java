/*
 * Keeps one private SharedPreferences handle, opened from the application context under a name the
 * caller gives.
 */
package com.milenor.fashionfenke.jmessage.chatting.styles;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens the settings file of the chat screens once, at start-up.
 */
public class ChatInitializer {

    private static SharedPreferences configs;

    // 聊天配置保存在名为 configName 的配置文件里
    public static void init(Context context, String configName) {
        // Calling again replaces the handle with the newly named file.
        configs = context.getApplicationContext().getSharedPreferences(configName, Context.MODE_PRIVATE);
    }
}
