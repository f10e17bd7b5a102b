/*
 * Shows orders in five swipeable tabs: four OrderListView pages with order types -1, 0, 1 and 2,
 * then a SellAfterView page. The starting tab comes from a string intent extra, which is parsed as
 * an int and used directly as the page index, so it must lie between 0 and 4; an empty or missing
 * extra gives 0. Each page's onPageShow is called when the page is selected and once for the
 * starting page, and every page is released in onDestroy.
 */
package com.milenor.fashionfenke.ui.activitys.orders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.adapter.TabPagerAdapter;
import com.milenor.fashionfenke.ui.view.layout.order.OrderListView;
import com.milenor.fashionfenke.ui.view.layout.order.SellAfterView;
import com.brinetor.app.base.BaseFragmentActivity;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.view.viewpagerindicator.indicator.IndicatorViewPager;
import com.brinetor.app.view.viewpagerindicator.indicator.ScrollIndicatorView;
import com.brinetor.app.view.viewpagerindicator.indicator.slidebar.ColorBar;
import com.brinetor.app.view.viewpagerindicator.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表界面
 */

public class OrderListActivity extends BaseFragmentActivity implements IndicatorViewPager.OnIndicatorPageChangeListener {

    /**
     * The extra carries the starting tab index as text; start() writes it.
     */
    private static final String orderStatusKey = "key_orderstatus";

    private ScrollIndicatorView indicatorView;
    private ViewPager viewPager;
    private IndicatorViewPager indicatorController;
    private List<BaseView> views = new ArrayList<BaseView>();
    private String[] tabTitles;

    private int orderStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        String status = getIntent().getStringExtra(orderStatusKey);
        // Non-numeric text makes Integer.parseInt throw; for example, "2" opens the third tab,
        // whose order type is 1.
        orderStatus = TextUtils.isEmpty(status) ? 0 : Integer.parseInt(status);
    }

    private void initViews() {
        setupTitleBar();
        // createViews must run before setupIndicator, because the offscreen limit, the adapter and
        // the start page all read the views list.
        createViews();
        setupIndicator();
    }

    private void createViews() {
        // For the first four pages, the page at position i uses order type i - 1; the titles in
        // order_list_tabs_titles are matched to pages by position.
        views.add(new OrderListView(this).setOrderType(-1));
        views.add(new OrderListView(this).setOrderType(0));
        views.add(new OrderListView(this).setOrderType(1));
        views.add(new OrderListView(this).setOrderType(2));
        views.add(new SellAfterView(this));
    }

    private void setupIndicator() {
        indicatorView = (ScrollIndicatorView) findViewById(R.id.order_indicator);
        viewPager = (ViewPager) findViewById(R.id.order_viewPager);

        // Keeps all five pages alive while the user swipes.
        viewPager.setOffscreenPageLimit(views.size());
        // The same colour is given for both colours, so the tab text colour does not change with
        // the selection.
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(getResources()
                .getColor(R.color.black), getResources().getColor(R.color.black)));
        tabTitles = getResources().getStringArray(R.array.order_list_tabs_titles);
        indicatorView.setSplitAuto(true);
        indicatorController = new IndicatorViewPager(indicatorView, viewPager);
        // The bar thickness is passed as the raw value 6, without a dp conversion.
        indicatorController.setIndicatorScrollBar(new ColorBar(this,
                getResources().getColor(R.color.color_231915), 6));
        indicatorController.setAdapter(new TabPagerAdapter(this, tabTitles, views));
        // The listener is attached only after the jump to the starting page, so onPageShow for
        // that page is called explicitly below.
        indicatorController.setCurrentItem(orderStatus, false);
        indicatorController.setOnIndicatorPageChangeListener(this);
        views.get(orderStatus).onPageShow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases each page view created in createViews.
        for (BaseView view : views) {
            view.release();
        }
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
        setMessageRes(R.string.orderlist);
    }

    @Override
    public void onIndicatorPageChange(int previsousPosition, int currentPosition) {
        // Runs on every selection, so a page can receive onPageShow many times.
        views.get(currentPosition).onPageShow();
    }

    public static void start(Context context, String type) {
        Intent intent = new Intent(context, OrderListActivity.class);
        intent.putExtra(orderStatusKey, type);
        context.startActivity(intent);
    }

}
