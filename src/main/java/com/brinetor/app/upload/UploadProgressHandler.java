/*
 * Turns upload progress into empty Handler messages: MSG_PROGRESS before the listener reports the
 * part finished and MSG_COMPLETE once it does. Its codes differ from the download handler's, so a
 * Handler receiving both can tell them apart; counts are only logged, and a null Handler leaves
 * only the log.
 */
package com.brinetor.app.upload;

import android.os.Handler;

import com.brinetor.app.util.Logger;

/**
 * ================================================
 * 描    述：获取上传进度回调函数
 * ================================================
 */
public class UploadProgressHandler implements ProgressListener {

    private Handler handler;

    public UploadProgressHandler(Handler handler, int v) {
        this.handler = handler;
    }

    public static final int MSG_PROGRESS = 0x13;
    public static final int MSG_COMPLETE = 0x12;

    @Override
    public void onProgress(long hasWrittenLen, long totalLen, boolean hasFinish) {
        Logger.d("hasWrittenLen==" + hasWrittenLen + ">>totalLen==" + totalLen + ">>>" + hasFinish);
        if (handler != null) {
            if (!hasFinish) {
                handler.sendEmptyMessage(MSG_PROGRESS);
            } else {
                handler.sendEmptyMessage(MSG_COMPLETE);
            }
        }
    }
}
