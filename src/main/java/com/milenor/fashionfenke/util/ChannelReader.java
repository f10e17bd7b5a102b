/*
 * Looks up the channel string in this app's manifest meta-data. It returns defaultChannel when
 * there is no meta-data, when the value is missing or empty, or when the package lookup fails.
 */
package com.milenor.fashionfenke.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * The market channel the package was built for, from the manifest meta-data "UMENG_CHANNEL".
 */
public class ChannelReader {

    private static final String KEY_CHANNEL = "UMENG_CHANNEL";

    public static String getChannel(Context context, String defaultChannel) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // getString yields null for a value that is not a string, such as a purely numeric
                // one, so that case also falls back to the default.
                String channel = info.metaData.getString(KEY_CHANNEL);
                if (!TextUtils.isEmpty(channel)) {
                    return channel;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return defaultChannel;
    }
}
