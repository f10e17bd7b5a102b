/*
 * Stand-in for Weex's module base: a module knows the page instance it serves.
 */
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
