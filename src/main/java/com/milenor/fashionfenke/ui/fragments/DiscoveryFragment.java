/*
 * Builds the discovery screen's tab pager from the menus returned by "news/getMenus", with one
 * page view per menu entry and tabs linked through IndicatorViewPager. currentType picks which tab
 * opens once menus arrive; it comes from the "whichPage" argument, from selectType, or from the
 * page-change listener. currentIndex and menuInfos track the shown tab. Each page change updates
 * MainActivity.subPage, calls the page's onPageShow and records an analytics event. The fragment
 * listens to RefreshNotifier until onDestroy; onRefresh clears the type and reloads the menus.
 */
package com.milenor.fashionfenke.ui.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.milenor.fashionfenke.AppConstants;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.DiscoveryMenuBean;
import com.milenor.fashionfenke.manager.CouponManager;
import com.milenor.fashionfenke.manager.RefreshNotifier;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.manager.share.ShareData;
import com.milenor.fashionfenke.manager.share.ShareHelper;
import com.milenor.fashionfenke.ui.adapter.blogger.MenuPagerAdapter;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.view.layout.discovery.BloggerView;
import com.milenor.fashionfenke.ui.view.layout.discovery.CollocationView;
import com.milenor.fashionfenke.ui.view.layout.discovery.SameStyleView;
import com.milenor.fashionfenke.ui.view.layout.discovery.VideoPlayListView;
import com.milenor.fashionfenke.ui.view.layout.discovery.ArticalView;
import com.brinetor.app.base.BaseFragment;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.viewpagerindicator.indicator.IndicatorViewPager;
import com.brinetor.app.view.viewpagerindicator.indicator.ScrollIndicatorView;
import com.brinetor.app.view.viewpagerindicator.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscoveryFragment extends BaseFragment implements RefreshNotifier.RefreshListener {
    /**
     * Menu type values compared in the page-change listener; showMenus compares against the same
     * text as literals.
     */
    public static final String TYPE_ARTICLE = "article";
    public static final String TYPE_BLOGGER = "blogger";
    public static final String TYPE_COLLOCATION = "collocation";
    public static final String TYPE_SAME_STYLE = "same_style";
    public static final String TYPE_VIDEO = "video";
    private static final int REQUEST_MENUS = 1;
    private ShareHelper shareManager;
    private String currentType;
    private ViewPager viewPager;
    private IndicatorViewPager tabHelper;
    private ScrollIndicatorView tabIndicator;
    private MenuPagerAdapter pagerAdapter;
    /**
     * Positions match menuInfos and the tab positions, so the listener and showMenus index it
     * directly by tab position.
     */
    private List<BaseView> pageViews = new ArrayList();
    /**
     * Read by getCurrentType, so the listener sets it before calling that method.
     */
    private int currentIndex = 0;
    private ArrayList<DiscoveryMenuBean.DiscoveryMenuData.DiscoveryMenuInfo> menuInfos;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // shareManager is created only on the first share tap, so permission results that arrive
        // before then are not forwarded.
        if (shareManager != null) {
            shareManager.onPermissionResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The "whichPage" value is read in onViewCreated into currentType and decides the tab first
     * opened.
     */
    public static DiscoveryFragment newInstance(String whichPage) {
        DiscoveryFragment discoveryFragment = new DiscoveryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("whichPage", whichPage);
        discoveryFragment.setArguments(bundle);
        return discoveryFragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_discovery;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Before menus load, this only stores the type, and showMenus applies it later. Once menus
     * exist, it moves to the matching tab, or to tab 0 when no menu has that type.
     */
    public void selectType(String type) {
        currentType = type;
        if (menuInfos != null && !menuInfos.isEmpty()) {
            currentIndex = findSelectedIndex(menuInfos);
            tabHelper.setCurrentItem(currentIndex, true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The argument replaces currentType every time the view is created.
            currentType = args.getString("whichPage");
        }
        initViews();
        registerListeners();
    }

    private void registerListeners() {
        RefreshNotifier.getInstance().addListener(this);
    }

    private void initViews() {
        // INVISIBLE hides the left button but keeps its space in the title bar.
        findViewByRes(R.id.button_left).setVisibility(View.INVISIBLE);
        ImageButton button = (ImageButton) findViewByRes(R.id.button_right);
        button.setImageResource(R.drawable.icon_share);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog();
            }
        });
        setupTabs();
    }

    private void setupTabs() {
        this.tabIndicator = (ScrollIndicatorView) findViewByRes(R.id.layout_tabs);
        this.viewPager = (ViewPager) findViewByRes(R.id.layout_discovery);
        // Both text sizes are 15, so only the color differs between the two tab states.
        this.tabIndicator.setOnTransitionListener(new OnTransitionTextListener(15.0F, 15.0F, getResources().getColor(R.color.black), getResources().getColor(R.color.color_9)));
        this.tabIndicator.setSplitAuto(false);
        this.tabHelper = new IndicatorViewPager(this.tabIndicator, viewPager);
        this.tabHelper.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int oldPosition, int currentPosition) {
                // The index must be updated before getCurrentType, which reads currentIndex to
                // find the type.
                currentIndex = currentPosition;
                currentType = getCurrentType();
                // subPage is a static field of MainActivity, shared with it, that records the tab
                // now shown.
                MainActivity.subPage = currentType;
                pageViews.get(currentPosition).onPageShow();
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("empty", "empty");
                // A menu type outside the five constants records no event.
                if (TextUtils.equals(currentType, TYPE_SAME_STYLE)) {
                    EventTracker.getInstance().recordSimpleEvent(getActivity(), "discovery_same_style");
                } else if (TextUtils.equals(currentType, TYPE_COLLOCATION)) {
                    EventTracker.getInstance().recordSimpleEvent(getActivity(), "discovery_col_list");
                } else if (TextUtils.equals(currentType, TYPE_ARTICLE)) {
                    EventTracker.getInstance().recordSimpleEvent(getActivity(), "discovery_blog_list");
                } else if (TextUtils.equals(currentType, TYPE_BLOGGER)) {
                    EventTracker.getInstance().recordSimpleEvent(getActivity(), "discovery_blogger_new");
                } else if (TextUtils.equals(currentType, TYPE_VIDEO)) {
                    EventTracker.getInstance().recordSimpleEvent(getActivity(), "discovery_video");
                }
            }
        });
        // The menu request is sent last, once tabHelper and viewPager exist, because showMenus
        // uses both.
        requestMenus(true);
    }

    private void setupPagerAdapter() {
        // A new adapter is made on every successful load, so a refresh rebuilds all tabs from the
        // new menu list.
        this.pagerAdapter = new MenuPagerAdapter(getActivity());
        this.tabHelper.setAdapter(this.pagerAdapter);
    }

    private String getCurrentType() {
        // Returns the type at currentIndex, or "" when no menus are loaded or the index is past
        // the end. Example: with 3 menus and currentIndex 4, the loop finds no match and "" is
        // returned.
        if (this.menuInfos == null || this.menuInfos.isEmpty()) {
            return "";
        }
        for (int i = 0; i < this.menuInfos.size(); i++) {
            if (i == currentIndex) {
                return this.menuInfos.get(i).getType();
            }
        }
        return "";
    }

    private void requestMenus(boolean showLoading) {
        Map<String, String> newParams = com.milenor.fashionfenke.api.NetApi.newParams();
        if (showLoading) {
            startRequestDeferred(REQUEST_MENUS, com.milenor.fashionfenke.api.NetApi.get("news/getMenus", newParams, DiscoveryMenuBean.class));
        } else {
            startRequest(REQUEST_MENUS, com.milenor.fashionfenke.api.NetApi.get("news/getMenus", newParams, DiscoveryMenuBean.class));
        }
    }

    private void showMenus(ArrayList<DiscoveryMenuBean.DiscoveryMenuData.DiscoveryMenuInfo> menus) {
        BaseView baseView;
        // An empty list only sets the loading text and keeps any pages already shown.
        if (menus == null || menus.isEmpty()) {
            setLoadingRes(R.string.no_discovery);
            return;
        }
        menuInfos = menus;
        setupPagerAdapter();
        // Old pages and child views are dropped before the rebuild so that new pages start at
        // position 0.
        pageViews.clear();
        this.viewPager.removeAllViews();
        for (int i = 0; i < menus.size(); i++) {
            DiscoveryMenuBean.DiscoveryMenuData.DiscoveryMenuInfo menuInfo = menus.get(i);
            if (TextUtils.equals(menuInfo.getType(), "same_style")) {
                baseView = new SameStyleView(getActivity());
            } else if (TextUtils.equals(menuInfo.getType(), "video")) {
                baseView = new VideoPlayListView(this.getActivity());
            } else if (TextUtils.equals(menuInfo.getType(), "blogger")) {
                baseView = new BloggerView(this.getActivity());
            } else if (TextUtils.equals(menuInfo.getType(), "collocation")) {
                baseView = new CollocationView(this.getActivity());
            } else if (TextUtils.equals(menuInfo.getType(), "article")) {
                baseView = new ArticalView(this.getActivity());
            } else {
                // A type other than the five known ones gets an empty page, which keeps the
                // positions aligned.
                baseView = new BaseView(this.getActivity());
            }
            this.pageViews.add(baseView);
        }
        this.pagerAdapter.setData(menus, this.pageViews);
        // The offscreen limit equals the page count, so every page stays alive after it is first
        // created.
        this.viewPager.setOffscreenPageLimit(this.pageViews.size());
        // Example: with currentType "video" and menus [article, video], the index is 1. Tab 1 is
        // selected and its page gets onPageShow here as well.
        this.currentIndex = findSelectedIndex(menus);
        this.tabHelper.setCurrentItem(this.currentIndex, true);
        this.pageViews.get(this.currentIndex).onPageShow();
    }

    private int findSelectedIndex(ArrayList<DiscoveryMenuBean.DiscoveryMenuData.DiscoveryMenuInfo> list) {
        // Returns the first index whose type equals currentType. It returns 0 when the type is
        // empty, the list is null, or nothing matches.
        int i = 0;
        if (TextUtils.isEmpty(this.currentType) || list == null) {
            return 0;
        }
        while (true) {
            int index = i;
            if (index >= list.size()) {
                return 0;
            }
            if (TextUtils.equals(list.get(index).getType(), this.currentType)) {
                return index;
            }
            i = index + 1;
        }
    }

    private void showShareDialog() {
        // The share sheet opens only from CouponManager's callback, after a coupon is added.
        CouponManager.getInstance().addCoupon(getContext(), new CouponManager.CouponCallback() {
            @Override
            public void onCouponAdded(String couponName) {
                // Created once and then reused; onRequestPermissionsResult forwards permission
                // results to this instance.
                if (shareManager == null) {
                    shareManager = new ShareHelper(getActivity());
                    shareManager.setFragment(DiscoveryFragment.this);
                }
                ShareData.ShareInfo shareInfo = new ShareData.ShareInfo();
                shareInfo.shareType = R.mipmap.icon_sharegrey;
                shareInfo.content = AppConstants.URL_FIND_PAGE;
                shareInfo.targetUrl = "\u660e\u661f\u7a7f\u4ec0\u4e48\u3001\u65f6\u5c1a\u5927\u4eba\u4e13\u4e1a\u7a7f\u642d\u5efa\u8bae\u548c\u5168\u7403\u77e5\u540d\u81ea\u5a92\u4f53\u7684\u7280\u5229\u65f6\u5c1a\u89c2\u70b9\uff0cOFF\u5e26\u4f60\u4e00\u7f51\u6253\u5c3d\u3002";
                shareInfo.title = "OFF\u53d1\u73b0\u9891\u9053";
                shareManager.showBottomShareSheet(shareInfo);
            }
        });
    }

    @Override
    public void handleResponse(int requestCode, Response response) {
        super.handleResponse(requestCode, response);
        stopTracking();
        hideLoading();
        switch (requestCode) {
            case REQUEST_MENUS:
                if (!response.isSuccess()) {
                    // pageViews is initialized at declaration, so an empty list means no menus
                    // have been shown yet. That case gets the retry dialog; otherwise a toast
                    // appears and the existing tabs stay.
                    if (pageViews == null || pageViews.isEmpty()) {
                        showError(response);
                        return;
                    } else {
                        showToast(response.getErrorMessage());
                        return;
                    }
                } else if (((DiscoveryMenuBean) response).getData() != null) {
                    showMenus(((DiscoveryMenuBean) response).getData().getMenus());
                    return;
                } else {
                    // A success with null data shows the same no-discovery text as an empty menu
                    // list.
                    setLoadingRes(R.string.no_discovery);
                    return;
                }
            default:
                return;
        }
    }

    private void showError(Response response) {
        // A network error selects the no-wifi icon and is also passed as the last argument. The
        // retry reloads the menus through the loading path.
        showConfirmDialog(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.base_ic_empty, response.getErrorMessage(), getString(R.string.try_again2), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestMenus(true);
            }
        }, response.isNetWorkError());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener added in registerListeners.
        RefreshNotifier.getInstance().removeListener(this);
    }

    @Override
    public void onRefresh() {
        // With an empty type, findSelectedIndex returns 0, so the first tab opens after the reload
        // and subPage is cleared too.
        currentType = "";
        MainActivity.subPage = currentType;
        requestMenus(false);
    }
}
