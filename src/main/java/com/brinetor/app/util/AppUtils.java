/*
 * Checks whether this app's process is in the foreground by scanning the running processes for the
 * one named after the package.
 */
package com.brinetor.app.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 应用状态工具
 */
public class AppUtils {

    /**
     * 本应用的进程是否在前台(有界面正在显示)
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly like the package counts, so a separate ":name"
            // process is never checked. Any importance other than IMPORTANCE_FOREGROUND returns
            // false.
            if (packageName.equals(process.processName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
