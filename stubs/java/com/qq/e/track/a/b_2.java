/*
 * Stand-in for the GDT ad tracker's HTTP call (short names as the tracker calls them). Ad
 * tracking is a service that can't be had here: the call sends nothing and tells the callback so.
 */
package com.qq.e.track.a;

import java.net.URLEncoder;
import java.util.Map;

public class b_2 {

    /**
     * The request: its address with the form parameters.
     */
    public static class Request {

        private final String url;
        private final Map<String, String> params;

        Request(String url, Map<String, String> params) {
            this.url = url;
            this.params = params;
        }

        // 带参数的完整地址
        public String a() {
            StringBuilder sb = new StringBuilder(url);
            char sep = url.contains("?") ? '&' : '?';
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(sep).append(entry.getKey()).append('=').append(encode(entry.getValue()));
                sep = '&';
            }
            return sb.toString();
        }

        private static String encode(String value) {
            try {
                return URLEncoder.encode(value == null ? "" : value, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    private final Request request;

    b_2(Request request) {
        this.request = request;
    }

    public Request a() {
        return request;
    }

    // 发送（这里不发送，直接告知回调）
    public void a(com.qq.e.track.a.a.b_2 callback) {
        callback.a(new IllegalStateException("ad tracking stand-in: nothing was sent to " + request.url));
    }
}
