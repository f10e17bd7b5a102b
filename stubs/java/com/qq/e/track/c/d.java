/*
 * Stand-in for the GDT ad tracker's permission check (short names as the tracker calls them):
 * the app's manifest must ask for the network permissions the tracker needs; each one missing is
 * logged.
 */
package com.qq.e.track.c;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.List;

public class d {

    private static final String[] REQUIRED = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE};

    public static boolean a(Context context) {
        List<String> requested;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            requested = info.requestedPermissions == null ? Arrays.<String>asList() : Arrays.asList(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            c_2.d("package not found: " + context.getPackageName());
            return false;
        }
        boolean all = true;
        for (String permission : REQUIRED) {
            if (!requested.contains(permission)) {
                c_2.d("AndroidManifest.xml lacks " + permission);
                all = false;
            }
        }
        return all;
    }
}
