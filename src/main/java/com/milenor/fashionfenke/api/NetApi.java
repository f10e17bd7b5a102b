package com.milenor.fashionfenke.api;

import android.content.Context;

import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.manager.AppConfigManager;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.util.PreferenceHelper;
import com.brinetor.app.net.Request;
import com.brinetor.app.util.CommonUtils;
import com.brinetor.app.util.Logger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds signed network requests from the paths in ApiPaths. Each public get and post overload
 * fills in defaults and hands off to request. request adds uid when the user is logged in and
 * gender when it is absent, creates a Request for baseUrl + url, signs the parameters, then copies
 * them onto the Request. addSignature hashes the sorted parameters together with the path, a
 * millisecond timestamp and the value from UserManager.getReserved, using md5. It stores the
 * result, with version and time, as a JSON string under the system parameter.
 */
public class NetApi {

    private static final String TAG = "NetApi";

    /**
     * A TreeMap keeps its keys in natural order, which buildSignSource needs to produce the same
     * signing text for the same parameters.
     */
    public static Map<String, String> newParams() {
        return new TreeMap<>();
    }

    /**
     * Overloads without a Context use the application context, and those without a baseUrl read
     * AppConfigManager.baseUrl at call time. All get variants pass method 1 to Request.setMethod,
     * while post passes 0.
     */
    public static Request get(String url, Map<String, String> params, Class<?> clazz) {
        return request(MyApplication.getInstance().getApplicationContext(), AppConfigManager.baseUrl, params, url, clazz, 1, true);
    }

    public static Request get(Context context, String url, Map<String, String> params, Class<?> clazz) {
        return request(context, AppConfigManager.baseUrl, params, url, clazz, 1, true);
    }

    public static Request get(Context context, String url, Map<String, String> params, Class<?> clazz, boolean usePool) {
        return request(context, AppConfigManager.baseUrl, params, url, clazz, 1, usePool);
    }

    public static Request get(Context context, String baseUrl, Map<String, String> params, String url, Class<?> clazz) {
        return request(context, baseUrl, params, url, clazz, 1, true);
    }

    public static Request get(Context context, String baseUrl, Map<String, String> params, String url, Class<?> clazz, boolean usePool) {
        return request(context, baseUrl, params, url, clazz, 1, usePool);
    }

    public static Request post(Context context, String baseUrl, Map<String, String> params, String url, Class<?> clazz) {
        return request(context, baseUrl, params, url, clazz, 0, true);
    }

    private static Request request(Context context, String baseUrl, Map<String, String> params, String url,
                                   Class<?> clazz, int method, boolean usePool) {
        // Both additions write into the caller's map, and addSignature later adds system to it
        // too. A map should therefore not be reused for a second request, since its old system
        // entry would be folded into the next signature.
        if (UserManager.getInstance(MyApplication.getInstance().getApplicationContext()).isLogin()) {
            params.put("uid", UserManager.getInstance(MyApplication.getInstance().getApplicationContext()).getUid());
        }
        // A gender already in the map wins; otherwise the value from PreferenceHelper.getSexType
        // is used.
        if (!params.containsKey("gender")) {
            params.put("gender", PreferenceHelper.getSexType(context));
        }
        Request request;
        request = Request.create(baseUrl + url, clazz).setMethod(method);
        // Signing comes after uid and gender are in the map, so both are covered. The system entry
        // is added only after the signed text is built, so it is sent but not signed.
        addSignature(context, params, url);
        request.addParams(params);

        return request;
    }

    private static void addSignature(Context context, Map<String, String> params, String url) {
        // The same millisecond value is hashed and sent as system.time, so the time sent equals
        // the one inside the hash.
        String time = String.valueOf(System.currentTimeMillis());
        String sign;
        if (params != null) {
            String secret = UserManager.getInstance(context).getReserved();
            sign = md5(buildSignSource(params, url, time, secret));
        } else {
            sign = md5("");
        }
        Logger.log("sign start = " + sign);
        Logger.log("sign end = " + md5(sign));
        JSONObject json = new JSONObject();
        try {
            json.put("ver", CommonUtils.getVersionName(MyApplication.getInstance().getApplicationContext()));
            json.put("sign", sign);
            json.put("key", "");
            json.put("time", time);
            params.put("system", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static String buildSignSource(Map<String, String> params, String url, String time, String secret) {
        StringBuilder builder = new StringBuilder();
        // Walks the entries in the map's own order, so only a sorted map such as the TreeMap from
        // newParams gives a stable string. For example, {gender=1, page=2} with url news/home
        // gives gender:1,page:2,method:news/home,time:<t>,secret:<s>.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append(entry.getKey() + ":");
            builder.append(entry.getValue());
            builder.append(",");
        }
        builder.append("method:" + url).append(",");
        builder.append("time:" + time).append(",");
        builder.append("secret:" + secret);
        return builder.toString();
    }

    private static String md5(String password) {
        MessageDigest digest;
        byte[] hash = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            hash = digest.digest(password.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        // Writes two hex digits per byte with zero padding, giving 32 lowercase characters. Byte
        // 0x0a becomes 0a, not a, and byte -1 becomes ff through the & 0xFF mask.
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString().toLowerCase();
    }
}
