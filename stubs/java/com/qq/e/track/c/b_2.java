/*
 * Stand-in for the GDT ad tracker's device facts (short names as the tracker calls them). The
 * stand-in reads no phone identity: the device id is the Android id, and the address is this
 * device's first non-loopback IPv4 address ("" when it has none).
 */
package com.qq.e.track.c;

import android.content.Context;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class b_2 {

    private static volatile String deviceId = "";

    // 读取并记下设备 id
    public static String a(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceId = id == null ? "" : id;
        return deviceId;
    }

    // 设备 id
    public static String a() {
        return deviceId;
    }

    // 本机 IP
    public static String b() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            c_2.a("no network address: " + e.getMessage());
        }
        return "";
    }
}
