/*
 * Turns download progress into empty Handler messages: MSG_PROGRESS while a transfer is under way
 * and MSG_COMPLETE once the listener reports it finished. Only the message code reaches the
 * Handler; byte counts are just logged, and with a null Handler logging is the only effect.
 */
package com.brinetor.app.download;

import android.os.Handler;

import com.brinetor.app.upload.ProgressListener;
import com.brinetor.app.util.Logger;

/**
 * 描    述：获取下载进度回调函数
 * ================================================
 */
public class DownloadProgressHandler implements ProgressListener {

    private Handler handler;
    public static final int MSG_PROGRESS = 0x15;
    public static final int MSG_COMPLETE = 0x14;

    public DownloadProgressHandler(Handler handler, int v) {
        this.handler = handler;
    }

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
