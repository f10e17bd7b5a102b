package cn.caltelio.sdk.wallet.common.util;

import android.content.Context;

import java.net.URI;

import cn.caltelio.sdk.wallet.util.FileUtil;

/**
 * 钱包服务地址: 取自 res/xml/url.xml, 调试模式用 debug 条目, 否则用 product 条目. 设置了
 * fashionfenke.baseUrl (应用指向本机替身后台的设置) 时, 用该地址的主机和端口加 url.xml 条目的路径
 */
public class EnvUtil {

    /**
     * Returns "" when url.xml has no entry for the mode, so requests fail instead of going to a
     * null host.
     */
    public static String getBaseUrl(Context context, boolean debug) {
        String url = FileUtil.getUrl(context, debug);
        String local = System.getProperty("fashionfenke.baseUrl");
        if (url != null && local != null && !local.trim().isEmpty()) {
            url = URI.create(local).resolve(URI.create(url).getRawPath()).toString();
        }
        return url == null ? "" : url;
    }
}
