/*
 * Shows a shop's goods in a pager of grid pages, with a sort popup and a filter panel that slides
 * in over the list. All query state lives here: the search key, category ids, city, sort id and
 * type, and the per-column filter map. Each change to sort, search or filter is pushed to the grid
 * page currently shown through getData. The grid pages and the filter panel report back through
 * onItemAction, which updates the result count and page label and forwards some action codes to
 * the outer callBack. The filter panel is created lazily on first open, so setSearchKey should run
 * before it opens, or the panel gets null parameters.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

public class ShopGoodsListView extends BaseView implements View.OnClickListener, OnItemActionListener, FilterPopup.OnFilterSelectedListener {
    /**
     * Items per grid page; bind uses it to turn item counts and positions into page numbers.
     */
    public static final int PAGE_SIZE = 10;

    private String shopId;
    private TextView searchButton;
    private TextView filterButton;
    private String searchSource;
    private ViewPager goodsPager;
    private BaseViewPagerAdapter pagerAdapter;
    private int spanCount = 7;
    private OnItemActionListener callBack;
    private String searchKey;
    private FilterPopup filterPopup;
    private List<FilterConditionData> filterConditions;
    /**
     * Starting sort values, sent with every getData call until onFilterSelected replaces them.
     */
    private int sortId = 1;
    private int sortType = 1;
    /**
     * Filter values keyed by column key; "category_ids" is re-seeded from categoryIds by
     * setSearchKey and resetGoodsConditions, and a null value marks a column whose selection was
     * cleared.
     */
    private Map<String, String> conditionParams = new HashMap<>();
    /**
     * Pager pages in pager order; getData and resetGoodsConditions index it by the pager's current
     * item and cast each entry to GoodsSimpleGridView.
     */
    private List<BaseView> goodsViews = new ArrayList<>();
    private String categoryIds;
    /**
     * Gate for loading filter data: showConditionFilter clears it after the first load, and
     * setNeedUpdateFilter can set it again.
     */
    private boolean needUpdateFilter = true;
    /**
     * Last total reported by a grid page with action 1; it drives the count label, the page label
     * and the filter panel's total.
     */
    private int totalSize;
    private LinearLayout resultLayout;
    private TextView countView;
    private TextView pageIndexView;
    private String cityId;
    private ConditionalFilteringView conditionalFilter;
    private FrameLayout popLayout;
    private View backgroundView;
    private String extraFilter;

    public void setNeedUpdateFilter(boolean needUpdateFilter) {
        this.needUpdateFilter = needUpdateFilter;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setCallBack(OnItemActionListener callBack) {
        this.callBack = callBack;
    }

    public ShopGoodsListView(Context context) {
        this(context, null);
    }

    public ShopGoodsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflates the layout into this view, wires both header buttons to onClick and builds the
     * pager.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_shop_goods_list, this);
        searchButton = (TextView) findViewById(R.id.searche_default);
        resultLayout = (LinearLayout) findViewById(R.id.layout_result_show);
        countView = (TextView) findViewById(R.id.tv_count);
        filterButton = (TextView) findViewById(R.id.filter);
        popLayout = (FrameLayout) findViewById(R.id.layout_pop);
        pageIndexView = (TextView) findViewById(R.id.pageIndex);
        searchButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);

        initGoodsPager();

        //防止事件透传
        popLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;//返回true是表示我已处理完成
            }
        });
    }

    private void initGoodsPager() {
        goodsPager = (ViewPager) findViewById(R.id.goodsViewPage);
        pagerAdapter = new BaseViewPagerAdapter(getContext());
        // Creates the single starting grid page before the adapter is attached, so the pager has a
        // page on first layout.
        setGoodsContentView(1);
        goodsPager.setAdapter(pagerAdapter);
    }


    /**
     * Appends size new pages, each with a category id equal to its index within this call, so a
     * second call starts again at 0. Each page reports to onItemAction, and the whole accumulated
     * list is handed to the adapter.
     */
    public void setGoodsContentView(int size) {
        for (int i = 0; i < size; i++) {
            GoodsSimpleGridView goodsView = new GoodsSimpleGridView(getContext()).setCategoryId(i);
            goodsView.setCallBack(this);
            goodsViews.add(goodsView);
        }
        pagerAdapter.setViews(goodsViews);
    }

    /**
     * Only the page currently shown receives the query; other pages keep whatever they were last
     * given.
     */
    public void getData() {
        GoodsSimpleGridView goodsView = (GoodsSimpleGridView) goodsViews.get(goodsPager.getCurrentItem());
        goodsView.setConditionParams(conditionParams, shopId, searchSource, searchKey, sortId, sortType, cityId, extraFilter);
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
     * Replaces the search context and overwrites only the category entry of the filter map; other
     * column selections are kept and sent with the reload.
     */
    public void setSearchKey(String key, String categoryIds, String searchSource, String cityId) {
        this.searchSource = searchSource;
        this.searchKey = key;
        this.categoryIds = categoryIds;
        this.cityId = cityId;
        conditionParams.put("category_ids", this.categoryIds);
        getData();
    }

    /**
     * Turns the chosen items of one filter column into a JSON array of their ids stored under key,
     * and builds a label for the panel. For names A and B the label goes "(2)" then "(2)A,B," and
     * becomes "(2)A,B" after the trailing comma is cut.
     */
    public void setConditionParams(List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> list, String key) {
        JSONArray jsonArray = new JSONArray();
        String selectedNames = "";
        if (list != null && !list.isEmpty()) {
            selectedNames = "(" + list.size() + ")";
            for (ConditionFilterBean.ConditionFilterData.ConditionColumnBean bean : list) {
                selectedNames += bean.getName() + ",";
                jsonArray.put(bean.getId());
            }

            if (!TextUtils.isEmpty(selectedNames)) {
                selectedNames = selectedNames.substring(0, selectedNames.length() - 1);
            }

            conditionParams.put(key, TextUtils.isEmpty(selectedNames) ? "" : jsonArray.toString());
        } else {
            // With nothing chosen, the category column falls back to the search's own category ids
            // instead of being cleared; other columns are set to null, and the panel gets an empty
            // label.
            if (TextUtils.equals("category_ids", key)) {
                conditionParams.put(key, categoryIds);
            } else {
                conditionParams.put(key, null);
            }
        }
        // The panel exists only after the filter button has been pressed once.
        if (conditionalFilter != null) {
            conditionalFilter.applySelectedNames(selectedNames);
        }
        getData();
    }

    @Override
    public void onClick(View v) {
        // The filter button opens the panel and closes the sort popup. The sort button closes the
        // panel if it is open, and otherwise opens the sort popup.
        switch (v.getId()) {
            case R.id.filter:
                searchButton.setTextColor(getResources().getColor(R.color.color_9));
                filterButton.setTextColor(getResources().getColor(R.color.black));
                showConditionFilter();
                if (filterPopup != null) {
                    filterPopup.dismissPopup();
                }
                break;
            case R.id.searche_default:
                searchButton.setTextColor(getResources().getColor(R.color.black));
                if (popLayout.getVisibility() == View.VISIBLE) {
                    hideConditionFilter();
                } else {
                    filterButton.setTextColor(getResources().getColor(R.color.color_9));
                    showSortPopup();
                }
                break;
        }
    }

    /**
     * Builds the panel once, but refreshes its total and search parameters on every open. Filters
     * load only while the panel has none and the gate is still open. The show animation runs only
     * when the panel was not already visible, so repeated presses do not replay it.
     */
    private void showConditionFilter() {
        if (conditionalFilter == null) {
            popLayout.removeAllViews();
            conditionalFilter = new ConditionalFilteringView(getContext());
            conditionalFilter.setCallBack(this);
            popLayout.addView(conditionalFilter);
        }
        conditionalFilter.setTotalSize(totalSize);
        conditionalFilter.setParams(searchSource, categoryIds, searchKey, cityId);

        if (!conditionalFilter.hasFilters() && needUpdateFilter) {
            needUpdateFilter = false;
            conditionalFilter.loadFilters(true);
        }
        if (popLayout.getVisibility() != VISIBLE) {
            popLayout.setVisibility(VISIBLE);

            Animation showAnim = AnimationUtils.loadAnimation(getContext(), R.anim.popshow_anim2);
            showAnim.setAnimationListener(new Animation.AnimationListener() {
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
            conditionalFilter.startAnimation(showAnim);
        }
    }

    /**
     * The panel is set GONE only when the hide animation ends, so it keeps catching touches and
     * isConditionFilterShowing stays true until then.
     */
    public void hideConditionFilter() {
        if (popLayout.getVisibility() == VISIBLE && conditionalFilter != null) {
            Animation hiddenAnim = AnimationUtils.loadAnimation(getContext(), R.anim.pophidden_anim2);
            hiddenAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    popLayout.setVisibility(GONE);
                    searchButton.setTextColor(getResources().getColor(R.color.black));
                    filterButton.setTextColor(getResources().getColor(R.color.black));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            conditionalFilter.startAnimation(hiddenAnim);
        }
    }

    /**
     * Builds the sort list and popup on first use; the popup is as wide as the screen's short
     * side. The dimming view is shown with each popup and hidden again by the dismiss listener.
     */
    private void showSortPopup() {
        if (filterConditions == null) {
            filterConditions = getFilterConditionDatas();
        }
        if (filterPopup == null) {
            backgroundView = findViewById(R.id.bgView);
            filterPopup = new FilterPopup(getContext(), filterConditions, MyApplication.screenMinSide, ViewGroup.LayoutParams.WRAP_CONTENT);
            filterPopup.setOnFilterSelectedListener(this);
            filterPopup.setDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundView.setVisibility(GONE);
                    filterButton.setTextColor(getResources().getColor(R.color.black));
                }
            });
        }
        backgroundView.setVisibility(VISIBLE);
        filterPopup.showBelowTextView(searchButton);
    }

    /**
     * Fixed sort choices: default, newest, and price high-to-low or low-to-high. The first entry
     * keeps FilterConditionData's own defaults; the two price entries share sort id 3 and differ
     * only by sort type 1 or 2.
     */
    private List<FilterConditionData> getFilterConditionDatas() {
        List<FilterConditionData> list = new ArrayList<>();
        FilterConditionData filterConditionData0 = new FilterConditionData();
        filterConditionData0.name = "默认";
        FilterConditionData filterConditionData1 = new FilterConditionData();
        filterConditionData1.name = "最新";
        filterConditionData1.sortId = 2;
        FilterConditionData filterConditionData2 = new FilterConditionData();
        filterConditionData2.name = "价格(从高到低)";
        filterConditionData2.sortId = 3;
        filterConditionData2.sortType = 1;
        FilterConditionData filterConditionData3 = new FilterConditionData();
        filterConditionData3.name = "价格(从低到高)";
        filterConditionData3.sortId = 3;
        filterConditionData3.sortType = 2;
        list.add(filterConditionData0);
        list.add(filterConditionData1);
        list.add(filterConditionData2);
        list.add(filterConditionData3);
        return list;
    }

    @Override
    public void onFilterSelected(FilterConditionData filterCondition, int pos) {
        filterButton.setTextColor(getResources().getColor(R.color.black));
        if (filterCondition != null) {
            this.sortId = filterCondition.sortId;
            this.sortType = filterCondition.sortType;
            getData();
        }
    }

    // Action codes sent by the goods grid and the condition filter view
    @Override
    public void onItemAction(int actionCode, Object obj) {
        // Action 1 carries the result total; a null total hides the result bar. The total is
        // forwarded to the outer callBack as action 400.
        if (1 == actionCode) {
            if (obj != null) {
                totalSize = (int) obj;
                if (conditionalFilter != null) {
                    conditionalFilter.setTotalSize(totalSize);
                }
                resultLayout.setVisibility(VISIBLE);
                countView.setText(totalSize + "项");
                if (totalSize > 0) {
                    pageIndexView.setVisibility(VISIBLE);
                    // A fresh result always starts the label at the first page, e.g. "1/3" for 25
                    // items.
                    pageIndexView.setText(bind(1));
                } else {
                    pageIndexView.setVisibility(GONE);
                }
                if (callBack != null) {
                    callBack.onItemAction(400, totalSize);
                }
            } else {
                resultLayout.setVisibility(GONE);
            }
        } else if (10002 == actionCode) {
            if (obj != null) {
                int pageIndex = (int) obj;
                pageIndexView.setText(bind(pageIndex + 1));
            }
        } else if (12 == actionCode) {
            hideConditionFilter();
        } else if (107 == actionCode) {
            resetGoodsConditions();
            if (callBack != null) {
                callBack.onItemAction(actionCode, obj);
            }
        } else if (101 == actionCode
                || 106 == actionCode
                || 108 == actionCode) {
            if (callBack != null) {
                callBack.onItemAction(actionCode, obj);
            }
        }
    }

    /**
     * Keeps the category ids and the current sort, drops every other column, and reloads the
     * current page.
     */
    private void resetGoodsConditions() {
        GoodsSimpleGridView goodsView = (GoodsSimpleGridView) goodsViews.get(goodsPager.getCurrentItem());
        conditionParams.clear();
        conditionParams.put("category_ids", categoryIds);
        goodsView.setConditionParams(conditionParams, shopId, searchSource, searchKey, sortId, sortType, cityId, extraFilter);
    }

    /**
     * Both values are ceiling divisions by PAGE_SIZE. For totalSize 20 there are 2 pages; item 10
     * is page 1 and item 11 is page 2. It returns an empty string while totalSize is 0.
     */
    private String bind(int currentItem) {
        String page = "";
        if (totalSize > 0) {
            int pageCount = totalSize % PAGE_SIZE != 0 ? totalSize / PAGE_SIZE + 1 : totalSize / PAGE_SIZE;
            int currentPage = (currentItem % PAGE_SIZE != 0 ? currentItem / PAGE_SIZE + 1 : currentItem / PAGE_SIZE);

            page = currentPage + "/" + pageCount;
        }
        return page;
    }

    /**
     * Also true while the hide animation is still running.
     */
    public boolean isConditionFilterShowing() {
        return popLayout.getVisibility() == VISIBLE;
    }
}
