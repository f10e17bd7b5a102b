/*
 * Wraps FilterPopup with the names the topic product list uses. The sort listener is adapted to
 * OnFilterSelectedListener with the column and index unchanged. show and hide map to showBelowView
 * and dismissPopup.
 */
package com.milenor.fashionfenke.ui.view.popup;

import android.content.Context;
import android.view.View;

import com.milenor.fashionfenke.entity.FilterConditionData;

import java.util.List;

/**
 * Sort chooser shown below a tab: the single-choice FilterPopup under the names the topic product
 * list uses.
 */
public class SortPopupWindow extends FilterPopup {

    public interface SortSelectListener {
        void onSortSelected(FilterConditionData sortItem, int position);
    }

    public SortPopupWindow(Context context, List<FilterConditionData> sorts, int width, int height) {
        super(context, sorts, width, height);
    }

    /**
     * The listener is called directly on each selection, so pass a non-null one.
     */
    public void setOnSortSelectListener(final SortSelectListener listener) {
        setOnFilterSelectedListener(new OnFilterSelectedListener() {
            @Override
            public void onFilterSelected(FilterConditionData column, int index) {
                listener.onSortSelected(column, index);
            }
        });
    }

    public void show(View anchor) {
        showBelowView(anchor);
    }

    public void hide() {
        dismissPopup();
    }
}
