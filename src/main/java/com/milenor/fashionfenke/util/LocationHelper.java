/*
 * One lazily created shared instance holds the transliterator, built once in the private
 * constructor; toPinyin does the work and the other conversion methods forward to it.
 */
package com.milenor.fashionfenke.util;

import android.icu.text.Transliterator;
import android.os.Build;
import android.text.TextUtils;

/**
 * Chinese names to pinyin (lower case, no tones, no spaces), for A-Z indexes and search by pinyin
 * of brand, designer and country lists. Latin letters and digits stay as they are. Uses the
 * platform's ICU transliterator (Android 7.0+); before that the text comes back unchanged.
 */
public class LocationHelper {

    private static LocationHelper instance;
    private Transliterator transliterator;

    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    private LocationHelper() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
    }

    /**
     * synchronized, so calls on the one shared transliterator run one at a time.
     */
    public synchronized String toPinyin(String text) {
        if (TextUtils.isEmpty(text) || transliterator == null) {
            return text;
        }
        // With "北京", Han-Latin gives "běi jīng", Latin-ASCII drops the tone marks, Lower keeps
        // lower case, and removing the spaces leaves "beijing".
        return transliterator.transliterate(text).replace(" ", "");
    }

    public String getPinyin(String text) {
        return toPinyin(text);
    }

    public String convert(String text) {
        return toPinyin(text);
    }

    public String getSpelling(String text) {
        return toPinyin(text);
    }
}
