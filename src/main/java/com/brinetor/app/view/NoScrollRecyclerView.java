/*
 * Extends RecyclerView with nested scrolling turned off and auto-measuring layout managers, so an
 * enclosing scrolling parent drives scrolling while the list sizes itself to its content. The
 * settings are applied in the constructor chain and in every setLayoutManager call.
 */
package com.brinetor.app.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class NoScrollRecyclerView extends RecyclerView {
    public NoScrollRecyclerView(Context context) {
        this(context, null);

    }

    public NoScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoScrollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setNestedScrollingEnabled(false);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // The layout manager must be non-null, since it is dereferenced right after being handed
        // to RecyclerView.
        layout.setAutoMeasureEnabled(true);
        // GridLayoutManager is a subclass of LinearLayoutManager, so grids take this first branch
        // as well.
        if (layout instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layout).setSmoothScrollbarEnabled(true);
        } else if (layout instanceof GridLayoutManager) {
            ((GridLayoutManager) layout).setSmoothScrollbarEnabled(true);
        }
    }
}
