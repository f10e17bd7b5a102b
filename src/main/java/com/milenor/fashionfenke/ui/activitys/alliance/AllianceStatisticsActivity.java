/*
 * Shows a reward statistics screen: a header filled from a wallet statistics request and a
 * three-tab pager of award lists that share one pull-to-refresh scroll container. onCreate builds
 * every view before the first request, so the header exists when handleResponse delivers data.
 * Pull and load-more gestures from the scroll container are forwarded to whichever page the
 * ViewPager currently shows. A balance-change event on EventBus re-requests the statistics. On
 * failure a lazily inflated empty view offers a retry that reloads both the header statistics and
 * the current page.
 */
package com.milenor.fashionfenke.ui.activitys.alliance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.milenor.fashionfenke.ApiConstants;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.event.EventMessage;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.WalletStatictisBean;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.adapter.TabPagerAdapter;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.callback.ResultCallback;
import com.milenor.fashionfenke.ui.view.layout.alliance.AwardListView;
import com.milenor.fashionfenke.ui.view.layout.alliance.StatisticsHeadView;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.EmptyView;
import com.brinetor.app.view.PageScrollView;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;
import com.brinetor.app.view.viewpagerindicator.indicator.ScrollIndicatorView;
import com.brinetor.app.view.viewpagerindicator.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 *  我的奖励
 */
public class AllianceStatisticsActivity extends BaseActivity implements PageScrollView.ScrollPageListener, IndicatorViewPager.OnIndicatorPageChangeListener {
    /**
     * Request code handed to the request helpers and matched in handleResponse to recognise the
     * statistics reply.
     */
    private final static int REQUEST_STATISTICS = 1;

    private PageScrollView pageScrollView;
    private StatisticsHeadView headView;
    private ScrollIndicatorView indicatorView;
    private ViewPager viewPager;
    private IndicatorViewPager viewPagerIndicator;

    /**
     * Never assigned in this class, so it stays 0 and the status-0 page is shown first.
     */
    private int currentTab;
    /**
     * Pages in tab order, where index i is both the ViewPager item and the award status i;
     * onReload, onLoadMore and the retry handlers cast by this index to AwardListView.
     */
    private List<BaseView> pages = new ArrayList<>();
    /**
     * Cached by getEmptyView after the first inflation; hideEmptyView treats null as nothing shown
     * yet.
     */
    private EmptyView emptyView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AllianceStatisticsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alliancestatistics);
        // Views must exist before loadStatistics, because handleResponse writes into headView.
        initViews();
        loadStatistics(true);
        registerEventBus();
    }

    private void registerEventBus(){
        EventBus.getDefault().register(this);
    }

    /**
     * Receives every posted EventMessage, but only the "action_balance_change" action triggers a
     * refresh, which uses startRequest rather than the deferred variant.
     */
    @Subscribe
    public void onEventMain(EventMessage event) {
        if (TextUtils.equals(event.getAction(), "action_balance_change")){
           //刷新统计
            loadStatistics(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerEventBus in onCreate so the bus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }


    /**
     * 加载统计数据
     */
    private void loadStatistics(boolean needDialog) {
        // Both branches call the same endpoint with the same access token and parse into
        // WalletStatictisBean; needDialog only chooses between startRequestDeferred (true) and
        // startRequest (false).
        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserManager.getInstance(this).getAccessToken());
        if (needDialog)
        startRequestDeferred(REQUEST_STATISTICS, NetApi.get("api/v1/blogger/wallet/statistics", params, WalletStatictisBean.class));
        else
            startRequest(REQUEST_STATISTICS, NetApi.get("api/v1/blogger/wallet/statistics", params, WalletStatictisBean.class));
    }

    private void initViews() {
        initTitleBar();
        pageScrollView = (PageScrollView) findViewById(R.id.allanceScroll);
        headView = (StatisticsHeadView) findViewById(R.id.statisticsHeadView);
        // Any header callback shows the error view, whatever the resultType, with the network
        // indicator hidden.
        headView.setCallBack(new ResultCallback() {
            @Override
            public void onItemAction(int resultType, Object object) {
                showEmptyView(R.drawable.base_ic_empty, "数据获取异常", null, getString(R.string.try_again), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadStatistics(true);
                        // The cast holds because initPages adds only AwardListView instances.
                        AwardListView itemView = (AwardListView) pages.get(AllianceStatisticsActivity.this.viewPager.getCurrentItem());
                        itemView.onReload();
                    }
                }, false);
            }
        });
        // Registers this activity as the ScrollPageListener, so gestures arrive at onReload and
        // onLoadMore below.
        pageScrollView.setPageListListener(this);
        // BOTH enables pull to refresh and load more, which reach onReload and onLoadMore.
        pageScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        // Must run after pageScrollView is assigned, because initPages hands that field to every
        // page; called earlier, the pages would receive null.
        initViewPager();
    }


    private void initTitleBar() {
        setIconRes(R.drawable.icon_black_arrow_left);
        setMessage("我的奖励");
        setButtonWithIconText("规则", getResources().getColor(R.color.color_3), new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // 打开网页查看规则
                WebviewActivity.start(AllianceStatisticsActivity.this, "", ApiConstants.RULE_URL);
            }
        });

    }

    private void initViewPager() {
        initPages();
        indicatorView = (ScrollIndicatorView) findViewById(R.id.award_indicator);
        indicatorView.setFocusable(false);
        viewPager = (ViewPager) findViewById(R.id.award_viewPager);
        // A limit equal to the page count (3) keeps every page alive, so switching tabs does not
        // discard loaded lists.
        viewPager.setOffscreenPageLimit(pages.size());
        // Selected and unselected tab text both use black, so the slide bar alone marks the
        // current tab.
        indicatorView.setOnTransitionListener(new com.brinetor.app.view.viewpagerindicator.indicator.transition.OnTransitionTextListener().setColor(
                getResources().getColor(R.color.black),
                getResources().getColor(R.color.black)));


        String[] titles = getResources().getStringArray(R.array.award_list_tabs_titles);
        indicatorView.setSplitAuto(true);

        viewPagerIndicator = new IndicatorViewPager(indicatorView, viewPager);

        com.brinetor.app.view.viewpagerindicator.indicator.slidebar.ColorBar slideBar = new com.brinetor.app.view.viewpagerindicator.indicator.slidebar.ColorBar(this,
                getResources().getColor(R.color.color_231915), 6);

        // The bar width comes from the dp_70 dimension rather than from the tab width.
        slideBar.setWidth(getResources().getDimensionPixelSize(R.dimen.dp_70));
        viewPagerIndicator.setIndicatorScrollBar(slideBar);
        viewPagerIndicator.setAdapter(new TabPagerAdapter(this, titles, pages));
        viewPagerIndicator.setCurrentItem(currentTab, false);

        viewPagerIndicator.setOnIndicatorPageChangeListener(this);
        pages.get(currentTab).onPageShow();

    }

    // 每种奖励状态一页
    private void initPages() {
        // Statuses 0, 1 and 2 each get a page, and every page scrolls inside the same
        // pageScrollView.
        pages.add(new AwardListView(this).setStatus(0).setScrollView(pageScrollView));
        pages.add(new AwardListView(this).setStatus(1).setScrollView(pageScrollView));
        pages.add(new AwardListView(this).setStatus(2).setScrollView(pageScrollView));
    }

    /**
     * Pages load their data only when selected; preItem is not used.
     */
    @Override
    public void onIndicatorPageChange(int preItem, int currentItem) {
        // 在选中后才请求数据
        BaseView itemView = pages.get(currentItem);
        itemView.onPageShow();
    }

    @Override
    public void handleResponse(int requestCode, Response response) {
        // Any response first stops tracking and hides a visible empty view, before the request
        // code is examined.
        super.handleResponse(requestCode, response);
        stopTracking();
        hideEmptyView();
        switch (requestCode) {
            case REQUEST_STATISTICS:
                if (response.isSuccess()) {
                    WalletStatictisBean statictisBean = (WalletStatictisBean) response;
                    // A successful response with null data leaves the header unchanged.
                    if (statictisBean.getData() != null) {
                        headView.setStatictisData(statictisBean.getData());
                    }
                } else {
                    // The retry reloads the statistics with the deferred request and also reloads
                    // the current tab; the network indicator shows only when isNetWorkError is
                    // true.
                    showEmptyView(R.drawable.base_ic_empty, "数据获取异常", null, getString(R.string.try_again), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadStatistics(true);
                            AwardListView itemView = (AwardListView) pages.get(AllianceStatisticsActivity.this.viewPager.getCurrentItem());
                            itemView.onReload();
                        }
                    }, response.isNetWorkError());
                }
                break;
        }
    }


    /**
     * Inflates the ViewStub with id empty1 on the first call and caches the result; it returns
     * null if that id is missing or is not a ViewStub.
     */
    private EmptyView getEmptyView() {
        if (emptyView == null) {
            View ev = findViewById(R.id.empty1);
            if (ev != null && ev instanceof ViewStub) {
                ViewStub viewStub = (ViewStub) ev;
                emptyView = (EmptyView) viewStub.inflate();
            }
        }
        return emptyView;
    }

    /**
     * Does nothing when the view was never inflated; otherwise it hides the view and drops the
     * container click listener.
     */
    public void hideEmptyView() {
        if (emptyView == null) {
            return;
        }
        emptyView.setVisibility(View.GONE);
        emptyView.setOnClickListener(null);
    }


    public void showEmptyView(int drawableId, String msg, String submsg, String hint, View.OnClickListener listener, boolean isNetError) {
        // Each call clears the container listener; a null listener hides the button, while a
        // non-null listener sets both the button handler and its hint text.
        getEmptyView().setOnClickListener(null);
        getEmptyView().setVisibility(View.VISIBLE);
        getEmptyView().setMessage(msg);
        getEmptyView().setSubMsg(submsg);
        getEmptyView().setIcon(drawableId);
        getEmptyView().setNetVisibility(isNetError ? View.VISIBLE : View.GONE);
        if (listener == null) {
            getEmptyView().setButtonVisibility(View.GONE);
        } else {
            getEmptyView().setButtonClickListener(listener);
            getEmptyView().setButtonText(hint);
        }
    }


    /**
     * Reloads only the visible page; the header statistics are not requested again here.
     */
    @Override
    public void onReload() {
        AwardListView itemView = (AwardListView) pages.get(viewPager.getCurrentItem());
        itemView.onReload();
    }

    @Override
    public void onLoadMore() {
        // Forwards paging to the visible page, which works with the same pageScrollView it was
        // given in initPages.
        AwardListView itemView = (AwardListView) pages.get(viewPager.getCurrentItem());
        itemView.onLoadMore();
    }
}
