/*
 * Stand-in for a JMessage one-to-one conversation, as its owner (the user logged in when it was
 * made) sees it: the messages sent and received, and how many received ones are unread.
 */
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    private final String owner;
    private final String targetId;
    private final List<Message> messages = new ArrayList<>();
    private int unreadCount;

    Conversation(String owner, String targetId) {
        this.owner = owner;
        this.targetId = targetId;
    }

    /**
     * The conversation of the logged-in user with the named user, made if it does not exist yet;
     * null when no one is logged in. appKey null means this app.
     */
    public static Conversation createSingleConversation(String targetId, String appKey) {
        // appKey is ignored here, while JMessage keeps conversations with users of other apps
        // apart.
        return ImStore.conversation(targetId, true);
    }

    public String getTargetId() {
        return targetId;
    }

    /**
     * A message from the owner to the other user, kept in this conversation; it reaches the other
     * user when it is sent.
     */
    public Message createSendMessage(MessageContent content) {
        Message message = new Message(new UserInfo(owner), targetId, content);
        synchronized (this) {
            messages.add(message);
        }
        return message;
    }

    public synchronized Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized List<Message> getAllMessage() {
        return new ArrayList<>(messages);
    }

    public synchronized int getUnReadMsgCnt() {
        return unreadCount;
    }

    public synchronized void resetUnreadCount() {
        unreadCount = 0;
    }

    // 收到一条对方发来的消息
    synchronized void receive(Message message) {
        messages.add(message);
        unreadCount++;
    }
}
