package cn.caltelio.sdk.wallet.ocr;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

import cn.caltelio.sdk.wallet.common.log.Logger;
import cn.caltelio.sdk.wallet.ocr.camera.CameraLifecycle;
import cn.caltelio.sdk.wallet.ocr.camera.CameraManager;
import cn.caltelio.sdk.wallet.ocr.camera.CaptureHandler;
import cn.caltelio.sdk.wallet.ocr.camera.FinishListener;
import cn.caltelio.sdk.wallet.permission.PermissionCallback;
import cn.caltelio.sdk.wallet.permission.PermissionUtils;

/**
 * 证件拍照页: 预览上画出证件取景框, 拍照后按取景框裁剪保存 (DecodeThread), 由子类处理照片
 */
public abstract class CaptureActivity extends Activity implements SurfaceHolder.Callback {
    private static final int REQUEST_CAMERA = 21;
    /**
     * Width of the frame as a part of the preview width; its height follows the ID card's 85.6 x
     * 54 mm.
     */
    private static final float FRAME_WIDTH = 0.8f;
    private static final float CARD_RATIO = 85.6f / 54f;

    private CameraManager cameraManager;
    private CaptureHandler captureHandler;
    private SurfaceView surfaceView;
    private TextView tipText;
    private boolean hasSurface;
    private boolean waitingPermission;
    /**
     * 1 when the screen is portrait (the picture is then turned by 90 degrees), else 0.
     */
    private int orientation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 0;
        setContentView(buildContentView());
        hasSurface = false;
    }

    private View buildContentView() {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(this);
        root.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(new FrameView(this), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        tipText = new TextView(this);
        tipText.setTextColor(Color.WHITE);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tipText.setGravity(Gravity.CENTER);
        tipText.setPadding(padding, padding, padding, padding);
        root.addView(tipText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout bottom = new LinearLayout(this);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setPadding(padding, padding, padding, padding);
        Button cancelButton = new Button(this);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Button shutterButton = new Button(this);
        shutterButton.setText("拍照");
        shutterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        bottom.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bottom.addView(shutterButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bottom, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return root;
    }

    protected void setTip(CharSequence tip) {
        tipText.setText(tip);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (waitingPermission) {
            return;
        }
        if (!PermissionUtils.hasPermissions(this, Manifest.permission.CAMERA)) {
            waitingPermission = true;
            PermissionUtils.requestPermissions(this, REQUEST_CAMERA, Manifest.permission.CAMERA);
            return;
        }
        cameraManager = CameraManager.create(getApplication(), orientation);
        SurfaceHolder holder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        PermissionUtils.handleRequestResult(requestCode, permissions, grantResults, this, new PermissionCallback() {
            @Override
            public void onGranted(int requestCode, List<String> permissions) {
                // onResume follows and opens the camera
                waitingPermission = false;
            }

            @Override
            public void onDenied(int requestCode, List<String> permissions) {
                onCameraOpenFailed();
            }
        });
    }

    @Override
    protected void onPause() {
        if (captureHandler != null) {
            captureHandler.stop();
            captureHandler.quit();
            captureHandler = null;
        }
        if (cameraManager != null) {
            cameraManager.close();
        }
        if (!hasSurface) {
            surfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    private void initCamera(SurfaceHolder holder) {
        try {
            cameraManager.openDriver(holder);
            if (captureHandler == null) {
                captureHandler = new CaptureHandler(this, orientation);
            }
        } catch (IOException | RuntimeException e) {
            Logger.warn("CaptureActivity, open camera error: " + e);
            onCameraOpenFailed();
        }
    }

    private void takePicture() {
        if (captureHandler != null && CameraLifecycle.isCameraOpened()) {
            captureHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Back to the preview for another picture.
     */
    protected void restartPreview() {
        if (captureHandler != null) {
            captureHandler.sendEmptyMessage(2);
        }
    }

    /**
     * The camera could not be opened or its permission was refused: tell the user and leave.
     */
    protected void onCameraOpenFailed() {
        new AlertDialog.Builder(this)
                .setMessage("无法打开相机")
                .setPositiveButton(android.R.string.ok, new FinishListener(this))
                .setOnCancelListener(new FinishListener(this))
                .show();
    }

    /**
     * The cropped picture was saved at path.
     */
    public abstract void onPictureSaved(String path);

    /**
     * The picture could not be saved; the preview has already restarted.
     */
    public void onPictureFailed() {
        Toast.makeText(this, "拍照失败, 请重试", Toast.LENGTH_SHORT).show();
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public Handler getCaptureHandler() {
        return captureHandler;
    }

    /**
     * The frame as parts of the preview, from the preview size; the whole preview before it is
     * laid out.
     */
    private RectF frameInView() {
        int w = surfaceView.getWidth();
        int h = surfaceView.getHeight();
        if (w == 0 || h == 0) {
            return new RectF(0, 0, 1, 1);
        }
        float frameW = FRAME_WIDTH * w;
        float frameH = frameW / CARD_RATIO;
        if (frameH > FRAME_WIDTH * h) {
            frameH = FRAME_WIDTH * h;
            frameW = frameH * CARD_RATIO;
        }
        float left = (w - frameW) / 2 / w;
        float top = (h - frameH) / 2 / h;
        return new RectF(left, top, left + frameW / w, top + frameH / h);
    }

    /**
     * The frame in the picture's own axes. In portrait the picture is shown turned 90 degrees
     * clockwise, so picture x runs down the screen and picture y runs right to left.
     */
    private RectF frameInPicture() {
        RectF v = frameInView();
        if (orientation == 1) {
            return new RectF(v.top, 1 - v.right, v.bottom, 1 - v.left);
        }
        return v;
    }

    public float getCropLeftRatio() {
        return frameInPicture().left;
    }

    public float getCropTopRatio() {
        return frameInPicture().top;
    }

    public float getCropWidthRatio() {
        return frameInPicture().width();
    }

    public float getCropHeightRatio() {
        return frameInPicture().height();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * 取景框: 框外压暗, 框线白色
     */
    private class FrameView extends View {
        private final Paint maskPaint = new Paint();
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        FrameView(Context context) {
            super(context);
            maskPaint.setColor(0x99000000);
            linePaint.setColor(Color.WHITE);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            RectF f = frameInView();
            int w = getWidth();
            int h = getHeight();
            RectF frame = new RectF(f.left * w, f.top * h, f.right * w, f.bottom * h);
            canvas.drawRect(0, 0, w, frame.top, maskPaint);
            canvas.drawRect(0, frame.bottom, w, h, maskPaint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
            canvas.drawRect(frame.right, frame.top, w, frame.bottom, maskPaint);
            canvas.drawRect(frame, linePaint);
        }
    }
}
