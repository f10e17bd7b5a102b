/*
 * Provides an indicator view pager with one text tab per title and one prebuilt page view per
 * position. The tab count comes from the titles alone, so the page list must hold at least as many
 * views as there are titles.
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

public class TabAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {

    private Context context;
    private String[] titles;
    private LayoutInflater inflater;
    private List<View> bloggers;

    public TabAdapter(Context context, String[] titles, List<View> bloggers) {
        super();
        this.context = context;
        this.titles = titles;
        this.bloggers = bloggers;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Neither setter notifies the pager, so callers must refresh it themselves to show new titles
     * or pages.
     */
    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    public void setBloggers(List<View> bloggers) {
        this.bloggers = bloggers;
    }

    @Override
    public int getCount() {
        return titles != null ? titles.length : 0;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_simple_tab, container, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(titles[position]);
        // 10dp of side padding, applied again on each call because tab views may be reused.
        int paddingValue = DimenUtils.dp2px(context, 10.0F);
        textView.setPadding(paddingValue, 0, paddingValue, 0);
        return convertView;
    }

    @Override
    public View getViewForPage(int position, View convertView, ViewGroup container) {
        // A page view is added to the container only when none is handed back for reuse; a reused
        // one is returned as is.
        if (convertView == null) {
            convertView = bloggers.get(position);
            container.addView(convertView);
        }
        return convertView;
    }

    @Override
    public int getItemPosition(Object object) {
        // position unchanged
        return -1;
    }

}
