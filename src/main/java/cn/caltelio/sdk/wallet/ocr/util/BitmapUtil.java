/*
 * Encodes a bitmap into an in-memory byte array in the given format and quality. The bitmap itself
 * is left unchanged.
 */
package cn.caltelio.sdk.wallet.ocr.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片编码
 */
public class BitmapUtil {

    public static byte[] toByteArray(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        return out.toByteArray();
    }
}
