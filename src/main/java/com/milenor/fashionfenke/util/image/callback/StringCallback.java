/*
 * Callback base that holds a string, either given directly or read from AppInfo.getAppChannel,
 * while subclasses decide what accept does with the value passed to it.
 */
package com.milenor.fashionfenke.util.image.callback;

import android.content.Context;

import com.milenor.fashionfenke.util.AppInfo;

/**
 * value is string
 */

public abstract class StringCallback implements ValueCallback<String> {
    private String value;

    /**
     * @param value channel name
     */
    public StringCallback(String value) {
        this.value = value;
    }

    public StringCallback(Context context) {
        this.value = AppInfo.getAppChannel(context);
    }

    public String getValue() {
        return value;
    }

    @Override
    public abstract void accept(String value);

}
