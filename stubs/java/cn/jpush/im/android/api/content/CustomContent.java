/*
 * Stand-in for JMessage's custom content: named string and number values. A value reads back only
 * as the kind it was set as; any other read gives null.
 */
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

import java.util.HashMap;
import java.util.Map;

public class CustomContent extends MessageContent {

    private final Map<String, Object> values = new HashMap<>();

    @Override
    public ContentType getContentType() {
        return ContentType.custom;
    }

    public void setStringValue(String key, String value) {
        values.put(key, value);
    }

    public void setNumberValue(String key, Number value) {
        values.put(key, value);
    }

    public String getStringValue(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    public Number getNumberValue(String key) {
        Object value = values.get(key);
        return value instanceof Number ? (Number) value : null;
    }
}
