/*
 * Feeds a wheel-style list. In normal mode the items are framed by visibleItems / 2 invisible rows
 * at the top and the rest of the padding at the bottom. In looped mode the items repeat across
 * Integer.MAX_VALUE positions. getCount, getView and isEnabled convert adapter positions to item
 * indices, and subclasses build the view for a real item index in createView. Settings go through
 * chainable setters that call super.notifyDataSetChanged themselves.
 */
package com.milenor.fashionfenke.util.wheelview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.milenor.fashionfenke.util.wheelview.util.WheelUtils;

import java.util.List;

public abstract class BaseWheelAdapter<T> extends BaseAdapter {

    protected List<T> items = null;
    protected boolean looped = false;
    protected int visibleItems = 3;
    protected boolean selectable = false;
    private int selectedPosition = -1;

    /**
     * 设置选中位置(和可选择一起使用)
     */
    public final void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public final int getCount() {
        // With 5 items and visibleItems 3 the count is 7: one blank row, the 5 items, then one
        // blank row. An empty list gives 0 unless looped.
        return looped ?
                Integer.MAX_VALUE :
                WheelUtils.isEmpty(items) ? 0 : items.size() + visibleItems - 1;
    }

    @Override
    public final long getItemId(int position) {
        return WheelUtils.isEmpty(items) ? position : (position % items.size());
    }

    @Override
    public final T getItem(int position) {
        return WheelUtils.isEmpty(items) ? null : items.get(position % items.size());
    }

    @Override
    public boolean areAllItemsEnabled() {
        return !selectable;
    }

    @Override
    public boolean isEnabled(int position) {
        if (!selectable) return false;

        // Looped rows match by item index. Otherwise the top padding is added back, so
        // selectedPosition 2 with visibleItems 3 enables adapter position 3.
        if (looped)
            return position % items.size() == selectedPosition;
        else
            return position == selectedPosition + visibleItems / 2;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int itemposition;
        // Non-looped example with 5 items and visibleItems 3: positions 0 and 6 map to -1 (blank),
        // and positions 1 to 5 map to items 0 to 4.
        if (looped) {
            itemposition = position % items.size();
        } else {
            if (position < visibleItems / 2) {
                itemposition = -1;
            } else if (position >= visibleItems / 2 + items.size()) {
                itemposition = -1;
            } else {
                itemposition = position - visibleItems / 2;
            }
        }
        View view;
        if (itemposition == -1) {
            // Blank rows are still built from item 0, so each has a real view that keeps its space
            // once made INVISIBLE below.
            view = createView(0, convertView, parent);
        } else {
            view = createView(itemposition, convertView, parent);
        }
        if (!looped) {
            if (itemposition == -1)
                view.setVisibility(View.INVISIBLE);
            else
                view.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * position is always an item index from 0 to items.size() - 1, never a padded adapter
     * position.
     */
    protected abstract View createView(int position, View convertView, ViewGroup parent);

    /**
     * 设置是否可选择
     */
    public final BaseWheelAdapter setSelectable(boolean selectable) {
        // Only a real change triggers a refresh, while setVisibleItems and setItems below refresh
        // every time.
        if (selectable != this.selectable) {
            this.selectable = selectable;
            super.notifyDataSetChanged();
        }
        return this;
    }

    /**
     * 设置是否循环滚动
     */
    public final BaseWheelAdapter setLooped(boolean looped) {
        if (looped != this.looped) {
            this.looped = looped;
            super.notifyDataSetChanged();
        }
        return this;
    }

    /**
     * 设置可见的条目数量
     */
    public final BaseWheelAdapter setVisibleItems(int visibleItems) {
        this.visibleItems = visibleItems;
        super.notifyDataSetChanged();
        return this;
    }

    /**
     * 设置所有条目
     */
    public final BaseWheelAdapter setItems(List<T> items) {
        // Keeps the caller's list object itself, so later edits to it are not announced to the
        // list view until a setter refreshes.
        this.items = items;
        super.notifyDataSetChanged();
        return this;
    }

    /**
     * The setters call super directly, so they bypass these deprecated final overrides.
     */
    @Deprecated
    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Deprecated
    @Override
    public final void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
    }
}
