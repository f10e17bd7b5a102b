/*
 * Stand-in for the UMeng analytics agent (an analytics service that can't be had here). It keeps
 * the settings the app gives it and writes each page visit and event to the log when debug mode
 * is on; nothing is sent anywhere.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private static boolean debug;
    private static boolean catchExceptions;
    private static UMAnalyticsConfig config;

    /**
     * Start-up settings: the application context, the app key and the market channel.
     */
    public static class UMAnalyticsConfig {
        final Context context;
        final String appKey;
        final String channel;

        public UMAnalyticsConfig(Context context, String appKey, String channel) {
            this.context = context;
            this.appKey = appKey;
            this.channel = channel;
        }
    }

    // 调试模式：打开后把统计内容写到日志
    public static void setDebugMode(boolean enabled) {
        debug = enabled;
    }

    // 是否收集崩溃信息（这里只记下设置）
    public static void setCatchUncaughtExceptions(boolean enabled) {
        catchExceptions = enabled;
    }

    // 按配置启动统计
    public static void startWithConfigure(UMAnalyticsConfig startConfig) {
        config = startConfig;
        log("start: appkey=" + startConfig.appKey + " channel=" + startConfig.channel
                + " catchExceptions=" + catchExceptions);
    }

    // 页面进入前台
    public static void onResume(Context context) {
        log("resume: " + context.getClass().getName());
    }

    // 页面离开前台
    public static void onPause(Context context) {
        log("pause: " + context.getClass().getName());
    }

    // 界面内的子页面开始 / 结束
    public static void onPageStart(String pageName) {
        log("page start: " + pageName);
    }

    public static void onPageEnd(String pageName) {
        log("page end: " + pageName);
    }

    public static void onEvent(Context context, String eventId) {
        log("event: " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        log("event: " + eventId + " " + params);
    }

    private static void log(String msg) {
        if (debug) {
            Log.d(TAG, (config == null ? "(not started) " : "") + msg);
        }
    }
}
