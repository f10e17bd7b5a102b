/*
 * Screen and window helpers for an Activity or Context. They set window alpha and read the real,
 * usable, status-bar and navigation-bar heights. They also flip the requested orientation.
 * getNavigationBarHeight subtracts getScreenHeight from getRealScreenHeight. The two height
 * readers that use reflection fall back to 0 or -1 if reflection fails.
 */
package com.milenor.fashionfenke.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class ScreenUtil {

    // 设置窗口透明度:1 不透明，0 完全透明
    public static void setWindowAlpha (Activity context, float alpha) {
        // Changing the attributes takes effect only once they are set back on the window.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = alpha;
        context.getWindow().setAttributes(lp);
    }

    public static int getRealScreenHeight(Context context){
        WindowManager windowsManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowsManager.getDefaultDisplay();
        DisplayMetrics dm=new DisplayMetrics();
        int screenHeight=0;
        try {
            // Display.getRealMetrics is called through reflection. If that fails, screenHeight
            // stays 0.
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(defaultDisplay, dm);
            screenHeight=dm.heightPixels;
        }catch (Exception e){
            e.printStackTrace();
        }
        return screenHeight;
    }

    /**
     * 获取虚拟按键的高度
     * @param context
     * @return
     */
    public static int getNavigationBarHeight(Context context){
        // If getRealScreenHeight failed and returned 0, the result here is negative.
        return getRealScreenHeight(context)-getScreenHeight(context);
    }

    /**
     * 获取布局起始=ActionBar下的+通知栏
     * (Rect.top=0为全屏、
     * Rect.top=StatusBar为半屏（存在ActionBar和非存在ActionBar表面）、
     * Rect.top=ActionBar为半屏（存在ActionBar表面）
     * @param activity
     * @return
     */
    public static int getContentTop(Activity activity) {
        // The content view's top is 0 until the view has been laid out.
        return activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
    }

    /**
     * 获取通知栏高度
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = -1;
        try {
            // Reads the status_bar_height resource id from the platform's internal R.dimen, then
            // converts it to pixels. Any failure returns -1.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                .get(object).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(
                height);
            return statusBarHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }


    /**
     * 返回当前屏幕高度（不含虚拟按键条）
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        // getMetrics reports the usable area, which excludes system decorations such as the
        // navigation bar.
        display.getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 切换横竖屏
     * @param activity
     */
    public static void toggleOrientation (Activity activity) {

        int currentOrientation = activity.getRequestedOrientation();

        // If no fixed orientation was requested (for example unspecified or sensor-based), the
        // current one is worked out from the display: width < height means portrait.
        if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && currentOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {

            int[] screenSize = {
                activity.getResources().getDisplayMetrics().widthPixels, activity.getResources().getDisplayMetrics().heightPixels};

            if (screenSize[0] < screenSize[1])
                currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            else
                currentOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

        }

        // Portrait switches to landscape. Every other value, including landscape, switches to
        // portrait.
        if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

}
