/*
 * Owns one Camera instance and its callbacks. Callers open it with openDriver, then startPreview,
 * and may then request autofocus, pictures and torch changes; stopPreview and close undo those
 * steps. The previewing flag gates autofocus and picture requests so they only reach a running
 * preview. Configuration sizes are computed once per manager and reapplied on every reopen.
 */
package cn.caltelio.sdk.wallet.ocr.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {
    /**
     * Platform API level, read once at class load; it selects the preview callback mode here and a
     * flash variant in CameraConfigManager.
     */
    static final int sdkVersion;
    private final AutoFocusListener autoFocusCallback;
    private CameraConfiguration cameraConfig;
    private boolean initialized;
    /**
     * True above API 3; when false, stopPreview must also clear a continuous preview callback.
     */
    private final boolean useOneShotPreviewCallback;
    private final PreviewListener previewCallback;
    private Camera camera;
    private boolean previewing;
    private final ShutterListener shutterCallback;
    private Camera.Parameters parameters;
    private final PictureListener pictureCallback;

    private CameraManager(Context context, int displayRotation) {
        this.cameraConfig = new CameraConfigManager(context, displayRotation);
        this.useOneShotPreviewCallback = (sdkVersion > 3);
        this.previewCallback = new PreviewListener(this.cameraConfig, this.useOneShotPreviewCallback);
        this.autoFocusCallback = new AutoFocusListener();
        this.pictureCallback = new PictureListener(this);
        this.shutterCallback = new ShutterListener();
    }

    public static CameraManager create(Context context, int displayRotation) {
        return new CameraManager(context, displayRotation);
    }

    public void close() {
        if (this.camera != null) {
            CameraLifecycle.onCameraClosing();
            this.camera.release();
            this.camera = null;
        }
    }

    public void requestAutoFocus(Handler handler, int messageId) {
        // Ignored unless a preview is running; the listener then posts to the given handler once
        // focusing completes.
        if ((this.camera != null) && (this.previewing)) {
            this.autoFocusCallback.setHandler(handler, messageId);
            this.camera.autoFocus(this.autoFocusCallback);
        }
    }

    public void openDriver(SurfaceHolder holder)
            throws IOException {

        // Does nothing while a camera is already held, so repeated calls keep the open camera.
        if (this.camera == null) {
            try {
                this.camera = Camera.open();
            } catch (Exception e) {
                // Open failures, a null camera and surface errors are all reported as a plain
                // IOException.
                throw new IOException();
            }

            if (this.camera == null) {
                throw new IOException();
            }

            try {
                this.camera.setPreviewDisplay(holder);
            } catch (RuntimeException e) {
                throw new IOException();
            }

            // Sizes are computed on the first open only; later opens reuse them.
            if (!this.initialized) {
                this.initialized = true;
                this.cameraConfig.initFromCameraParameters(this.camera);
            }
            this.cameraConfig.setDesiredParameters(this.camera);

            CameraLifecycle.onCameraOpened();
        }
    }

    public void startPreview() {
        if ((this.camera != null) && (!this.previewing)) {
            this.camera.startPreview();
            this.previewing = true;
        }
    }

    public void requestTakePicture(Handler handler, int messageId) {
        // The handler is stored even without a running preview, but the picture is only requested
        // while previewing; PictureListener then stops the preview itself.
        this.pictureCallback.setHandler(handler, messageId);
        if ((this.camera != null) && (this.previewing))
            this.camera.takePicture(this.shutterCallback, null, this.pictureCallback);
    }

    public void stopPreview() {
        if ((this.camera != null) && (this.previewing)) {
            if (!this.useOneShotPreviewCallback) {
                this.camera.setPreviewCallback(null);
            }
            this.camera.stopPreview();
            // Clearing both listeners stops them posting to the old handler after the preview
            // ends.
            this.previewCallback.setHandler(null, 0);
            this.autoFocusCallback.setHandler(null, 0);
            this.previewing = false;
        }
    }

    public void turnOnFlash() {
        if (this.camera != null) {
            this.parameters = this.camera.getParameters();
            // Re-reads the parameters so the torch change keeps every other current setting.
            this.parameters.setFlashMode("torch");
            this.camera.setParameters(this.parameters);
        }
    }

    public void turnOffFlash() {
        if (this.camera != null) {
            this.parameters = this.camera.getParameters();
            this.parameters.setFlashMode("off");
            this.camera.setParameters(this.parameters);
        }
    }

    static {
        // Starts high, so a failed read still counts as a version above 3.
        int version = 10000;

        try {
            version = Build.VERSION.SDK_INT;
        } catch (NumberFormatException e) {
        }

        sdkVersion = version;
    }
}
