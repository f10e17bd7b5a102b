/*
 * Base helper that draws a drawable's bitmap through a BitmapShader, scaled and centred to fill a
 * view, with an optional border and an optional circular mode. initAttributes sets up the border
 * paint, and setViewSize and setDrawable supply the inputs. draw lazily builds the shader through
 * initShader, which calls updateMatrix to compute a centre-crop transform. Subclasses implement
 * onDraw to paint the shape, onImageSizeChanged to react to a new transform, and onReset for when
 * there is no usable bitmap.
 */
package com.milenor.fashionfenke.jmessage.chatting.shader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.milenor.fashionfenke.jmessage.chatting.util.ResourceHelper;

public abstract class ShaderHelper {
    private static final int MAX_ALPHA = 255;
    /**
     * Both view sizes stay 0 until setViewSize is called, and draw refuses to paint while either
     * is 0.
     */
    protected int viewWidth;
    protected int viewHeight;
    protected int borderColor = Color.BLACK;
    protected int borderWidth = 0;
    protected BitmapShader shader;
    protected Drawable drawable;
    protected float alpha = 1f;
    protected boolean circle = false;
    /**
     * Holds the bitmap-to-view transform that updateMatrix rebuilds; it is final and reused, never
     * reallocated.
     */
    protected final Matrix shaderMatrix = new Matrix();
    protected final Paint borderPaint = new Paint();
    protected final Paint imagePaint;

    public ShaderHelper() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);

        imagePaint = new Paint();
        imagePaint.setAntiAlias(true);
    }

    /**
     * Scales by the horizontal dpi over the 160 default; for example, xdpi 320 and 10 dp give
     * Math.round(10 * 2.0) = 20 px.
     */
    protected final int dpToPx(DisplayMetrics displayMetrics, int dp) {
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public boolean isCircle() {
        return this.circle;
    }

    @SuppressLint("ResourceType")
    public void initAttributes(Context context, AttributeSet attrs, int defStyle)
    {
        if (attrs != null)
        {
            // Attributes are read only when the array resolves and is non-empty; otherwise the
            // field defaults stay as they are.
            int[] attributes = ResourceHelper.getStyleableArray(context, "ShaderImageView");
            if (attributes != null && attributes.length > 0)
            {
                TypedArray a = context.obtainStyledAttributes(attrs, attributes, defStyle, 0);

                // Values are read by position in the resolved array, and each default is the
                // current field value, so an attribute left out keeps the prior setting.
                circle = a.getBoolean(8, circle);
                borderColor = a.getColor(2, borderColor);
                borderWidth = a.getDimensionPixelSize(4, borderWidth);
                alpha = a.getFloat(1, alpha);

                a.recycle();
            }
        }
        // Runs even when attrs is null, so the border paint always gets the current colour, alpha
        // and width.
        borderPaint.setColor(borderColor);
        // Maps alpha from 0..1 onto 0..255, and intValue truncates; for example, 0.5 gives 127.5
        // and then 127.
        borderPaint.setAlpha(Float.valueOf(alpha * MAX_ALPHA).intValue());
        borderPaint.setStrokeWidth(borderWidth);
    }

    public boolean draw(android.graphics.Canvas canvas)
    {
        // The shader is built lazily on the first draw after the drawable changes, because
        // setDrawable clears it.
        if (shader == null)
        {
            initShader();
        }
        // Nothing is painted, and false is returned, when no bitmap is usable or the view size is
        // not yet known.
        if (this.shader == null || viewWidth <= 0 || viewHeight <= 0)
        {
            return false;
        }

        onDraw(canvas, imagePaint, borderPaint);
        return true;
    }

    public void setViewSize(int w, int h) {
        this.viewWidth = w;
        this.viewHeight = h;

        // Circle mode draws into a square of the shorter side; for example, 300x200 becomes
        // 200x200.
        if (isCircle()) {
            this.viewWidth = this.viewHeight = Math.min(w, h);
        }

        // Only an existing shader needs a new matrix; without one, the next draw builds both
        // through initShader.
        if (shader != null)
            updateMatrix();
    }

    /**
     * Computes a centre-crop transform and returns the bitmap, or null after calling onReset when
     * the drawable has no usable bitmap.
     */
    public Bitmap updateMatrix() {
        Bitmap bitmap = getDrawableBitmap();
        if (bitmap != null)
        {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            if (bitmapWidth > 0 && bitmapHeight > 0)
            {
                float dx = 0;
                float dy = 0;
                float scale = 1.0f;

                // The drawing area is the view minus the border on both sides.
                float dstWidth = Math.round(viewWidth - 2 * borderWidth);
                float dstHeight = Math.round(viewHeight - 2 * borderWidth);

                // Compares aspect ratios by cross-multiplying; a relatively wider bitmap is fitted
                // to the height and shifted on x. For example, a 400x200 bitmap in a 100x100 area
                // gives scale 0.5 and dx = (200 - 400) / 2 = -100.
                if (bitmapWidth * dstHeight > dstWidth * bitmapHeight)
                {
                    scale = dstHeight / bitmapHeight;
                    dx = Math.round(((dstWidth / scale) - bitmapWidth) / 2);
                } else
                {
                    scale = dstWidth / bitmapWidth;
                    dy = Math.round(((dstHeight / scale) - bitmapHeight) / 2);
                }

                shaderMatrix.setScale(scale, scale);
                // preTranslate applies dx and dy in bitmap units before scaling (-100 becomes -50
                // px), and postTranslate then adds the border offset in view pixels.
                shaderMatrix.preTranslate(dx, dy);
                shaderMatrix.postTranslate(borderWidth, borderWidth);
                onImageSizeChanged(bitmapWidth, bitmapHeight, dstWidth, dstHeight, scale, dx, dy);
                return bitmap;
            }
        }
        onReset();
        return null;
    }

    public abstract void onReset();

    public abstract void onImageSizeChanged(int bitmapWidth, int bitmapHeight, float dstWidth, float dstHeight, float scale, float dx, float dy);

    public abstract void onDraw(android.graphics.Canvas canvas, Paint imagePaint, Paint borderPaint);

    /**
     * Clearing the shader forces the next draw to rebuild it from the new drawable.
     */
    public final void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        this.shader = null;
        imagePaint.setShader(null);
    }

    protected void initShader() {
        Bitmap bitmap = updateMatrix();
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0)
        {
            // CLAMP repeats the edge pixels wherever the transform leaves the bitmap short of the
            // drawing area.
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            imagePaint.setShader(shader);
        }
    }

    /**
     * Only a BitmapDrawable yields a bitmap; any other drawable gives null, so nothing is drawn.
     */
    protected Bitmap getDrawableBitmap()
    {
        if (drawable == null || !(drawable instanceof BitmapDrawable)) {
            return null;
        }
        return ((BitmapDrawable) drawable).getBitmap();
    }
}
