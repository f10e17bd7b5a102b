/*
 * RecyclerView.ViewHolder base that hands the item view to the superclass and leaves binding by
 * position to subclasses.
 */
package com.milenor.fashionfenke.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseRecyclerHolder extends RecyclerView.ViewHolder {


    public BaseRecyclerHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(int position);
}
