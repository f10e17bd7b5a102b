/*
 * Stand-in for the Aliyun VOD player SDK's log report helper (the SDK is not served). Aliyun's log
 * service can't be had here: sendUrl writes the report to logcat and sends nothing. The device's
 * IP address, its report uuid (kept in preferences) and whether it is a pad are read for real.
 */
package com.aliyun.vodplayer.logreport;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.UUID;

public class EventUtils {

    private static final String TAG = "EventUtils";

    public static String urlEncode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static void sendUrl(String url) {
        Log.d(TAG, "log report not sent: " + url);
    }

    public static String getIp(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "no network address", e);
        }
        return "";
    }

    public static String createUuid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("aliyun_log_report", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
