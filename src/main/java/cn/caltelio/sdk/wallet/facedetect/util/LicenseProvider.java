/*
 * Licence of the Megvii face engine. A licence is issued by the vendor's licence service, which
 * is not rebuilt here: none is ever stored on this machine, so getLicense gives "" and the
 * engine's init refuses (FaceVerifyActivity then ends with 10011). Nothing here makes a licence.
 */
package cn.caltelio.sdk.wallet.facedetect.util;

import android.content.Context;

/**
 * 人脸引擎授权: 读取已取得的授权文本
 */
public class LicenseProvider {
    private static final String PREFS_NAME = "mmd_face_license";
    private static final String KEY_LICENSE = "license";

    /**
     * The licence the licence service issued and this app stored, or "" when none is held.
     */
    public static String getLicense(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_LICENSE, "");
    }
}
