/*
 * Stand-in for the UMeng share SDK's platform keys. It keeps the app id of each platform that the
 * app configures; the stand-in sign-in refuses a platform that has none.
 */
package com.umeng.socialize;

import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {

    private static final Map<SHARE_MEDIA, String> appIds = new EnumMap<>(SHARE_MEDIA.class);

    /**
     * Only the app id is kept; secrets and the Weibo redirect address, kept by the real SDK, are
     * dropped.
     */
    public static void setWeixin(String appId, String appSecret) {
        put(appId, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        put(appKey, SHARE_MEDIA.SINA);
    }

    public static void setQQZone(String appId, String appKey) {
        put(appId, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
    }

    static boolean isConfigured(SHARE_MEDIA platform) {
        synchronized (appIds) {
            return !TextUtils.isEmpty(appIds.get(platform));
        }
    }

    private static void put(String appId, SHARE_MEDIA... platforms) {
        synchronized (appIds) {
            for (SHARE_MEDIA platform : platforms) {
                appIds.put(platform, appId);
            }
        }
    }
}
