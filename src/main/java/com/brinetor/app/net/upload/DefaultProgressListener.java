/*
 * Turns upload progress callbacks into empty Handler messages: each onProgress call logs the byte
 * counts, then posts MSG_UPLOADING while the upload is still running or MSG_FINISHED once it
 * reports completion.
 */
package com.brinetor.app.net.upload;

import android.os.Handler;

import com.brinetor.app.upload.ProgressListener;
import com.brinetor.app.util.Logger;

public class DefaultProgressListener implements ProgressListener {

    public static final int MSG_FINISHED = 18;
    public static final int MSG_UPLOADING = 19;

    private Handler mHandler;

    public DefaultProgressListener(Handler handler, int reqType) {
        this.mHandler = handler;
    }

    //实现progresslistener接口，并重写方法，将数据带出
    @Override
    public void onProgress(long hasWrittenLen, long totalLen, boolean hasFinish) {
        Logger.error("hasWrittenLen==" + hasWrittenLen + ">>totalLen==" + totalLen + ">>>" + hasFinish);
        if (mHandler != null) {
            // The messages carry no byte counts, so the receiver learns only which state the
            // upload is in.
            if (!hasFinish) {
                mHandler.sendEmptyMessage(MSG_UPLOADING);
            } else {
                mHandler.sendEmptyMessage(MSG_FINISHED);
            }
        }
    }
}
