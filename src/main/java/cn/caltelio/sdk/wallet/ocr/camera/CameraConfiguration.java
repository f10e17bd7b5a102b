/*
 * Settings contract that CameraManager drives: compute sizes once, then apply them on each camera
 * open.
 */
package cn.caltelio.sdk.wallet.ocr.camera;

import android.graphics.Point;
import android.hardware.Camera;

public interface CameraConfiguration {

    Point getPreviewSize();

    void initFromCameraParameters(Camera paramCamera);

    void setDesiredParameters(Camera paramCamera);
}
