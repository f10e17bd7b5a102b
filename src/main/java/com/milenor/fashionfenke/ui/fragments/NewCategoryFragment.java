/*
 * Shows a two-tab category screen, female and male, each backed by a CateSimpleView built locally
 * and filled from one "product/getCategoryWithGender" request. initViews builds the indicator and
 * both views, then selects the tab saved as the category type. handleResponse fills the views or
 * shows a dialog. Selecting a tab shows its view and saves "1" or "2" as the category type, while
 * refresh events pick the tab from the saved sex type. Refresh and cart listeners are added in
 * onViewCreated and removed in onDestroyView.
 */
package com.milenor.fashionfenke.ui.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.CategoryBean;
import com.milenor.fashionfenke.entity.CategoryBean.CategoryData;
import com.milenor.fashionfenke.manager.CartCountNotifier;
import com.milenor.fashionfenke.manager.CartManager;
import com.milenor.fashionfenke.manager.RefreshNotifier;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.search.NewFiltterActivity;
import com.milenor.fashionfenke.ui.view.layout.WithRedPoint;
import com.milenor.fashionfenke.ui.view.layout.cate.CateSimpleView;
import com.milenor.fashionfenke.util.PreferenceHelper;
import com.brinetor.app.base.BaseFragment;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.viewpagerindicator.indicator.IndicatorViewPager;
import com.brinetor.app.view.viewpagerindicator.indicator.ScrollIndicatorView;
import com.brinetor.app.view.viewpagerindicator.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewCategoryFragment extends BaseFragment implements RefreshNotifier.RefreshListener,
        CartCountNotifier.CartCountListener, IndicatorViewPager.OnIndicatorPageChangeListener {

    /**
     * Request id that handleResponse matches for the category response.
     */
    private static final int REQUEST_CATEGORIES = 1;
    public static final int CATEGORY_REQUEST_CODE = 938;

    private ViewPager viewPager;
    private IndicatorViewPager viewPagerIndicator;
    /**
     * Loaded from shop_tabs_search_titles; its length is the adapter's tab count. getViewForPage
     * indexes categoryViews by the same position, so the array must not be longer than two.
     */
    private String[] tabTitles;
    private CategoryTabAdapter tabAdapter;
    private WithRedPoint cartButton;

    /**
     * Index 0 is the female view (cate id "1") and index 1 is the male view (cate id "2").
     * showCategories, onIndicatorPageChange and the adapter depend on this order.
     */
    private List<BaseView> categoryViews = new ArrayList<>();

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_newcategory;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViews runs before registerListeners because onCartCountChanged uses cartButton
        // without a null check and onRefresh uses viewPagerIndicator.
        super.onViewCreated(view, savedInstanceState);
        initViews();
        registerListeners();
        requestCategories();
    }

    private void registerListeners() {
        RefreshNotifier.getInstance().addListener(this);
        CartCountNotifier.getInstance().addListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RefreshNotifier.getInstance().removeListener(this);
        CartCountNotifier.getInstance().removeListener(this);
    }

    private void requestCategories() {
        Map<String, String> mParams = NetApi.newParams();
        // Always deferred, unlike HomeFragment, which switches to startRequest after its first
        // load.
        startRequestDeferred(REQUEST_CATEGORIES, NetApi.get("product/getCategoryWithGender", mParams, CategoryBean.class));
    }

    @Override
    public void handleResponse(int requestId, Response response) {
        super.handleResponse(requestId, response);
        // hideLoading and stopTracking run for every response, whatever its id.
        hideLoading();
        stopTracking();
        switch (requestId) {
            case REQUEST_CATEGORIES:
                if (response.isSuccess()) {
                    CategoryBean cate = (CategoryBean) response;
                    // With no data, the dialog's button goes to MainActivity with "0"; no retry is
                    // offered.
                    if (cate.getData() != null) {
                        showCategories(cate.getData());
                    } else {
                        showConfirmDialog(R.drawable.base_ic_empty, "暂无分类信息", getString(R.string.look_other_place), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MainActivity.start(getActivity(), "0");
                            }
                        }, false);
                    }
                } else {
                    // A network error picks the no-wifi icon; the retry button repeats
                    // requestCategories.
                    showConfirmDialog(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.base_ic_empty, response.getErrorMessage(), getString(R.string.try_again2), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestCategories();
                        }
                    }, response.isNetWorkError());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each gender is updated only when its list is non-null, so a missing list leaves that view's
     * earlier data in place.
     */
    private void showCategories(CategoryData cates) {
        if (cates.getFemale_category() != null) {
            CateSimpleView view = (CateSimpleView) categoryViews.get(0);
            view.setCateData(cates.getFemale_category());
        }
        if (cates.getMale_category() != null) {
            CateSimpleView view = (CateSimpleView) categoryViews.get(1);
            view.setCateData(cates.getMale_category());
        }
    }

    private void initViews() {
        initTitleBar();

        ScrollIndicatorView indicator = (ScrollIndicatorView) findViewByRes(R.id.categoryIndicator);
        viewPager = (ViewPager) findViewByRes(R.id.categoryPager);
        // Black and color_9 are the two text colours; 15 is passed for both sizes.
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(getResources().getColor(
                R.color.black), getResources().getColor(R.color.color_9)).setSize(1.0f * 15, 15));
        indicator.setSplitAuto(true);

        // Must run before setAdapter so the adapter sees tabTitles and both views.
        initTabs();

        viewPagerIndicator = new IndicatorViewPager(indicator, viewPager);
        viewPagerIndicator.setOnIndicatorPageChangeListener(this);
        viewPagerIndicator.setAdapter(tabAdapter = new CategoryTabAdapter());

        // A saved ext type of "1" selects the female tab 0. Any other value, including null,
        // selects the male tab 1.
        viewPagerIndicator.setCurrentItem(TextUtils.equals(PreferenceHelper.getCatesExtType(getActivity()), "1") ? 0 : 1, true);
    }

    private void initTitleBar() {
        cartButton = (WithRedPoint) findViewByRes(R.id.button_cart);
        // The search button records "cart_category_enter" and then opens NewFiltterActivity.
        setPositiveButton(R.drawable.icon_newsearch, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.getInstance().recordSimpleEvent(getActivity(), "cart_category_enter");
                NewFiltterActivity.launch(getContext());
            }
        });
        setMessage(getString(R.string.tab_title_shop));
        // Starts from CartManager.cartCount; later changes come through onCartCountChanged.
        cartButton.setCartCount(CartManager.cartCount);
        cartButton.setOnCartClickListener(new WithRedPoint.OnCartClickListener() {
            @Override
            public void onCartClick(View v) {
                // Records the same event name as the search button.
                EventTracker.getInstance().recordSimpleEvent(getActivity(), "cart_category_enter");
            }
        });
    }

    private void initTabs() {
        tabTitles = getResources().getStringArray(R.array.shop_tabs_search_titles);
        CateSimpleView female = new CateSimpleView(getContext());
        // Only the female view gets onPageShow at creation; the male view gets it through
        // onIndicatorPageChange.
        female.setCateId("1").onPageShow();
        CateSimpleView male = new CateSimpleView(getContext());
        male.setCateId("2");
        categoryViews.add(female);
        categoryViews.add(male);
    }

    @Override
    public void onIndicatorPageChange(int preItem, int currentItem) {
        // Position 0 saves "1" and position 1 saves "2", matching the cate ids set in initTabs.
        categoryViews.get(currentItem).onPageShow();
        PreferenceHelper.setCatesExtType(getContext(), currentItem == 0 ? "1" : "2");
    }

    public class CategoryTabAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {
        private LayoutInflater inflater = LayoutInflater.from(getContext());

        @Override
        public int getCount() {
            return tabTitles != null ? tabTitles.length : 0;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_simple_tab, container, false);
            }
            TextView tabView = (TextView) convertView;
            tabView.setText(tabTitles[position]);
            return tabView;
        }

        @Override
        public View getViewForPage(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                // Pages are the two prebuilt views, picked by position.
                convertView = categoryViews.get(position);
            }
            // Detached first because an Android view can have only one parent.
            if (convertView.getParent() != null) {
                ((ViewGroup) convertView.getParent()).removeView(convertView);
            }
            return convertView;
        }
    }

    @Override
    public void onCartCountChanged(int count, boolean animation) {
        cartButton.setCartCount(count);
    }

    @Override
    public void onRefresh() {
        // Reads the sex type, not the category type saved by onIndicatorPageChange; "1" selects
        // female tab 0 and anything else male tab 1.
        viewPagerIndicator.setCurrentItem(TextUtils.equals(PreferenceHelper.getSexType(getActivity()), "1") ? 0 : 1, true);
    }
}
