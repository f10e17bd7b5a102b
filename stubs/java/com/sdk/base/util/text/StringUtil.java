/*
 * Stand-in for the text helper of the SDK whose base package is com.sdk.base (not served):
 * only isEmpty, handed on to Android's TextUtils.
 */
package com.sdk.base.util.text;

import android.text.TextUtils;

public class StringUtil {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
