/*
 * applyParallax measures the view's vertical centre in window coordinates against a band. The band
 * runs from the header's bottom, or 0, to the root view's height. It then sets a Fresco focus-crop
 * point whose y is the view's position in that band. Callers must invoke it on each scroll;
 * nothing here triggers it.
 */
package com.milenor.fashionfenke.ui.view.widget.parallaxrecyclerview;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 视差图片: the picture is cropped around a focus point that follows the view's place on screen,
 * so the picture slides inside its frame while the list scrolls. The visible band runs from the
 * bottom of the header view (or the window top) to the window bottom.
 */
public class ParallaxImageView extends SimpleDraweeView {
    private View headerView;
    /**
     * Reused for both location reads, so no array is allocated per call.
     */
    private final int[] location = new int[2];

    public ParallaxImageView(Context context) {
        super(context);
    }

    public ParallaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void applyParallax() {
        // Before layout there is nothing to measure.
        if (getHeight() == 0 || getRootView() == null) return;
        int top = 0;
        // A hidden or missing header leaves the band starting at the window top.
        if (headerView != null && headerView.isShown()) {
            headerView.getLocationInWindow(location);
            top = location[1] + headerView.getHeight();
        }
        int bottom = getRootView().getHeight();
        // A header reaching the window bottom leaves no band, and the last focus point stays.
        if (bottom <= top) return;
        getLocationInWindow(location);
        float center = location[1] + getHeight() / 2f;
        // 0 when the view is at the top of the band, 1 at its bottom
        float fraction = Math.max(0f, Math.min(1f, (center - top) / (bottom - top)));
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
        getHierarchy().setActualImageFocusPoint(new PointF(0.5f, fraction));
    }
}
