/*
 * Stand-in for the GDT ad tracker's session store (short names as the tracker calls them): when
 * the last session started and ended, and how long a pause may last before a new session counts.
 */
package com.qq.e.track.c;

import android.content.Context;
import android.content.SharedPreferences;

public class f {

    private static final long SESSION_INTERVAL = 30 * 1000L;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("gdt_track_session", Context.MODE_PRIVATE);
    }

    // 新会话前的最短间隔（毫秒）
    public static long a(Context context) {
        return SESSION_INTERVAL;
    }

    // 上次会话结束时间
    public static long c(Context context) {
        return prefs(context).getLong("end", 0L);
    }

    // 记下会话开始时间
    public static void b(Context context, long time) {
        prefs(context).edit().putLong("start", time).apply();
    }

    // 记下会话结束时间
    public static void c(Context context, long time) {
        prefs(context).edit().putLong("end", time).apply();
    }
}
