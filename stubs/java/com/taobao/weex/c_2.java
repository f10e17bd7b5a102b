/*
 * Stand-in for Weex's start-up settings (short names as the app calls them): the storage adapter
 * that pages keep their key-value data in.
 */
package com.taobao.weex;

public class c_2 {

    final com.taobao.weex.appfram.storage.c_2 storageAdapter;

    c_2(com.taobao.weex.appfram.storage.c_2 storageAdapter) {
        this.storageAdapter = storageAdapter;
    }

    public static class a_2 {

        private com.taobao.weex.appfram.storage.c_2 storageAdapter;

        // 设置存储适配器
        public a_2 a(com.taobao.weex.appfram.storage.c_2 storageAdapter) {
            this.storageAdapter = storageAdapter;
            return this;
        }

        // 生成配置
        public c_2 a() {
            return new c_2(storageAdapter);
        }
    }
}
