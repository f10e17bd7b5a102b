/*
 * A single helper that passes the build flavour to ChannelReader as the default, so a channel
 * value in the manifest wins when present.
 */
package com.milenor.fashionfenke.util;

import android.content.Context;

import com.milenor.fashionfenke.BuildConfig;

/**
 * Facts about the installed app.
 */
public class AppInfo {

    /** The market channel; the build flavour names it when the package carries none. */
    public static String getAppChannel(Context context) {
        return ChannelReader.getChannel(context, BuildConfig.FLAVOR);
    }
}
