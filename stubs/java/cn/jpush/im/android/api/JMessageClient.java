/*
 * Stand-in for the JMessage client: a small working message service inside this process (see
 * ImStore). It logs in as the user named, keeps one-to-one conversations with the messages sent
 * in them and their unread counts, and hands each message that reaches the logged-in user to the
 * registered event receivers. Results reach callbacks on the main thread.
 */
package cn.jpush.im.android.api;

import android.content.Context;

import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.ImStore;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {

    public static void init(Context context, boolean msgRoaming) {
        // Context and msgRoaming are ignored; JMessage's init uses them to set up its client and
        // message roaming.
        ImStore.init(false);
    }

    public static void setDebugMode(boolean enabled) {
        ImStore.setDebug(enabled);
    }

    /**
     * The notification style of arriving messages; this stand-in shows no notifications itself.
     */
    public static void setNotificationFlag(int flag) {
    }

    public static void login(String userName, String password, BasicCallback callback) {
        ImStore.report(ImStore.login(userName, password), callback);
    }

    public static void logout() {
        ImStore.logout();
    }

    /**
     * The logged-in user, or null.
     */
    public static UserInfo getMyInfo() {
        return ImStore.me();
    }

    /**
     * The logged-in user's conversation with the named user, or null when there is none yet.
     */
    public static Conversation getSingleConversation(String userName, String appKey) {
        // appKey is ignored here, unlike JMessage, which looks up the conversation with a user of
        // that app.
        return ImStore.conversation(userName, false);
    }

    public static void sendMessage(Message message) {
        ImStore.send(message);
    }

    public static void registerEventReceiver(Object receiver) {
        ImStore.register(receiver);
    }

    public static void unRegisterEventReceiver(Object receiver) {
        ImStore.unregister(receiver);
    }
}
