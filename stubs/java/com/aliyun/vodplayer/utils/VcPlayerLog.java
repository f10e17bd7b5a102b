/*
 * Stand-in for the Aliyun VOD player SDK's log helper (the SDK is not served): writes to logcat.
 */
package com.aliyun.vodplayer.utils;

import android.util.Log;

public class VcPlayerLog {

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
