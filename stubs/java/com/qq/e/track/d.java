/*
 * Stand-in for the GDT ad tracker's conversion event (short names as the tracker calls them): its
 * type, value and time in seconds.
 */
package com.qq.e.track;

public class d {

    private final String type;
    private final int value;
    private final String time;

    public d(String type, int value, String time) {
        this.type = type;
        this.value = value;
        this.time = time;
    }

    public String a() {
        return type;
    }

    public int b() {
        return value;
    }

    public String c() {
        return time;
    }
}
