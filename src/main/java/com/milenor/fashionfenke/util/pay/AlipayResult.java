/*
 * Splits the raw pay text on semicolons and fills resultStatus, memo and result from the parts
 * that begin with those keys. parse must run before the getters, which return null until then or
 * when a key is missing.
 */
package com.milenor.fashionfenke.util.pay;

import android.text.TextUtils;

/**
 * The text Alipay's PayTask.pay returns: "resultStatus={9000};memo={...};result={...}".
 * resultStatus 9000 = paid, 8000 = being confirmed, anything else = not paid.
 */
public class AlipayResult {

    private final String rawResult;
    private String resultStatus;
    private String memo;
    private String result;

    public AlipayResult(String rawResult) {
        this.rawResult = rawResult;
    }

    public void parse() {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // A ';' inside a value splits that value, and the piece after it is ignored unless it
        // happens to start with one of the keys.
        for (String part : rawResult.split(";")) {
            // resultStatus is tested before result because it also starts with "result"; in the
            // other order the status would land in result.
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            }
        }
    }

    /** key={value} gives value */
    private static String valueOf(String part, String key) {
        // Example: "resultStatus={9000}" leaves "={9000}" after the key, then "{9000}" without the
        // "=", then "9000" without the braces.
        String value = part.substring(key.length()).trim();
        if (value.startsWith("=")) {
            value = value.substring(1);
        }
        if (value.startsWith("{") && value.endsWith("}")) {
            value = value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
