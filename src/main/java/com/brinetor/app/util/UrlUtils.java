/*
 * Appends query parameters to a URL, encoding the values as UTF-8 form data.
 */
package com.brinetor.app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * url工具
 */
public class UrlUtils {

    /**
     * 把参数以 key=value 的形式(值经过 URL 编码)拼到 url 后面
     */
    public static String buildUrl(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        // Uses & when the URL already has a query, so buildUrl("a?x=1", {q: "b c"}) gives
        // "a?x=1&q=b+c". Keys are appended unencoded, a null value becomes "null", and the order
        // follows the map's iteration.
        builder.append(url.contains("?") ? '&' : '?');
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!first) {
                builder.append('&');
            }
            first = false;
            builder.append(entry.getKey()).append('=');
            try {
                builder.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                builder.append(entry.getValue());
            }
        }
        return builder.toString();
    }
}
