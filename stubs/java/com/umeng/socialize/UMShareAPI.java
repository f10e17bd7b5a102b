/*
 * Stand-in for the UMeng share SDK's entry point. Third-party sign-in is a service that can't be
 * had here: signing in with a configured platform hands back a user id and an access token that
 * this stand-in makes once for this device and platform and keeps until the sign-in is deleted.
 * A platform counts as installed when its app's package is on the device.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ContextUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

    private static final int ACTION_AUTH = 0;
    private static final int ACTION_DELETE = 1;
    private static final String PREFS = "umeng_socialize_standin";

    private static UMShareAPI instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI(Context context) {
        this.context = context;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context.getApplicationContext());
            ContextUtil.setContext(instance.context);
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(appPackage(platform), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The activity is not used here and no platform app or page opens; the real SDK starts the
     * platform's own sign-in from it and hands back the account it returns.
     */
    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (!PlatformConfig.isConfigured(platform)) {
                    listener.onError(platform, ACTION_AUTH, new IllegalStateException("no app id configured for " + platform));
                    return;
                }
                listener.onComplete(platform, ACTION_AUTH, signIn(platform));
            }
        });
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        prefs().edit().remove(platform.name() + "_uid").remove(platform.name() + "_token").apply();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
            }
        });
    }

    /**
     * No platform screen is ever opened by this stand-in, so no result is waited for.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    // 为本机和该平台生成（或取回）用户 id 与令牌
    private Map<String, String> signIn(SHARE_MEDIA platform) {
        SharedPreferences prefs = prefs();
        String uidKey = platform.name() + "_uid";
        String tokenKey = platform.name() + "_token";
        String uid = prefs.getString(uidKey, null);
        String token = prefs.getString(tokenKey, null);
        if (uid == null || token == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(uidKey, uid).putString(tokenKey, token).apply();
        }
        Map<String, String> data = new HashMap<>();
        data.put("uid", uid);
        data.put("openid", uid);
        data.put("access_token", token);
        return data;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String appPackage(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return "com.tencent.mm";
            case QQ:
            case QZONE:
                return "com.tencent.mobileqq";
            default:
                return "com.sina.weibo";
        }
    }
}
