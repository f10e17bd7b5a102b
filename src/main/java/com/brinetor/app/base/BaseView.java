/*
 * Gives a RelativeLayout-based custom view ready-made network requests, top-bar setup, empty and
 * loading placeholders, and toasts. Requests go through a RequestLoader that is built on first
 * use, and its callback passes each result to onResponse, which subclasses may override. All
 * visual work is handed to a ViewHelper that searches this view's own children for the top-bar and
 * empty-view ids. Subclasses can override getNetworkTag, onResponse, onPageShow and onPageHide,
 * and the owner should call release when the view is discarded so the loader can cancel its
 * pending work.
 */
package com.brinetor.app.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.brinetor.app.bean.Response;
import com.brinetor.app.net.Request;
import com.brinetor.app.net.RequestLoader;
import com.brinetor.app.net.ResponseCallback;
import com.brinetor.app.util.SpUtils;

/**
 * View基类，继承了本类的View，集成了网络请求、顶部栏、空页面及Toast信息提示等常用模块
 *
 */
public class BaseView extends RelativeLayout {
    /**
     * Stays null until getNetImpl first runs, which happens on the first request or
     * startLoading/stopLoading call; release only cancels it if it was created.
     */
    private RequestLoader netManager;
    /**
     * Built during field initialisation, before any constructor body runs; the helper only stores
     * this reference, and its later lookups search this view's children, so they find nothing
     * until a layout with the expected ids has been added.
     */
    private ViewHelper viewHelper = new ViewHelper(this) ;

    /**
     * Adapter handed to the loader; it dispatches through onResponse so that an override in a
     * subclass receives each result with its taskId.
     */
    private ResponseCallback responseListener = new ResponseCallback() {
        @Override
        public void onResult(int taskId, Response obj) {
            BaseView.this.onResponse(taskId, obj);
        }
    };

    /**
     * Creates the loader lazily, so getNetworkTag is read once, at that moment, and the tag cannot
     * change for later requests.
     */
    private RequestLoader getNetImpl() {
        if (netManager == null) {
            netManager = new RequestLoader(getContext(), responseListener, getNetworkTag());
        }
        return netManager;
    }

    public String getString(int textId) {
        return getResources().getString(textId);
    }

    public BaseView(Context context) {
        super(context);

    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public BaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置网络请求的tag，用来标注一组属于一个类别的网络请求，这样在此View释放时会取消属于此组的所有未完成的网络请求
     */
    public String getNetworkTag() {
        // Null by default, so requests are not grouped under any tag; an override must return its
        // tag before the first request, because the loader captures it when it is built.
        return null;
    }

    /**
     * 子类可重载此方法来自定义行为，默认不做任何处理
     */
    public void onPageShow() {
    }

    /**
     * 子类可重载此方法来自定义行为，默认不做任何处理
     */
    public void onPageHide() {
    }

    /**
     * Only successful responses update the stored offset, which is local time minus server time in
     * milliseconds: with the clock at 10,000 ms and a timestamp of 7 seconds, 10,000 - 7 * 1000 =
     * 3,000 is saved. The long literal keeps the multiplication in long arithmetic, and an
     * override that skips super loses this update.
     */
    public void onResponse(int taskId, Response bean) {
        if (bean.isSuccess()) {
            SpUtils.putServerTime(getContext().getApplicationContext(), System.currentTimeMillis() - bean.getTimestamp() * 1000l);
        }
    }

    /**
     * 发送网络请求
     *
     * @param taskId  请求id
     * @param requestTask  请求task
     */
    public void sendRequest(int taskId, Request requestTask) {
        getNetImpl().run(taskId, requestTask);
    }

    /**
     * 发送网络请求
     *
     * @param taskId  请求id
     * @param requestTask  请求task
     */
    public void sendBackgroundRequest(int taskId, Request requestTask) {
        // Differs from sendRequest only in calling runWithLoading on the same loader; both deliver
        // the result to onResponse under the given taskId.
        getNetImpl().runWithLoading(taskId, requestTask);
    }

    public void bindBackButton() {
        viewHelper.bindBackButton();
    }

    public void setTopBarLeftButton(int icon) {
        viewHelper.setBackButtonIcon(icon);
    }

    public void setTopBarLeftButton(int icon, OnClickListener onClickListener) {
        viewHelper.setBackButtonIcon(icon, onClickListener);
    }

    public void setTopBarRightButton(int textId, OnClickListener onClickListener) {
        // Integer overloads in this group resolve the string resource here and then call the same
        // helper method as the String overloads.
        viewHelper.setRightButton(getString(textId), onClickListener);
    }

    public void setTopBarRightButton(String text, OnClickListener onClickListener) {
        viewHelper.setRightButton(text, onClickListener);
    }

    public void setTopBarRightIconButton(int icon, OnClickListener onClickListener) {
        viewHelper.setRightIconButton(icon, onClickListener);
    }

    public void setTopBarTitle(int textId, int textColor) {
        viewHelper.setTitleWithColor(getString(textId), textColor);
    }

    public void setTopBarTitle(String title, int textColor) {
        viewHelper.setTitleWithColor(title, textColor);
    }

    public void setTopBarTitle(int textId, int iconRes, OnClickListener onClickListener) {
        setTopBarTitle(getString(textId), iconRes, onClickListener);
    }

    public void setTopBarTitle(String title, int iconRes, OnClickListener onClickListener) {
        viewHelper.setTitleWithIcon(title, iconRes, onClickListener);
    }

    public void setTopBarBackgroundColor(int bgColor) {
        viewHelper.setTopBarBackgroundColor(bgColor);
    }

    public void setTopBarBackground(final Drawable bgColor) {
        viewHelper.setTopBarBackground(bgColor);
    }

    public void setTopBarBackgroundResource(final int drawId) {
        viewHelper.setTopBarBackgroundRes(drawId);
    }

    public boolean isTopBarEnabled() {
        return true;
    }

    public void hideBackButton() {
        viewHelper.hideBackButton();
    }

    public void setTopBarTitle(int resId) {
        viewHelper.setTitle(getString(resId));
    }

    public void setTopBarTitle(String title) {
        viewHelper.setTitle(title);
    }

    // =========================toast===========================//

    public void startLoading() {
        // startLoading and stopLoading drive the loader's own loading indicator, while showLoading
        // and hideLoading below drive the empty-view placeholder; the two are separate.
        getNetImpl().showLoading();
    }

    public void stopLoading() {
        getNetImpl().hideLoading();
    }

    public void showLongToast(String text) {
        viewHelper.showLongToast(text);
    }

    public void showToastResource(int textId) {
        // Identical to showLongToastResource; both use a long toast.
        viewHelper.showLongToastRes(textId);
    }

    public void showShortToast(String text) {
        viewHelper.showShortToast(text);
    }

    public void showLongToastResource(int textId) {
        viewHelper.showLongToastRes(textId);

    }

    public void showEmpty(String text) {
        viewHelper.showEmpty(text);
    }

    public void showEmptyResource(int textId) {
        viewHelper.showEmptyRes(textId);
    }

    public void hideEmpty() {
        viewHelper.hideEmpty();
    }

    public void showEmptyWithButton(int image, int text, int buttonText, OnClickListener onClickListener) {
        viewHelper.showEmptyWithButton(image, text, buttonText, onClickListener);
    }

    public void showEmptyMessage(int res, String text, String buttonMsg, OnClickListener onClickListener) {
        // The net-error flag follows the listener: a non-null listener shows the network-error
        // area, while null hides it and, inside the helper, also hides the button.
        if(onClickListener == null){
            viewHelper.showEmptyWithNetFlag(res, text, buttonMsg, onClickListener, false);
        }else{
            viewHelper.showEmptyWithNetFlag(res, text, buttonMsg, onClickListener, true);
        }

    }

    public void showEmptyWithNetFlag(int res, String text, String buttonMsg, OnClickListener onClickListener,
                                     boolean isNetError) {
        // Passes no bottom message, so any sub-message left from an earlier showEmptyFull call is
        // cleared.
        showEmptyFull(res, text, null, buttonMsg, onClickListener, isNetError);
    }

    public void showEmptyFull(int res, String text, String bottomMsg, String buttonMsg, OnClickListener onClickListener,
                              boolean isNetError) {
        viewHelper.showEmptyFull(res, text, bottomMsg, buttonMsg, onClickListener, isNetError);
    }

    public void showLoadingResource(int textId) {
        viewHelper.showLoadingRes(textId);
    }

    public void showLoading(String text) {
        viewHelper.showLoading(text);
    }

    public void hideLoading() {
        viewHelper.hideLoading();
    }

    public void showEmptyWithClickRes(int textId, OnClickListener listener) {
        viewHelper.showEmptyWithClickRes(textId, listener);
    }

    public void showEmptyWithClick(String text, OnClickListener listener) {
        viewHelper.showEmptyWithClick(text, listener);
    }

    public void showEmptyWithIcon(int res, String msg, OnClickListener listener) {
        viewHelper.showEmptyWithIcon(res, msg, listener);
    }

    public void setEmptyBg(int resDrawable) {
        viewHelper.setEmptyBg(resDrawable);
    }

    /**
     * Clears the callback field and cancels the loader if one was ever created; a view that never
     * made a request or loading call has no loader to cancel.
     */
    public void release() {
        responseListener = null;
        if (netManager != null) {
            netManager.cancel();
        }
    }
}
