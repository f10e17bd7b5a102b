/*
 * Every method forwards to DeviceUtils: the two show methods pass the input and context to
 * showKeyboard, and the three hide methods pass only the context to hideKeyboard, so the names
 * differ but the behaviour does not.
 */
package com.milenor.fashionfenke.util;

import android.content.Context;
import android.widget.EditText;

import com.brinetor.app.util.DeviceUtils;

/**
 * Soft keyboard: shows it for an input, hides it for the focused view of an activity.
 */
public class KeyboardUtil {

    public static void showKeyboard(EditText editText, Context context) {
        DeviceUtils.showKeyboard(editText, context);
    }

    public static void showSoftInput(EditText editText, Context context) {
        DeviceUtils.showKeyboard(editText, context);
    }

    public static void hideKeyboard(Context context) {
        DeviceUtils.hideKeyboard(context);
    }

    public static void hideSoftInput(Context context) {
        DeviceUtils.hideKeyboard(context);
    }

    public static void hide(Context context) {
        DeviceUtils.hideKeyboard(context);
    }
}
