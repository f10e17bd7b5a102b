/*
 * Feeds a ViewPager from a list of ready-made BaseView pages: instantiateItem attaches the list's
 * view to the container and returns that same view as the page key, isViewFromObject matches by
 * identity, and destroyItem detaches it. Because getItemPosition always answers POSITION_NONE,
 * each setItems call makes the pager drop and re-add every current page.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.brinetor.app.base.BaseView;

import java.util.List;

public class BaseViewPagerAdapter2 extends PagerAdapter {
    private Context context;
    private List<BaseView> items;


    public BaseViewPagerAdapter2(Context context) {
        this.context = context;
    }

    public void setItems(List<BaseView> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // No null check is needed here, because getCount reports 0 while items is null, so the
        // pager asks for no page.
        View itemView = items.get(position);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned as this page's key.
        container.removeView((View) object);
    }

    // Forces every page to be rebuilt on notifyDataSetChanged()
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
