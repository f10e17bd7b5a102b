/*
 * Stand-in for JMessage's "a message arrived" event, handed to each registered receiver's
 * onEvent(MessageEvent) or onEventMainThread(MessageEvent) method.
 */
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

public class MessageEvent {

    private final Message message;

    public MessageEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
