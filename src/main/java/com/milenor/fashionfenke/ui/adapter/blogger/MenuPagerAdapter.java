/*
 * Supplies tab labels and page views to an IndicatorViewPager. setData stores the menu entries and
 * a list of pre-built BaseView pages, then refreshes. getCount follows the menu list, so the page
 * list needs at least as many entries. Each tab shows its entry's name, and each page comes from
 * the stored list after being detached from any earlier parent.
 */
package com.milenor.fashionfenke.ui.adapter.blogger;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.DiscoveryMenuBean;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.view.viewpagerindicator.indicator.IndicatorViewPager;

import java.util.List;

public class MenuPagerAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {

    private List<DiscoveryMenuBean.DiscoveryMenuData.DiscoveryMenuInfo> menuItems;
    private List<BaseView> pages;
    private LayoutInflater inflater;
    private Context context;

    public MenuPagerAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<DiscoveryMenuBean.DiscoveryMenuData.DiscoveryMenuInfo> menuItems, List<BaseView> pages){
        this.menuItems = menuItems;
        this.pages = pages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return menuItems == null ? 0 : menuItems.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        View tabView = convertView;
        if(tabView == null){
            tabView = inflater.inflate(R.layout.item_discovery_list_tabs, container, false);
        }
        // The tab layout's root is cast directly, so that root must be a TextView.
        TextView titleView = (TextView) tabView;
        titleView.setText(menuItems.get(position).getName());
        return tabView;
    }

    @Override
    public View getViewForPage(int position, View convertView, ViewGroup container) {
        View pageView = convertView;
        if(pageView == null){
            // Pages are built by the caller, not inflated here; when no convertView is given, the
            // stored view for this position is returned.
            pageView = pages.get(position);
        }
        // A View can have only one parent, so a page still attached from an earlier pass is
        // removed from it before being returned.
        if(pageView.getParent() != null){
            ViewGroup pageParent = (ViewGroup) pageView.getParent();
            pageParent.removeView(pageView);
        }

        return pageView;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on each refresh, so setData
        // causes all pages to be rebuilt.
        return PagerAdapter.POSITION_NONE;
    }
}
