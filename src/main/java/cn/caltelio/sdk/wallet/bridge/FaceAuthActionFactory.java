/*
 * Returns a new FaceAuthAction only for face_detect_auth; any other name, null included, yields
 * null.
 */
package cn.caltelio.sdk.wallet.bridge;

/**
 * Description: 人脸识别页面的方法工厂
 */


public class FaceAuthActionFactory {
    public static FaceAuthHandler create(final String methodName) {
        if ("face_detect_auth".equals(methodName)) {
            return new FaceAuthAction();
        }
        return null;
    }
}
