/*
 * Behaves as LinearLayoutManager except that auto-measure is turned on; orientation and reverse
 * layout pass through unchanged.
 */
package com.milenor.fashionfenke.ui.view.widget.noscrollrecycview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Linear list that measures every item, so a wrap_content RecyclerView inside a scroll view shows
 * all of them.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setAutoMeasureEnabled(true);
    }
}
