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
        return md5Hex(str.getBytes());
    }

    /**
     * Signs the non-empty entries: keys are upper-cased and sorted, each key is followed by its value,
     * the given secret is appended and the result is hashed with MD5.
     */
    public static String buildSign(Map<String, Object> map, String str) {
        List arrayList = new ArrayList();
        Map hashMap = new HashMap();
        for (Map.Entry entry : map.entrySet()) {
            String str2 = (String) entry.getKey();
            Object value = entry.getValue();
            if (!(value == null || "".equals(value.toString()))) {
                String toUpperCase = str2.toUpperCase();
                arrayList.add(toUpperCase);
                hashMap.put(toUpperCase, map.get(str2));
            }
        }
        Collections.sort(arrayList);
        StringBuilder stringBuilder = new StringBuilder();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            String str3 = (String) it.next();
            stringBuilder.append(str3).append(hashMap.get(str3));
        }
        stringBuilder.append(str);
        return md5HexString(stringBuilder.toString());
    }

    private static String md5Hex(byte[] bArr) {
        return toHex(md5(bArr));
    }

    public static boolean verifySign(JSONObject jSONObject, String str) {
        Map hashMap = new HashMap();
        if (jSONObject != null) {
            if (!StringUtil.isBlank(jSONObject.optString("code"))) {
                hashMap.put("code", jSONObject.optString("code"));
            }
            if (!StringUtil.isBlank(jSONObject.optString("desc"))) {
                hashMap.put("desc", jSONObject.optString("desc"));
            }
            if (!StringUtil.isBlank(jSONObject.optString("content"))) {
                hashMap.put("content", jSONObject.optString("content"));
            }
            if (!StringUtil.isBlank(jSONObject.optString("accessToken"))) {
                hashMap.put("accessToken", jSONObject.optString("accessToken"));
            }
            if (!StringUtil.isBlank(jSONObject.optString("sign"))) {
                hashMap.put("sign", jSONObject.optString("sign"));
            }
            hashMap.put("timestamp", Long.valueOf(jSONObject.optLong("timestamp")));
        }
        if (!hashMap.containsKey("sign") || hashMap.get("sign") == null) {
            return false;
        }
        Map hashMap2 = new HashMap(hashMap);
        hashMap2.remove("sign");
        return MessageDigest.isEqual(((String) hashMap.get("sign")).getBytes(), buildSign(hashMap2, str).getBytes());
    }

    private static byte[] digest(byte[] bArr, String str) {
        try {
            MessageDigest instance = MessageDigest.getInstance(str);
            instance.update(bArr);
            return instance.digest();
        } catch (NoSuchAlgorithmException e) {
            Logger.debug("SignVerityHelper, encryptAlgorithm, NoSuchAlgorithmException Occurred :" + e.getMessage());
            return new byte[0];
        }
    }

    private static byte[] md5(byte[] bArr) {
        return digest(bArr, "MD5");
    }

    private static String toHex(byte[] bArr) {
        int i = 0;
        char[] cArr = new char[(bArr.length * 2)];
        char[] cArr2 = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        int i2 = 0;
        while (i < bArr.length) {
            int i3 = i2 + 1;
            cArr[i2] = cArr2[(bArr[i] >>> 4) & 15];
            i2 = i3 + 1;
            cArr[i3] = cArr2[bArr[i] & 15];
            i++;
        }
        return new String(cArr);
    }
}
