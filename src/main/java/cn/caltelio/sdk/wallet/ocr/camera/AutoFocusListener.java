/*
 * Relays one autofocus result to a handler that CameraManager registers before each autofocus
 * request. The success flag is posted as the message object 1.5 seconds later, and the handler is
 * then cleared, so each setHandler call yields at most one message.
 */
package cn.caltelio.sdk.wallet.ocr.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class AutoFocusListener implements Camera.AutoFocusCallback {
    private static final String logTag = AutoFocusListener.class.getSimpleName();

    private Handler handler;
    private int messageId;

    AutoFocusListener() {
    }

    void setHandler(Handler handler, int messageId) {
        this.handler = handler;
        this.messageId = messageId;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (this.handler != null) {
            Message message = this.handler.obtainMessage(this.messageId, Boolean.valueOf(success));
            this.handler.sendMessageDelayed(message, 1500L);
            this.handler = null;
        } else {
            Log.d(logTag, "Got auto-focus callback, but no handler for it");
        }
    }
}
