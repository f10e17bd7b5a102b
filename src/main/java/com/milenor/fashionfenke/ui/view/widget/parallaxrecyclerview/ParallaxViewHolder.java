/*
 * Finds its ParallaxImageView lazily, by the id a subclass returns, and passes header and update
 * calls through to it.
 */
package com.milenor.fashionfenke.ui.view.widget.parallaxrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder whose item has a ParallaxImageView under the id getParallaxImageId() names.
 */
public abstract class ParallaxViewHolder extends RecyclerView.ViewHolder {
    private ParallaxImageView parallaxImage;

    public ParallaxViewHolder(View itemView) {
        super(itemView);
    }

    public abstract int getParallaxImageId();

    public ParallaxImageView getParallaxImage() {
        if (parallaxImage == null) {
            // Looked up once and cached. While the lookup finds nothing it stays null and is tried
            // again, and a view of another type makes the cast throw.
            parallaxImage = (ParallaxImageView) itemView.findViewById(getParallaxImageId());
        }
        return parallaxImage;
    }

    /**
     * The header bounds the visible band from above, so the picture is centred between it and the
     * bottom of the window.
     */
    public void setHeaderView(View headerView) {
        getParallaxImage().setHeaderView(headerView);
    }

    public void updateParallax() {
        getParallaxImage().applyParallax();
    }
}
