/*
 * Wraps one activity for permission checks; a permission counts as denied whenever
 * checkSelfPermission reports anything but PERMISSION_GRANTED.
 */
package com.milenor.fashionfenke.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks for one activity.
 */
public class PermissionHelper {

    private final Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean isPermissionDenied(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED;
    }

    public boolean isAnyPermissionDenied(String[] permissions) {
        // Stops at the first denied permission; an empty array returns false.
        for (String permission : permissions) {
            if (isPermissionDenied(permission)) {
                return true;
            }
        }
        return false;
    }

    /** True when the user refused before without "don't ask again", so an explanation helps. */
    public boolean shouldShowRationale(Activity activity, String permission) {
        // Uses the activity passed in, not the one given to the constructor.
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
