/*
 * Stand-in for the GDT ad tracker's log (short names as the tracker calls them).
 */
package com.qq.e.track.c;

import android.util.Log;

public class c_2 {

    private static final String TAG = "GDTTracker";

    // debug
    public static void a(String msg) {
        Log.d(TAG, msg);
    }

    // info
    public static void b(String msg) {
        Log.i(TAG, msg);
    }

    // warn
    public static void c(String msg) {
        Log.w(TAG, msg);
    }

    // error
    public static void d(String msg) {
        Log.e(TAG, msg);
    }
}
