/*
 * Connects the older NetTask path to api/NetApi. Params come from newParams, and getPostNetTask
 * lets api/NetApi fill them before it wraps them in a POST task.
 */
package com.milenor.fashionfenke.net;

import android.content.Context;

import com.milenor.fashionfenke.manager.AppConfigManager;
import com.brinetor.app.net.NetTask;

import java.util.Map;

/**
 * 旧版网络接口：为 NetImpl/NetTask 生成请求任务，参数与签名由 api/NetApi 生成。
 */
public class NetApi {

    public static Map<String, String> getParams() {
        return com.milenor.fashionfenke.api.NetApi.newParams();
    }

    /**
     * api/NetApi adds uid, gender and the signed "system" entry to params in place; the task posts
     * the same params to baseUrl + path.
     */
    public static NetTask getPostNetTask(Context context, String path, Map<String, String> params, Class<?> clazz) {
        com.milenor.fashionfenke.api.NetApi.get(context, path, params, clazz);
        // The map must already be filled by the call above, because the task posts this same map
        // object.
        return NetTask.createNetTask(AppConfigManager.baseUrl + path, params, clazz).setNetMethod(NetTask.NET_POST);
    }
}
