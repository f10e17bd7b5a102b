/*
 * Shows a home screen whose tabs come from a "getHomeTitle" request: the returned title list sets
 * how many tabs exist and which page view backs each one. onViewCreated sets up the title bar and
 * indicator, starts the request and registers for cart count changes. handleResponse passes a
 * successful result to showTabs, which stores the list, marks tabs whose stored version changed,
 * builds one page view per entry and refreshes the adapter. onDestroyView releases the page views
 * and resets isFirstLoad and tabInfos, so the next view behaves like a first load.
 */
package com.milenor.fashionfenke.ui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.home.HomeTabBean;
import com.milenor.fashionfenke.entity.home.HomeTabBean.HomeTabData.HomeTabTitleInfo;
import com.milenor.fashionfenke.manager.CartCountNotifier;
import com.milenor.fashionfenke.ui.activitys.FiltterActivity;
import com.milenor.fashionfenke.ui.view.layout.WithRedPoint;
import com.milenor.fashionfenke.ui.view.layout.newhome.style.HomeStyleView_1;
import com.milenor.fashionfenke.ui.view.layout.newhome.style.HomeStyleView_2;
import com.milenor.fashionfenke.ui.view.layout.newhome.style.HomeStyleView_3;
import com.milenor.fashionfenke.ui.view.layout.newhome.style.HomeStyleView_4;
import com.milenor.fashionfenke.ui.view.layout.newhome.style.PointTextTransformer;
import com.milenor.fashionfenke.ui.view.widget.PointTextView;
import com.milenor.fashionfenke.util.PreferenceHelper;
import com.milenor.fashionfenke.util.ImageLoader;
import com.milenor.fashionfenke.util.image.callback.ValueCallback;
import com.milenor.fashionfenke.util.DimenUtil;
import com.brinetor.app.base.BaseFragment;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.viewpagerindicator.indicator.IndicatorViewPager;
import com.brinetor.app.view.viewpagerindicator.indicator.ScrollIndicatorView;
import com.brinetor.app.view.viewpagerindicator.indicator.slidebar.ColorBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页主页面
 */
public class HomeFragment extends BaseFragment implements CartCountNotifier.CartCountListener,
        IndicatorViewPager.OnIndicatorPageChangeListener {
    /**
     * Request id that handleResponse matches to route the title response.
     */
    private static final int REQUEST_HOME_TITLE = 1;

    private IndicatorViewPager viewPagerIndicator;
    private HomeTabAdapter tabAdapter;
    private ScrollIndicatorView indicator;
    private ViewPager viewPager;
    private WithRedPoint cartButton;


    /**
     * Replaced as a whole by showTabs. Position i here matches position i in styleViews, and the
     * adapter and onIndicatorPageChange index both lists with the same position.
     */
    private List<HomeTabTitleInfo> tabInfos = new ArrayList<>();
    private List<BaseView> styleViews = new ArrayList<>();
    /**
     * Stays true until a non-empty tab list has been shown in the current view. It selects the deferred request and
     * skips the version check.
     */
    private boolean isFirstLoad = true;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_home;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViews must run before the request, because showTabs uses indicator, viewPager and
        // tabAdapter, which initViews creates.
        super.onViewCreated(view, savedInstanceState);
        initViews();
        requestHomeTitle();
        // Paired with removeListener in onDestroyView, so each created view registers exactly
        // once.
        CartCountNotifier.getInstance().addListener(this);
    }

    /**
     * Also used by the retry button in showError. It uses startRequestDeferred while isFirstLoad
     * is true and startRequest afterwards; both deliver to handleResponse under
     * REQUEST_HOME_TITLE.
     */
    public void requestHomeTitle() {
        Map<String, String> params = NetApi.newParams();
        if (isFirstLoad) {
            startRequestDeferred(REQUEST_HOME_TITLE,
                    NetApi.get("getHomeTitle", params, HomeTabBean.class));
        } else {
            startRequest(REQUEST_HOME_TITLE,
                    NetApi.get("getHomeTitle", params, HomeTabBean.class));
        }
    }

    private void initViews() {
        initTitleBar();
        initIndicator();
    }


    private void initIndicator() {
        indicator = (ScrollIndicatorView) findViewByRes(R.id.home_indicator);
        viewPager = (ViewPager) findViewByRes(R.id.home_viewPager);
        // PointTextTransformer gets black and color_9 as the colour range for the tab text.
        indicator.setOnTransitionListener(
                new PointTextTransformer().setColorRange(getResources().getColor(R
                        .color.black), getResources().getColor(R.color.color_9)));
        // Bar height is 2, converted to pixels by DimenUtil.toPx.
        ColorBar scrollBar = new ColorBar(getContext(), getResources().getColor(R.color
                .color_231915), DimenUtil.toPx(getContext(), 2));
        // Initial value only; showTabs sets split-auto again from the tab count.
        indicator.setSplitAuto(true);
        indicator.setScrollBar(scrollBar);
        viewPagerIndicator = new IndicatorViewPager(indicator, viewPager);
        viewPagerIndicator.setOnIndicatorPageChangeListener(this);
        // The adapter is attached before any tabs exist; getCount returns 0 until showTabs fills
        // tabInfos.
        viewPagerIndicator.setAdapter(tabAdapter = new HomeTabAdapter());
    }

    private void initTitleBar() {
        findViewByRes(R.id.img_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search icon opens FiltterActivity with the argument "0".
                FiltterActivity.start(getContext(), "0");
            }
        });
        // Only bound here; its count is updated later through onCartCountChanged.
        cartButton = (WithRedPoint) findViewByRes(R.id.button_cart);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseViews();
        // The reset makes the next onViewCreated use the deferred request and makes showTabs
        // rebuild whatever version is stored.
        isFirstLoad = true;
        tabInfos = new ArrayList<>();
        CartCountNotifier.getInstance().removeListener(this);
    }

    /**
     * Calls release on every page view. The list itself is not emptied here; buildStyleViews
     * clears it before refilling.
     */
    private void releaseViews() {
        if (styleViews != null) {
            for (int i = 0; i < styleViews.size(); i++) {
                styleViews.get(i).release();
            }
        }
    }

    @Override
    public void handleResponse(int requestId, Response response) {
        super.handleResponse(requestId, response);
        // stopTracking and hideLoading run for every response, before the request id is checked.
        stopTracking();
        hideLoading();
        switch (requestId) {
            case REQUEST_HOME_TITLE:
                if (response.isSuccess()) {
                    HomeTabBean tabBean = (HomeTabBean) response;
                    // Missing data shows the same fixed loading text that showTabs uses for an
                    // empty title list.
                    if (tabBean.getData() != null) {
                        showTabs(tabBean.getData().getTitle(), tabBean.getData().getVersion());
                    } else {
                        setLoadingText("\u5ba2\u5b98\uff01\u5c0f\u7eb7\u8fd8\u9700\u8981\u4e00\u4e22\u4e22\u65f6\u95f4\u53bb\u51c6\u5907\u54e6\uff08\uff1d\u3002\uff1d\uff09");
                    }
                } else {
                    showError(response);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Example: on first load with version "3", the check passes, "3" is saved and isFirstLoad
     * becomes false. A later response with "3" returns early and leaves the tabs as they are. A
     * response with "4" rebuilds everything.
     */
    private void showTabs(List<HomeTabTitleInfo> datas, String version) {
        if (datas == null || datas.isEmpty()) {
            setLoadingText("\u5ba2\u5b98\uff01\u5c0f\u7eb7\u8fd8\u9700\u8981\u4e00\u4e22\u4e22\u65f6\u95f4\u53bb\u51c6\u5907\u54e6\uff08\uff1d\u3002\uff1d\uff09");
            return;
        }
        // Rebuild the tabs only on first load or when the stored title version has changed
        String oldVersion = PreferenceHelper.getHomeTitleVersion(getContext());
        if (!isFirstLoad && TextUtils.equals(oldVersion, version)) {
            return;
        } else {
            isFirstLoad = false;
        }
        // Saved before rebuilding, so the next response is compared with this version.
        PreferenceHelper.saveHomeTitleVersion(getContext(), version);
        tabInfos = datas;

        // Icons are marked before the views are built, and both finish before
        // notifyDataSetChanged, so the adapter sees the final showIcon flags and page views.
        updateTabIcons();
        buildStyleViews();

        int size = tabInfos.size();
        // Example: 1 tab hides the indicator; 2 or 3 tabs turn split-auto off; 4 or more turn it
        // on.
        if (size <= 1) {
            indicator.setVisibility(View.GONE);
        } else {
            if (size < 4) {
                indicator.setSplitAuto(false);
            } else {
                indicator.setSplitAuto(true);
            }
            indicator.setVisibility(View.VISIBLE);
        }
        tabAdapter.notifyDataSetChanged();
        // A limit equal to the tab count keeps every page alive on either side of the current one,
        // so no page view is destroyed while swiping.
        viewPager.setOffscreenPageLimit(size);
    }

    /**
     * Each tab's version is stored under the tab's name as key. When the response version differs
     * from the stored one (for example stored "2", new "3"), "3" is stored and showIcon is set to
     * true. Tabs with equal versions keep the showIcon value they arrived with. Two tabs with the
     * same name share one key.
     */
    private void updateTabIcons() {
        HomeTabTitleInfo info;
        String oldVersion;
        if (tabInfos != null) {
            for (int i = 0; i < tabInfos.size(); i++) {
                info = tabInfos.get(i);
                oldVersion = PreferenceHelper.getString3(getContext(), info.getName());
                if (!TextUtils.equals(info.getVersion_number(), oldVersion)) {
                    PreferenceHelper.putString(getContext(), info.getName(),
                            info.getVersion_number());
                    info.setShowIcon(true);
                }
            }
        }
    }

    /**
     * Creates new views on every call. android_type 1 to 4 selects the matching style view; any
     * other value, such as 0 or 7, falls back to HomeStyleView_2.
     */
    private void buildStyleViews() {
        styleViews.clear();
        if (tabInfos != null) {
            for (int i = 0; i < tabInfos.size(); i++) {
                int style = tabInfos.get(i).getAndroid_type();
                BaseView tabView = null;
                switch (style) {
                    case 1:
                        tabView = new HomeStyleView_1(getContext());
                        break;
                    case 2:
                        tabView = new HomeStyleView_2(getContext());
                        break;
                    case 3:
                        tabView = new HomeStyleView_3(getContext());
                        break;
                    case 4:
                        tabView = new HomeStyleView_4(getContext());
                        break;
                    default:
                        tabView = new HomeStyleView_2(getContext());
                        break;
                }
                styleViews.add(tabView);
            }
        }
    }

    private void showError(Response response) {
        // A network error picks the no-wifi icon, any other failure the empty icon; isNetWorkError
        // is also passed as the dialog's last argument.
        showConfirmDialog(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable
                        .base_ic_empty, response.getErrorMessage(),
                getString(R.string.try_again2), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestHomeTitle();
                    }
                }, response.isNetWorkError());
    }

    /**
     * Uses the same position in tabInfos and styleViews, so both lists must match the indicator's
     * tab count.
     */
    @Override
    public void onIndicatorPageChange(int preItem, int currentItem) {
        // getItemView can return null, and then the red-point handling is skipped.
        PointTextView headView = ((PointTextView) indicator.getItemView(currentItem));
        if (headView != null) {
            HomeTabTitleInfo info = tabInfos.get(currentItem);
            // Storing the current version under the tab's name stops updateTabIcons from marking
            // this tab again until its version changes.
            if (info.isShowIcon()) {
                PreferenceHelper.putString(getContext(), info.getName(), info.getVersion_number());
                info.setShowIcon(false);
                headView.hidePoint();
            }
        }

        BaseView fragment = styleViews.get(currentItem);
        BaseView preFragment = styleViews.get(preItem);
        // The previous page is always told it is hidden. A HomeStyleView_2 reloads its URL and
        // params each time it is selected instead of receiving onPageShow.
        preFragment.onPageHide();
        if (fragment instanceof HomeStyleView_2) {
            HomeStyleView_2 styleView = (HomeStyleView_2) fragment;
            HomeTabBean.HomeTabData.HomeTabTitleInfo info = tabInfos.get(currentItem);
            styleView.loadUrlWithParams(info.getUrl(), info.getParams());
        } else {
            fragment.onPageShow();
        }
    }

    public class HomeTabAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {
        private LayoutInflater inflater;

        {
            // Runs when the adapter is constructed in initIndicator, while the fragment already
            // has a context.
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            return tabInfos != null ? tabInfos.size() : 0;
        }

        @Override
        public View getViewForTab(final int position, View convertView, ViewGroup container) {
            // Inflates only when the indicator has no view to reuse; a reused view is rebound
            // below.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_home_tab, container, false);
            }

            final PointTextView tabView = (PointTextView) convertView.findViewById(R.id.content);
            tabView.setPadding(getResources().getDimensionPixelOffset(R.dimen.dp_10), 0,
                    getResources().getDimensionPixelOffset(R.dimen.dp_10), 0);
            // Posted so it runs after the indicator has added the tab and assigned layout params;
            // it then centres the text view in its parent.
            convertView.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView
                            .getLayoutParams();
                    if (params != null) {
                        params.gravity = Gravity.CENTER;
                        tabView.setLayoutParams(params);
                    }
                }
            });
            HomeTabTitleInfo info = tabInfos.get(position);
            tabView.setText(info.getName());
            tabView.setPointSize(getResources().getDimensionPixelSize(R.dimen.dp_8));
            // The red point shows only when show_icon holds an image URL and showIcon is true. The
            // bitmap arrives through the callback and is set on the same tabView.
            if (TextUtils.isEmpty(info.getShow_icon())) {
                tabView.hidePoint();
            } else if (!info.isShowIcon()) {
                tabView.hidePoint();
            } else {
                tabView.showPoint();
                ImageLoader.load(getContext(), info.getShow_icon(), new ValueCallback<Bitmap>() {
                    @Override
                    public void accept(Bitmap value) {
                        tabView.setPointIcon(value);
                    }
                });
            }
            return convertView;
        }

        @Override
        public View getViewForPage(int position, View convertView, ViewGroup container) {
            // Pages are the views prebuilt in buildStyleViews, picked by position.
            if (convertView == null) {
                convertView = styleViews.get(position);
            }
            // An Android view can have only one parent, so it is detached before the pager adds it
            // again.
            if (convertView.getParent() != null) {
                ((ViewGroup) convertView.getParent()).removeView(convertView);
            }

            HomeTabTitleInfo info = tabInfos.get(position);
            // HomeStyleView_1 gets no data from the tab. Style 2 loads the tab URL with params,
            // and styles 3 and 4 receive only the params.
            if (!(convertView instanceof HomeStyleView_1)) {
                if (convertView instanceof HomeStyleView_2) {
                    HomeStyleView_2 styleView = (HomeStyleView_2) convertView;
                    styleView.loadUrlWithParams(info.getUrl(), info.getParams());
                } else if (convertView instanceof HomeStyleView_3) {
                    HomeStyleView_3 styleView = (HomeStyleView_3) convertView;
                    styleView.setRequestParams(info.getParams());
                } else if (convertView instanceof HomeStyleView_4) {
                    HomeStyleView_4 styleView = (HomeStyleView_4) convertView;
                    styleView.setRequestParams(info.getParams());
                }
            }
            return convertView;
        }
    }

    @Override
    public void onCartCountChanged(int count, boolean animation) {
        // Guards against a cart update arriving while cartButton is not bound.
        if (cartButton != null) {
            cartButton.setCartCount(count);
        }
    }
}
