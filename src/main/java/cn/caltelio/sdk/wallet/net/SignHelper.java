/*
 * Computes and checks MD5 signatures over key/value maps. buildSign upper-cases and sorts the keys
 * of the non-empty entries, joins each key with its value, appends the secret and returns the
 * lowercase hex MD5 of that string. verifySign rebuilds this signature from selected response
 * fields and compares it with the response's own sign field.
 */
package cn.caltelio.sdk.wallet.net;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import cn.caltelio.sdk.wallet.common.log.Logger;
import cn.caltelio.sdk.wallet.util.StringUtil;

public class SignHelper {
    private static String md5HexString(String str) {
        // getBytes() uses the platform default charset, so non-ASCII input is hashed in that
        // encoding.
        return md5Hex(str.getBytes());
    }

    /**
     * Signs the non-empty entries: keys are upper-cased and sorted, each key is followed by its value,
     * the given secret is appended and the result is hashed with MD5.
     */
    public static String buildSign(Map<String, Object> map, String secret) {
        List keys = new ArrayList();
        Map values = new HashMap();
        for (Map.Entry entry : map.entrySet()) {
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            // Null values, and values whose toString is empty, are left out of the signature
            // entirely.
            if (!(value == null || "".equals(value.toString()))) {
                String upperKey = key.toUpperCase();
                keys.add(upperKey);
                values.put(upperKey, map.get(key));
            }
        }
        // Keys are sorted in natural String order. For example, {b=2, a=1, c=""} becomes A1B2
        // followed by the secret before hashing.
        Collections.sort(keys);
        StringBuilder stringBuilder = new StringBuilder();
        Iterator it = keys.iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            stringBuilder.append(key).append(values.get(key));
        }
        stringBuilder.append(secret);
        return md5HexString(stringBuilder.toString());
    }

    private static String md5Hex(byte[] bytes) {
        return toHex(md5(bytes));
    }

    public static boolean verifySign(JSONObject response, String secret) {
        Map fields = new HashMap();
        if (response != null) {
            // Only non-blank code, desc, content and accessToken take part, and optString reads a
            // nested value as its string form.
            if (!StringUtil.isBlank(response.optString("code"))) {
                fields.put("code", response.optString("code"));
            }
            if (!StringUtil.isBlank(response.optString("desc"))) {
                fields.put("desc", response.optString("desc"));
            }
            if (!StringUtil.isBlank(response.optString("content"))) {
                fields.put("content", response.optString("content"));
            }
            if (!StringUtil.isBlank(response.optString("accessToken"))) {
                fields.put("accessToken", response.optString("accessToken"));
            }
            if (!StringUtil.isBlank(response.optString("sign"))) {
                fields.put("sign", response.optString("sign"));
            }
            // timestamp is always included; optLong gives 0 when it is missing, so TIMESTAMP0
            // still enters the signature.
            fields.put("timestamp", Long.valueOf(response.optLong("timestamp")));
        }
        // A null response, or a sign that is missing or blank, fails verification.
        if (!fields.containsKey("sign") || fields.get("sign") == null) {
            return false;
        }
        Map unsignedFields = new HashMap(fields);
        unsignedFields.remove("sign");
        // sign is removed before rebuilding because it is not part of its own input. The byte
        // comparison is case-sensitive, so the sign must match the lowercase hex that toHex
        // produces.
        return MessageDigest.isEqual(((String) fields.get("sign")).getBytes(), buildSign(unsignedFields, secret).getBytes());
    }

    private static byte[] digest(byte[] data, String algorithm) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.update(data);
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            Logger.debug("SignVerityHelper, encryptAlgorithm, NoSuchAlgorithmException Occurred :" + e.getMessage());
            // An unavailable algorithm yields an empty digest, so the hex form comes out empty
            // instead of throwing.
            return new byte[0];
        }
    }

    private static byte[] md5(byte[] data) {
        return digest(data, "MD5");
    }

    private static String toHex(byte[] bytes) {
        int i = 0;
        // Two chars per byte, so a 16-byte MD5 digest becomes 32 hex chars.
        char[] hexChars = new char[(bytes.length * 2)];
        char[] digits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        int pos = 0;
        while (i < bytes.length) {
            int lowPos = pos + 1;
            // The byte is sign-extended to int before the shift, and & 15 keeps just one nibble.
            // For 0xAB (-85), the high nibble is 10, giving 'a', and the low nibble is 11, giving
            // 'b'.
            hexChars[pos] = digits[(bytes[i] >>> 4) & 15];
            pos = lowPos + 1;
            hexChars[lowPos] = digits[bytes[i] & 15];
            i++;
        }
        return new String(hexChars);
    }
}
