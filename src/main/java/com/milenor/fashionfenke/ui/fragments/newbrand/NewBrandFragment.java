/*
 * Hosts two category pages inside a tab indicator and keeps the header's count badge, cart button
 * and saved tab choice in step with app-wide notifiers. onViewCreated builds the views, creates
 * both NewBrandCategoryView pages (type "1", then type "2") and binds them through
 * IndicatorViewPager, then syncs the attention count and registers with four notifiers. Each page
 * change writes the chosen type to PreferenceHelper and records selectedIndex. reloadPages later
 * uses selectedIndex to re-show the same page after marking every page with setFirst(true).
 */
package com.milenor.fashionfenke.ui.fragments.newbrand;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.manager.CartCountNotifier;
import com.milenor.fashionfenke.manager.CartManager;
import com.milenor.fashionfenke.manager.LifecycleNotifier;
import com.milenor.fashionfenke.manager.RefreshNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.manager.event.DesignerAttentionNotifier;
import com.milenor.fashionfenke.manager.designer.RequestManager;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.activitys.ConcernedBrandActivity;
import com.milenor.fashionfenke.ui.activitys.login.LoginActivity;
import com.milenor.fashionfenke.ui.activitys.search.NewFiltterActivity;
import com.milenor.fashionfenke.ui.adapter.TabPagerAdapter;
import com.milenor.fashionfenke.ui.view.layout.WithRedPoint;
import com.milenor.fashionfenke.ui.view.layout.newbrand.NewBrandCategoryView;
import com.milenor.fashionfenke.util.PreferenceHelper;
import com.brinetor.app.base.BaseFragment;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.view.viewpagerindicator.indicator.IndicatorViewPager;
import com.brinetor.app.view.viewpagerindicator.indicator.ScrollIndicatorView;
import com.brinetor.app.view.viewpagerindicator.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 设计师编辑切换界面
 */
public class NewBrandFragment extends BaseFragment implements View.OnClickListener, RequestManager.ConnectionListener, LifecycleNotifier.LifecycleListener, RefreshNotifier.RefreshListener, CartCountNotifier.CartCountListener,
        IndicatorViewPager.OnIndicatorPageChangeListener {

    private ImageView searchIcon;
    private ImageView collectionIcon;
    private TabPagerAdapter tabAdapter;
    private ViewPager brandPager;
    private WithRedPoint cartButton;
    private IndicatorViewPager indicator;
    private TextView brandNumText;
    /**
     * Holds the pages in tab order: index 0 is brand type "1" and index 1 is type "2".
     * onIndicatorPageChange, reloadPages and onDestroy all index into it or cast from it, so every
     * entry must be a NewBrandCategoryView.
     */
    private List<BaseView> categoryViews = new ArrayList<>();
    /**
     * Index into categoryViews of the page last shown, so reloadPages can re-show the same page.
     */
    private int selectedIndex;


    @Override
    public int getLayoutRes() {
        return R.layout.fragment_newbrandlist;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before the listeners are registered, because their callbacks use
        // brandNumText and indicator without null checks.
        initViews();
        DesignerAttentionNotifier.getInstance().sync(getActivity());
        registerListeners();
    }

    /**
     * Registers this fragment with four notifiers. onDestroy() removes it from all four.
     */
    private void registerListeners() {
        RequestManager.getInstance().register(this);
        RefreshNotifier.getInstance().addListener(this);
        CartCountNotifier.getInstance().addListener(this);
        LifecycleNotifier.getInstance().addListener(this);
    }


    private void initViews() {
        brandNumText = (TextView) findViewByRes(R.id.brandNum);
        cartButton = (WithRedPoint) findViewByRes(R.id.button_cart);
        collectionIcon = (ImageView) findViewByRes(R.id.img_Numbrand);
        searchIcon = (ImageView) findViewByRes(R.id.img_go_search);

        /**indicator viewPager Top And content**/
        setupIndicator();
        bindClickListeners();
        // Seeds the cart badge from the static CartManager.cartCount; later changes arrive through
        // onCartCountChanged.
        cartButton.setCartCount(CartManager.cartCount);
    }


    /**
     * viewPager对应分类标签和ViewPager
     */
    private void setupIndicator() {
        ScrollIndicatorView indicatorView = (ScrollIndicatorView) findViewByRes(R.id.brand_indicator);
        brandPager = (ViewPager) findViewByRes(R.id.brandViewPager);
        //数字滚动颜色引导
        int selectColor = getResources().getColor(R.color.black);
        int unSelectColor = getResources().getColor(R.color.color_6);
        // Selected tab text is black at size 15.6 (12 × 1.3), and unselected tabs are color_6 at
        // 12.
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(12 * 1.3f, 12));
        //滬定tab是否是自动平分的
        indicatorView.setSplitAuto(true);
        // The pages must exist before TabPagerAdapter is built, since the adapter receives this
        // list.
        createCategoryViews();

        indicator = new IndicatorViewPager(indicatorView, brandPager);
        indicator.setOnIndicatorPageChangeListener(this);
        tabAdapter = new TabPagerAdapter(getActivity(), getResources().getStringArray(R.array.shop_tabs_search_titles), this.categoryViews);

        indicator.setAdapter(tabAdapter);
        // Restores the last chosen tab: a stored "1" opens page 0, and any other value, including
        // none saved yet, opens page 1.
        if (TextUtils.equals(PreferenceHelper.getBrandsExtType(getActivity()), "1")) {
            this.categoryViews.get(0).onPageShow();
            indicator.setCurrentItem(0, true);
        } else {
            categoryViews.get(1).onPageShow();
            indicator.setCurrentItem(1, true);
        }
    }


    private void createCategoryViews() {
        NewBrandCategoryView Brandsfragment = new NewBrandCategoryView(getActivity());
        Brandsfragment.setBrandType("1");
        NewBrandCategoryView designerFragment = new NewBrandCategoryView(getActivity());
        designerFragment.setBrandType("2");

        categoryViews.add(Brandsfragment);
        categoryViews.add(designerFragment);
    }


    private void bindClickListeners() {
        collectionIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        cartButton.setOnCartClickListener(new WithRedPoint.OnCartClickListener() {
            @Override
            public void onCartClick(View cartButton) {
                EventTracker.getInstance().onEvent(getContext(), "designer_cart_enter");
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the collection and search icons are bound to this listener; the cart button uses
        // its own callback, which only records an event.
        switch (v.getId()) {
            case R.id.img_Numbrand:
                // Viewing followed brands needs a logged-in user; otherwise the login screen opens
                // instead and no event is tracked.
                if (!UserManager.getInstance(getActivity()).isLogin()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    EventTracker.getInstance().onEvent(getContext(), "collection_designer_enter");
                    startActivity(new Intent(getActivity(), ConcernedBrandActivity.class));
                }
                break;
            case R.id.img_go_search:
                NewFiltterActivity.launch(getActivity());
                break;
        }
    }


    @Override
    public void onDestroy() {
        // Undoes the registrations made in registerListeners and marks every category view with
        // setFirst(true).
        super.onDestroy();
        RequestManager.getInstance().unregister();
        CartCountNotifier.getInstance().removeListener(this);
        LifecycleNotifier.getInstance().removeListener(this);
        RefreshNotifier.getInstance().removeListener(this);
        /**设计师第引界面数据刷新**/
        for (BaseView category : categoryViews) {
            (( NewBrandCategoryView)category).setFirst(true);
        }
    }


    private void updateCartBadge(int cartCount) {
        if (UserManager.getInstance(getActivity()).isLogin()) {
            brandNumText.setVisibility(View.VISIBLE);
        } else {
            brandNumText.setVisibility(View.GONE);
        }
        brandNumText.setVisibility((cartCount <= 0) ? View.GONE : View.VISIBLE);
        // Caps the text at two characters: 5 shows "5", 9 shows "9", and 12 shows "9+".
        if (cartCount > 9) {
            brandNumText.setText("9+");
        } else {
            brandNumText.setText(String.valueOf(cartCount));
        }
    }

    @Override
    public void onAttentionCountChanged(int cartCount) {
        updateCartBadge(cartCount);
    }

    @Override
    public void onCartCountChanged(int cartCount, boolean animate) {
        if (cartButton != null) {
            cartButton.setCartCount(cartCount);
        }
    }

    @Override
    public void onAttentionChanged() {
        // Any attention change triggers a fresh sync instead of adjusting the shown count locally.
        DesignerAttentionNotifier.getInstance().sync(getActivity());
    }

    @Override
    public void onAttentionCleared() {
        brandNumText.setVisibility(View.GONE);
    }


    @Override
    public void onIndicatorPageChange(int preItem, int currentItem) {

        // Persists the shown page as its brand type (index 0 → "1", index 1 → "2"), matching the
        // values setupIndicator reads back on the next start.
        switch (currentItem) {
            case 0:
                PreferenceHelper.setBrandsExtType(getActivity(), "1");
                break;
            case 1:
                PreferenceHelper.setBrandsExtType(getActivity(), "2");
                break;
        }
        this.selectedIndex = currentItem;
        categoryViews.get(currentItem).onPageShow();

    }

    public void reloadPages() {
        // Only the page at selectedIndex is shown right away; the other page keeps its
        // setFirst(true) mark until the user switches to it.
        if (categoryViews != null && !categoryViews.isEmpty()) {
            for (BaseView category : categoryViews) {
                ((NewBrandCategoryView) category).setFirst(true);
            }
            categoryViews.get(selectedIndex).onPageShow();
        }

    }

    /**
     * 登录后按新用户重新显示当前页
     */
    @Override
    public void onLifecycleStart() {
        reloadPages();
    }

    @Override
    public void onLifecycleStop() {
    }

    @Override
    public void onRefresh() {
        String sex = PreferenceHelper.getSexType(getContext());
        // Maps the saved sex preference to a tab: "1" selects page 0, and any other value,
        // including null, selects page 1.
        int index = TextUtils.equals(sex, "1") ? 0 : 1;
        indicator.setCurrentItem(index, true);

    }


}
