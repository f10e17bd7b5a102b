/*
 * Runs the capture screen's state machine on the activity's thread. Construction starts the decode
 * thread and the preview. Message 1 repeats autofocus while previewing, 3 takes a picture that the
 * decode thread saves, and 4 or 5 carry back the saved path or a failure; 2 and 5 restart the
 * preview. PREVIEW allows a capture, SUCCESS allows a restart, and DONE, set by stop, blocks both.
 */
package cn.caltelio.sdk.wallet.ocr.camera;

import android.os.Handler;
import android.os.Message;

import cn.caltelio.sdk.wallet.ocr.CaptureActivity;

public class CaptureHandler extends Handler {
    private final CameraManager cameraManager;
    private State state;
    private CaptureActivity activity;
    private final DecodeThread decodeThread;
    private boolean autoFocusEnabled;

    private static enum State {
        PREVIEW, SUCCESS, DONE;
    }

    public CaptureHandler(CaptureActivity activity, int orientation) {
        this.activity = activity;
        this.cameraManager = activity.getCameraManager();
        this.decodeThread = new DecodeThread(activity, orientation);
        this.decodeThread.start();
        // Starting in SUCCESS lets the restartPreview call below switch to PREVIEW and start the
        // camera.
        this.state = State.SUCCESS;
        this.autoFocusEnabled =
                activity.getApplicationContext().getPackageManager().hasSystemFeature("android.hardware.camera.autofocus");

        restartPreview();
    }

    private void capturePicture() {
        if (this.state == State.PREVIEW) {
            this.state = State.SUCCESS;
            // Id 4 on the decode thread's handler means raw JPEG bytes; on this handler 4 instead
            // carries a saved file path.
            this.cameraManager.requestTakePicture(this.decodeThread.getHandler(), 4);
        }
    }

    private void restartPreview() {
        if (this.state == State.SUCCESS) {
            this.state = State.PREVIEW;

            this.cameraManager.startPreview();

            if (this.autoFocusEnabled)
                this.cameraManager.requestAutoFocus(this, 1);
        }
    }

    public void quit() {
        if (this.activity != null) {
            this.activity = null;
        }
        this.decodeThread.quit();
        removeCallbacksAndMessages(null);
    }

    public void stop() {
        this.state = State.DONE;
        this.cameraManager.stopPreview();
        removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                if ((this.state == State.PREVIEW) && (this.autoFocusEnabled))
                    this.cameraManager.requestAutoFocus(this, 1);
                break;
            case 2:
                restartPreview();
                break;
            case 3:
                capturePicture();
                break;
            case 4:
                if (this.activity != null)
                    this.activity.onPictureSaved((String) message.obj);
                break;
            case 5:
                restartPreview();
                if (this.activity != null)
                    this.activity.onPictureFailed();
                break;
            default:
                break;
        }
    }
}
