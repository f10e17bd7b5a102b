/*
 * Runs an on-device face liveness check and returns its outcome to the calling activity. The
 * camera opens, front first and then back, and preview frames go to the detector.
 * FaceQualityMonitor grades each reported frame and starts detection only once tilt and face
 * quality pass and the step list has loaded. Detector callbacks then advance through the step
 * list. When every step passes, the captured images are uploaded one request at a time and the
 * result comes back through setResult as JSON. stepIndex, actionIndex, handlerStarted and
 * actionsLoaded are shared across callbacks, and resetVerification rebuilds the helpers for a
 * retry.
 */
package cn.caltelio.sdk.wallet.facedetect;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.caltelio.sdk.wallet.R;
import cn.caltelio.sdk.wallet.printer.dialog.CustomDialog;
import cn.caltelio.sdk.wallet.printer.dialog.NormalDialog;
import cn.caltelio.sdk.wallet.common.log.Logger;
import cn.caltelio.sdk.wallet.net.HttpClient;
import cn.caltelio.sdk.wallet.net.HttpRequestTask;
import cn.caltelio.sdk.wallet.net.MultipartUploadTask;
import cn.caltelio.sdk.wallet.net.ResponseCallback;
import cn.caltelio.sdk.wallet.net.SignHelper;
import cn.caltelio.sdk.wallet.util.CacheDirUtil;
import cn.caltelio.sdk.wallet.util.DialogUtil;
import cn.caltelio.sdk.wallet.util.StatusBarUtil;
import cn.caltelio.sdk.wallet.facedetect.util.ActivityConfigurator;
import cn.caltelio.sdk.wallet.facedetect.util.BackgroundExecutor;
import cn.caltelio.sdk.wallet.facedetect.util.CameraController;
import cn.caltelio.sdk.wallet.facedetect.util.DetectionStepController;
import cn.caltelio.sdk.wallet.facedetect.util.FacePathConfig;
import cn.caltelio.sdk.wallet.facedetect.util.FaceReporter;
import cn.caltelio.sdk.wallet.facedetect.util.LicenseProvider;
import cn.caltelio.sdk.wallet.facedetect.util.LivenessTipView;
import cn.caltelio.sdk.wallet.facedetect.util.SessionIdGenerator;

import com.qq.e.track.DetectionConfig;
import com.qq.e.track.DetectionFrame;
import com.qq.e.track.Detector;
import com.megvii.livenessdetection.bean.FaceIDDataStruct;
import com.megvii.livenessdetection.bean.FaceInfo;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脸活体检测页面
 */
public class FaceVerifyActivity extends Activity implements Camera.PreviewCallback, TextureView.SurfaceTextureListener, View.OnClickListener, Detector.DetectionListener {
    /**
     * Built in initDetector and rebuilt on retry; onPreviewFrame feeds it every preview frame, and
     * it reports back through the DetectionListener methods of this activity.
     */
    private Detector detector;
    /**
     * Set by openCamera when opening succeeds and cleared in onPause; a null value after
     * openCamera sends it into the back-camera fallback.
     */
    private Camera camera;
    /**
     * Replaced by a new instance in resetVerification; its detectionTypes list gives the order of
     * steps, and stepIndex indexes into it.
     */
    private DetectionStepController stepController;
    private FaceMask faceMask;
    private TextureView previewTexture;
    private TextView promptText;
    /**
     * Starts as 1, the value of CAMERA_FACING_FRONT; openCamera switches it to CAMERA_FACING_BACK
     * after a failed open, and onPreviewFrame picks its rotation base from it.
     */
    private int cameraId = 1;
    /**
     * Posted once by startDetection with no delay; it rewinds the detector to the first step and
     * then announces that step with a delay value of 10.
     */
    private Runnable detectionTimeoutTask = new Runnable() {
        @Override
        public void run() {
            resetDetection();
            // detectionTypes is filled by loadActions on a background thread in initDetector, and
            // startDetection waits until it is loaded.
            if (stepController.detectionTypes != null) {
                showDetectionStep(stepController.detectionTypes.get(0), 10);
            }
        }
    };
    /**
     * Makes startDetection run its body only once per camera opening; openCamera clears it to
     * re-arm it.
     */
    private boolean handlerStarted;
    /**
     * Volatile because initDetector's background task writes it while checkFrameQuality reads it
     * on another thread; it is false from the start of initDetector until loadActions returns.
     */
    private volatile boolean actionsLoaded;
    /**
     * Set once a result is shown; onPause ends the activity as a cancel only while this is still
     * false.
     */
    private boolean verifyDone;
    private NormalDialog detectFailDialog;
    private NormalDialog errorDialog;
    private Handler handler;
    private int previewHeight;
    private int previewWidth;
    private int centerX;
    private int centerY;
    /**
     * Derived in openCamera from the preview layout size, together with centerX and centerY, and
     * used only by the face offset test.
     */
    private float previewDiagonal;
    private JSONObject resultJson;
    /**
     * Counts completed detection steps; resetDetection sets it back to 0, and showDetectionStep
     * plays a different cue for index 0.
     */
    private int stepIndex = 0;
    /**
     * Index of the next image to upload; each uploadAction call in the chain passes actionIndex++.
     */
    private int actionIndex = 0;
    private RelativeLayout rootLayout;
    private LinearLayout timeoutLayout;
    private LinearLayout bottomTipsLayout;
    private TextView timeoutText;
    private LivenessTipView livenessTips;
    private String sessionId;
    private FaceReporter faceReporter;
    private CameraController cameraController;
    private boolean surfaceReady = false;
    private CustomDialog loadingDialog;
    private String thdUserId;
    private String accessToken;
    private String uploadUrl;
    private String signKey;
    /**
     * Keys 0 to 2 hold the three action images and key 3 the best image; showVerifyResult fills it
     * and uploadAction reads from it.
     */
    private SparseArray<byte[]> actionImages;
    private FaceQualityMonitor sensorMonitor;

    /**
     * 脸部方位监控
     */
    class FaceQualityMonitor implements SensorEventListener {
        private SensorManager sensorManager;
        private Sensor accelerometer;
        private float lastAccelY;
        private int goodFrameCount = 0;
        private int badFrameCount = 0;
        /**
         * Once true it stays true for this instance; resetVerification creates a new monitor to
         * open the gate again.
         */
        private boolean timeoutShown = false;

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            // Gravity is part of this reading, so it is near 9.8 when the device stands upright on
            // this axis and drops as the device tilts away from upright.
            lastAccelY = sensorEvent.values[1]; // Y 轴加速度
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {
        }

        /**
         * If the device has no accelerometer, no listener is registered and lastAccelY stays 0, so
         * every frame fails the tilt test below.
         */
        public void start(Context context) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometer != null) {
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }

        public void stop() {
            // Mirrors start: a listener is unregistered only when a sensor was found.
            if (accelerometer != null) {
                sensorManager.unregisterListener(this);
            }
        }

        // 根据传感器与人脸参数检查当前帧是否满足开始检测的条件
        public void checkFrameQuality(DetectionFrame frame) {
            // After detection has started, frames are no longer graded and the countdown row is
            // left visible.
            if (timeoutShown) return;
            timeoutLayout.setVisibility(View.INVISIBLE);

            int errorType = 0;
            String errorMessage = "";
            FaceInfo face = frame.getFaceInfo();
            float distanceRatio = 0;
            if (face != null) {
                RectF posRect = frame.getFacePos();
                // The face rect is scaled by the preview size, so its center is treated as a
                // fraction of the frame; taking 1 minus it mirrors both axes before the distance
                // to the shifted center is measured.
                float dx = (1 - posRect.centerX()) * previewWidth;
                float dy = (1 - posRect.centerY()) * previewHeight;
                float faceRectDiagonal = (float)(Math.sqrt(Math.abs(Math.pow(dx - centerX, 2)) + Math.abs(Math.pow(dy - centerY, 2)))); // 人脸矩形中心点与预览中心点之间的距离
                // Example: for a 1080x1920 preview, previewDiagonal is 2202, so the ratio falls
                // under 10 once the face center is more than about 220 px from the target point. A
                // distance of 0 gives an infinite ratio, which passes.
                distanceRatio = previewDiagonal / faceRectDiagonal; // 当该比值小于某一阈值可认为用户与相机中心点有偏移（规划了一个圆心区域）
            }
            // Checks run in a fixed order and only the first failing one is reported. For example,
            // a tilted phone in dim light shows the tilt message, not the darkness one.
            if (this.lastAccelY < 7) {
                // 倾角不满足要求
                errorMessage = getString(R.string.mmd_face_verify_error_type_1);
                errorType = 1;
            } else if (face == null){
                // 无人脸
                errorType = 2;
                errorMessage = getString(R.string.mmd_face_verify_error_type_2);
            }  else if (Math.abs(face.yaw) > 0.17 || Math.abs(face.pitch) > 0.17) {
                // 检测角度（左右，上下）
                errorType = 3;
                errorMessage = getString(R.string.mmd_face_verify_error_type_3);
            }else if (face.integrity < 0.99) {
                // 检测人脸是否完整
                errorType = 4;
                errorMessage = getString(R.string.mmd_face_verify_error_type_4);
            } else if (face.brightness < 60) {
                // 光线太暗
                errorType = 5;
                errorMessage = getString(R.string.mmd_face_verify_error_type_5);
            } else if (face.brightness > 230) {
                // 光线太强
                errorType = 6;
                errorMessage = getString(R.string.mmd_face_verify_error_type_6);
            } else if (face.faceSize.width() < 150) {
                // 人脸太远
                errorType = 7;
                errorMessage = getString(R.string.mmd_face_verify_error_type_7);
            } else if (face.motionBlur > 0.2 || face.gaussianBlur > 0.15) {
                // 人脸模糊
                errorType = 8;
                errorMessage = getString(R.string.mmd_face_verify_error_type_8);
            } else if (distanceRatio < 10) {
                // 人脸偏移
                errorType = 9;
                errorMessage = getString(R.string.mmd_face_verify_error_type_9);
            }
            // On a pass errorMessage is still empty, so the prompt is cleared at once.
            if (errorType == 0) {
                // 条件满足时立即更新提示，其他情况进行缓冲更新
                badFrameCount = 0;
                promptText.setText(errorMessage);
                goodFrameCount++;
                // More than 3 means the 4th good frame in a row starts detection, but only after
                // the background step load has finished.
                if (goodFrameCount > 3 && actionsLoaded) {
                    startDetection();
                    goodFrameCount = 0;
                    timeoutShown = true;
                    timeoutLayout.setVisibility(View.VISIBLE);
                }
            } else {
                goodFrameCount = 0;
                badFrameCount++;
                // From the 11th consecutive bad frame onward, the prompt shows the current
                // failure; a single good frame resets this count.
                if(badFrameCount > 10) { //缓冲
                    promptText.setText(errorMessage);
                }
            }
        }
    }

    /**
     * Uploads one image as a multipart request, with index sent as "type", and chains to the next
     * index when the server answers "000". The last image, index 3, also carries delta, and its
     * success ends the activity with the server's code. A failed signature check, a network error
     * or a cancel ends it with 10012, and any other code ends it with that code. An index outside
     * 0 to 3 is only logged.
     */
    private void uploadAction(final int index, final String delta) {
        showLoading();

        // The headers are set on the shared HttpClient instance, not on this task, before each
        // request.
        HttpClient.getInstance().addHeader("mmTicket", accessToken);
        HttpClient.getInstance().addHeader("thdUserId", thdUserId);
        MultipartUploadTask uploadTask = new MultipartUploadTask();
        // Timeout in milliseconds, so 120 seconds per image.
        uploadTask.setTimeout(120000);
        uploadTask.setUrl(uploadUrl);
        uploadTask.setMethod(2);
        uploadTask.addParam("type", String.valueOf(index));
        if (index >= 0 && index <= 3) {
            // SparseArray.get returns null when a key is absent; here every key from 0 to 3 was
            // appended in showVerifyResult, though an appended value may itself be null if the
            // detector's map lacked that image.
            uploadTask.addBytes("uploadFile", actionImages.get(index));
            Logger.info("FaceVerifyActivity, submitFaceRecognition upload " + "image_action" + index + " file.");
            if (index == 3) {
                uploadTask.addParam("delta", delta);
            }
            uploadTask.setCallback(new ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response, HttpRequestTask task) {
                    Logger.debug("FaceVerifyActivity, submitFaceRecognition response is " + response.toString() + ".");
                    // Verified with the sign key from the intent; a mismatch is reported with the
                    // same code and text as a network failure.
                    if (!SignHelper.verifySign(response, signKey)) {
                        finishWithResult("10012", null, getString(R.string.network_disconnect));
                        Logger.info("FaceVerifyActivity, submitFaceRecognition response sign error.");
                        return;
                    }
                    String code = response.optString("code");
                    if ("000".equals(code)) {
                        // 如果是最后一张图片则进行结果返回
                        if (index == 3) {
                            finishWithResult(code, null, response.optString("desc"));
                        } else {
                            // actionIndex already moved past index on the previous call, so this
                            // passes index + 1. Example: 0 is uploaded, actionIndex becomes 1,
                            // success uploads 1, and so on up to 3.
                            uploadAction(actionIndex++, delta);
                        }
                    } else {
                        finishWithResult(code, null, response.optString("desc"));
                    }
                }

                @Override
                public void onError(Throwable error, HttpRequestTask task) {
                    finishWithResult("10012", null, getString(R.string.network_disconnect));
                    Logger.info("FaceVerifyActivity, submitFaceRecognition network error.");
                    hideLoading();
                }

                @Override
                public void onCancel(HttpRequestTask task) {
                    finishWithResult("10012", null, getString(R.string.network_disconnect));
                    Logger.info("FaceVerifyActivity, submitFaceRecognition request cancel.");
                    hideLoading();
                }
            });
            HttpClient.getInstance().execute(uploadTask);
        } else {
            Logger.error("FaceVerifyActivity, submitFaceRecognition upload image type error");
        }
    }

    /**
     * 人脸verify 结束页面结果展示
     */
    private void showVerifyResult(int prompt, boolean verifed) {
        cameraController.closeCamera();
        livenessTips.stop();
        if (prompt == R.string.mmd_verify_success) {
            livenessTips.play(R.raw.mmd_liveness_success);
            Logger.info("FaceVerifyActivity, face verify success.");
        } else if (prompt == R.string.mmd_liveness_detection_failed_not_video) {
            livenessTips.play(R.raw.mmd_liveness_failed_actionblend);
            Logger.info("FaceVerifyActivity, face verify action blend failed.");
        } else if (prompt == R.string.mmd_liveness_detection_failed_timeout) {
            livenessTips.play(R.raw.mmd_liveness_failed_timeout);
            Logger.info("FaceVerifyActivity, face verify timeout failed.");
        } else {
            livenessTips.play(R.raw.mmd_liveness_failed);
            Logger.info("FaceVerifyActivity, face verify other failed.");
        }
        if (verifed) {
            // Marking the run done here stops a later onPause from turning the pending upload into
            // a cancel.
            verifyDone = true;
            livenessTips.release();

            FaceIDDataStruct idDataStruct = detector.getFaceIDDataStruct();
            // Unchecked cast of the detector's image map; the four keys read below decide which
            // image goes to which upload index.
            HashMap<String, byte[]> images = (HashMap<String, byte[]>) idDataStruct.images;
            String delta = idDataStruct.delta;
            actionImages = new SparseArray<>();
            actionImages.append(0, images.get("image_action1"));
            actionImages.append(1, images.get("image_action2"));
            actionImages.append(2, images.get("image_action3"));
            actionImages.append(3, images.get("image_best"));

            // uploading four images
            uploadAction(actionIndex++, delta);
        } else {
            verifyDone = true;
            detectFailDialog.setMessage(getString(R.string.mmd_face_detection_fail_txt));
            detectFailDialog.show();
        }
    }

    /**
     * 更新倒计时
     */
    private void updateCountdown(final long leftTime) {
        if (leftTime > 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    timeoutText.setText(String.valueOf(leftTime / 1000));
                }
            });
        }
    }

    /**
     * Passes the step and delay to the step controller and clears the face overlay. It rebuilds
     * the tip view if its player is gone, as after onPause or showVerifyResult released it. Step 0
     * plays that step's own sound, while later steps play the next-step cue followed by the step
     * prompt.
     */
    private void showDetectionStep(Detector.DetectionType detectionType, long delayTime) {
        stepController.showStep(detectionType, delayTime);
        faceMask.setFaceInfo(null);

        if (livenessTips == null || livenessTips.player == null) {
            livenessTips = new LivenessTipView(this);
        }
        if (stepIndex == 0) {
            livenessTips.play(livenessTips.getStepSound(detectionType)); // prompt first step according to detectionType
        } else {
            livenessTips.play(R.raw.mmd_liveness_next_step); // remind user of next step
            livenessTips.playStep(detectionType);// prompt current step
        }
    }

    /**
     * 识别结果回调统一到此页面
     */
    private void finishWithResult(String code, JSONObject result, String description) {
        JSONObject resultObject = new JSONObject();
        try {
            resultObject.put("code", code);
            resultObject.put("desc", description);
            resultObject.put("content", result);
        } catch (JSONException e) {
            Logger.error("FaceVerifyActivity， callback result json error.");
        }
        Intent intent = new Intent();
        intent.putExtra("face_result_info", resultObject.toString());
        Logger.info("FaceVerifyActivity， callback result json is " + resultObject.toString() + ".");
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 重置页面
     */
    private void resetVerification() {
        Logger.debug("FaceVerifyActivity, face verify reset.");
        verifyDone = false;
        livenessTips.stop();
        livenessTips.play(R.raw.mmd_liveness_main);
        // The old controller is cleared and released before the new one is built on the same root
        // layout and prompt view.
        stepController.clear(this);
        bottomTipsLayout.setVisibility(View.VISIBLE);
        stepController.release();
        promptText.setText(getString(R.string.mmd_face_detection_selection));
        stepController = new DetectionStepController(this, rootLayout, promptText);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.mmd_liveness_rightin); // right in
        bottomTipsLayout.startAnimation(animation);

        if (detector != null) {
            detector.release();
        }

        initDetector();
        detector.setDetectionListener(this);
        cameraController = new CameraController();
        // The old monitor is stopped first so its sensor listener is unregistered before the new
        // one registers.
        sensorMonitor.stop();
        sensorMonitor = new FaceQualityMonitor();
        sensorMonitor.start(this);
        stepController.setup();
        openCamera();
        bindPreview();
        cameraController.setPreviewCallback(this);
        timeoutLayout.setVisibility(View.GONE);
    }

    /**
     * Must run before initDetector and openCamera, because it creates errorDialog and the
     * controllers they use.
     */
    private void initViews() {
        StatusBarUtil.setStatusBarColor(this, R.color.mmd_default_status_bar);
        // A static path set from the cache directory; it is global, not per instance.
        FacePathConfig.dirPath = CacheDirUtil.getCacheDir(this, true).getAbsolutePath();
        sensorMonitor = new FaceQualityMonitor();
        sensorMonitor.start(this);

        ActivityConfigurator.configure(this);

        // One session id per activity, from the current time; every FaceReporter call uses it,
        // including calls after a retry.
        sessionId = SessionIdGenerator.generate(System.currentTimeMillis());
        handler = new Handler();
        livenessTips = new LivenessTipView(this);
        faceReporter = new FaceReporter();

        // 检测失败
        detectFailDialog = DialogUtil.createDialogBuilder(this).setButtonText(getString(R.string.mmd_face_confirm_btn_txt))
                .setStyle(1)
                .setButtonListener(new NormalDialog.ButtonListener() {
                    @Override
                    public void onPositive(NormalDialog dialog) {
                        super.onPositive(dialog);
                        // The retry dialog cannot be cancelled, so this button is the only way out
                        // of it besides back.
                        resetVerification();
                    }
                }).build();
        detectFailDialog.setCancelable(false);
        detectFailDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });

        // 初始化失败
        errorDialog = DialogUtil.createDialogBuilder(this).setButtonText(getString(android.R.string.yes))
                .setStyle(1)
                .setButtonListener(new NormalDialog.ButtonListener() {
                    @Override
                    public void onPositive(NormalDialog dialog) {
                        super.onPositive(dialog);
                        // Closing the init or camera error dialog ends the activity with 10011.
                        finishWithResult("10011", null, getString(R.string.response_code_10011));
                    }
                }).build();
        errorDialog.setCancelable(false);

        loadingDialog = DialogUtil.createLoadingDialog(this, false);
        loadingDialog.setCancelable(false);

        rootLayout = (RelativeLayout) findViewById(R.id.liveness_layout_rootRel);
        promptText = (TextView) findViewById(R.id.liveness_layout_promptText);
        stepController = new DetectionStepController(this, rootLayout, promptText);
        faceMask = (FaceMask) findViewById(R.id.liveness_layout_facemask);
        cameraController = new CameraController();
        previewTexture = (TextureView) findViewById(R.id.liveness_layout_textureview);
        previewTexture.setSurfaceTextureListener(this);
        bottomTipsLayout = (LinearLayout) findViewById(R.id.liveness_layout_bottom_tips_head);
        bottomTipsLayout.setVisibility(View.VISIBLE);
        timeoutLayout = (LinearLayout) findViewById(R.id.detection_step_timeoutLinear);
        timeoutText = (TextView) findViewById(R.id.detection_step_timeout);
        ImageView backBtn = (ImageView) findViewById(R.id.liveness_back_btn);
        backBtn.setOnClickListener(this);
        stepController.setup();
        livenessTips.stop();
        livenessTips.play(R.raw.mmd_liveness_main);
    }

    /**
     * init detector and set listeners
     */
    private void initDetector() {
        DetectionConfig detectionConfig = new DetectionConfig.Builder().build();
        detector = new Detector(this, detectionConfig);

        boolean init = detector.init(FaceVerifyActivity.this, LicenseProvider.getLicense(this), "");
        if (!init) {
            // init detector fail
            errorDialog.setMessage(getString(R.string.mmd_face_detector_init_fail));
            Logger.info("FaceVerifyActivity, init fail because of authorization fail.");
            errorDialog.show();
        }
        actionsLoaded = false;
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                stepController.loadActions();
                // Set only after loadActions returns, so detectionTypes is ready before
                // startDetection can run.
                actionsLoaded = true;
            }
        });
    }

    /**
     * Tries cameraId and, on failure, retries once with the back camera; the recursion stops
     * because the second call already has cameraId equal to CAMERA_FACING_BACK. On success it
     * derives preview geometry from the controller's layout params and sizes the face mask to
     * match.
     */
    private void openCamera() {
        handlerStarted = false;
        cameraController.setCameraId(cameraId);
        camera = cameraController.openCamera((Activity) this);
        if (camera != null) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, cameraInfo);
            faceMask.setFrontal(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
            RelativeLayout.LayoutParams layout = cameraController.getLayoutParams();
            previewWidth = layout.width;
            previewHeight = layout.height;
            // Truncated to an int before being stored as a float, so 2202.9 becomes 2202.
            previewDiagonal = (int) Math.sqrt(Math.pow(previewWidth, 2) + Math.pow(previewHeight, 2));
            centerX = previewWidth / 2;
            // The target center sits 20 px above the middle of the preview.
            centerY = (previewHeight / 2) - 20;
            faceMask.setLayoutParams(layout);
            stepController.currentStep = -1;
        } else {
            if (cameraId != Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
                Logger.info("FaceVerifyActivity, no front camera, init rear camera.");
                openCamera();
            } else {
                errorDialog.setMessage(getString(R.string.mmd_face_open_camera_fail));
                Logger.info("FaceVerifyActivity, init fail because of open camera fail.");
                errorDialog.show();
            }
        }
    }

    /**
     * 识别开启
     */
    private void startDetection() {
        if (!handlerStarted) {
            handlerStarted = true;
            Animation animationRightIn = AnimationUtils.loadAnimation(this, R.anim.mmd_liveness_rightin); // right in
            Animation animationLeftOut = AnimationUtils.loadAnimation(this, R.anim.mmd_liveness_leftout); // left out
            bottomTipsLayout.startAnimation(animationLeftOut);
            stepController.stepViews[0].setVisibility(View.VISIBLE);
            stepController.stepViews[0].startAnimation(animationRightIn);
            animationLeftOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    timeoutLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            handler.post(detectionTimeoutTask);
            try {
                resultJson = new JSONObject();
                JSONArray imgs = new JSONArray();
                resultJson.put("imgs", imgs);
            } catch (JSONException e) {
                Logger.error("FaceVerifyActivity, handlerStart, Json exception occurred: " + e.getMessage());
            }
        }
    }

    /**
     * Only acts when the controller holds an open camera; it resets the step views, stepIndex and
     * the detector, then points the detector at the first step type.
     */
    private void resetDetection() {
        if (cameraController.camera != null) {
            stepController.resetSteps();
            stepIndex = 0;
            detector.reset();
            Detector.DetectionType detectionType = stepController.detectionTypes.get(0);
            detector.changeDetectionType(detectionType);
        }
    }

    /**
     * Starts the preview only when the surface is ready; onSurfaceTextureAvailable and
     * resetVerification both call this, and each needs a camera already opened.
     */
    private void bindPreview() {
        if (surfaceReady) {
            cameraController.startPreview(previewTexture.getSurfaceTexture());
        }
    }

    /**
     * 读取 Intent 传入的参数
     */
    private void readIntentExtras() {
        thdUserId = getIntent().getStringExtra("extra_thdUserId");
        accessToken = getIntent().getStringExtra("extra_accessToken");
        uploadUrl = getIntent().getStringExtra("extra_uploadUrl");
        signKey = getIntent().getStringExtra("extra_sign_key");

        Logger.debug("FaceVerifyActivity, init data mThdUserId is " + thdUserId + ".");
        // 敏感参数只记录是否存在
        Logger.debug("FaceVerifyActivity, init data mAccessToken is " + (accessToken == null ? "null" : "***") + ".");
        Logger.debug("FaceVerifyActivity, init data mUploadUrl is " + uploadUrl + ".");
        Logger.debug("FaceVerifyActivity, init data mSignKey is " + (signKey == null ? "null" : "***") + ".");
    }

    public void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back, the back button and an unfinished pause all end with 10010.
        finishWithResult("10010", null, getString(R.string.response_code_10010));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.liveness_back_btn) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mmd_activity_face_detect);

        initViews();
        initDetector();
        readIntentExtras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (detector != null) {
            detector.release();
        }
        detectFailDialog.cancel();
        errorDialog.cancel();
        stepController.release();
        sensorMonitor.stop();
    }

    @Override
    public void onDetectionFailed(final Detector.DetectionFailedType detectionFailedType) {
        faceMask.setFaceInfo(null);
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                faceReporter.reportFailure(sessionId, detectionFailedType.name());
            }
        });
        int prompt;
        switch (detectionFailedType) {
            case ACTIONBLEND:
                prompt = R.string.mmd_liveness_detection_failed_action_blend;
                break;
            case NOTVIDEO:
                prompt = R.string.mmd_liveness_detection_failed_not_video;
                break;
            case TIMEOUT:
                prompt = R.string.mmd_liveness_detection_failed_timeout;
                break;
            default:
                prompt = R.string.mmd_liveness_detection_failed;
                break;
        }
        showVerifyResult(prompt, false);
    }

    @Override
    public Detector.DetectionType onDetectionSuccess(DetectionFrame frame) {
        livenessTips.stop();
        stepIndex++;
        faceMask.setFaceInfo(null);
        if (stepIndex >= stepController.detectionTypes.size()) {
            cameraController.closeCamera();
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    final boolean valid = faceReporter.saveResult(detector, sessionId, resultJson);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!valid) {
                                showVerifyResult(R.string.mmd_novalidframe, false);
                            } else {
                                showVerifyResult(R.string.mmd_verify_success, valid);
                            }
                        }
                    });
                }
            });
        } else {
            showDetectionStep(stepController.detectionTypes.get(stepIndex), 10);
        }
        return stepIndex >= stepController.detectionTypes.size() ? Detector.DetectionType.DONE : stepController.detectionTypes.get(stepIndex);
    }

    /**
     * 预览帧监听
     */
    @Override
    public void onFrameDetected(long time, DetectionFrame frame) {
        sensorMonitor.checkFrameQuality(frame);
        updateCountdown(time);
        faceMask.setFaceInfo(frame);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
        cameraController.closeCamera();
        camera = null;
        livenessTips.release();
        if (!verifyDone) {
            onBackPressed();
        }
    }

    /**
     * 相机帧
     */
    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();
        int width = size.width;
        int height = size.height;
        int rotation = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK ? 180 : 360;
        rotation -= cameraController.getCameraAngle(this);

        detector.doDetection(bytes, width, height, rotation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!detectFailDialog.isShowing() && !errorDialog.isShowing()) {
            openCamera();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surfaceReady = true;
        bindPreview();
        detector.setDetectionListener(this);
        cameraController.setPreviewCallback(this);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        surfaceReady = false;
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
