/*
 * Composite view pairing an inflated title bar with a RecyclerView. It passes the adapter, layout
 * manager, item decorations and padding through to the inner list, so callers can set it up much
 * like a plain RecyclerView and also set the title and backgrounds.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.brinetor.app.base.BaseView;

public class MyRecyclerView extends BaseView {
    private RecyclerView recyclerView;
    private TextView titleView;

    public MyRecyclerView(Context context) {
        this(context, null);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_recycler_view, this);
        // Must run after the inflate above, because it looks up the inflated children.
        initViews();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        titleView = (TextView) findViewById(R.id.title1);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Each call appends another decoration; earlier ones stay.
     */
    public void addDecoration(RecyclerView.ItemDecoration itemDecoration) {
        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * A null or empty title gives an empty label.
     */
    public void setTitle(String title) {
        titleView.setText(TextUtils.isEmpty(title) ? "" : title);
    }

    /**
     * A null drawable is ignored and the current background is kept.
     */
    public void setTitleBackground(Drawable titleBackground) {
        if (titleBackground != null) {
            findViewById(R.id.layout_title).setBackgroundDrawable(titleBackground);
        }
    }

    public void setBodyBackground(Drawable bodyBackground) {
        if (bodyBackground != null) {
            recyclerView.setBackgroundDrawable(bodyBackground);
        }
    }

    /**
     * Padding applies to the inner list, not to this wrapper or its title.
     */
    public void setRecyclerPadding(int left, int top, int right, int bottom) {
        recyclerView.setPadding(left, top, right, bottom);
    }
}
