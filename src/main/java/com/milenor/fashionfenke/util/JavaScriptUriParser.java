/*
 * Reads a URI whose text after the first "//" is URL-encoded JSON, and turns that JSON into a
 * JavaScriptBean with Gson. It returns null for a null URI, an empty payload, or any exception
 * thrown while decoding or parsing.
 */
package com.milenor.fashionfenke.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.milenor.fashionfenke.ui.activitys.webview.JavaScriptBean;
import com.google.gson.Gson;

import java.net.URLDecoder;

/**
 * 描述：用于解析JS，支持gson
 */

public class JavaScriptUriParser {

    public static JavaScriptBean parseJavaScriptBean (Uri uri) {
        try {
            if (uri != null) {
                String uriStr = uri.toString();
                // If there is no "//", index is -1, so the substring starts at 1 and only the
                // first character is dropped.
                int index = uriStr.indexOf("//");
                String content = uriStr.substring(index + 2, uriStr.length());
                content = URLDecoder.decode(content, "UTF-8");
                Log.e("dev", "json>>>" + content);
                if (!TextUtils.isEmpty(content)) {
                    Gson gson = new Gson();
                    return gson.fromJson(content, JavaScriptBean.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
