/*
 * The only change from GridLayoutManager is turning on auto-measure in the constructor; scrolling
 * and span handling are inherited.
 */
package com.milenor.fashionfenke.ui.view.widget.noscrollrecycview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid that measures every row, so a RecyclerView with wrap_content height inside a scroll view
 * shows all its items.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        setAutoMeasureEnabled(true);
    }
}
