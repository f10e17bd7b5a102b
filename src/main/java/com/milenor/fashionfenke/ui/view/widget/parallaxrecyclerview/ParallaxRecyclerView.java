/*
 * Adds one scroll listener at construction. On every scroll callback it asks each attached child's
 * holder to update its parallax if that holder is a ParallaxViewHolder; other holders are skipped.
 */
package com.milenor.fashionfenke.ui.view.widget.parallaxrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that moves the pictures of its ParallaxViewHolder items while it scrolls.
 */
public class ParallaxRecyclerView extends RecyclerView {

    public ParallaxRecyclerView(Context context) {
        this(context, null);
    }

    public ParallaxRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only children currently attached are visited, so detached or recycled holders
                // are not updated.
                for (int i = 0; i < getChildCount(); i++) {
                    ViewHolder holder = getChildViewHolder(getChildAt(i));
                    if (holder instanceof ParallaxViewHolder) {
                        ((ParallaxViewHolder) holder).updateParallax();
                    }
                }
            }
        });
    }
}
