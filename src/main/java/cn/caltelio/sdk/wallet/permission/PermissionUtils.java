/*
 * Requests runtime permissions from an Activity or support Fragment, and sorts the system's result
 * arrays into granted and denied lists for a PermissionCallback. requestPermissions and
 * handleRequestResult both reject any other caller type through checkCaller before doing anything
 * else. When a non-location permission is denied, a non-cancelable dialog is shown, and onDenied
 * fires only after its OK button is tapped. Otherwise onGranted fires with the granted list.
 * hasPermissions only checks the current grant state and never prompts.
 */
package cn.caltelio.sdk.wallet.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import cn.caltelio.sdk.wallet.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * Returns null for any other type. Callers run checkCaller first, so null comes back here only
     * from a Fragment that is not attached to an Activity.
     */
    private static Activity getActivity(Object object) {
        if (object instanceof Activity) {
            return ((Activity) object);
        } else if (object instanceof Fragment) {
            return ((Fragment) object).getActivity();
        }
        return null;
    }

    public static void handleRequestResult(int requestCode, String[] permissions, int[] grantResults, Object object,
                                           final PermissionCallback callback) {
        checkCaller(object);
        final List<String> grantedList = new ArrayList<>();
        final List<String> deniedList = new ArrayList<>();
        // Both arrays are read at the same index, so grantResults must be at least as long as
        // permissions.
        for (int i = 0; i < permissions.length; i++) {
            String perm = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantedList.add(perm);
            } else {
                // Denied location permissions are not reported to the callback
                if (!(Manifest.permission.ACCESS_FINE_LOCATION.equals(perm) ||
                        Manifest.permission.ACCESS_COARSE_LOCATION.equals(perm))) {
                    deniedList.add(perm);
                }
            }
        }
        // Denial wins: if one permission is denied and another granted, only onDenied is called
        // and the granted list is dropped. If both lists end up empty, for example when only
        // location permissions were denied, no callback fires at all.
        if (!deniedList.isEmpty()) {
            new AlertDialog.Builder(getActivity(object))
                    .setMessage(R.string.mmd_esay_permissions_denied_tip)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            callback.onDenied(requestCode, deniedList);
                        }
                    }).setCancelable(false).create().show();

        } else if (!grantedList.isEmpty()) {
            callback.onGranted(requestCode, grantedList);
        }
    }

    public static void requestPermissions(Object object, int requestCode, String... permissions) {
        doRequestPermissions(object, permissions, requestCode);
    }

    private static void doRequestPermissions(Object object, String[] permissions, int requestCode) {
        checkCaller(object);
        if (object instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) object, permissions, requestCode);
        } else if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(permissions, requestCode);
        }
    }

    /**
     * Stops at the first permission that is not granted. When no permissions are passed, the loop
     * never runs and the result stays false.
     */
    public static boolean hasPermissions(Context ctx, String... permissions) {
        boolean result = false;
        for (String perm : permissions) {
            result = ContextCompat.checkSelfPermission(ctx, perm) == PackageManager.PERMISSION_GRANTED;
            if (!result) break;
        }
        return result;
    }

    private static void checkCaller(Object object) {
        if (!(object instanceof Fragment) && !(object instanceof Activity)) {
            throw new IllegalArgumentException("Caller must be an Activity or a Fragment.");
        }
    }
}
