/*
 * Sets each item's offsets from its column and row in a grid, or its position in a horizontal
 * linear list. A vertical linear list is treated as a one-column grid, with the row equal to the
 * position. The gaps are painted by ColorSpaceDecoration when a non-transparent colour is given.
 */
package com.brinetor.app.view.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格间距：同一行相邻两项之间 horizontalSpace，相邻两行之间 verticalSpace，外圈不留（edgeSpace 除外）。
 * 横向的线性列表只在项之间留 horizontalSpace，纵向的只留 verticalSpace。
 */
public class GridDividerDecoration extends ColorSpaceDecoration {

    private final int horizontalSpace;
    private final int verticalSpace;
    private final int edgeSpace;

    public GridDividerDecoration(Context context, int horizontalSpace, int verticalSpace) {
        // The transparent default makes the gaps plain spacing with nothing drawn.
        this(context, horizontalSpace, verticalSpace, Color.TRANSPARENT);
    }

    public GridDividerDecoration(Context context, int horizontalSpace, int verticalSpace, int color) {
        this(horizontalSpace, verticalSpace, color, 0);
    }

    /**
     * Also takes edgeSpace, the offset on the outer sides of items in the first and last row and
     * column; the public constructors pass 0.
     */
    GridDividerDecoration(int horizontalSpace, int verticalSpace, int color, int edgeSpace) {
        super(color);
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        this.edgeSpace = edgeSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // A view with no adapter position gets no offsets.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Defaults for a one-column layout: every item is its own row, and the last row is the
        // last item.
        int spanCount = 1;
        int column = 0;
        int row = position;
        int lastRow = count - 1;
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            spanCount = grid.getSpanCount();
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            // The span index gives the column and the span group index gives the row, so items
            // wider than one span are placed correctly.
            column = lookup.getSpanIndex(position, spanCount);
            row = lookup.getSpanGroupIndex(position, spanCount);
            lastRow = lookup.getSpanGroupIndex(count - 1, spanCount);
        } else if (manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
            // 横向列表：一行，每项是一列
            outRect.set(position == 0 ? edgeSpace : horizontalSpace, edgeSpace,
                    position == count - 1 ? edgeSpace : 0, edgeSpace);
            return;
        }
        // 每列分到的左右间距之和相同，各列宽度一致
        int left = column * horizontalSpace / spanCount;
        int right = horizontalSpace - (column + 1) * horizontalSpace / spanCount;
        // Outer sides of the first and last row and column take edgeSpace instead; only rows after
        // the first get verticalSpace, as a top offset.
        outRect.set(column == 0 ? edgeSpace : left,
                row == 0 ? edgeSpace : verticalSpace,
                column == spanCount - 1 ? edgeSpace : right,
                row == lastRow ? edgeSpace : 0);
    }
}
