package cn.caltelio.sdk.wallet.facedetect.util;

/**
 * 人脸检测结果 (图片, 失败记录) 的存放目录, 由 FaceVerifyActivity 设置
 */
public class FacePathConfig {
    public static String dirPath;
}
