/*
 * Stand-in for the Aliyun VOD player SDK's flow listener (the SDK is not served).
 */
package com.aliyun.vodplayer.core.requestflow;

public interface OnFlowResultListener {

    void onSuccess();

    void onFail(int errorCode, String errorMsg);
}
