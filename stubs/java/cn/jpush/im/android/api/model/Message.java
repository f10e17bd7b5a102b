/*
 * Stand-in for a JMessage message: who sent it, to whom, what it holds and when it was made.
 * Conversation.createSendMessage makes one; JMessageClient.sendMessage sends it.
 */
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.api.BasicCallback;

public class Message {

    private final UserInfo fromUser;
    private final String targetId;
    private final MessageContent content;
    private final long createTime;
    private BasicCallback sendCallback;

    Message(UserInfo fromUser, String targetId, MessageContent content) {
        this.fromUser = fromUser;
        this.targetId = targetId;
        this.content = content;
        this.createTime = System.currentTimeMillis();
    }

    public MessageContent getContent() {
        return content;
    }

    public ContentType getContentType() {
        return content.getContentType();
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    public long getCreateTime() {
        return createTime;
    }

    // 发送完成后回调
    public void setOnSendCompleteCallback(BasicCallback callback) {
        this.sendCallback = callback;
    }

    String getTargetId() {
        return targetId;
    }

    BasicCallback getSendCallback() {
        return sendCallback;
    }
}
