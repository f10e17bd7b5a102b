package cn.caltelio.sdk.wallet.ocr.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Forwards one auto-focus result to a handler, then drops the handler so later callbacks are only
 * logged until setHandler is called again.
 */
final class AutoFocusListener implements Camera.AutoFocusCallback {
    private static final String logTag = AutoFocusListener.class.getSimpleName();

    private Handler handler;
    private int messageId;

    AutoFocusListener() {
    }

    void setHandler(Handler paramHandler, int paramInt) {
        this.handler = paramHandler;
        this.messageId = paramInt;
    }

    @Override
    public void onAutoFocus(boolean paramBoolean, Camera paramCamera) {
        if (this.handler != null) {
            Message localMessage = this.handler.obtainMessage(this.messageId, Boolean.valueOf(paramBoolean));
            // The result is posted 1500 ms late, which spaces out the repeated focus requests the
            // receiver makes.
            this.handler.sendMessageDelayed(localMessage, 1500L);
            this.handler = null;
        } else {
            Log.d(logTag, "Got auto-focus callback, but no handler for it");
        }
    }
}
