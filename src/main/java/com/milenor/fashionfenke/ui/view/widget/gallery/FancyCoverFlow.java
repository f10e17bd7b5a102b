/*
 * Extends Gallery and turns on static transformations, so the framework asks
 * getChildStaticTransformation for each cell's alpha and matrix. It also turns on child drawing
 * order, so the selected cell is drawn last. effectOf maps a cell's horizontal offset from the
 * gallery's centre to a signed value that scales every effect: alpha, turn about the Y axis,
 * scale, sideways shift, and, in drawChild, colour saturation through an offscreen layer. The
 * setters only store values, which are read on each draw.
 */
package com.milenor.fashionfenke.ui.view.widget.gallery;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 封面流: a Gallery whose cells fade, shrink, turn, shift and lose colour the further they are
 * from its centre. The effect is full at actionDistance from the centre; Integer.MAX_VALUE means
 * half the gallery's width.
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {
    /**
     * Sentinel that tells effectOf to use half of the current width.
     */
    private static final int ACTION_DISTANCE_AUTO = Integer.MAX_VALUE;

    private float unselectedAlpha = 1.0f;
    private float unselectedSaturation = 1.0f;
    private float unselectedScale = 1.0f;
    private float unselectedTranslate;
    private boolean isEqualRatioX = true;
    private int maxRotation;
    private float scaleDownGravity = 0.5f;
    private int actionDistance = ACTION_DISTANCE_AUTO;
    private final Camera camera = new Camera();
    private final Paint saturationPaint = new Paint();
    private final ColorMatrix colorMatrix = new ColorMatrix();

    public FancyCoverFlow(Context context) {
        this(context, null);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    public void setUnselectedAlpha(float unselectedAlpha) {
        super.setUnselectedAlpha(unselectedAlpha);
        // Kept here as well, because getChildStaticTransformation below computes its own
        // distance-based alpha from it.
        this.unselectedAlpha = unselectedAlpha;
    }

    public void setUnselectedSaturation(float unselectedSaturation) {
        this.unselectedSaturation = unselectedSaturation;
    }

    public void setUnselectedScale(float unselectedScale) {
        this.unselectedScale = unselectedScale;
    }

    /** Fraction of a cell's width that an unselected cell moves away from the centre (negative: toward it). */
    public void setUnselectedTranslate(float unselectedTranslate) {
        this.unselectedTranslate = unselectedTranslate;
    }

    /** true: every unselected cell moves by the same amount; false: the move grows with distance. */
    public void setIsEqualRatioX(boolean isEqualRatioX) {
        this.isEqualRatioX = isEqualRatioX;
    }

    public void setMaxRotation(int maxRotation) {
        this.maxRotation = maxRotation;
    }

    /** Vertical anchor of the shrinking, as a fraction of the cell height (0 top, 1 bottom). */
    public void setScaleDownGravity(float scaleDownGravity) {
        this.scaleDownGravity = scaleDownGravity;
    }

    public void setActionDistance(int actionDistance) {
        this.actionDistance = actionDistance;
    }

    /** Signed effect between -1 and 1: 0 at the centre, full at actionDistance. */
    private float effectOf(View child) {
        // For example, in an 800 px gallery with the automatic distance, distance is 400. A cell
        // centred at 600 gives 0.5, and one centred at 1000 gives 1.25, which clamps to 1.
        int distance = actionDistance == ACTION_DISTANCE_AUTO ? getWidth() / 2 : actionDistance;
        // A zero width before layout, or a zero or negative distance that was set, would divide by
        // nothing; returning 0 leaves cells untransformed.
        if (distance <= 0) return 0;
        float center = getWidth() / 2f;
        float childCenter = child.getLeft() + child.getWidth() / 2f;
        float effect = (childCenter - center) / distance;
        return Math.max(-1f, Math.min(1f, effect));
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // 选中项最后绘制, 位于最上层
        int selected = getSelectedItemPosition() - getFirstVisiblePosition();
        // If the selection is off screen, the plain order is used.
        if (selected < 0 || selected >= childCount) return i;
        if (i == childCount - 1) return selected;
        return i >= selected ? i + 1 : i;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        float effect = effectOf(child);
        float amount = Math.abs(effect);
        // Starts from an identity matrix and full alpha before this cell's effects are added.
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        // For example, unselectedAlpha 0.4 and amount 0.5 give 0.7.
        t.setAlpha(1f - (1f - unselectedAlpha) * amount);

        Matrix matrix = t.getMatrix();
        int width = child.getWidth();
        int height = child.getHeight();
        if (maxRotation != 0) {
            camera.save();
            // The sign of effect makes cells on the right of centre turn the opposite way to those
            // on the left.
            camera.rotateY(-maxRotation * effect);
            camera.getMatrix(matrix);
            camera.restore();
            // Camera rotates about the origin, so the matrix is shifted to turn about the cell's
            // centre instead.
            matrix.preTranslate(-width / 2f, -height / 2f);
            matrix.postTranslate(width / 2f, height / 2f);
        }
        float scale = 1f - (1f - unselectedScale) * amount;
        // The pivot sits at the horizontal centre and at scaleDownGravity of the height.
        matrix.postScale(scale, scale, width / 2f, height * scaleDownGravity);
        if (unselectedTranslate != 0 && amount > 0) {
            float shift = unselectedTranslate * width * (isEqualRatioX ? 1f : amount);
            // For a positive value, cells right of centre move right and cells left of centre move
            // left.
            matrix.postTranslate(effect > 0 ? shift : -shift, 0);
        }
        return true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (unselectedSaturation == 1.0f) {
            // Full saturation skips the offscreen layer, which would otherwise cost one buffer per
            // child draw.
            return super.drawChild(canvas, child, drawingTime);
        }
        colorMatrix.setSaturation(1f - (1f - unselectedSaturation) * Math.abs(effectOf(child)));
        saturationPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        // The colour filter on the layer's paint is applied when the layer is composited at
        // restoreToCount.
        int count = canvas.saveLayer(null, saturationPaint);
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(count);
        return result;
    }
}
