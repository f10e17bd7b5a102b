/*
 * Filters a string one char at a time, keeping tab, newline, carriage return and the XML 1.0
 * ranges of the basic plane; null gives an empty string.
 */
package com.milenor.fashionfenke.util;

/**
 * Cleans user text before it is sent: keeps only characters allowed in XML 1.0 within the basic
 * plane, so control characters and emoji (surrogate pairs) are dropped.
 */
public class XmlCharUtils {

    public static String removeInvalidChars(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Both halves of a surrogate pair lie in D800–DFFF, outside every range, so one emoji
            // removes two chars; FFFE and FFFF are dropped too.
            if (c == 0x9 || c == 0xA || c == 0xD
                    || (c >= 0x20 && c <= 0xD7FF)
                    || (c >= 0xE000 && c <= 0xFFFD)) {
                out.append(c);
            }
        }
        return out.toString();
    }
}
