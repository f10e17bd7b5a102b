/*
 * Stand-in for the UMeng share SDK's holder of the application context (short name as the app
 * calls it). UMShareAPI.get stores the context; a() hands it out.
 */
package com.umeng.socialize.utils;

import android.content.Context;

public class a_2 {

    private static Context context;

    public static void a(Context appContext) {
        context = appContext;
    }

    public static Context a() {
        return context;
    }
}
