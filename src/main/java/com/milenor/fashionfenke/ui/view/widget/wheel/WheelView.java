/*
 * Subclasses the app's WheelView, turns off wrap-around and registers itself as its own
 * item-selected listener. It passes each real change on to the added change listeners, with the
 * old and new index. setCurrentItem records the index it sets, so programmatic moves report
 * nothing and later user selections are compared against that index. The other setters forward to
 * the superclass under different names.
 */
package com.milenor.fashionfenke.ui.view.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;

import com.milenor.fashionfenke.ui.view.OnItemSelectedListener;
import com.milenor.fashionfenke.ui.view.widget.wheel.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's wheel (ui.view.WheelView) under the names the country picker uses: a fixed list
 * (no wrap-around) whose change listeners get the previous and the new index.
 */
public class WheelView extends com.milenor.fashionfenke.ui.view.WheelView implements OnItemSelectedListener {
    private final List<WheelChangeListener> changingListeners = new ArrayList<>();
    private int lastIndex;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCyclic(false);
        setOnItemSelectedListener(this);
    }

    public void setViewAdapter(ArrayWheelAdapter adapter) {
        setAdapter(adapter);
    }

    public void setVisibleItems(int count) {
        setItemsVisible(count);
    }

    public void setWheelBackground(int resId) {
        setBackgroundResource(resId);
    }

    public void addChangingListener(WheelChangeListener listener) {
        changingListeners.add(listener);
    }

    @Override
    public void setCurrentItem(int index) {
        super.setCurrentItem(index);
        // Because the index is recorded here, setCurrentItem(3) followed by the user landing on 3
        // fires nothing.
        lastIndex = index;
    }

    @Override
    public void onItemSelected(int index) {
        // Selecting the same index again is dropped.
        if (index == lastIndex) return;
        int old = lastIndex;
        lastIndex = index;
        for (WheelChangeListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }
}
