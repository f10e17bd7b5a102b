/*
 * Wraps a RecyclerView in a FrameLayout. The constructor creates the list with a
 * LinearLayoutManager and adds it as the only child, full width and as tall as its content, and
 * setAdapter hands the adapter straight to it.
 */
package com.milenor.fashionfenke.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.milenor.fashionfenke.ui.adapter.CustomRecycViewAdapter;

/**
 * A list (a vertical RecyclerView until the caller gives it another layout manager) fed by a
 * CustomRecycViewAdapter.
 */
public class CommonListView extends FrameLayout {
    private final RecyclerView listView;

    public CommonListView(Context context) {
        this(context, null);
    }

    public CommonListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new RecyclerView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Exposes the inner list so callers can change its layout manager, decorations or scrolling.
     */
    public RecyclerView getListView() {
        return listView;
    }

    public void setAdapter(CustomRecycViewAdapter adapter) {
        listView.setAdapter(adapter);
    }
}
