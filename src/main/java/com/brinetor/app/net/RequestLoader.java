/*
 * Runs Requests for one screen under a shared callback and tag, optionally behind a loading
 * dialog, so that cancel can stop all of that screen's pending calls together.
 */
package com.brinetor.app.net;

import android.content.Context;
import android.text.TextUtils;

import com.brinetor.app.R;
import com.brinetor.app.view.dialog.TopBarView;

/**
 * 请求加载,主要用于包含loading并且在任务执行后如果页面finish之后取消任务
 */
public class RequestLoader {
    private Context context;
    private ResponseCallback callback;
    private TopBarView loadingDialog;
    private String tag;

    public RequestLoader(Context context, ResponseCallback callback, String tag) {
        this.context = context;
        this.callback = callback;
        this.tag = tag;
    }

    /**
     * Exceptions thrown while executing are printed and swallowed, so in that case the callback
     * gets no result.
     */
    public RequestLoader run(int requestCode, Request request) {
        try {
            request.setCallback(callback).setRequestCode(requestCode).setTag(tag).execute(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 执行任务,同时显示loading
     */
    public RequestLoader runWithLoading(int requestCode, Request request) {
        // Nothing in this class hides the dialog when the result arrives; the caller must call
        // hideLoading.
        showLoading();
        try {
            request.setCallback(callback).setRequestCode(requestCode).setTag(tag).execute(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new TopBarView(context, R.style.Loading_dialog);
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 取消任务,请在onDestroy方法中调用此方法
     */
    public void cancel() {
        // Clearing the field affects only later runs, because requests already executed keep their
        // own callback reference. Retrofit reports a cancelled call through onFailure, so that
        // callback can still receive an error result.
        callback = null;
        if (!TextUtils.isEmpty(tag)) {
            HttpManager.getInstance().cancel(tag);
        }
    }
}
