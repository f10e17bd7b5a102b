/*
 * Shows each WheelData entry in a WheelItem by passing its id to setImage and its name to setText.
 */
package com.milenor.fashionfenke.util.wheelview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.milenor.fashionfenke.util.wheelview.common.WheelData;
import com.milenor.fashionfenke.util.wheelview.widget.WheelItem;

public class WheelDataAdapter extends BaseWheelAdapter<WheelData> {

    private Context context;

    public WheelDataAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        // position is already an item index, so items is read directly without getItem's modulo. A
        // reused convertView must be a WheelItem.
        View view = convertView;
        if (view == null) {
            view = new WheelItem(context);
        }
        ((WheelItem) view).setImage(items.get(position).getId());
        ((WheelItem) view).setText(items.get(position).getName());
        return view;
    }

}
