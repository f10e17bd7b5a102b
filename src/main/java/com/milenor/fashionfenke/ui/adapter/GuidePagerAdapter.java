/*
 * Indicator-pager adapter that shows caller-supplied views as pages, each paired with a tab
 * inflated from layout_tab_guide. The page count follows the size of the view list, and is zero
 * when the list is null.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milenor.fashionfenke.R;
import com.brinetor.app.view.viewpagerindicator.indicator.IndicatorViewPager;

import java.util.List;

public class GuidePagerAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {

    private Context context;
    private List<View> views;
    private LayoutInflater inflater;

    public GuidePagerAdapter(Context mContext, List<View> mBloggers) {
        context = mContext;
        views = mBloggers;
        inflater = LayoutInflater.from(mContext);
    }

    public void setBloggers(List<View> mBloggers) {
        // Only the list reference is replaced here; no change notification is sent from this
        // method.
        views = mBloggers;
    }

    @Override
    public int getCount() {
        return views != null ? views.size() : 0;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_tab_guide, container, false);
        }
        return convertView;
    }

    @Override
    public View getViewForPage(int position, View convertView, ViewGroup container) {
        // A view handed back for reuse is returned as is; only when none is given is the view at
        // that position in the list used.
        if (convertView == null) {
            convertView = views.get(position);
        }
        return convertView;
    }

    @Override
    public int getItemPosition(Object object) {
        return -1;
    }
}
