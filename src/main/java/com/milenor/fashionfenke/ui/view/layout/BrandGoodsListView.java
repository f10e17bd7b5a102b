/*
 * A goods list screen with a sort bar, a slide-in filter panel and a ViewPager of
 * GoodsSimpleGridView pages. Sort state, owner ids and per-column condition parameters are held
 * here, and every change goes through getData, which pushes all of them to the page currently
 * shown. The sort button opens a FilterPopup with four fixed options; the filter button builds a
 * ConditionalFilteringView inside popLayout on first use, slides it in and gives it the latest
 * result count. Pages and the panel report back through onItemAction: action 1 carries a total
 * that is passed outward as 345, 12 closes the panel, 107 clears conditions and reloads, and 101,
 * 106 and 108 are forwarded unchanged.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.ConditionFilterBean;
import com.milenor.fashionfenke.entity.FilterConditionData;
import com.milenor.fashionfenke.ui.adapter.BaseViewPagerAdapter;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.view.popup.FilterPopup;
import com.brinetor.app.base.BaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 商品列表
 */

public class BrandGoodsListView extends BaseView implements View.OnClickListener, OnItemActionListener,
        FilterPopup.OnFilterSelectedListener {
    public static final int PAGE_SIZE = 10;

    private TextView defaultSortText, filterText;

    private LinearLayout resultLayout;

    private ViewPager goodsPager;

    private BaseViewPagerAdapter goodsPagerAdapter;

    private List<BaseView> pageViews = new ArrayList<>();

    private FrameLayout popLayout;
    private View maskView;

    private OnItemActionListener callBack;

    private int gridSpan = 7;
    /**
     * These starting values are sent with the first getData, before the user picks any sort
     * option.
     */
    private int sortId = 1;
    private int sortType = 1;//单纯的排序的排序方式
    private String shopId; // 店铺Id
    private String brandId; // 品牌ID
    private String designerId; // 设计师ID
    private String styleId; // 风格ID
    private String categoryId; // 分类ID
    /**
     * Keyed by filter column; each value is the JSON array text of the selected ids, or "" for a
     * cleared column. The same map object is handed to the grid page on each load.
     */
    private Map<String, String> conditionParams = new HashMap<>();

    private FilterPopup filterPopup;
    private ConditionalFilteringView filteringView;
    /**
     * Built once on the first popup open and reused afterwards.
     */
    private List<FilterConditionData> filterOptions;

    /**
     * Last count received through action 1; it is also given to the filter panel whenever the
     * panel opens.
     */
    private int totalSize;

    public int getTotalSize() {
        return totalSize;
    }

    public void setCallBack(OnItemActionListener callBack) {
        this.callBack = callBack;
    }

    public BrandGoodsListView(Context context) {
        this(context, null);
    }

    public BrandGoodsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_shop_goods_list, this);

        defaultSortText = (TextView) findViewById(R.id.searche_default);

        resultLayout = (LinearLayout) findViewById(R.id.layout_result_show);

        filterText = (TextView) findViewById(R.id.filter);
        popLayout = (FrameLayout) findViewById(R.id.layout_pop);
        defaultSortText.setOnClickListener(this);
        filterText.setOnClickListener(this);

        initViewPager();

        // Returning true consumes touches that reach popLayout itself, so they do not fall through
        // to the list underneath.
        popLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void initViewPager() {
        goodsPager = (ViewPager) findViewById(R.id.goodsViewPage);
        goodsPagerAdapter = new BaseViewPagerAdapter(getContext());
        // Creates one page, so the current item is 0 and getData always finds a page at that
        // index.
        setGoodsContentView(1);
        goodsPager.setAdapter(goodsPagerAdapter);
    }

    /**
     * 设置商品列表页面
     */
    public void setGoodsContentView(int gridSpan) {
        // Each call appends pages with category ids 0 up to gridSpan-1 and hands the whole
        // accumulated list to the adapter.
        for (int i = 0; i < gridSpan; i++) {
            GoodsSimpleGridView goodsListView = new GoodsSimpleGridView(getContext()).setCategoryId(i);
            goodsListView.setCallBack(this);
            pageViews.add(goodsListView);
        }
        goodsPagerAdapter.setViews(pageViews);
    }

    public void getData() {
        // The cast assumes every entry in pageViews is a GoodsSimpleGridView, which is the only
        // type setGoodsContentView adds.
        GoodsSimpleGridView gridView = (GoodsSimpleGridView) pageViews.get(goodsPager.getCurrentItem());
        gridView.setConditionParams(conditionParams, shopId, brandId, categoryId, sortId, sortType, designerId, styleId);
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
    }

    /**
     * Stores the owner ids and loads at once; categoryId and the conditions keep their current
     * values.
     */
    public void setBrandIds(String shopId, String brandId, String designerId, String styleId) {
        this.brandId = brandId;
        this.styleId = styleId;
        this.shopId = shopId;
        this.designerId = designerId;
        getData();
    }

    /**
     * The categoryId parameter is used only as the map key and does not touch the categoryId
     * field.
     */
    public void setConditionParams(List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> dataList, String categoryId) {
        String filterLabel = "";
        JSONArray selectIds = new JSONArray();
        if (dataList != null && !dataList.isEmpty()) {
            // For brands "A" and "B" the label grows to "(2)A,B," and the ids are added to
            // selectIds in the same order.
            filterLabel += "(" + dataList.size() + ")";
            for (ConditionFilterBean.ConditionFilterData.ConditionColumnBean bean : dataList) {
                filterLabel += (bean.getName())  + ",";
                selectIds.put(bean.getId());
            }
            if (!TextUtils.isEmpty(filterLabel)) {
                // Drops the trailing comma, so the example above becomes "(2)A,B".
                filterLabel = filterLabel.substring(0, filterLabel.length() - 1);
            }
        }
        // An empty selection writes "" under the key instead of removing it, so the column is sent
        // as cleared.
        conditionParams.put(categoryId, TextUtils.isEmpty(filterLabel) ? "" : selectIds.toString());
        if (filteringView != null) {
            // The panel may not exist yet; when it does, it shows the selected names next to its
            // column.
            filteringView.applySelectedNames(filterLabel);
        }
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searche_default:
                defaultSortText.setTextColor(getResources().getColor(R.color.black));
                // A second tap on the sort button while the filter panel is open closes the panel
                // instead of opening the popup.
                if (popLayout.getVisibility() == VISIBLE) {
                    hidePopLayout();
                } else {
                    filterText.setTextColor(getResources().getColor(R.color.color_9));
                    showFilterPopup();
                }
                break;
            case R.id.filter:
                defaultSortText.setTextColor(getResources().getColor(R.color.color_9));
                filterText.setTextColor(getResources().getColor(R.color.black));
                // The panel opens and any sort popup is dismissed, so the two never stay visible
                // together.
                showConditionPanel();
                if (filterPopup != null) {
                    filterPopup.dismissPopup();
                }
                break;
        }
    }

    private void showConditionPanel() {
        // The panel is built and loaded only once; popLayout is emptied first so it holds only
        // this panel.
        if (filteringView == null) {
            popLayout.removeAllViews();
            filteringView = new ConditionalFilteringView(getContext());
            filteringView.setCallBack(this);
            popLayout.addView(filteringView);
            filteringView.setBrandId(brandId, shopId, styleId);
            filteringView.loadFilters(true);
        }
        filteringView.setTotalSize(totalSize);
        // The slide-in animation runs only when the panel is not already showing, so repeated taps
        // do not restart it.
        if (popLayout.getVisibility() != VISIBLE) {
            popLayout.setVisibility(VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.popshow_anim2);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            popLayout.startAnimation(anim);
        }
    }

    public void hidePopLayout() {
        // Visibility changes to GONE only when the animation ends, so isPopLayoutShown stays true
        // until then, and both tabs go back to black.
        if (popLayout.getVisibility() == VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.pophidden_anim2);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    popLayout.setVisibility(GONE);
                    defaultSortText.setTextColor(getResources().getColor(R.color.black));
                    filterText.setTextColor(getResources().getColor(R.color.black));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            popLayout.startAnimation(anim);
        }
    }

    private void showFilterPopup() {
        if (filterOptions == null) {

            filterOptions = getFilterConditionDatas();
        }
        // The popup is created once with screen-min-side width and content height; its dismiss
        // hides the dim mask and resets the filter tab color.
        if (filterPopup == null) {
            maskView = findViewById(R.id.bgView);
            filterPopup = new FilterPopup(getContext(), filterOptions, MyApplication.screenMinSide,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            filterPopup.setOnFilterSelectedListener(this);
            filterPopup.setDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    maskView.setVisibility(GONE);
                    filterText.setTextColor(getResources().getColor(R.color.black));
                }
            });
        }
        // The mask is shown again on every open because dismissing the popup hides it.
        maskView.setVisibility(VISIBLE);
        filterPopup.showBelowTextView(defaultSortText);
    }

    /**
     * 模拟排序条件
     */
    private List<FilterConditionData> getFilterConditionDatas() {
        // Four options in this order: default, newest (sortId 2), and price with sortId 3 and
        // sortType 1 or 2. The default option keeps FilterConditionData's own sortId and sortType
        // values.
        List<FilterConditionData> datas = new ArrayList<>();
        FilterConditionData normal = new FilterConditionData();
        normal.name = "默认";

        FilterConditionData newList = new FilterConditionData();
        newList.name = "最新";
        newList.sortId = 2;

        FilterConditionData priceSub = new FilterConditionData();
        priceSub.name = "价格(从高到低)";
        priceSub.sortId = 3;
        priceSub.sortType = 1;

        FilterConditionData priceAdd = new FilterConditionData();
        priceAdd.name = "价格(从低到高)";
        priceAdd.sortId = 3;
        priceAdd.sortType = 2;

        datas.add(normal);
        datas.add(newList);
        datas.add(priceSub);
        datas.add(priceAdd);
        return datas;
    }

    @Override
    public void onFilterSelected(FilterConditionData filterData, int position) {
        // A null choice is ignored; any other choice replaces both sort fields and reloads the
        // current page.
        if (filterData != null) {
            sortId = filterData.sortId;
            sortType = filterData.sortType;
            getData();
        }
    }

    @Override
    public void onItemAction(int action, Object extras) {
        if (1 == action) {
            if (extras != null) {
                // The extras are cast to int, so they must be an Integer.
                totalSize = (int) extras;
                if (filteringView != null) {
                    filteringView.setTotalSize(totalSize);
                }
                if (callBack != null) {
                    callBack.onItemAction(345, totalSize);
                }
            } else {
                // A null count hides the result row instead of updating the total.
                resultLayout.setVisibility(GONE);
            }
        } else if (12 == action) {
            hidePopLayout();
        } else if (107 == action) {
            // The conditions are cleared and the page is reloaded before the action is passed on.
            refreshCurrentPage();
            if (callBack != null) {
                callBack.onItemAction(action, extras);
            }
        } else if (101 == action || 106 == action || 108
                == action) {
            if (callBack != null) {
                callBack.onItemAction(action, extras);
            }
        }
    }

    private void refreshCurrentPage() {
        GoodsSimpleGridView gridView = (GoodsSimpleGridView) pageViews.get(goodsPager.getCurrentItem());
        // This empties the same map object the pages received, so every column condition is
        // dropped before the reload.
        conditionParams.clear();
        gridView.setConditionParams(conditionParams, shopId, brandId, categoryId, sortId, sortType, designerId, styleId);
    }

    public boolean isPopLayoutShown() {
        return popLayout.getVisibility() == VISIBLE;
    }
}
