/*
 * Builds an explicit intent for a class in this app's package, copies each map entry into it as a
 * string extra, and starts it. A missing activity is logged rather than thrown.
 */
package com.milenor.fashionfenke.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

/**
 * Opens a screen named by the H5 or weex page: the full class name of an activity of this app,
 * with its parameters handed on as string extras.
 */
public class ActivityJumpUtil {

    private static final String TAG = "ActivityJumpUtil";

    public static void jumpToActivity(Context context, String className, Map<String, String> params) {
        // With a null context or an empty class name, returns without doing anything.
        if (context == null || TextUtils.isEmpty(className)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, className);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        if (!(context instanceof Activity)) {
            // Android refuses to start an activity from a non-Activity context unless the new-task
            // flag is set.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 页面不存在时不跳转
            Log.e(TAG, "no activity " + className);
        }
    }
}
