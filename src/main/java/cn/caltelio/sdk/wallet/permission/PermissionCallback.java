/*
 * Reports a permission request's outcome as granted or denied permission names for a request code.
 */
package cn.caltelio.sdk.wallet.permission;

import java.util.List;

public interface PermissionCallback {

    void onGranted(int requestCode, List<String> permissions);

    void onDenied(int requestCode, List<String> permissions);
}
