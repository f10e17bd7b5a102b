/*
 * Holds a process-wide, volatile open flag for the capture camera. It is set and cleared through
 * static calls, so any thread sees the latest state.
 */
package cn.caltelio.sdk.wallet.ocr.camera;

/**
 * Whether the capture camera is open: set by CameraManager after it opens and configures the
 * camera, cleared before it releases it.
 */
public final class CameraLifecycle {
    private static volatile boolean opened;

    private CameraLifecycle() {
    }

    public static void onCameraOpened() {
        opened = true;
    }

    public static void onCameraClosing() {
        opened = false;
    }

    public static boolean isCameraOpened() {
        return opened;
    }
}
