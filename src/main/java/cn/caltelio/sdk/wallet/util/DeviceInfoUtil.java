/*
 * Collects device and network details as strings: manufacturer, model, OS version, telephony IDs,
 * screen size, MAC address and network type. The telephony and network getters catch a missing
 * permission and return an empty string instead of throwing. The MAC address comes from wlan0
 * through a shell command, with eth0's sysfs file read by readFileAsString as a fallback.
 */
package cn.caltelio.sdk.wallet.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import cn.caltelio.sdk.wallet.common.log.Logger;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.List;

public class DeviceInfoUtil {

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Returns an empty string on SecurityException. Unlike getImsi, a null from getDeviceId is
     * returned unchanged.
     */
    public static String getImei(Context context) {
        String imei = "";
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = manager.getDeviceId();
        } catch (SecurityException e) {
            Logger.warn("get device imei, security exception occurred, please check READ_PHONE_STATE permission");
        }
        return imei;
    }

    /**
     * Reads the whole file in 4096-character chunks. Returns null when the file is missing or
     * reading fails, and always closes the reader once it has been opened.
     */
    private static String readFileAsString(String fileName) {
        String result = null;
        FileReader reader = null;
        try {
            reader = new FileReader(fileName);
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            int count = reader.read(buf);
            // read returns -1 at end of stream, and the loop also stops on a zero count.
            while (count > 0) {
                sb.append(buf, 0, count);
                count = reader.read(buf);
            }
            result = sb.toString();
        } catch (FileNotFoundException e) {
            Logger.error("LoadFileAsString, file not found");
        } catch (IOException e) {
            Logger.error("LoadFileAsString, IOException:" + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger.error("LoadFileAsString,close reader error");
                }
            }
        }
        return result;
    }

    /**
     * Scans the full installed-package list with a case-insensitive name match and stops at the
     * first hit.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean result = false;
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if (packageInfo.packageName.equalsIgnoreCase(packageName)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public static String getModel() {
        String model = Build.MODEL;
        if (model != null) {
            // Removes every whitespace character, including those inside the name, so " Model X 2
            // " becomes "ModelX2". A null model becomes an empty string.
            model = model.trim().replaceAll("\\s*", "");
        } else {
            model = "";
        }
        return model;
    }

    public static String getImsi(Context context) {
        String imsi = "";
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            imsi = manager.getSubscriberId();
        } catch (SecurityException e) {
            Logger.warn("get device imsi, security exception occurred, please check READ_PHONE_STATE permission");
        }
        // The result is empty both when the permission is missing and when getSubscriberId returns
        // null.
        if (imsi == null) {
            imsi = "";
        }
        return imsi;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Width of the default display in pixels, as decimal text. getScreenHeight works the same way.
     */
    public static String getScreenWidth(Context context) {
        return String.valueOf(((WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth());
    }

    /**
     * Fixed value that does not depend on the device.
     */
    public static String getSdkVersion() {
        return String.valueOf(130);
    }

    public static String getScreenHeight(Context context) {
        return String.valueOf(((WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight());
    }

    /**
     * Strips colons from the result, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff". Returns an
     * empty string when neither wlan0 nor eth0 gives a value.
     */
    public static String getMacAddress() {
        String address = null;
        LineNumberReader reader = null;
        try {
            Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader streamReader = new InputStreamReader(process.getInputStream(),"utf-8");
            reader = new LineNumberReader(streamReader);
            // Keeps the first non-null line within at most ten reads. Once readLine hits end of
            // stream, the remaining reads also return null.
            for (int i = 0; i < 10; i++) {
                address = reader.readLine();
                if (address != null) {
                    address = address.trim();
                    break;
                }
            }
        } catch (IOException e) {
            Logger.warn("getMacAddress>>read the mac address from wlan0, IOException:" + e.getMessage());
        } finally {
            if(reader!=null){
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger.warn("getMacAddress>>close the reader, IOException:" + e.getMessage());
                }
            }
        }
        // Fall back to the eth0 address when wlan0 gives none
        if (address == null || "".equals(address)) {
            address = readFileAsString("/sys/class/net/eth0/address");
            // The eth0 value is uppercased, while the wlan0 value keeps its case. It is then cut
            // to 17 characters, the length of six colon-separated hex pairs, which drops any
            // trailing newline.
            if (address != null)
                address = address.toUpperCase().substring(0, 17);
        }
        return address == null ? "" : address.replace(":", "");
    }

    /**
     * Returns "wifi", "2g", "3g", "4g", or the raw subtype name for unrecognised mobile subtypes.
     * Returns an empty string when disconnected, on any other connection type, or when
     * network-state access is denied.
     */
    public static String getNetworkType(Context context) {
        String networkType;
        try {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.isConnected()) {
                if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkType = "wifi";
                    return networkType;
                } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    String iSubtypeName = activeNetInfo.getSubtypeName();
                    Logger.debug("Netwoek getSubTypeName : " + iSubtypeName);
                    switch (activeNetInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            networkType = "2g";
                            return networkType;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            networkType = "3g";
                            return networkType;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            networkType = "4g";
                            return networkType;
                        default:
                            // Subtypes with no constant above are matched by name, so a subtype
                            // named "WCDMA" counts as "3g". Any other name is returned as it is.
                            if ("TD-SCDMA".equals(iSubtypeName) || "WCDMA".equals(iSubtypeName)
                                    || "CDMA2000".equals(iSubtypeName)) {
                                networkType = "3g";
                            } else {
                                networkType = iSubtypeName;
                            }
                            return networkType;
                    }
                }
            }
        } catch (SecurityException e) {
            Logger.warn("getNetworkType has no network state access");
        }
        return "";
    }
}
