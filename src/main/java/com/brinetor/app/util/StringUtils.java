/*
 * Thin wrapper over TextUtils.isEmpty; text made only of whitespace is not empty.
 */
package com.brinetor.app.util;

import android.text.TextUtils;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null 或长度为 0 时为 true
     */
    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }
}
