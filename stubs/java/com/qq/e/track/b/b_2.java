/*
 * Stand-in for the GDT ad tracker's follow-up report of each conversion (short names as the
 * tracker calls them). Nothing is sent; the report goes to the log.
 */
package com.qq.e.track.b;

import com.qq.e.track.c.c_2;
import com.qq.e.track.d;

import org.json.JSONObject;

public class b_2 {

    public static void a(String requestUrl, d event, JSONObject result) {
        c_2.a("conversion " + event.a() + " (value " + event.b() + ", time " + event.c() + ") to "
                + requestUrl + ": " + result);
    }
}
