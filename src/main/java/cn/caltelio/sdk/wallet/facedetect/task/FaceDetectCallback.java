package cn.caltelio.sdk.wallet.facedetect.task;

/**
 * 人脸检测前置任务的回调, 都在主线程调用
 */
public interface FaceDetectCallback {

    void onStart();

    /**
     * @param bool 是否持有可用的人脸授权
     */
    void onResult(Boolean bool);
}
