/*
 * Places a phone call once CALL_PHONE is granted. Otherwise it requests the permission with the
 * caller's request code, so the caller can retry from its permission result.
 */
package com.brinetor.app.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * 拨打电话: 有拨号权限时直接拨出, 没有时申请权限,
 * 结果回到调用者的 onRequestPermissionsResult(requestCode), 由它再次调用
 */
public class CallUtil {

    public static void callPhone(Activity activity, int requestCode, String number) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            DeviceUtils.callPhone(activity, number);
        } else {
            // The permission result comes back to the activity's onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, requestCode);
        }
    }

    public static void callPhone(Fragment fragment, int requestCode, String number) {
        Activity activity = fragment.getActivity();
        // A detached fragment has no activity, so nothing happens and no permission is requested.
        if (activity == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            DeviceUtils.callPhone(activity, number);
        } else {
            // Requesting through the fragment routes the result to the fragment's own
            // onRequestPermissionsResult, not the activity's.
            fragment.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, requestCode);
        }
    }
}
