package com.milenor.weex.storage;

import android.content.Context;

import com.taobao.weex.appfram.storage.IWXStorageAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryStorage implements IWXStorageAdapter {

    private Context context;
    // The pages' items, kept while the process lives.
    private final Map<String, String> items = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    public MemoryStorage() {
    }

    public MemoryStorage(Context context) {
    }


    // Stores the pair and hands it back to the callback.
    @Override
    public void setItem(final String key, final String value, final IWXStorageAdapter.OnResultReceivedListener callback) {
        items.put(key, value);
        answer(callback, key, value);
    }

    /**
     * The others answer in the same way: the key with its value (null when absent), or the count
     * or the keys.
     */
    @Override
    public void getItem(final String key, final IWXStorageAdapter.OnResultReceivedListener callback) {
        answer(callback, key, items.get(key));
    }

    @Override
    public void removeItem(final String key, final IWXStorageAdapter.OnResultReceivedListener callback) {
        answer(callback, key, items.remove(key));
    }

    @Override
    public void length(final IWXStorageAdapter.OnResultReceivedListener callback) {
        answer(callback, "length", items.size());
    }

    @Override
    public void getAllKeys(final IWXStorageAdapter.OnResultReceivedListener callback) {
        synchronized (items) {
            answer(callback, "keys", new ArrayList<String>(items.keySet()));
        }
    }

    // Memory lasts only as long as the process, so a persistent item is kept the same way.
    @Override
    public void setItemPersistent(final String key, final String value, final IWXStorageAdapter.OnResultReceivedListener callback) {
        setItem(key, value, callback);
    }

    private static void answer(IWXStorageAdapter.OnResultReceivedListener callback, String key, Object value) {
        // Each call gets a new one-entry map; HashMap allows a null key or value.
        final Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        // The callback runs on the calling thread before this method returns.
        callback.onReceived(map);
    }

    @Override
    public void close() {

    }
}
