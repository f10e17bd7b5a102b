/*
 * Stand-in for the Aliyun VOD player SDK's request flow base (the SDK is not served). It holds the
 * outer listener that a flow reports to, and tells whether the flow was started on the main thread.
 */
package com.aliyun.vodplayer.core.requestflow;

import android.os.Looper;

import com.aliyun.vodplayer.core.QualityChooser;

public abstract class BaseFlow {

    protected OnFlowResultListener mOutFlowListener;

    public abstract void request();

    public abstract QualityChooser createQualityChooser();

    // 在主线程发起时, 请求需放到子线程执行
    protected boolean isRuninMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
