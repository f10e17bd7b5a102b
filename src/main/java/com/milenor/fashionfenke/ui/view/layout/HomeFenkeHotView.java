/*
 * Wraps a titled grid whose adapter, columns, spacing, padding and backgrounds are all set by the
 * caller after inflation.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.brinetor.app.base.BaseView;

/**
 * 首页热卖单品view
 */
public class HomeFenkeHotView extends BaseView {


    private GridView gridView;
    private TextView titleView;

    public HomeFenkeHotView(Context context) {
        this(context, null);
    }

    public HomeFenkeHotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeFenkeHotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates layout_brand_view, the same layout HomeHotBrandView uses, and takes its
        // my_recycler_view as a GridView.
        LayoutInflater.from(context).inflate(R.layout.layout_brand_view, this);
        initViews();
    }

    public void setAdapter(BaseAdapter adapter) {
        gridView.setAdapter(adapter);
    }

    private void initViews() {
        // The grid and title are looked up once here, so every setter below depends on the
        // inflation done first.
        gridView = (GridView) findViewById(R.id.my_recycler_view);
        titleView = (TextView) findViewById(R.id.title1);
    }

    public void setTitle(String str) {
        // A null or empty title is shown as empty text.
        titleView.setText(TextUtils.isEmpty(str) ? "" : str);
    }

    public void setTitleBackground(Drawable drawable) {
        // A null drawable is ignored and the current title background stays.
        if (drawable != null) {
            findViewById(R.id.layout_title).setBackgroundDrawable(drawable);
        }
    }

    public void setBodyBackground(Drawable drawable) {
        // Likewise, a null drawable leaves the grid's background unchanged.
        if (drawable != null) {
            gridView.setBackgroundDrawable(drawable);
        }
    }

    public void setRecyclerPadding(int left, int top, int right, int bottom) {
        gridView.setPadding(left, top, right, bottom);
    }


    public void setSpanCount(int num) {
        // Sets how many cells share one row of the grid.
        gridView.setNumColumns(num);
    }

    public void setHorizontalSpacing(int space) {
        gridView.setHorizontalSpacing(space);
    }


    public void setVerticalSpacing(int space) {
        gridView.setVerticalSpacing(space);
    }
}
