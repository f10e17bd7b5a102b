/*
 * Hands one preview frame to a handler, with the configured preview width and height as arg1 and
 * arg2 and the frame bytes as obj.
 */
package cn.caltelio.sdk.wallet.ocr.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import cn.caltelio.sdk.wallet.common.log.Logger;

final class PreviewListener implements Camera.PreviewCallback {
    private final CameraConfiguration cameraConfig;
    private final boolean useOneShotPreviewCallback;
    private Handler handler;
    private int messageId;

    PreviewListener(CameraConfiguration cameraConfig, boolean useOneShotPreviewCallback) {
        this.cameraConfig = cameraConfig;
        this.useOneShotPreviewCallback = useOneShotPreviewCallback;
    }

    void setHandler(Handler handler, int messageId) {
        this.handler = handler;
        this.messageId = messageId;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Point previewSize = this.cameraConfig.getPreviewSize();
        // Without one-shot callbacks the camera would keep calling back on every frame, so the
        // listener unregisters itself after the first.
        if (!this.useOneShotPreviewCallback) {
            camera.setPreviewCallback(null);
        }
        if ((this.handler != null) && (previewSize != null)) {
            Message message = this.handler.obtainMessage(this.messageId, previewSize.x, previewSize.y, data);
            message.sendToTarget();
            // Clearing the handler limits delivery to one frame per setHandler call.
            this.handler = null;
        } else {
            Logger.debug("PreviewCallback, Got preview callback, but no handler for it");
        }
    }
}
