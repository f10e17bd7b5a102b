/*
 * Builds the coupon screen: onCreate inflates the layout, reads the launch extra, then sets up the
 * title bar, creates three page views and links a scrolling tab strip to a ViewPager through
 * IndicatorViewPager. The inner adapter takes tab labels from a string array and hands out the
 * prebuilt page views by index. The activity, as page-change listener, hides the page being left
 * and shows the one entered. The pageViews list is filled once, before the adapter is attached,
 * and is read by both the adapter and the listener.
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
import com.milenor.fashionfenke.ui.view.layout.coupon.CouponOutDateView;
import com.milenor.fashionfenke.ui.view.layout.coupon.CouponUnUseedView;
import com.milenor.fashionfenke.ui.view.layout.coupon.CouponUseedView;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.view.viewpagerindicator.indicator.ScrollIndicatorView;
import com.brinetor.app.view.viewpagerindicator.indicator.IndicatorViewPager;
import com.brinetor.app.view.viewpagerindicator.indicator.transition.OnTransitionTextListener;
import com.brinetor.app.view.viewpagerindicator.indicator.slidebar.ColorBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the unused, used and out-of-date coupon pages in a tabbed pager. The tab count comes from
 * R.array.coupon_tab_title, so that array must not have more entries than pageViews has pages, or
 * getViewForPage will index past the list.
 */
public class CouponListActivity extends BaseActivity implements
        IndicatorViewPager.OnIndicatorPageChangeListener {
    private static final String KEY_FROM = "key_from";
    /**
     * Index order here is tab order: 0 unused, 1 used, 2 out of date; adapter and listener both
     * look pages up by this position.
     */
    private List<BaseView> pageViews = new ArrayList<BaseView>();
    private IndicatorViewPager indicatorHelper;
    private ScrollIndicatorView indicatorView;
    private ViewPager viewPager;
    private String[] tabTitles;
    /**
     * Read from the launch intent under KEY_FROM; start() puts no such extra, so launches through
     * it always get the default 0.
     */
    private int fromType;

    public static void start(Context context) {
        Intent intent = new Intent(context, CouponListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_couponlist);
        // Runs after setContentView so the extras are read before any view setup.
        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        fromType = getIntent().getIntExtra(KEY_FROM, 0);
    }

    private void initViews() {
        initTitleBar();
        // Pages must be created before initIndicator, which calls pageViews.get(0) and attaches
        // the adapter that indexes this list.
        addPages();
        initIndicator();
    }

    private void addPages() {
        CouponUnUseedView unUseedPage = new CouponUnUseedView(this);
        CouponUseedView useedPage = new CouponUseedView(this);
        CouponOutDateView outDatePage = new CouponOutDateView(this);
        pageViews.add(unUseedPage);
        pageViews.add(useedPage);
        pageViews.add(outDatePage);
    }

    private void initTitleBar() {
        setIconRes(R.drawable.icon_black_arrow_left);
        setMessage(getString(R.string.coupons));
    }

    private void initIndicator() {
        indicatorView = (ScrollIndicatorView) findViewById(R.id.seach_indicator);
        viewPager = (ViewPager) findViewById(R.id.search_viewPager);
        // A limit of 2 on each side of the current page keeps all three pages alive, so switching
        // tabs never destroys a page view.
        viewPager.setOffscreenPageLimit(2);
        indicatorView.setOnTransitionListener(new OnTransitionTextListener()
                .setColor(getResources().getColor(R.color.black),
                        getResources().getColor(R.color.color_9)));
        // The length of this array becomes the adapter's tab count.
        tabTitles = getResources().getStringArray(R.array.coupon_tab_title);
        // Lets the strip spread tab widths to fill the available space.
        indicatorView.setSplitAuto(true);
        indicatorHelper = new IndicatorViewPager(indicatorView, viewPager);
        // The slider under the selected tab uses the given color with a size of 6 as passed to
        // ColorBar.
        indicatorHelper.setIndicatorScrollBar(new ColorBar(this, getResources().getColor(R.color.color_231915), 6));
        // The page-change listener is not registered yet, so the first page is shown by hand.
        // onIndicatorPageChange only covers later switches.
        indicatorHelper.setCurrentItem(0, false);
        pageViews.get(0).onPageShow();
        // The adapter goes in before the listener, so any page change fired while the adapter is
        // set reaches no listener.
        indicatorHelper.setAdapter(new CouponPagerAdapter());
        indicatorHelper.setOnIndicatorPageChangeListener(this);
    }

    @Override
    public void onIndicatorPageChange(int prePosition, int position) {
        // Each switch hides the old page before showing the new one, so at most one page is in the
        // shown state at a time.
        pageViews.get(prePosition).onPageHide();
        pageViews.get(position).onPageShow();
    }

    class CouponPagerAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {
        private LayoutInflater inflater;

        public CouponPagerAdapter() {
            inflater = LayoutInflater.from(CouponListActivity.this);
        }

        @Override
        public int getCount() {
            // Returns 0 when the titles were never loaded, which leaves the pager empty instead of
            // failing.
            return tabTitles != null ? tabTitles.length : 0;

        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Inflates a tab only on first use; a recycled view is reused and just relabeled,
            // which assumes layout_simple_tab's root is a TextView.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_simple_tab, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(tabTitles[position]);
            return convertView;

        }

        @Override
        public View getViewForPage(int position, View convertView, ViewGroup container) {
            // Adds the shared page view to the container only the first time it is requested; a
            // reused convertView is returned as is without being added again.
            if (convertView == null) {
                convertView = pageViews.get(position);
                container.addView(convertView);
            }
            return convertView;
        }

    }
}
