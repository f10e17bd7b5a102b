/*
 * Keeps string values in an app-wide SharedPreferences file, appending a fixed suffix to each key
 * (empty for the public constructor). Reads, writes and read-then-remove are synchronized on the
 * instance, and writes use apply, so the disk write finishes in the background.
 */
package com.megvii.livenessdetection;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.InvalidParameterException;

public final class f {
    private String a = "";
    private SharedPreferences b;

    public f(Context context) {
        this(context, "MegviiSDKPreference", "");
    }

    private f(Context context, String prefName, String suffix) {
        if (context == null || prefName == null || suffix == null) {
            throw new InvalidParameterException();
        }
        this.a = suffix;
        this.b = context.getApplicationContext().getSharedPreferences(prefName, 0);
    }

    public final synchronized String a(String key) {
        // Returns null when nothing is stored under the suffixed key.
        return this.b.getString(key + this.a, null);
    }

    public final synchronized void a(String key, String value) {
        this.b.edit().putString(key + this.a, value).apply();
    }

    // Reads the value and removes it from the preferences
    public final synchronized String b(String key) {
        String string;
        string = this.b.getString(key + this.a, null);
        this.b.edit().remove(key + this.a).apply();
        return string;
    }
}
