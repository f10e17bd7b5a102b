package cn.caltelio.sdk.wallet.facedetect.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 检测页窗口设置: 全屏, 检测期间屏幕常亮
 */
public class ActivityConfigurator {

    public static void configure(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
