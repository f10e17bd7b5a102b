/*
 * Bridges RecyclerView.Adapter to a subclass's own hooks. onCreateViewHolder, onBindViewHolder and
 * getItemCount forward to onCreateCoustomViewHolder, onBindCustomViewHolder and getItemCounts, so
 * the subclass owns the data and the holders. Each bind first wires the optional item click, then
 * hands the holder to the subclass.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.milenor.fashionfenke.ui.interfaces.OnItemClickListener;

import java.util.List;

/**
 * 通用列表适配器 for CommonListView: subclasses keep the data and make and bind their holders.
 * With an item click listener set, a tap on an item reports its position, unless the holder
 * handles taps on its item view itself.
 */
public abstract class CustomRecycViewAdapter<T> extends RecyclerView.Adapter<CustomRecycViewAdapter.CustomViewHolder> {
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public abstract void setDatas(List<T> datas);

    public abstract List<T> getDatas();

    public abstract int getItemCounts();

    public abstract CustomViewHolder onCreateCoustomViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindCustomViewHolder(CustomViewHolder holder, int position);

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateCoustomViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        // The handler is installed before the subclass binds, so a subclass that sets its own
        // listener on itemView replaces it.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first argument is the item view's parent, the RecyclerView. The position
                    // is read from getAdapterPosition when the tap happens rather than taken from
                    // the bind, so it follows later moves of the item.
                    onItemClickListener.onItemClick((View) v.getParent(), v, holder.getAdapterPosition());
                }
            });
        }
        onBindCustomViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return getItemCounts();
    }

    public abstract static class CustomViewHolder extends RecyclerView.ViewHolder {
        public CustomViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bindData(int position);
    }
}
