/*
 * Converts between JSON text and Android Bundles or string maps. A fixed error bundle is returned
 * when the input is blank or not a valid JSON object.
 */
package cn.caltelio.sdk.wallet.util;

import android.os.Bundle;

import cn.caltelio.sdk.wallet.common.log.Logger;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * Holds fixed code, scene and desc entries that take the place of the parsed data.
     */
    private static Bundle createErrorBundle() {
        Bundle errorBundle = new Bundle();
        errorBundle.putString("code", "2");
        errorBundle.putString("scene", "16");
        errorBundle.putString("desc", "未知异常");
        return errorBundle;
    }

    public static Bundle parseJsonToBundle(String jsonString) {
        Bundle bundle = new Bundle();
        if(!StringUtil.isBlank(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    // Every value is stored as a string, so nested objects and arrays become their
                    // JSON text.
                    bundle.putString(key, jsonObject.getString(key));
                }
            } catch (JSONException error) {
                // Replaces the whole bundle, dropping any keys already copied before the error.
                bundle = createErrorBundle();
                Logger.error("packingData, Exception occurred :" + error.getMessage() + " jsonString : " + jsonString);
            }
        }else{
            bundle = createErrorBundle();
            Logger.error("packingData, jsonString is null ");
        }
        return bundle;
    }

    public static String extractJsonValue(String jsonString, String key){
        String value = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // Yields an empty string when parsing fails or the key is absent.
            value = jsonObject.optString(key);
        } catch (JSONException e) {
            Logger.error("extractValue, Exception occurred :" + e.getMessage() + " jsonString : " + jsonString + " Key : " + key);
        }
        return value;
    }

    public static String toJsonString(final Map<String, String> map) {
        final JSONObject jsonObject = new JSONObject(map);
        return jsonObject.toString();
    }
}
