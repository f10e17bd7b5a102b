/*
 * Stand-in for the GDT ad tracker's request builder (short names as the tracker calls them): an
 * address and form parameters.
 */
package com.qq.e.track.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class a_2 {

    private String url = "";
    private final Map<String, String> params = new LinkedHashMap<>();

    public static a_2 c() {
        return new a_2();
    }

    public a_2 a(String url) {
        this.url = url;
        return this;
    }

    public a_2 b(String key, String value) {
        params.put(key, value);
        return this;
    }

    public b_2 a() {
        return new b_2(new b_2.Request(url, params));
    }
}
