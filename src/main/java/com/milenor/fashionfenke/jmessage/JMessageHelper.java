/*
 * Wraps the JMessage client behind one lazily created shared instance. init stores the context,
 * starts the client and chat styling, and sets up the notifier and event listener. After that,
 * login, logout and conversation lookup pass straight through to JMessageClient. The local chat
 * account is kept separately in ObjectStore under one key: saveLocalUser writes it, and
 * getLocalUser, getLocalUserName and isLocalUser read it. These account methods use the stored
 * context, so init has to run before them.
 */
package com.milenor.fashionfenke.jmessage;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.milenor.fashionfenke.jmessage.chatting.notify.JMessageEventListener;
import com.milenor.fashionfenke.jmessage.chatting.notify.MessageNotifier;
import com.milenor.fashionfenke.jmessage.chatting.styles.ChatInitializer;
import com.milenor.fashionfenke.manager.AppConstants;
import com.milenor.fashionfenke.util.ObjectStore;

public class JMessageHelper {

    private Context context;

    private static final String configName = "JChat_configs";

    /**
     * Created by the first getInstance call and then kept; init supplies the context afterwards.
     */
    private static JMessageHelper instance;

    public static JMessageHelper getInstance() {
        if (instance == null) {
            instance = new JMessageHelper();
        }
        return instance;
    }

    public void release() {
    }

    /**
     * 初始化
     */
    public boolean init(Context context) {
        this.context = context;

        JMessageClient.init(this.context, true);
        JMessageClient.setDebugMode(AppConstants.enableLogging);

        ChatInitializer.init(this.context, configName);
        JMessageClient.setNotificationFlag(7);

        // Both objects are constructed with the context, and no reference to either is kept here.
        new MessageNotifier(this.context);
        new JMessageEventListener(this.context);

        return true;
    }

    public void logout() {
        JMessageClient.logout();
    }

    /**
     * 登录JMessage
     */
    public void login(String username, String password, BasicCallback callback) {
        JMessageClient.login(username, password, callback);
    }

    public Conversation getSingleConversation(String targetID) {
        return getOrCreateSingleConversation(targetID, null);
    }

    /**
     * 获取与对方的聊天会话，没有就新创建一个
     * @param targetID 对方的用户名
     * @param appKey   null 同一个App
     */
    public Conversation getOrCreateSingleConversation(String targetID, String appKey) {
        // Reuses an existing conversation for this target and app key, and creates one only when
        // the lookup returns null.
        Conversation conv = JMessageClient.getSingleConversation(targetID, appKey);
        if (conv == null) {
            conv = Conversation.createSingleConversation(targetID, appKey);
        }
        return conv;
    }

    /**
     * 是否登录过极光消息
     */
    public boolean isLoggedIn() {
        // The login test is whether the client has its own user info, which does not depend on the
        // account saved in ObjectStore.
        return JMessageClient.getMyInfo() != null;
    }

    public LocalUserInfo getLocalUser() {
        return (LocalUserInfo) ObjectStore.getObject(context, "key_local_jmessage_account");
    }

    public String getLocalUserName() {
        // Returns an empty string, not null, when no account has been saved.
        return getLocalUser() != null ? getLocalUser().getJmessage_name() : "";
    }

    public boolean isLocalUser(UserInfo userInfo) {
        boolean result = false;
        if (userInfo != null) {
            LocalUserInfo localUser = getLocalUser();
            if (localUser != null) {
                // TextUtils.equals also counts two null names as equal, so a saved account and a
                // user that both lack a name are treated as a match.
                result = TextUtils.equals(localUser.getUsername(), userInfo.getUserName());
            }
        }
        return result;
    }

    public void saveLocalUser(LocalUserInfo localUserInfo) {
        // Uses the same key that getLocalUser reads, so a later read returns this object.
        ObjectStore.saveObject(context, localUserInfo, "key_local_jmessage_account");
    }
}
