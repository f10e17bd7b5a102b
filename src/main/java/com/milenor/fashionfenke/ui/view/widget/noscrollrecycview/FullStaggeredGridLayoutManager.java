/*
 * Turns on auto-measure, so a wrap_content RecyclerView sizes itself to all its items. Both scroll
 * directions are gated behind one flag, so scrolling can be handed to an enclosing view.
 */
package com.milenor.fashionfenke.ui.view.widget.noscrollrecycview;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Staggered grid that measures every item, so a wrap_content RecyclerView inside a scroll view
 * shows all of them.
 */
public class FullStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    private boolean scrollable = true;

    public FullStaggeredGridLayoutManager(int spanCount, int orientation, Context context) {
        super(spanCount, orientation);
        setAutoMeasureEnabled(true);
    }

    /** false leaves all scrolling to the parent. */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean canScrollVertically() {
        // The base orientation must still allow scrolling; the flag can only turn it off.
        return scrollable && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollable && super.canScrollHorizontally();
    }
}
