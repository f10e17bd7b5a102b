/*
 * Stand-in for the GDT ad tracker's payload cipher (short name as the tracker calls it). The
 * stand-in sends nothing, so it has no cipher: the text is handed back as it is.
 */
package com.qq.e.track.c;

public class e {

    public static String a(String text) {
        return text;
    }
}
