package cn.caltelio.sdk.wallet.common.util;

import android.content.Context;

import cn.caltelio.sdk.wallet.util.FileUtil;

/**
 * 钱包服务地址: 取自 res/xml/url.xml, 调试模式用 debug 条目, 否则用 product 条目
 */
public class EnvUtil {

    /**
     * Returns "" when url.xml has no entry for the mode, so requests fail instead of going to a
     * null host.
     */
    public static String getBaseUrl(Context context, boolean debug) {
        String url = FileUtil.getUrl(context, debug);
        return url == null ? "" : url;
    }
}
