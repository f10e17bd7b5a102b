/*
 * Fetches a static int[] field by name, using reflection on the class named by the package name
 * plus ".R$styleable".
 */
package com.milenor.fashionfenke.jmessage.chatting.util;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * Looks up the app's generated R.styleable arrays by name.
 */
public class ResourceHelper {

    /**
     * Null when the app declares no styleable of that name.
     */
    public static int[] getStyleableArray(Context context, String name) {
        try {
            // Any failure also returns null: a missing class, a missing field or a field that is
            // not an int[].
            Class<?> styleable = Class.forName(context.getPackageName() + ".R$styleable");
            Field field = styleable.getField(name);
            return (int[]) field.get(null);
        } catch (Exception e) {
            return null;
        }
    }
}
