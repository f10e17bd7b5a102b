/*
 * Tints both the status bar and the navigation bar with one color resource on Lollipop and later,
 * and does nothing on older versions. Any exception is logged rather than thrown.
 */
package cn.caltelio.sdk.wallet.util;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import cn.caltelio.sdk.wallet.common.log.Logger;

public class StatusBarUtil {

    public static void setStatusBarColor(Activity activity, int colorResource) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                // setStatusBarColor has no effect unless the window draws the system bar
                // backgrounds.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(activity, colorResource));
                window.setNavigationBarColor(ContextCompat.getColor(activity, colorResource));
            }
        } catch (Exception ex) {
            Logger.error("StatusBarColorChangeUtil, setWindowStatusBarColor for Activity, Exception Occurred: " + ex.getMessage());
        }
    }
}
