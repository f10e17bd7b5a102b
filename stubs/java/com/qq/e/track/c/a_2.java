/*
 * Stand-in for the GDT ad tracker's store of the last activation time (short names as the tracker
 * calls them).
 */
package com.qq.e.track.c;

import android.content.Context;

public class a_2 {

    private static final String PREFS = "gdt_track_activation";

    public static long a(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong("time", 0L);
    }

    public static void a(Context context, long time) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong("time", time).apply();
    }
}
