/*
 * Builds the intent that opens ChatActivity with the service account as target and adds the card
 * type and entity as extras. start and startChat both go through launch.
 */
package com.milenor.fashionfenke.jmessage.chatting.styles;

import android.content.Context;
import android.content.Intent;

import com.milenor.fashionfenke.jmessage.bean.SimpleMessageEntity;
import com.milenor.fashionfenke.jmessage.chatting.ChatActivity;
import com.milenor.fashionfenke.jmessage.chatting.constants.ChatConstants;

/**
 * Opens the chat with the service account (ChatConstants.currentUser). Type 1 is a plain chat;
 * types 3, 4 and 5 also send the product, order or consult card built from entity. Callers log in
 * to JMessage first.
 */
public class ChatLauncher {

    public static void start(Context context) {
        // Type 1 with no entity, so ChatActivity sends nothing and only opens the chat.
        launch(context, ChatConstants.MSG_TYPE_ONE, null);
    }

    public static void startChat(Context context, int type, SimpleMessageEntity entity) {
        launch(context, type, entity);
    }

    public static void launch(Context context, int type, SimpleMessageEntity entity) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(ChatConstants.TARGET_ID, ChatConstants.currentUser);
        intent.putExtra(ChatConstants.CUSTOM_JMESSAGE_TYPE, type);
        // entity may be null; ChatActivity sends it once, when the conversation opens.
        intent.putExtra(ChatConstants.CUSTOM_MSG_DATA, entity);
        context.startActivity(intent);
    }
}
