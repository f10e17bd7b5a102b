/*
 * Stand-in for Weex's component base: a native view that a page places. The view is made from
 * the page instance's context the first time it is asked for.
 */
package com.taobao.weex.ui.component;

import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

public abstract class WXComponent<T extends View> {

    private final WXSDKInstance instance;
    private T hostView;

    /**
     * The layout node and parent are dropped here, whereas Weex's component keeps both.
     */
    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        this.instance = instance;
    }

    protected abstract T initComponentHostView(android.content.Context context);

    public T getHostView() {
        if (hostView == null && instance != null && instance.getContext() != null) {
            hostView = initComponentHostView(instance.getContext());
        }
        return hostView;
    }
}
