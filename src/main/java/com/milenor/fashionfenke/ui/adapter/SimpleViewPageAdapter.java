/*
 * Supplies tab and page views to an IndicatorViewPager from two inputs: a title array that sets
 * the item count and labels the tabs, and a list of prebuilt page views looked up by the same
 * position. A tab view is inflated once per empty slot and relabelled on every call. Page views
 * are never inflated here, only attached to the container. The setters swap either input without
 * notifying the pager.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.brinetor.app.util.DimenUtils;
import com.brinetor.app.view.viewpagerindicator.indicator.IndicatorViewPager;

import java.util.List;

/**
 * 说明:ViewPageAdapter for IndicatorViewPager
 */
public class SimpleViewPageAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {
    private LayoutInflater mInflate;
    private String[] mTitles;
    private List<View> mContentViews;

    private Context mContext;

    public SimpleViewPageAdapter(Context context, String[] titles, List<View> fragments) {
        this.mContext = context;
        this.mTitles = titles;
        this.mContentViews = fragments;
        mInflate = LayoutInflater.from(context);
    }

    public void setTitles(String[] titles) {
        this.mTitles = titles;
    }

    public void setFragments(List<View> fragments) {
        this.mContentViews = fragments;
    }

    @Override
    public int getCount() {
        // The count comes from the titles alone, so mContentViews must hold at least as many views
        // as there are titles, since getViewForPage indexes it by the same position.
        return mTitles != null ? mTitles.length : 0;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = mInflate.inflate(R.layout.layout_simple_tab, container, false);
        }
        // The cast relies on the root of layout_simple_tab being a TextView; padding is 10 passed
        // through dp2px on both sides and none vertically.
        TextView textView = (TextView) convertView;
        textView.setText(mTitles[position]);
        int padding = DimenUtils.dp2px(mContext, 10);
        textView.setPadding(padding, 0, padding, 0);
        return convertView;
    }

    @Override
    public View getViewForPage(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = mContentViews.get(position);
            container.addView(convertView);
        }
        return convertView;
    }

    @Override
    public int getItemPosition(Object object) {
        return -1;
    }

}
