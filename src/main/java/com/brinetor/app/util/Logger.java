/*
 * Wraps android.util.Log behind one static debug switch. The many overloads are aliases that
 * funnel into debug, info or error, and they use the default tag when none is given.
 */
package com.brinetor.app.util;

import android.util.Log;

/**
 * 日志工具, 只在调试开关打开时输出(AppConfigManager 按环境设置)
 */
public class Logger {
    private static final String TAG = "brinetor";
    /**
     * Logging stays on until setDebug(false) is called, so output appears before any configuration
     * runs.
     */
    private static boolean debug = true;

    public static void setDebug(boolean enable) {
        debug = enable;
    }

    public static void log(String msg) {
        debug(TAG, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        debug(tag, msg);
    }

    public static void d(String msg) {
        debug(TAG, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        if (debug) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /**
     * This overload and error(String, String) differ only in the second parameter's type, so a
     * call that passes a literal null as the second argument is ambiguous and does not compile.
     */
    public static void error(String msg, Throwable t) {
        if (debug) {
            Log.e(TAG, String.valueOf(msg), t);
        }
    }

    public static void error(String tag, String msg, Throwable t) {
        if (debug) {
            Log.e(tag, String.valueOf(msg), t);
        }
    }

    public static void logError(String msg, Throwable t) {
        error(msg, t);
    }

    public static void e(String msg, Throwable t) {
        error(msg, t);
    }
}
