package cn.caltelio.sdk.wallet.facedetect.util;

import java.util.UUID;

import cn.caltelio.sdk.wallet.util.Md5Util;

/**
 * 一次人脸检测的会话id: 时间加随机数的MD5
 */
public class SessionIdGenerator {

    public static String generate(long time) {
        return Md5Util.md5(time + ":" + UUID.randomUUID().toString());
    }
}
