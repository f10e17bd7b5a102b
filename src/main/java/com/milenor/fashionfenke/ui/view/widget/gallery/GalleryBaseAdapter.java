/*
 * Routes BaseAdapter.getView straight to getItemView, so subclasses implement only that one method
 * and get convertView as a view they may reuse.
 */
package com.milenor.fashionfenke.ui.view.widget.gallery;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter base for FancyCoverFlow: subclasses build their cells in getItemView.
 */
public abstract class GalleryBaseAdapter extends BaseAdapter {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    public abstract View getItemView(int position, View reusableView, ViewGroup parent);
}
