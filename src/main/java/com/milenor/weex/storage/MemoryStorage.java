package com.milenor.weex.storage;

import android.content.Context;

import com.taobao.weex.appfram.storage.c_2;

import java.util.HashMap;
import java.util.Map;

public class MemoryStorage implements c_2 {

    private Context context;

    public MemoryStorage() {
    }

    public MemoryStorage(Context context) {
    }


    // Does not store anything; only hands the key/value pair back to the callback.
    @Override
    public void a(final String key, final String value, final c_2.a_2 callback) {
        // Each call gets a new one-entry map; HashMap allows a null key or value.
        final Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        // The callback runs on the calling thread before this method returns.
        callback.a(map);
    }

    /**
     * The remaining operations do nothing and never invoke their callback.
     */
    @Override
    public void a(final String key, final c_2.a_2 callback) {

    }

    @Override
    public void b(final String key, final c_2.a_2 callback) {

    }

    @Override
    public void a(final c_2.a_2 callback) {

    }

    @Override
    public void b(final c_2.a_2 callback) {

    }

    @Override
    public void b(final String key, final String value, final c_2.a_2 callback) {

    }

    @Override
    public void a() {

    }
}
