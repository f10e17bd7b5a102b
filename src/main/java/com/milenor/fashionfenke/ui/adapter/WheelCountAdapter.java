/*
 * Renders each value of a wheel picker as a count label: the onlycount string, then the value,
 * then the counts string. The wheel widget supplies a recycled view when it has one, and a
 * WheelItem is created only when it does not. Text size and gravity are applied again on every
 * call.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.util.wheelview.adapter.BaseWheelAdapter;
import com.milenor.fashionfenke.util.wheelview.widget.WheelItem;

/**
 * 列表数字与显示为 x件的统一
 */

public class WheelCountAdapter<T> extends BaseWheelAdapter<T> {

    private Context context;

    public WheelCountAdapter(Context context) {
        this.context = context;
    }
    @Override
    public View createView(int position, View itemView, ViewGroup parent) {

        // A new WheelItem is created only when nothing is passed in. The cast below assumes every
        // reused view is a WheelItem.
        if (null == itemView){
            itemView = new WheelItem(context);
        }
        WheelItem item = (WheelItem)itemView;

        // Size and vertical centering are applied on every call, so reused items always look the
        // same.
        item.setTextSize(15.0f);
        item.setTextPosition(Gravity.CENTER_VERTICAL);

        T value = getItem(position);
        if (item instanceof CharSequence){
            // Both branches give the same text, prefix + value + suffix, for a value such as 3. A
            // null value still prints as null through concatenation in this branch.
            item.setText(context.getResources().getString(R.string.onlycount)+value+
                    context.getResources().getString(R.string.counts));
        }else {
            item.setText(context.getResources().getString(R.string.onlycount)+value.toString()+
                    context.getResources().getString(R.string.counts));
        }
        return itemView;
    }
}
