/*
 * Measures and lays out its children in one shared pass, layoutRows. It places children left to
 * right and starts a new row when the next one would cross the right edge. Rows after maxRows are
 * not shown, and their height is not counted. The left and right space comes from sideMargin and
 * not from the view's horizontal padding; top padding is applied, and padding is added to the
 * measured height.
 */
package com.milenor.fashionfenke.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行布局: children are laid left to right and wrap into a new row when the next one does not
 * fit. Rows past maxRows are not shown.
 */
public class WordWrapView extends ViewGroup {
    private int sideMargin;     // 左右留白
    private int childMargin;    // 同行子view间距
    private int rowMargin;      // 行间距
    /**
     * Unlimited by default, so every row is shown.
     */
    private int maxRows = Integer.MAX_VALUE;

    public WordWrapView(Context context) {
        this(context, null);
    }

    public WordWrapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WordWrapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
        requestLayout();
    }

    /**
     * @param sideMargin  space at the left and right edge
     * @param childMargin space between two children of one row
     * @param rowMargin   space between rows
     */
    public void setCoustomPadding(int sideMargin, int childMargin, int rowMargin) {
        this.sideMargin = sideMargin;
        this.childMargin = childMargin;
        this.rowMargin = rowMargin;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Children can be at most the width left after both side margins, and never less than 0.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width - 2 * sideMargin), MeasureSpec.AT_MOST);
        // Children choose their own height.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = layoutRows(width, childWidthSpec, childHeightSpec, false);
        // The height of the shown rows plus vertical padding, within the parent's limits.
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The layout pass reuses the sizes measured in onMeasure, so the spec arguments are not
        // used.
        layoutRows(r - l, 0, 0, true);
    }

    /**
     * Measures (layout false) or places (layout true) the children row by row and returns the
     * height the shown rows take.
     */
    private int layoutRows(int width, int childWidthSpec, int childHeightSpec, boolean layout) {
        int x = sideMargin;
        int y = getPaddingTop();
        int rowHeight = 0;
        int rows = 0;
        int usedHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            if (!layout) child.measure(childWidthSpec, childHeightSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A new row starts with the first child, or when the child would cross the right
            // margin and the row already holds something. A child wider than a row still gets a
            // row to itself. For example, with width 300, sideMargin 10 and childMargin 8,
            // children 100 px wide land at x 10 and 118. The third would end at 326, past 290, so
            // it wraps.
            if (rows == 0 || x + w > width - sideMargin && x > sideMargin) {
                // 换行
                if (rows > 0) y += rowHeight + rowMargin;
                rows++;
                x = sideMargin;
                rowHeight = 0;
            }
            // Children past the last allowed row are still measured, but are laid out at zero size
            // and leave the height unchanged.
            if (rows > maxRows) {
                if (layout) child.layout(0, 0, 0, 0);
                continue;
            }
            if (layout) child.layout(x, y, x + w, y + h);
            x += w + childMargin;
            rowHeight = Math.max(rowHeight, h);
            // Measured from the top padding to the bottom of the tallest child in the last shown
            // row.
            usedHeight = y + rowHeight - getPaddingTop();
        }
        return usedHeight;
    }
}
