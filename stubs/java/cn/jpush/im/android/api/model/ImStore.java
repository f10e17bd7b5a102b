/*
 * Part of the JMessage stand-in, not of JMessage's API: the in-process message service behind
 * JMessageClient. It holds the accounts (a user name is registered by its first login and keeps
 * that password), who is logged in, each user's conversations, and the messages that arrived for
 * a user who was not logged in. Each message that reaches the logged-in user is handed to the
 * registered event receivers as a MessageEvent on the main thread; messages for a user who is away
 * are handed on at that user's next login.
 */
package cn.jpush.im.android.api.model;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.api.BasicCallback;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ImStore {

    public static final int OK = 0;
    public static final int NOT_INITIALISED = 1;
    public static final int EMPTY_ACCOUNT = 2;
    public static final int WRONG_PASSWORD = 3;
    public static final int NOT_LOGGED_IN = 4;
    public static final int NOT_OWN_MESSAGE = 5;

    private static final String TAG = "JMessageClient";
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static boolean initialised;
    private static boolean debug;
    private static UserInfo me;
    private static final Map<String, String> passwords = new HashMap<>();
    private static final Map<String, Map<String, Conversation>> conversations = new HashMap<>();
    private static final Map<String, List<Message>> waiting = new HashMap<>();
    private static final List<Object> receivers = new ArrayList<>();

    private ImStore() {
    }

    public static synchronized void init(boolean debugMode) {
        initialised = true;
        debug = debugMode;
    }

    public static synchronized void setDebug(boolean debugMode) {
        debug = debugMode;
    }

    /**
     * These codes and texts belong to this class alone; JMessage reports its own error numbers,
     * with 0 for success.
     */
    public static String describe(int code) {
        switch (code) {
            case OK:
                return "Success";
            case NOT_INITIALISED:
                return "client not initialised";
            case EMPTY_ACCOUNT:
                return "user name or password is empty";
            case WRONG_PASSWORD:
                return "wrong password";
            case NOT_LOGGED_IN:
                return "not logged in";
            default:
                return "message is not from the logged-in user";
        }
    }

    public static synchronized int login(String userName, String password) {
        if (!initialised) {
            return NOT_INITIALISED;
        }
        if (userName == null || userName.isEmpty() || password == null || password.isEmpty()) {
            return EMPTY_ACCOUNT;
        }
        // A name seen for the first time is registered with this password; JMessage instead
        // rejects a login for a user who never registered.
        String known = passwords.get(userName);
        if (known != null && !known.equals(password)) {
            return WRONG_PASSWORD;
        }
        passwords.put(userName, password);
        me = new UserInfo(userName);
        log("login " + userName);
        List<Message> arrived = waiting.remove(userName);
        if (arrived != null) {
            for (Message message : arrived) {
                dispatch(new MessageEvent(message));
            }
        }
        return OK;
    }

    public static synchronized void logout() {
        me = null;
    }

    public static synchronized UserInfo me() {
        return me;
    }

    /**
     * The logged-in user's conversation with targetId, made when create is set; null when no one
     * is logged in, or when it does not exist and create is not set.
     */
    public static synchronized Conversation conversation(String targetId, boolean create) {
        return me == null ? null : conversationOf(me.getUserName(), targetId, create);
    }

    /**
     * Sends a message the logged-in user made: the recipient's conversation with the sender gets
     * it as unread. The message's send callback gets the result.
     */
    public static void send(Message message) {
        report(deliver(message), message.getSendCallback());
    }

    public static void report(final int code, final BasicCallback callback) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(code, describe(code));
                }
            });
        }
    }

    private static synchronized int deliver(Message message) {
        if (me == null) {
            return NOT_LOGGED_IN;
        }
        String from = message.getFromUser().getUserName();
        if (!from.equals(me.getUserName())) {
            return NOT_OWN_MESSAGE;
        }
        String to = message.getTargetId();
        if (!to.equals(from)) {
            conversationOf(to, from, true).receive(message);
        }
        log("message " + from + " -> " + to);
        if (to.equals(me.getUserName())) {
            dispatch(new MessageEvent(message));
        } else {
            List<Message> list = waiting.get(to);
            if (list == null) {
                list = new ArrayList<>();
                waiting.put(to, list);
            }
            list.add(message);
        }
        return OK;
    }

    public static synchronized void register(Object receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public static synchronized void unregister(Object receiver) {
        receivers.remove(receiver);
    }

    private static Conversation conversationOf(String owner, String targetId, boolean create) {
        Map<String, Conversation> own = conversations.get(owner);
        if (own == null) {
            if (!create) {
                return null;
            }
            own = new HashMap<>();
            conversations.put(owner, own);
        }
        Conversation conversation = own.get(targetId);
        if (conversation == null && create) {
            conversation = new Conversation(owner, targetId);
            own.put(targetId, conversation);
        }
        return conversation;
    }

    // 把事件交给每个接收者的 onEvent / onEventMainThread 方法（主线程）
    private static void dispatch(final Object event) {
        for (final Object receiver : new ArrayList<>(receivers)) {
            for (final Method method : receiver.getClass().getMethods()) {
                String name = method.getName();
                Class<?>[] params = method.getParameterTypes();
                if ((name.equals("onEvent") || name.equals("onEventMainThread"))
                        && params.length == 1 && params[0].isInstance(event)) {
                    // onEvent and onEventMainThread both run on the main thread here, whereas
                    // JMessage calls onEvent on a background thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                method.invoke(receiver, event);
                            } catch (ReflectiveOperationException e) {
                                throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
                            }
                        }
                    });
                }
            }
        }
    }

    private static void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
