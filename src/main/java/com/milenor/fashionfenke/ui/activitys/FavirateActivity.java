/*
 * Shows the user's collections as two swipeable pages, one labelled "商品" and one "同款", under a
 * scrolling tab strip. initViews styles the tab strip, creates the page views, then links tabs and
 * pager through IndicatorViewPager with an inner adapter. The adapter labels tabs from the fixed
 * title array and returns the prebuilt page views by position. The activity, as page-change
 * listener, calls onPageShow on each page that becomes current, and onDestroy releases every page.
 */
package com.milenor.fashionfenke.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.view.layout.colloect.CollectNewsView;
import com.milenor.fashionfenke.ui.view.layout.colloect.ProductColloectView;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.view.viewpagerindicator.indicator.ScrollIndicatorView;
import com.brinetor.app.view.viewpagerindicator.indicator.IndicatorViewPager;
import com.brinetor.app.view.viewpagerindicator.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

public class FavirateActivity extends BaseActivity implements IndicatorViewPager.OnIndicatorPageChangeListener {
    private IndicatorViewPager indicatorView;
    private ViewPager viewPager;
    private FavirateTabAdapter tabAdapter;
    private List<BaseView> pageViews = new ArrayList<BaseView>();
    /**
     * The tab count comes from this array, so it must not have more entries than pageViews has
     * pages.
     */
    private String[] tabTitles = new String[]{"商品", "同款"};


    public static void start(Context context) {
        Intent intent = new Intent(context, FavirateActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favirate);
        dismissDialog();
        setIconRes(R.drawable.icon_black_arrow_left);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the pages after the base teardown; each page created in addPages gets release
        // called once.
        releasePages();
    }

    private void releasePages() {
        for (int i = 0; i < pageViews.size(); i++) {
            pageViews.get(i).release();
        }
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.collectPager);
        ScrollIndicatorView scrollindicator = (ScrollIndicatorView) findViewById(R.id.top_title);
        // Selected and unselected tabs get different colors, both at text size 15.
        scrollindicator.setOnTransitionListener(new OnTransitionTextListener().setColor(getResources().getColor(R.color.black),
                getResources().getColor(R.color.color_9)).setSize(1 * 15f, 15));
        scrollindicator.setSplitAuto(true); //设置每个tab的宽度自适应间隔
        // Pages must exist before the adapter is attached, since getViewForPage reads pageViews.
        addPages();
        indicatorView = new IndicatorViewPager(scrollindicator, viewPager);
        // Here the listener is set before the adapter, unlike the first-page handling, which is
        // done by hand in addPages.
        indicatorView.setOnIndicatorPageChangeListener(this);
        indicatorView.setAdapter(tabAdapter = new FavirateTabAdapter());
    }

    private void addPages() {
        ProductColloectView productColloectView = new ProductColloectView(this);
        pageViews.add(productColloectView);
        // The first page is shown by hand because the page-change listener only fires on later
        // switches.
        productColloectView.onPageShow();
        CollectNewsView collectNewsView = new CollectNewsView(this);
        pageViews.add(collectNewsView);
    }

    @Override
    public void onIndicatorPageChange(int prePosition, int position) {
        // Only onPageShow is called; the page being left gets no hide call, so a page may be shown
        // several times over.
        pageViews.get(position).onPageShow();
    }

    public class FavirateTabAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {
        private LayoutInflater inflater;

        public FavirateTabAdapter() {
            inflater = LayoutInflater.from(FavirateActivity.this);

        }

        @Override
        public int getCount() {
            // Returns 0 if the titles are null, leaving the pager empty.
            return tabTitles != null ? tabTitles.length : 0;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Inflates a tab only when none is recycled; layout_simple_tab's root must be a
            // TextView for the cast below.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_simple_tab, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(tabTitles[position]);
            return convertView;
        }

        @Override
        public View getViewForPage(int position, View convertView, ViewGroup container) {
            // The same page view object is handed out each time for its position.
            if (convertView == null)
                convertView = pageViews.get(position);
            // Detaches the page from any earlier parent first, since a view cannot be added to a
            // new container while it still has one.
            if (convertView.getParent() != null)
                ((ViewGroup) convertView.getParent()).removeView(convertView);
            return convertView;
        }

    }
}
