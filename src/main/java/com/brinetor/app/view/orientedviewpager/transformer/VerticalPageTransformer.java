/*
 * Stacking effect for vertical paging: the page below the current one, at a position between 0 and
 * 1, is held in place, shrunk and faded, and grows to full size as the current page moves away.
 */
package com.brinetor.app.view.orientedviewpager.transformer;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 竖向翻页的层叠效果(配合 OrientedViewPager.Orientation.VERTICAL): 当前页向上滑走,
 * 下一页留在原处从后面放大、渐显出来.
 */
public class VerticalPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.9f;

    public VerticalPageTransformer(Context context) {
    }

    @Override
    public void transformPage(View page, float position) {
        if (position > 0 && position < 1) {
            page.setTranslationY(0);
            // At position 0.5, the scale is 0.9 + 0.1 * 0.5 = 0.95 and alpha is 0.5; near 1, the
            // page is at 0.9 and almost transparent.
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(1 - position);
        } else {
            page.setScaleX(1);
            page.setScaleY(1);
            page.setAlpha(1);
        }
    }
}
