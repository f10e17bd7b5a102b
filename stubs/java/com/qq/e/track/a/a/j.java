/*
 * Stand-in for the GDT ad tracker's response (short names as the tracker calls them): the request
 * it answers and its status code. The stand-in sends nothing, so it never makes one.
 */
package com.qq.e.track.a.a;

import com.qq.e.track.a.b_2;

public class j {

    private final b_2.Request request;
    private final int code;

    j(b_2.Request request, int code) {
        this.request = request;
        this.code = code;
    }

    public b_2.Request a() {
        return request;
    }

    public int c() {
        return code;
    }
}
