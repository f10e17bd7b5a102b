/*
 * Posts a system notification for every incoming message with a known sender. Tapping it starts
 * WelcomeActivity in a new task with the chat extras: the sender as target, the app key, and a
 * false group flag. All notifications share one id and one PendingIntent request code, so only the
 * newest message is shown and opened.
 */
package com.milenor.fashionfenke.jmessage.chatting.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Message;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.jmessage.chatting.constants.ChatConstants;
import com.milenor.fashionfenke.ui.activitys.WelcomeActivity;

/**
 * Shows a notification for each message that reaches the logged-in chat user. Tapping it starts
 * the app with the chat extras, so the chat with the sender opens after the splash.
 */
public class MessageNotifier {

    private static final String CHANNEL_ID = "jmessage_chat";
    /**
     * A fixed id: each notify call replaces the previous notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 0x4a4d;

    private Context context;

    public MessageNotifier(Context context) {
        this.context = context.getApplicationContext();
        JMessageClient.registerEventReceiver(this);
    }

    public void onEvent(MessageEvent event) {
        Message message = event.getMessage();
        if (message == null || message.getFromUser() == null) {
            return;
        }
        String sender = message.getFromUser().getUserName();
        Intent intent = new Intent(context, WelcomeActivity.class);
        // Needed because the activity is started from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("chat_client", true);
        intent.putExtra(ChatConstants.TARGET_ID, sender);
        intent.putExtra(ChatConstants.TARGET_APP_KEY, ChatConstants.JIGUANG_APP_KEY);
        intent.putExtra(ChatConstants.FROM_GROUP, false);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras, so a tap opens the chat with the latest sender.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O on. Creating one that already exists has no effect,
        // so this runs for every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The title is the sender's user name, and the text is a fixed line.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(sender)
                .setContentText("您有一条新消息")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
