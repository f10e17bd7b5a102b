/*
 * Forwards the JPEG bytes from takePicture to the handler and message id set by
 * CameraManager.requestTakePicture, then stops the preview.
 */
package cn.caltelio.sdk.wallet.ocr.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class PictureListener implements Camera.PictureCallback {
    private static final String logTag = PreviewListener.class.getSimpleName();
    private final CameraManager cameraManager;
    private Handler handler;
    private int messageId;

    public PictureListener(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    void setHandler(Handler handler, int messageId) {
        this.handler = handler;
        this.messageId = messageId;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // A zero message id counts as unset, as does a cleared handler; either way the bytes are
        // only logged as unhandled.
        if ((this.handler != null) && (this.messageId != 0)) {
            Message message = this.handler.obtainMessage(this.messageId, data);
            message.sendToTarget();
            this.handler = null;
            // Stopping the preview clears previewing, so further picture or autofocus requests are
            // ignored until the preview restarts.
            this.cameraManager.stopPreview();
        } else {
            Log.d(logTag, "Got jpeg callback, but no handler for it");
        }
    }
}
