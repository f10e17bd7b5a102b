/*
 * Shows each item as text in a WheelItem, reusing the recycled view when one is given.
 */
package com.milenor.fashionfenke.util.wheelview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.milenor.fashionfenke.util.wheelview.widget.WheelItem;

public class TextWheelAdapter<T> extends BaseWheelAdapter<T> {

    private Context context;

    public TextWheelAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = new WheelItem(context);
        }
        // A non-null convertView must be a WheelItem or the cast fails. A CharSequence item is set
        // directly and any other type goes through toString, so a null item throws.
        WheelItem item = (WheelItem) view;
        T text = getItem(position);
        if (text instanceof CharSequence)
            item.setText((CharSequence) text);
        else
            item.setText(text.toString());
        return view;
    }
}
