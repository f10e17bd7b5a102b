/*
 * Stand-in for the Weex engine. Weex runs page scripts in a
 * JavaScript engine that can't be had here; this stand-in keeps the start-up settings and the
 * modules and components registered by name, and lets a page instance be made that renders
 * nothing (see WXSDKInstance).
 */
package com.taobao.weex;

import android.app.Application;
import android.text.TextUtils;

import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {

    private static InitConfig config;
    private static final Map<String, Class<? extends WXModule>> modules = new HashMap<>();
    private static final Map<String, Class<? extends WXComponent>> components = new HashMap<>();

    // 初始化
    public static synchronized void initialize(Application application, InitConfig initConfig) {
        config = initConfig;
    }

    static synchronized boolean isInitialized() {
        return config != null;
    }

    // 注册模块，名字为空时不注册
    public static synchronized boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass) {
        if (TextUtils.isEmpty(moduleName) || moduleClass == null) {
            return false;
        }
        modules.put(moduleName, moduleClass);
        return true;
    }

    // 注册组件，名字为空时不注册
    public static synchronized boolean registerComponent(String componentType, Class<? extends WXComponent> componentClass) {
        if (TextUtils.isEmpty(componentType) || componentClass == null) {
            return false;
        }
        components.put(componentType, componentClass);
        return true;
    }
}
