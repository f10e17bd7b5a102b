/*
 * Feeds a ViewPager a list of views as pages, like a plain view pager adapter, but also reports
 * one fixed width for every page. POSITION_NONE makes each notifyDataSetChanged rebuild all pages
 * from the current list.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PageWidthPagerAdapter extends PagerAdapter {

    private Context context;
    private List<View> views;
    /**
     * Fraction of the pager's width each page takes; 0.8 shows 80% of one page and part of the
     * next. It stays 0 until setPageWidth is called.
     */
    private float pageWidth;

    public PageWidthPagerAdapter(Context context) {
        this.context = context;
    }

    public void setPageWidth(float pageWidth) {
        this.pageWidth = pageWidth;
    }

    public void setViews(List<View> views) {
        this.views = views;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public float getPageWidth(int position) {
        return pageWidth;
    }
}
