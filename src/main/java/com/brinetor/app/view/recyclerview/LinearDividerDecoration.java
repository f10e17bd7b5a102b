/*
 * Reserves a gap after each item of a linear RecyclerView by computing per-item offsets from the
 * adapter position and the state's item count. The gap goes on the right or bottom edge, and the
 * color is only passed to the superclass constructor.
 */
package com.brinetor.app.view.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 线性列表的分隔线：VERTICAL 时画在每项下方，HORIZONTAL 时画在每项右侧，最后一项之后不画。
 */
public class LinearDividerDecoration extends ColorSpaceDecoration {

    private final int orientation;
    private final int size;

    public LinearDividerDecoration(Context context, int orientation, int size, int color) {
        super(color);
        this.orientation = orientation;
        this.size = size;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // An item without an adapter position and the last item get no gap. With 5 items,
        // positions 0 to 3 get size pixels and position 4 gets zero.
        if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, size, 0);
        } else {
            outRect.set(0, 0, 0, size);
        }
    }
}
