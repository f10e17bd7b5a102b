/*
 * Builds the news screen: a top bar with a search button and a back button, above a tabbed pager
 * with one AweekNewsView per title in the news_tabs_titles array. The constructor inflates the
 * layout, then sets up the title and then the pager, so the lookups by id find the inflated
 * widgets. mWhichPage picks the tab shown first, and that page is flagged as current before it
 * attaches. Later tab switches arrive through onIndicatorPageChange, which hides the old page and
 * shows the new one, so each list fetches only once its tab is current.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.manager.HomeOtherPageManager;
import com.milenor.fashionfenke.ui.activitys.NewsSearchActivity;
import com.milenor.fashionfenke.ui.adapter.SimpleViewPageAdapter;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.view.viewpagerindicator.indicator.IndicatorViewPager;
import com.brinetor.app.view.viewpagerindicator.indicator.ScrollIndicatorView;
import com.brinetor.app.view.viewpagerindicator.indicator.slidebar.DrawableBar;
import com.brinetor.app.view.viewpagerindicator.indicator.slidebar.ScrollBar;
import com.brinetor.app.view.viewpagerindicator.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

public class AweekNewsOutView extends BaseView implements IndicatorViewPager.OnIndicatorPageChangeListener {

    private ScrollIndicatorView mShopIndicator;
    private ViewPager mShopViewPager;

    private IndicatorViewPager mIndicatorViewPager;
    private SimpleViewPageAdapter mShopViewPageAdapter;

    /**
     * Index of the tab selected on creation, zero for the constructors that take none; it also
     * picks which content view is flagged as current before loading.
     */
    private int mWhichPage;

    public AweekNewsOutView(Context context){
        this(context, 0);
    }

    public AweekNewsOutView(Context context, int whichPage){
        this(context, null, whichPage);
    }

    public AweekNewsOutView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public AweekNewsOutView(Context context, AttributeSet attrs, int whichPage){
        super(context, attrs);
        mWhichPage = whichPage;
        // Inflating into this view must come before initView, because initTitle and initViewPager
        // find the top-bar button, indicator and pager by id.
        LayoutInflater.from(context).inflate(R.layout.activity_aweeknews, this);
        initView();
    }

    private void initView(){
        initTitle();
        initViewPager();
    }

    private void initTitle() {
        setTopBarTitle(R.string.tab_title_news, getResources().getColor(R.color.white));
        setTopBarBackgroundResource(R.drawable.bg_title_default);
        ImageButton mtopRight = (ImageButton)findViewById(R.id.button_right);
        mtopRight.setImageResource(R.drawable.icon_search);
        mtopRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search screen, passing 2 and null as they stand.
                NewsSearchActivity.start(getContext(), 2, null);
            }
        });
        setTopBarLeftButton(R.drawable.icon_white_arrow_left, new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back does not finish an activity; it asks the home page manager to hide this
                // page.
                HomeOtherPageManager.getInstance().dispatchHideHomeOtherPageChanage();
            }
        });
    }

    private void initViewPager() {
        mShopIndicator = (ScrollIndicatorView)findViewById(R.id.shop_indicator);
        mShopViewPager = (ViewPager)findViewById(R.id.shop_viewPager);
        String[] titles = getResources().getStringArray(R.array.news_tabs_titles);
        // mContentViews must be filled before the adapter is built, since the adapter receives
        // that list, with one page per title.
        getContentViews(titles);
        mShopViewPageAdapter = new SimpleViewPageAdapter(getContext(), titles, mContentViews);

        mShopIndicator.setOnTransitionListener(new OnTransitionTextListener()
                .setColor(getResources().getColor(R.color.black), getResources().getColor(R.color.black)));

        // Retains up to four pages on each side of the current one instead of the pager's default
        // of one.
        mShopViewPager.setOffscreenPageLimit(4);
        mIndicatorViewPager = new IndicatorViewPager(mShopIndicator, mShopViewPager);
        mIndicatorViewPager.setIndicatorScrollBar(new DrawableBar(getContext(), R.drawable.icon_double_line, ScrollBar.Gravity.CENTENT));
        mIndicatorViewPager.setAdapter(mShopViewPageAdapter);
        // The jump is made without animation and before this view registers as listener, so the
        // starting selection does not pass through onIndicatorPageChange.
        mIndicatorViewPager.setCurrentItem(mWhichPage, false);
        mIndicatorViewPager.setOnIndicatorPageChangeListener(this);
        mShopIndicator.setCurrentItem(mWhichPage);
    }

    /**
     * One AweekNewsView per tab, in title order; an index in this list is the tab index reported
     * by onIndicatorPageChange.
     */
    private List<View> mContentViews = new ArrayList<>();

    private void getContentViews(String[] titles) {
        for (int i = 0; i < titles.length; i++) {
            AweekNewsView aweekNewsView = new AweekNewsView(getContext(), i);
            // Only the starting tab is flagged, so only its onPageShow fetches when it attaches;
            // the other tabs wait until they are selected.
            if (mWhichPage == i) {
                aweekNewsView.setVisibleCurrentPager(true);
            }
            mContentViews.add(aweekNewsView);
        }
    }

    @Override
    public void onIndicatorPageChange(int preItem, int currentItem) {
        // The casts rely on getContentViews adding only AweekNewsView instances.
        AweekNewsView preView = (AweekNewsView) mContentViews.get(preItem);
        if (preView != null) {
            preView.onPageHide();
            preView.setVisibleCurrentPager(false);
        }
        AweekNewsView currView = (AweekNewsView) mContentViews.get(currentItem);
        if (currView != null) {
            // The flag must be set before onPageShow, because onPageShow fetches only while it is
            // set; the outgoing page is unflagged first so it never fetches while hidden.
            currView.setVisibleCurrentPager(true);
            currView.onPageShow();
        }
    }
}
