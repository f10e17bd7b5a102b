package cn.caltelio.sdk.wallet.ocr.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import cn.caltelio.sdk.wallet.common.log.Logger;

/**
 * Hands one preview frame, with the preview width and height, to the handler and then detaches.
 */
final class PreviewListener implements Camera.PreviewCallback {
    private final CameraConfiguration cameraConfig;
    private final boolean useOneShotPreviewCallback;
    private Handler handler;
    private int messageId;

    PreviewListener(CameraConfiguration paramCameraConfiguration, boolean paramBoolean) {
        this.cameraConfig = paramCameraConfiguration;
        this.useOneShotPreviewCallback = paramBoolean;
    }

    void setHandler(Handler paramHandler, int paramInt) {
        this.handler = paramHandler;
        this.messageId = paramInt;
    }

    @Override
    public void onPreviewFrame(byte[] paramArrayOfByte, Camera paramCamera) {
        Point localPoint = this.cameraConfig.getPreviewSize();
        // Without one-shot callbacks the callback would fire on every frame, so it is removed
        // after the first.
        if (!this.useOneShotPreviewCallback) {
            paramCamera.setPreviewCallback(null);
        }
        if ((this.handler != null) && (localPoint != null)) {
            // arg1 and arg2 carry the preview width and height, and obj carries the frame bytes.
            Message localMessage = this.handler.obtainMessage(this.messageId, localPoint.x, localPoint.y, paramArrayOfByte);
            localMessage.sendToTarget();
            this.handler = null;
        } else {
            Logger.debug("PreviewCallback, Got preview callback, but no handler for it");
        }
    }
}
