/*
 * Supplies pages and tabs to an IndicatorViewPager from a list of ready-made Views given by the
 * caller. getCount follows the list size, each page is the list's View at that position unless a
 * view is handed back for reuse, and each tab is layout_tab_guide inflated into the tab strip with
 * no data bound to it.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milenor.fashionfenke.R;
import com.brinetor.app.view.viewpagerindicator.indicator.IndicatorViewPager;

import java.util.List;

public class GoodsDetailRecommanViewPageAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {

    private LayoutInflater mInflate;
    private Context mContext;
    private List<View> mContentViews;

    public GoodsDetailRecommanViewPageAdapter(Context mContext,
                                              List<View> fragments) {
        this.mContext = mContext;
        this.mContentViews = fragments;
        mInflate = LayoutInflater.from(mContext);
    }

    /**
     * Only replaces the list and triggers no refresh; getCount and getViewForPage see the new list
     * on their next call.
     */
    public void setFragments(List<View> fragments) {
        mContentViews = fragments;
    }

    @Override
    public int getCount() {
        return mContentViews != null ? mContentViews.size() : 0;
    }

    @Override
    public View getViewForTab(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = mInflate.inflate(R.layout.layout_tab_guide, viewGroup,
                    false);
        }
        return view;
    }

    @Override
    public View getViewForPage(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Pages are the caller's own View objects, not inflated here, so a given View can be
            // attached to only one parent at a time.
            view = mContentViews.get(position);
        }
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        return -1;
    }
}
