/*
 * Holds one script call as a target class name plus string parameters, with getters only.
 */
package com.milenor.fashionfenke.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * A call from page script: the screen to open and its parameters, parsed by Gson from the
 * script's JSON.
 */
public class WebViewScriptBean implements Serializable {
    private String className;
    /**
     * Null when the JSON has no params object, so it must be checked before iterating.
     */
    private Map<String, String> params;

    public String getClassName() {
        return className;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
