/*
 * Callback for byte progress: bytes so far, total, and whether finished.
 */
package com.brinetor.app.upload;

/**
 * 描    述：进度回调接口
 * ================================================
 */
public interface ProgressListener {
    void onProgress(long hasWrittenLen, long totalLen, boolean hasFinish);
}
