/*
 * Decodes Base64 with Android's DEFAULT flags and reads the bytes as UTF-8; malformed input makes
 * Base64.decode throw IllegalArgumentException.
 */
package com.milenor.fashionfenke.util.crypt;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 text (as the H5 pages send their JSON) back to UTF-8 text.
 */
public class Base642 {

    public static String decode(String base64) {
        return new String(Base64.decode(base64, Base64.DEFAULT), Charset.forName("UTF-8"));
    }
}
