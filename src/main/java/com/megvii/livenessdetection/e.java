/*
 * Static logging switch: a() turns output on, b() turns it off, and the two-argument a and b write
 * error and debug lines only while it is on, substituting the default tag and an empty message for
 * nulls.
 */
package com.megvii.livenessdetection;

import android.util.Log;

public final class e {
    private static String b = "MegviiSDK";
    private static boolean a = false;

    public static void a() {
        a = true;
    }

    public static void b() {
        a = false;
    }

    /**
     * The one-argument b writes at error level, while the one-argument a writes at debug level.
     */
    public static void b(String msg) {
        a(b, msg);
    }

    // Error log, written only while logging is enabled
    public static void a(String tag, String msg) {
        if (a) {
            if (tag == null) {
                tag = b;
            }
            if (msg == null) {
                msg = "";
            }
            Log.e(tag, msg);
        }
    }

    public static void a(String msg) {
        b(b, msg);
    }

    // Debug log, written only while logging is enabled
    public static void b(String tag, String msg) {
        if (a) {
            if (tag == null) {
                tag = b;
            }
            if (msg == null) {
                msg = "";
            }
            Log.d(tag, msg);
        }
    }
}
