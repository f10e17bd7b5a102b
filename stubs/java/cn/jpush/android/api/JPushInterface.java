/*
 * Stand-in for the JPush client (push delivery is a server that can't be had here). It keeps the
 * alias of this device in its own preferences. No push arrives from outside, so no notification
 * is ever built; the broadcast actions and extras below are the names under which a push intent
 * reaches the app's receiver.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_standin";

    private static Context appContext;
    private static boolean debug;

    /**
     * Only keeps the application context; JPush's init also starts its push service.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setDebugMode(boolean enabled) {
        debug = enabled;
    }

    /**
     * Only logs; JPush stores the builder under builderId for the notifications that name it.
     */
    public static void setPushNotificationBuilder(int builderId, CustomPushNotificationBuilder builder) {
        if (debug) {
            Log.d(TAG, "notification builder " + builderId + " set; no push arrives here to use it");
        }
    }

    /**
     * Stores the alias (an empty one clears it) and reports 0 to the callback, or 1 when init has
     * not run.
     */
    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        final int code;
        if (appContext == null) {
            code = 1;
        } else {
            SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            if (alias == null || alias.isEmpty()) {
                prefs.edit().remove("alias").apply();
            } else {
                prefs.edit().putString("alias", alias).apply();
            }
            code = 0;
        }
        if (debug) {
            Log.d(TAG, "setAlias " + alias + " -> " + code);
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(code, alias, null);
                }
            });
        }
    }
}
