/*
 * Modal progress dialog whose content is a spinning ProgressBar; touching outside the window does
 * not cancel it.
 */
package com.brinetor.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 请求时的加载对话框(RequestLoader 使用): 一个转圈的进度条, 点外面不消失
 */
public class TopBarView extends Dialog {

    public TopBarView(Context context, int theme) {
        super(context, theme);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}
