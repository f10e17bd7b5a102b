package com.milenor.fashionfenke.ui.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.manager.CountNotifier;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.adapter.TabAdapter;
import com.milenor.fashionfenke.ui.view.layout.ShopPreSellView;
import com.brinetor.app.base.BaseFragment;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.view.viewpagerindicator.indicator.ScrollIndicatorView;
import com.brinetor.app.view.viewpagerindicator.indicator.IndicatorViewPager;
import com.brinetor.app.view.viewpagerindicator.indicator.slidebar.DrawableBar;
import com.brinetor.app.view.viewpagerindicator.indicator.slidebar.ScrollBar;
import com.brinetor.app.view.viewpagerindicator.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shop tab with four ShopPreSellView pages behind a scroll indicator. CountNotifier can switch the
 * page from outside.
 */
public class ShopFragment extends BaseFragment implements CountNotifier.CountListener,
        IndicatorViewPager.OnIndicatorPageChangeListener {
    public static final String KEY_TO_PAGE = "key_to_page";

    private ScrollIndicatorView indicatorView;
    private ViewPager viewPager;
    private IndicatorViewPager indicatorViewPager;

    private List<View> pages = new ArrayList<View>();
    private LayoutInflater inflater;
    private TabAdapter tabAdapter;

    private boolean isFirstLoad = true;
    private float pageScale = 0.5f;

    private int currentPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_shop;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // KEY_TO_PAGE picks the starting tab and defaults to 0. It must lie in 0..3 because
        // selectPage indexes pages directly.
        Bundle bundle = getArguments();
        if (bundle != null && !bundle.isEmpty()) {
            currentPage = bundle.getInt(KEY_TO_PAGE, 0);
        }
        initViews();
        CountNotifier.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CountNotifier.getInstance().removeListener(this);
    }

    private void initViews() {
        setIconTextRes(R.string.tab_title_shop, getResources().getColor(R.color.white));

        showDialog();
        setLayoutRes(R.drawable.bg_title_default);
        ImageButton rightButton = (ImageButton) findViewByRes(R.id.button_right);
        rightButton.setVisibility(View.GONE);

        inflater = LayoutInflater.from(getActivity());

        initIndicator();
    }

    private void initIndicator() {
        indicatorView = (ScrollIndicatorView) findViewByRes(R.id.shop_indicator);
        viewPager = (ViewPager) findViewByRes(R.id.shop_viewPager);
        String[] tabs = getResources().getStringArray(R.array.shop_tabs_titles);
        initPages();

        tabAdapter = new TabAdapter(getActivity(), tabs, pages);

        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(getResources().getColor(R.color.black), getResources().getColor(R.color.color_tran_black_80)));

        // With four pages, a limit of 4 keeps every page alive, so onShow and onHide act on the
        // same views rather than recreated ones.
        viewPager.setOffscreenPageLimit(4);

        indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);

        indicatorViewPager.setIndicatorScrollBar(new DrawableBar(getActivity().getApplicationContext(), R.drawable.icon_double_line, ScrollBar.Gravity.CENTENT));
        indicatorViewPager.setAdapter(tabAdapter);

        // The start page is selected before the change listener is set, so it records no tracking
        // event. Its onShow is called inside selectPage instead.
        selectPage(currentPage);

        indicatorViewPager.setOnIndicatorPageChangeListener(this);
    }

    /**
     * position must be within pages (0..3), or pages.get throws IndexOutOfBoundsException.
     */
    public void selectPage(int position) {
        indicatorViewPager.setCurrentItem(position, false);
        ((BaseView) pages.get(position)).onPageShow();
    }


    private void initPages() {
        pages.add(new ShopPreSellView(getActivity(), 0));
        pages.add(new ShopPreSellView(getActivity(), 1));
        pages.add(new ShopPreSellView(getActivity(), 2));
        pages.add(new ShopPreSellView(getActivity(), 3));
    }

    private View createTabView() {
        return (TextView) inflater.inflate(R.layout.layout_simple_tab, null);
    }

    private static final String PRESELLPAGE = "mall_presell",
            SITEPAGE = "mall_sift";

    @Override
    public void onIndicatorPageChange(int preItem, int currentItem) {
        BaseView preView = (BaseView) pages.get(preItem);

        if (preView != null) {
            preView.onPageHide();
        }

        BaseView currentView = (BaseView) pages.get(currentItem);
        if (currentView != null) {
            currentView.onPageShow();
        }

        String eventId = "";

        // Only tabs 0 and 2 get a named event id. The parameter map always holds the single entry
        // empty=empty.
        switch (currentItem) {
            case 0: // 预售
                eventId = PRESELLPAGE;
                break;
            case 2:
                eventId = SITEPAGE;
                break;
        }

        Map<String, String> valueMap = new HashMap<>();
        valueMap.put("empty", "empty");
        EventTracker.getInstance().recordEventWithParams(getActivity(), eventId, valueMap);
    }

    /**
     * Switches only while isAdded() is true; otherwise the request is dropped and currentPage keeps its
     * old value.
     */
    @Override
    public void onCountChanged(int position) {
        if (isAdded()) {
            currentPage = position;
            selectPage(position);
        }
    }
}
