/*
 * Animates a PointTextView's text color and size as an indicator tab moves, driven by the
 * transition offset. The color comes from a 100-step gradient, and the size is interpolated
 * between two values, either raw numbers or dimension resources in pixels.
 */
package com.milenor.fashionfenke.ui.view.layout.newhome.style;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

import com.milenor.fashionfenke.ui.view.widget.PointTextView;
import com.brinetor.app.view.viewpagerindicator.indicator.Indicator;

public class PointTextTransformer implements Indicator.OnTransitionListener {

    /**
     * The -1 defaults keep transformPage from changing the size until a value range with positive
     * ends is set.
     */
    private float startValue = -0x1;
    private float endValue = -0x1;
    private float delta = -0x1;
    private boolean useDimension = false;

    private com.brinetor.app.view.viewpagerindicator.utils.ColorGradient colorEvaluator;

    public PointTextTransformer() {
    }

    public PointTextTransformer(float startValue, float endValue, int startColor, int endColor) {
        setColorRange(startColor, endColor);
        setValueRange(startValue, endValue);
    }

    public final PointTextTransformer setValueRange(final float startValue, final float endValue) {
        useDimension = false;
        this.startValue = startValue;
        this.endValue = endValue;
        // Size is endValue + delta × offset, so offset 0 gives endValue and offset 1 gives
        // startValue; for example, start 16 and end 12 give delta 4 and size 14 at offset 0.5.
        this.delta = startValue - endValue;

        return this;
    }

    public final PointTextTransformer setColorsAndSizes(Context context,
                                                        int startColorRes, int endColorRes, int startSizeRes,
                                                        int endSizeRes) {
        setColorResources(context, startColorRes, endColorRes);
        setSizeResources(context, startSizeRes, endSizeRes);
        return this;
    }

    public final PointTextTransformer setColorResources(Context c, int startColorRes, int endColorRes) {
        Resources r = c.getResources();
        setColorRange(r.getColor(startColorRes), r.getColor(endColorRes));
        return this;
    }

    public final PointTextTransformer setSizeResources(Context c, int startSizeRes, int endSizeRes) {
        Resources r = c.getResources();
        setValueRange(r.getDimensionPixelSize(startSizeRes), r.getDimensionPixelSize(endSizeRes));
        // Set after setValueRange, because setValueRange resets it to false.
        useDimension = true;
        return this;
    }

    public final PointTextTransformer setColorRange(int startColor, int endColor) {
        // The gradient has 100 steps, matching transformPage's scaling of the offset by 100.
        colorEvaluator = new com.brinetor.app.view.viewpagerindicator.utils.ColorGradient(endColor, startColor, 100);
        return this;
    }

    public PointTextView asPointTextView(View page, int index) {
        // Every page must be a PointTextView, otherwise the cast throws ClassCastException.
        return (PointTextView) page;
    }

    @Override
    public void transformPage(View page, int index, float offset) {
        PointTextView text = asPointTextView(page, index);
        if (colorEvaluator != null) {
            // Example: offset 0.25 samples gradient step 25.
            text.setTextColor(colorEvaluator.getColor((int) (offset * 100)));
        }
        // Sizes are applied only when both ends are positive, so the -1 defaults leave the size
        // unchanged.
        if (endValue > 0 && startValue > 0) {

            if (useDimension) {
                // Resource sizes are pixel values, so they use COMPLEX_UNIT_PX; raw values go
                // through the single-argument setTextSize.
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, endValue + (delta * offset));
            } else {
                text.setTextSize(endValue + (delta * offset));
            }
        }
    }
}
