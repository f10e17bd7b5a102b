/*
 * Zoom works by switching the ImageView to MATRIX scale type and composing two matrices.
 * baseMatrix fits the drawable into the padded view as baseScaleType says, and userMatrix holds
 * the gesture zoom and pan on top of it. The gesture detectors, made in enable, edit userMatrix,
 * and every edit goes through applyMatrix, which corrects the pan and sets base followed by user
 * as the image matrix. Changes of size, drawable or scale type rebuild the base and drop the zoom.
 * Before enable the view acts as a plain AppCompatImageView.
 */
package com.milenor.fashionfenke.ui.view.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 可缩放的图片: once enable() is called, two fingers zoom between 1x and 4x, a double tap switches
 * between 1x and 2.5x, a zoomed picture can be dragged, and a single tap is a click.
 */
public class PhotoView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private boolean zoomEnabled;
    private ScaleType baseScaleType = ScaleType.FIT_CENTER;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch array and rect reused on every gesture frame.
     */
    private final float[] values = new float[9];
    private final RectF rect = new RectF();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enable() {
        // A second call would otherwise build new detectors and reset the zoom.
        if (zoomEnabled) return;
        zoomEnabled = true;
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getUserScale();
                float factor = detector.getScaleFactor();
                // The wanted scale is clamped, and only the ratio to the current scale is applied.
                // For example, at 3.5x a factor of 1.5 asks for 5.25, which clamps to 4, so the
                // post-scale is 4/3.5.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                userMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At 1x the picture is not dragged, but the scroll is still consumed.
                if (getUserScale() > 1f) {
                    // Scroll distances run opposite to the finger, hence the negation.
                    userMatrix.postTranslate(-dx, -dy);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getUserScale();
                // Any zoom above 1x returns to 1x; at 1x the picture zooms to 2.5x about the tap
                // point.
                float target = scale > 1f ? 1f : DOUBLE_TAP_SCALE;
                userMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once the double-tap window has passed, so a double tap never clicks.
                return performClick();
            }
        });
        // super is called because this class's setScaleType would only store MATRIX as the base
        // type.
        super.setScaleType(ScaleType.MATRIX);
        resetMatrix();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (zoomEnabled) {
            // 缩放模式下只记住初始的摆放方式
            baseScaleType = scaleType;
            // The view already uses MATRIX, so a new type only changes how the base matrix fits
            // the picture.
            resetMatrix();
        } else {
            super.setScaleType(scaleType);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // resetMatrix returns early until enable. This also covers calls made while the superclass
        // constructor runs, before the matrices exist.
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled) return super.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // The event is always consumed, so once zoom is on the view's own click and long-press
        // handling never sees it.
        return true;
    }

    private float getUserScale() {
        userMatrix.getValues(values);
        // Reading X alone suffices because userMatrix only gets equal X and Y scales plus
        // translations.
        return values[Matrix.MSCALE_X];
    }

    /** Places the picture as baseScaleType says and drops any zoom. */
    private void resetMatrix() {
        if (!zoomEnabled) return;
        userMatrix.reset();
        baseMatrix.reset();
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        // A zero or unknown size, such as before layout or for a drawable without intrinsic size,
        // leaves baseMatrix at identity.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, vw, vh);
            Matrix.ScaleToFit fit;
            switch (baseScaleType) {
                case FIT_START: fit = Matrix.ScaleToFit.START; break;
                case FIT_END: fit = Matrix.ScaleToFit.END; break;
                case FIT_XY: fit = Matrix.ScaleToFit.FILL; break;
                // Every other type, including CENTER_CROP, falls back to centring the whole
                // picture.
                default: fit = Matrix.ScaleToFit.CENTER; break;
            }
            baseMatrix.setRectToRect(src, dst, fit);
        }
        applyMatrix();
    }

    /** Keeps the zoomed picture over the view: centred when smaller, no gap at an edge when larger. */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (getUserScale() <= 1f) {
            // back at 1x the picture returns to its initial place
            userMatrix.reset();
        } else if (d != null) {
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(userMatrix);
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float vw = getWidth() - getPaddingLeft() - getPaddingRight();
            float vh = getHeight() - getPaddingTop() - getPaddingBottom();
            // Offsets are measured against the padded size but from the drawable's mapped bounds.
            float dx = fixOffset(rect.left, rect.right, vw);
            float dy = fixOffset(rect.top, rect.bottom, vh);
            userMatrix.postTranslate(dx, dy);
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        setImageMatrix(drawMatrix);
    }

    private static float fixOffset(float start, float end, float size) {
        float length = end - start;
        // When the picture is smaller, it is centred. For example, with size 1000 and a 600 px
        // picture starting at 100, the shift is 100.
        if (length <= size) return (size - length) / 2f - start;
        // A gap before the start moves the picture back, e.g. start 50 gives -50.
        if (start > 0) return -start;
        // A gap after the end moves the picture forward, e.g. size 1000 and end 900 give 100.
        if (end < size) return size - end;
        return 0;
    }
}
