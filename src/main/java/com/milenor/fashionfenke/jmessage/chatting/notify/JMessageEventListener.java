/*
 * Keeps a stored unread count in step with incoming chat messages. For each message with a known
 * sender, it reads that sender's single conversation, writes its unread count under the local user
 * name and notifies the badge listeners.
 */
package com.milenor.fashionfenke.jmessage.chatting.notify;

import android.content.Context;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.milenor.fashionfenke.jmessage.JMessageHelper;
import com.milenor.fashionfenke.manager.ReadyNotifier;
import com.milenor.fashionfenke.util.PreferenceHelper;

/**
 * Receives the messages that reach the logged-in chat user: the unread count of the sender's
 * conversation is saved for that user, and the badges are told through ReadyNotifier.
 */
public class JMessageEventListener {

    private Context context;

    public JMessageEventListener(Context context) {
        // Holds the application context, because this receiver lives on after any activity.
        this.context = context.getApplicationContext();
        JMessageClient.registerEventReceiver(this);
    }

    public void onEventMainThread(MessageEvent event) {
        Message message = event.getMessage();
        if (message == null || message.getFromUser() == null) {
            return;
        }
        Conversation conversation = JMessageHelper.getInstance().getSingleConversation(message.getFromUser().getUserName());
        // Overwrites instead of adding: the value saved is that one conversation's count, which
        // ChatActivity.markRead later sets to 0.
        PreferenceHelper.setZxInt(context, JMessageHelper.getInstance().getLocalUserName(), conversation.getUnReadMsgCnt());
        ReadyNotifier.getInstance().notifyReady();
    }
}
