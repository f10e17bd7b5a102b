/*
 * Box-blurs a bitmap: it reads the pixels into an int array, runs BlurUtil's row pass twice
 * through a second buffer, and writes the result back. The Context overload blurs a mutable
 * ARGB_8888 copy at radius 20.
 */
package com.milenor.fashionfenke.util.blur;

import android.content.Context;
import android.graphics.Bitmap;

import com.milenor.fashionfenke.util.BlurUtil;

/**
 * Box blur with BlurUtil's row pass, run over the rows and then the columns.
 */
public class BlurHelper {

    private static final int DEFAULT_RADIUS = 20;

    /**
     * Blurs a mutable bitmap in place (as a Fresco postprocessor gets it).
     */
    public static void blur(Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Two full-size int buffers: a 1000×1000 bitmap needs about 8 MB for them.
        int[] pixels = new int[width * height];
        int[] transposed = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // 每次输出是转置的：先模糊行，再模糊列，结果回到原方向
        BlurUtil.blurHorizontal(pixels, transposed, width, height, radius);
        // Width and height are swapped because each row of transposed holds height pixels.
        BlurUtil.blurHorizontal(transposed, pixels, height, width, radius);
        // setPixels throws on an immutable bitmap, so callers of this overload must pass a mutable
        // one.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * A blurred copy; the source stays as it is.
     */
    public static Bitmap blur(Context context, Bitmap source) {
        // The mutable flag lets the in-place overload write into the copy with setPixels.
        Bitmap copy = source.copy(Bitmap.Config.ARGB_8888, true);
        blur(copy, DEFAULT_RADIUS);
        return copy;
    }
}
