/*
 * Masks a bitmap to a rounded shape by painting the shape onto a new transparent ARGB canvas, then
 * drawing the source in a layer that is composited back through a SRC_IN paint, so only pixels
 * inside the shape stay.
 */
package com.milenor.fashionfenke.util.file;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Util for Bitmap
 */
public class BitmapUtils {

    // to round shape
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        // Null input gives null without allocating anything.
        if (bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        RectF rectF = new RectF(0.0f, 0.0f, width, height);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(-1);
        // Half the shorter side, so a 200x100 bitmap gets radius 50 and becomes a pill shape; only
        // square bitmaps become true circles.
        int radius = Math.min(width / 2, height / 2);
        canvas.drawRoundRect(rectF, (float) radius, (float) radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Drawable drawable = new BitmapDrawable(bitmap);
        drawable.setBounds(0, 0, width, height);
        // The shape must already be on the canvas here, because restore blends this layer onto it
        // through the SRC_IN paint.
        canvas.saveLayer(rectF, paint, 31);
        drawable.draw(canvas);
        canvas.restore();
        return output;
    }
}
