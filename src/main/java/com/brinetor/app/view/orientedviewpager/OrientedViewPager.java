/*
 * Turns a ViewPager into a vertical pager. In VERTICAL mode, each touch event's coordinates are
 * swapped and rescaled before the stock paging logic sees them, and restored afterwards.
 * verticalTransformer moves every page from its horizontal slot to a vertical one before calling
 * the caller's transformer. setOrientation and setPageTransformer both go through
 * applyTransformer, so the two settings can be made in either order.
 */
package com.brinetor.app.view.orientedviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 可竖向翻页的 ViewPager: VERTICAL 时把触摸的横纵坐标对调(上下滑动即翻页),
 * 并把每页从横向排列平移成竖向排列(下一页在下方); 调用者的 PageTransformer 在此之后执行.
 */
public class OrientedViewPager extends ViewPager {

    public enum Orientation {
        HORIZONTAL, VERTICAL
    }

    private Orientation orientation = Orientation.HORIZONTAL;
    private PageTransformer pageTransformer;
    private boolean reverseDrawingOrder;

    /**
     * ViewPager places a page at position times its width; translating by -width times position
     * cancels that, and +height times position moves the page that far down. The page at position
     * 1 therefore sits directly below the current one.
     */
    private final PageTransformer verticalTransformer = new PageTransformer() {
        @Override
        public void transformPage(View page, float position) {
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(page.getHeight() * position);
            if (pageTransformer != null) {
                pageTransformer.transformPage(page, position);
            }
        }
    };

    public OrientedViewPager(Context context) {
        super(context);
    }

    public OrientedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
        if (orientation == Orientation.VERTICAL) {
            // Edge effects follow the pager's internal horizontal scrolling, so they are turned
            // off in vertical mode; switching back to HORIZONTAL does not turn them on again.
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
        applyTransformer();
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        this.reverseDrawingOrder = reverseDrawingOrder;
        // Stored rather than installed directly, so verticalTransformer can pass control on to it.
        this.pageTransformer = transformer;
        applyTransformer();
    }

    private void applyTransformer() {
        super.setPageTransformer(reverseDrawingOrder,
                orientation == Orientation.VERTICAL ? verticalTransformer : pageTransformer);
    }

    /**
     * 横纵坐标按比例对调, 再调用一次即还原
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Before layout the size is zero and the event passes through unchanged, which avoids
        // dividing by zero.
        if (width > 0 && height > 0) {
            // Example: on a 400x800 view, (100, 400) becomes (400/800*400, 100/400*800) = (200,
            // 200), and a second call gives (200/800*400, 200/400*800) = (100, 400) again.
            ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (orientation != Orientation.VERTICAL) {
            return super.onInterceptTouchEvent(ev);
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swapped back so the caller and later handlers see the original coordinates.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (orientation != Orientation.VERTICAL) {
            return super.onTouchEvent(ev);
        }
        boolean handled = super.onTouchEvent(swapXY(ev));
        swapXY(ev);
        return handled;
    }
}
