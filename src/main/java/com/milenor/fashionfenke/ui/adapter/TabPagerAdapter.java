/*
 * Supplies tab labels and page views to an indicator view pager from a title array and a list of
 * ready-made BaseView pages. The tab count comes from the titles alone, so pages needs at least as
 * many entries as titles. Tabs are inflated text views with 10dp of horizontal padding. Pages are
 * handed out as the existing view objects rather than inflated.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.util.DimenUtils;
import com.brinetor.app.view.viewpagerindicator.indicator.IndicatorViewPager;

import java.util.List;

public class TabPagerAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {

    private List<BaseView> pages;

    private String[] titles;

    private LayoutInflater inflater;

    private Context context;

    public TabPagerAdapter(Context context, String[] titles, List<BaseView> pages) {
        this.inflater = LayoutInflater.from(context);
        this.titles = titles;
        this.context = context;
        this.pages = pages;

    }

    @Override
    public int getCount() {

        // Null titles give no tabs.
        return titles != null ? titles.length : 0;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        TextView textView;
        if (convertView == null) {
            textView = (TextView) inflater.inflate(R.layout.layout_simple_tab, container, false);
        } else {
            textView = (TextView) convertView;
        }

        textView.setText(titles[position]);

        // Padding is converted from dp to pixels and set on every call, so recycled tabs get it
        // too.
        int padding = DimenUtils.dp2px(context, 10.0F);
        textView.setPadding(padding, 0, padding, 0);

        return textView;
    }

    @Override
    public View getViewForPage(int position, View convertView, ViewGroup container) {

        BaseView pageView;

        // Only a missing convertView is taken from pages; a recycled one is returned as it is.
        if (convertView == null) {
            pageView = pages.get(position);
            convertView = pageView;
        }


        // detach the page from its previous parent before handing it out again
        if (convertView.getParent() != null) {
            ((ViewGroup) convertView.getParent()).removeView(convertView);
        }

        return convertView;
    }

}
