/*
 * Wraps, under OkResponse, a list of key/value string pairs for a Weex page.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Key/value parameters of a Weex page.
 */
public class WXParamsBean extends OkResponse {
    /**
     * Read from the key jsonData rather than data. As a list it keeps both order and repeated
     * keys, which a map would merge.
     */
    private List<WXParamsData> jsonData;

    public List<WXParamsData> getJsonData() {
        return jsonData;
    }

    public static class WXParamsData implements Serializable {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
