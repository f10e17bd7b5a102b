/*
 * Shutter callback with no action; CameraManager passes it to takePicture.
 */
package cn.caltelio.sdk.wallet.ocr.camera;

import android.hardware.Camera;

public class ShutterListener implements Camera.ShutterCallback {
    @Override
    public void onShutter() {
    }
}
