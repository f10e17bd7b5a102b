/*
 * Stand-in for Weex's storage adapter interface: the store
 * behind a page's key-value storage. Each operation answers through the callback.
 */
package com.taobao.weex.appfram.storage;

import java.util.Map;

public interface IWXStorageAdapter {

    /**
     * The answer of one storage operation.
     */
    interface OnResultReceivedListener {
        void onReceived(Map<String, Object> data);
    }

    // 存入
    void setItem(String key, String value, OnResultReceivedListener callback);

    // 读取
    void getItem(String key, OnResultReceivedListener callback);

    // 删除
    void removeItem(String key, OnResultReceivedListener callback);

    // 条目数
    void length(OnResultReceivedListener callback);

    // 全部键
    void getAllKeys(OnResultReceivedListener callback);

    // 持久存入
    void setItemPersistent(String key, String value, OnResultReceivedListener callback);

    // 关闭
    void close();
}
