package cn.caltelio.sdk.wallet.facedetect.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.List;

import cn.caltelio.sdk.wallet.common.log.Logger;

/**
 * 人脸检测的相机: 打开指定相机, 选取接近 640x480 的预览尺寸, 预览铺满屏幕宽度
 */
public class CameraController {
    private static final int PREFERRED_WIDTH = 640;
    private static final int PREFERRED_HEIGHT = 480;

    public Camera camera;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private int previewWidth;
    private int previewHeight;
    private int screenWidth;

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    /**
     * Returns null when the camera can't be opened (missing, busy or no permission).
     */
    public Camera openCamera(Activity activity) {
        try {
            camera = Camera.open(cameraId);
            Camera.Parameters params = camera.getParameters();
            Camera.Size size = chooseSize(params.getSupportedPreviewSizes());
            if (size != null) {
                params.setPreviewSize(size.width, size.height);
                previewWidth = size.width;
                previewHeight = size.height;
            } else {
                previewWidth = PREFERRED_WIDTH;
                previewHeight = PREFERRED_HEIGHT;
            }
            camera.setParameters(params);
            camera.setDisplayOrientation(getCameraAngle(activity));
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            return camera;
        } catch (Exception e) {
            Logger.warn("CameraController, open camera " + cameraId + " failed: " + e.getMessage());
            closeCamera();
            return null;
        }
    }

    private Camera.Size chooseSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        if (sizes != null) {
            for (Camera.Size s : sizes) {
                int diff = Math.abs(s.width - PREFERRED_WIDTH) + Math.abs(s.height - PREFERRED_HEIGHT);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = s;
                }
            }
        }
        return best;
    }

    /**
     * The preview is shown upright, so its long side is the height: screen width by width * long
     * / short side.
     */
    public RelativeLayout.LayoutParams getLayoutParams() {
        int longSide = Math.max(previewWidth, previewHeight);
        int shortSide = Math.max(1, Math.min(previewWidth, previewHeight));
        return new RelativeLayout.LayoutParams(screenWidth, screenWidth * longSide / shortSide);
    }

    public void startPreview(SurfaceTexture surfaceTexture) {
        if (camera != null) {
            try {
                camera.setPreviewTexture(surfaceTexture);
                camera.startPreview();
            } catch (IOException e) {
                Logger.error("CameraController, start preview error: " + e.getMessage());
            }
        }
    }

    public void closeCamera() {
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
            } catch (RuntimeException e) {
                Logger.warn("CameraController, close camera error: " + e.getMessage());
            }
            camera = null;
        }
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setPreviewCallback(callback);
        }
    }

    /**
     * Degrees to turn the camera image so it shows upright on the current display.
     */
    public int getCameraAngle(Context context) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
