/*
 * Loads a Weex page from a url into a fresh WXSDKInstance on every call, and puts the rendered
 * root view into mContainer through the IWXRenderListener callbacks. loadUrl destroys any previous
 * instance, registers the activity as render listener (and as nested-instance interceptor when it
 * implements that interface), runs the preRenderPage hook, then starts rendering; onViewCreated
 * later swaps the container's content for the page. dispatchEvent forwards native events to the
 * current page, and onDestroy releases the instance. A subclass must set mContainer before the
 * page arrives, or the page view and the loading spinner are skipped.
 */
package com.milenor.weex;

import android.app.Activity;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

/**
 * Weex 页面基类：把 url 指向的页面渲染进 mContainer，并把原生事件转发给页面。
 */
public abstract class AbstractWeexActivity extends Activity implements IWXRenderListener {

    protected ViewGroup mContainer;
    protected WXSDKInstance mInstance;
    protected Uri mUri;
    private ProgressBar loadingView;

    /**
     * Each call renders into a new instance; the previous one is destroyed first.
     */
    protected void loadUrl(String url) {
        destroyInstance();
        mInstance = new WXSDKInstance(this);
        mInstance.registerRenderListener(this);
        // The interceptor is set only when the subclass implements the interface; otherwise this
        // class sets none.
        if (this instanceof WXSDKInstance.NestedInstanceInterceptor) {
            mInstance.setNestedInstanceInterceptor((WXSDKInstance.NestedInstanceInterceptor) this);
        }
        // preRenderPage runs once the instance and listener exist but before rendering starts, so
        // overrides can still configure mInstance.
        preRenderPage();
        Map<String, Object> options = new HashMap<>();
        options.put("bundleUrl", url);
        // The render is named by getPageName(), which is the subclass's simple class name unless
        // overridden; the url is passed both as the bundle url and in the options under bundleUrl.
        mInstance.renderByUrl(getPageName(), url, options, null);
    }

    protected void preRenderPage() {
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    // 页面事件：以 data 为参数发给页面的全局事件
    public void dispatchEvent(String eventName, Object data) {
        // Before loadUrl or after onDestroy there is no instance, so the event is dropped; the
        // page receives a map whose only key is data.
        if (mInstance != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("data", data);
            mInstance.fireGlobalEventCallback(eventName, params);
        }
    }

    public void showLoading() {
        if (mContainer == null) {
            return;
        }
        // The spinner is created once and reused. The parent check keeps a second showLoading from
        // adding it twice, and re-adds it after onViewCreated's removeAllViews has detached it.
        if (loadingView == null) {
            loadingView = new ProgressBar(this);
        }
        if (loadingView.getParent() == null) {
            mContainer.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The rendered page replaces whatever the container held.
     */
    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.addView(view);
        }
    }

    /**
     * Empty hooks required by the listener interface; subclasses override them to react to a
     * finished or failed render.
     */
    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyInstance();
    }

    /**
     * Nulling the field after onActivityDestroy makes any second call a no-op, for example
     * onDestroy after a loadUrl that already destroyed the old instance.
     */
    private void destroyInstance() {
        if (mInstance != null) {
            mInstance.onActivityDestroy();
            mInstance = null;
        }
    }
}
