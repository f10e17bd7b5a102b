/*
 * Stand-in for Weex's storage adapter interface (short names as the app calls them): the store
 * behind a page's key-value storage. Each operation answers through the callback.
 */
package com.taobao.weex.appfram.storage;

import java.util.Map;

public interface c_2 {

    /**
     * The answer of one storage operation.
     */
    interface a_2 {
        void a(Map<String, Object> data);
    }

    // 存入
    void a(String key, String value, a_2 callback);

    // 读取
    void a(String key, a_2 callback);

    // 删除
    void b(String key, a_2 callback);

    // 条目数
    void a(a_2 callback);

    // 全部键
    void b(a_2 callback);

    // 持久存入
    void b(String key, String value, a_2 callback);

    // 关闭
    void a();
}
