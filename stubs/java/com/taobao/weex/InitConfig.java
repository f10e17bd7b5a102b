/*
 * Stand-in for Weex's start-up settings: the storage adapter
 * that pages keep their key-value data in.
 */
package com.taobao.weex;

import com.taobao.weex.appfram.storage.IWXStorageAdapter;

public class InitConfig {

    final IWXStorageAdapter storageAdapter;

    InitConfig(IWXStorageAdapter storageAdapter) {
        this.storageAdapter = storageAdapter;
    }

    public static class Builder {

        private IWXStorageAdapter storageAdapter;

        // 设置存储适配器
        public Builder setStorageAdapter(IWXStorageAdapter storageAdapter) {
            this.storageAdapter = storageAdapter;
            return this;
        }

        // 生成配置
        public InitConfig build() {
            return new InitConfig(storageAdapter);
        }
    }
}
