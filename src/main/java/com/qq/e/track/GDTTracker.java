/*
 * Static entry points for conversion tracking: init stores configuration in the b_2 singleton, and
 * every event method builds a d event stamped in whole seconds and passes it to f.a. Session
 * starts and activations are sent only after an interval since a stored time, and that time is
 * updated on every call.
 */
package com.qq.e.track;

import android.content.Context;

import com.qq.e.track.c.c_2;

import java.net.URLEncoder;

public class GDTTracker {
    private static final String b = "GDTTracker.logEvent方法的eventName参数必须是\"TrackConstants.CONVERSION_TYPE\"中预定义的字符串，才能在后台统计到对应的转化事件";
    private static final String a = "GDTTracker未进行初始化，请先调用GDTTracker.init方法初始化SDK";
    private static final long c = 1000L;

    private static void a() {
        // A missing init is only logged; callers carry on, and f.a then drops the event.
        if (!b_2.a().b()) {
            c_2.d(a);
        }
    }

    private static boolean a(String eventName) {
        return "MOBILEAPP_ADDTOCART".equals(eventName) || "MOBILEAPP_COST".equals(eventName) || "MOBILEAPP_REGISTER".equals(eventName) || "MOBILEAPP_SCORE".equals(eventName) || "MOBILEAPP_SEARCH".equals(eventName);
    }

    public static void init(Context context, String channel) {
        b_2.a().a(context, channel);
    }

    public static void onSessionStart(Context context) {
        a();
        long currentTime = System.currentTimeMillis();
        // A start is sent only when more time has passed since the value read by c.f.c than the
        // interval returned by c.f.a.
        if (currentTime - com.qq.e.track.c.f.c(context) > com.qq.e.track.c.f.a(context)) {
            f.a(new d(a_2.b_2.b, 0, String.valueOf(currentTime / 1000)));
        }
        com.qq.e.track.c.f.b(context, currentTime);
    }

    public static void onSessionEnd(Context context) {
        a();
        com.qq.e.track.c.f.c(context, System.currentTimeMillis());
    }

    public static void activateApp(Context context) {
        activateApp(context, 0);
    }

    public static void activateApp(Context context, int convValue) {
        a();
        long currentTime = System.currentTimeMillis();
        // Activation is reported again only after 30 days
        if (currentTime - com.qq.e.track.c.a_2.a(context) > 2592000000L) {
            f.a(new d(a_2.b_2.a, convValue, String.valueOf(currentTime / 1000)));
        }
        // Stored even when nothing was sent, so each call restarts the 30-day window.
        com.qq.e.track.c.a_2.a(context, currentTime);
    }

    public static void logEvent(Context context, String eventName) {
        logEvent(context, eventName, 0);
    }

    public static void logEvent(Context context, String eventName, int convValue) {
        a();
        if (!a(eventName)) {
            c_2.c(b);
            try {
                // If encoding fails, the raw name is sent as it is.
                eventName = URLEncoder.encode(eventName, "UTF-8");
            } catch (Exception ex) {
                c_2.a("Encode eventName encountered error: " + ex.getMessage());
            }
        }
        f.a(new d(eventName, convValue, String.valueOf(System.currentTimeMillis() / 1000)));
    }
}
