/*
 * Shows after-sales service in two tabs, a BackOrderListView followed by a BackOrderQueryView,
 * with titles from the sell_after_tabs_titles array matched by position. Setup runs the title bar
 * first, then the page views, then the indicator and pager, because the adapter and the offscreen
 * limit read the views list. The first tab is shown at start and its onPageShow is called
 * directly; later selections call onPageShow on the newly selected page, and onDestroy releases
 * both pages.
 */
package com.milenor.fashionfenke.ui.activitys.orders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.adapter.TabPagerAdapter;
import com.milenor.fashionfenke.ui.view.layout.order.BackOrderListView;
import com.milenor.fashionfenke.ui.view.layout.order.BackOrderQueryView;
import com.brinetor.app.base.BaseFragmentActivity;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.view.viewpagerindicator.indicator.IndicatorViewPager;
import com.brinetor.app.view.viewpagerindicator.indicator.ScrollIndicatorView;
import com.brinetor.app.view.viewpagerindicator.indicator.slidebar.ColorBar;
import com.brinetor.app.view.viewpagerindicator.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 售后界面
 */

public class SellAfterActivity extends BaseFragmentActivity implements IndicatorViewPager.OnIndicatorPageChangeListener {

    private ScrollIndicatorView indicatorView;
    private ViewPager viewPager;
    private IndicatorViewPager indicatorController;
    /**
     * The order of this list sets the tab order and the index passed to onIndicatorPageChange.
     */
    private List<BaseView> views = new ArrayList<BaseView>();
    private String[] tabTitles;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SellAfterActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sellafter);
        initViews();
    }

    private void initViews() {
        setupTitleBar();
        createViews();
        setupIndicator();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases both page views built in createViews.
        for (BaseView view : views) {
            view.release();
        }
    }

    private void createViews() {
        views.add(new BackOrderListView(this));
        views.add(new BackOrderQueryView(this));
    }

    private void setupIndicator() {
        indicatorView = (ScrollIndicatorView) findViewById(R.id.order_indicator);
        viewPager = (ViewPager) findViewById(R.id.order_viewPager);

        // With two pages, both stay built.
        viewPager.setOffscreenPageLimit(views.size());
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(getResources()
                .getColor(R.color.black), getResources().getColor(R.color.black)));
        tabTitles = getResources().getStringArray(R.array.sell_after_tabs_titles);
        indicatorView.setSplitAuto(true);
        indicatorController = new IndicatorViewPager(indicatorView, viewPager);
        indicatorController.setIndicatorScrollBar(new ColorBar(this,
                getResources().getColor(R.color.color_231915), 6));
        indicatorController.setAdapter(new TabPagerAdapter(this, tabTitles, views));
        // Opens the first tab before attaching the listener, so the first onPageShow call is made
        // by hand just below.
        indicatorController.setCurrentItem(0, false);
        indicatorController.setOnIndicatorPageChangeListener(this);
        views.get(0).onPageShow();
    }

    @SuppressWarnings("deprecation")
    private void setupTitleBar() {
        dismissDialog();
        setPositiveButton(R.drawable.icon_black_arrow_left, new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setMessageRes(R.string.sell_After_Service);
    }

    @Override
    public void onIndicatorPageChange(int previsousPosition, int currentPosition) {
        // Gives the newly selected page its onPageShow call.
        views.get(currentPosition).onPageShow();
    }
}
