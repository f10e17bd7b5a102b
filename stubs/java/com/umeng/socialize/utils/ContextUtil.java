/*
 * Stand-in for the UMeng share SDK's holder of the application context. UMShareAPI.get stores
 * the context; getContext() hands it out.
 */
package com.umeng.socialize.utils;

import android.content.Context;

public class ContextUtil {

    private static Context context;

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }
}
