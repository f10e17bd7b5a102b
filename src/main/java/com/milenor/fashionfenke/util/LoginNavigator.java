/*
 * Builds and starts intents for four destinations: the login screen, a screen named by class
 * through ActivityJumpUtil, this app's details page in system settings, and its page in the app
 * market. Methods given a plain Context add FLAG_ACTIVITY_NEW_TASK when it is not an activity,
 * because starting an activity from any other context needs a new task. The many aliases forward
 * to toLogin, toLoginForResult or getSettingsIntent.
 */
package com.milenor.fashionfenke.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import com.milenor.fashionfenke.ui.activitys.login.LoginActivity;

import java.util.Map;

/**
 * Opens the login screen (ui/activitys/login/LoginActivity), this app's page in the system
 * settings (to grant a refused permission), its page in the app market, or a screen named by class.
 */
public class LoginNavigator {

    // ---- 登录页 ----

    /**
     * From an activity the login screen opens for a result under requestCode; from any other
     * context it simply opens in a new task.
     */
    public static void toLoginForResult(Context context, int requestCode) {
        // From a non-activity context the login screen starts without any result being delivered,
        // so requestCode has no effect there.
        Intent intent = new Intent(context, LoginActivity.class);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void toLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startLogin(Context context) {
        toLogin(context);
    }

    public static void openLogin(Context context) {
        toLogin(context);
    }

    public static void openLogin(Context context, int requestCode) {
        toLoginForResult(context, requestCode);
    }

    public static void navigateToLogin(Context context) {
        toLogin(context);
    }

    public static void navigate(Context context) {
        toLogin(context);
    }

    public static void navigate(Context context, int requestCode) {
        toLoginForResult(context, requestCode);
    }

    public static void launch(Context context) {
        toLogin(context);
    }

    // ---- 按类名打开页面 ----

    public static void navigate(Context context, String className, Map<String, String> params) {
        // The class name and parameters go unchanged to ActivityJumpUtil.jumpToActivity.
        ActivityJumpUtil.jumpToActivity(context, className, params);
    }

    public static void startByClassName(Activity activity, String className, Map<String, String> params) {
        ActivityJumpUtil.jumpToActivity(activity, className, params);
    }

    // ---- 系统设置中本应用的页面（去开启权限） ----

    public static Intent getSettingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The data Uri is "package:" plus this app's package name, which tells the settings screen
        // which app's details to open.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }

    public static Intent getAppSettingsIntent(Context context) {
        return getSettingsIntent(context);
    }

    public static Intent createSettingsIntent(Context context) {
        return getSettingsIntent(context);
    }

    public static void openSettingsForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(getSettingsIntent(activity), requestCode);
    }

    public static void openSettingsForResult(Fragment fragment, int requestCode) {
        // fragment.getContext() supplies the package name, so the fragment must be attached to a
        // context when this is called.
        fragment.startActivityForResult(getSettingsIntent(fragment.getContext()), requestCode);
    }

    public static void openAppSettings(Activity activity, int requestCode) {
        openSettingsForResult(activity, requestCode);
    }

    public static void toPermissionSettings(Fragment fragment, int requestCode) {
        openSettingsForResult(fragment, requestCode);
    }

    // ---- 应用市场（给我一个吻：去评分） ----

    public static void openKissPage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 没有安装应用市场
            e.printStackTrace();
        }
    }
}
