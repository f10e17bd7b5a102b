/*
 * Wraps a titled ParallaxRecyclerView that the caller configures through chainable setters for
 * adapter, layout manager and decorations, with a title bar that can be hidden or shown again.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.view.widget.parallaxrecyclerview.ParallaxRecyclerView;
import com.brinetor.app.base.BaseView;

public class HomeHotBrandView extends BaseView {

    private ParallaxRecyclerView recyclerView;
    private TextView titleView;


    public HomeHotBrandView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeHotBrandView(Context context) {
        this(context, null);
    }

    public HomeHotBrandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_brand_view, this);
        initViews();
    }

    /**
     * Exposes the inner list for settings the setters here do not cover.
     */
    public ParallaxRecyclerView getRecycerView() {
        return recyclerView;
    }

    /**
     * Returns this so setter calls can be chained.
     */
    public HomeHotBrandView setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
        return this;
    }

    public HomeHotBrandView setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
        return this;
    }

    public HomeHotBrandView addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        recyclerView.addItemDecoration(itemDecoration);
        return this;
    }

    private void initViews() {
        recyclerView = (ParallaxRecyclerView) findViewById(R.id.my_recycler_view);
        // setHasFixedSize tells RecyclerView that adapter changes do not alter its own size, and
        // nested scrolling is turned off so it takes no part in a parent's nested scrolling.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // Lets the pool keep up to 15 recycled views of view type 0.
        if (recyclerView.getRecycledViewPool() != null) {
            recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 15);
        }
        titleView = (TextView) findViewById(R.id.title1);
    }

    public void setTitle(String str) {
        // A null or empty title is shown as empty text.
        titleView.setText(TextUtils.isEmpty(str) ? "" : str);
    }

    public void setTitleBackground(Drawable drawable) {
        if (drawable != null) {
            // A null drawable is ignored and the current title background stays.
            findViewById(R.id.layout_title).setBackgroundDrawable(drawable);
        }
    }

    public void hideTitle() {
        // GONE removes the title bar from layout so it takes no space; showTitle brings it back.
        findViewById(R.id.layout_title).setVisibility(View.GONE);
    }

    public void showTitle() {
        findViewById(R.id.layout_title).setVisibility(View.VISIBLE);
    }
}
