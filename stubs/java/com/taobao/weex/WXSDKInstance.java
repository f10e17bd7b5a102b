/*
 * Stand-in for a Weex page instance. With no JavaScript
 * engine here, rendering a page makes an empty view and reports success with a size of 0 x 0;
 * before the engine is initialised it reports an exception instead. Results reach the render
 * listener on the main thread.
 */
package com.taobao.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.taobao.weex.ui.component.NestedContainer;

import java.util.Map;

public class WXSDKInstance {

    /**
     * Told when a page makes a page nested in it.
     */
    public interface NestedInstanceInterceptor {
        void onCreateNestInstance(WXSDKInstance instance, NestedContainer container);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IWXRenderListener renderListener;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    // 页面所在的 Context
    public Context getContext() {
        return context;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        this.renderListener = listener;
    }

    /**
     * The stand-in's pages never nest another page, so the interceptor is never called.
     */
    public void setNestedInstanceInterceptor(NestedInstanceInterceptor interceptor) {
    }

    /**
     * The url, options and initial data are ignored here, whereas Weex itself fetches the page
     * script from the url and runs it with them, so nothing rendered here depends on the page.
     */
    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IWXRenderListener listener = renderListener;
                if (listener == null) {
                    return;
                }
                if (!WXSDKEngine.isInitialized()) {
                    listener.onException(WXSDKInstance.this, "wx_not_initialized", "the Weex engine was not initialised");
                    return;
                }
                listener.onViewCreated(WXSDKInstance.this, new FrameLayout(context));
                listener.onRenderSuccess(WXSDKInstance.this, 0, 0);
            }
        });
    }

    /**
     * A page's global event; with no page script running here, nothing listens to it.
     */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
    }

    // 页面销毁后不再回调
    public void onActivityDestroy() {
        renderListener = null;
    }
}
