/*
 * Supplies a ViewPager with a caller-provided list of BaseView pages, adding each page to the
 * pager container and using the page itself as the page object. Returning POSITION_NONE makes
 * every notifyDataSetChanged, such as the one in setViews, rebuild all pages from the current
 * list.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.brinetor.app.base.BaseView;

import java.util.List;

public class BaseViewPagerAdapter extends PagerAdapter {

    private Context context;
    private List<BaseView> views;

    public BaseViewPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Until this is called the pager has zero pages, since getCount treats a null list as empty.
     */
    public void setViews(List<BaseView> views) {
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
        // Removes the page object itself, so it works even after the list has been replaced.
        container.removeView((View) object);
    }
}
