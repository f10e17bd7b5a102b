/*
 * Shows a pager of product grids in which a user searches, sorts and filters products, then adds
 * the picked ones to a topic. Search, sort and filter values are kept in fields and in
 * requestParams, and getData pushes all of them to the grid on the current pager page, which does
 * the loading. The filter panel lives in popLayout and the sort list in a SortPopupWindow; both
 * are built lazily on first use, and the sort list first fetches its options from the server. Grid
 * and filter events come back through onItemAction and are partly forwarded to callBack. Bus
 * events update the count on the in-topic button, and a successful add posts a topic-list update.
 */
package com.milenor.fashionfenke.ui.view.layout.spread;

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
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.ConditionFilterBean;
import com.milenor.fashionfenke.entity.ConditionSortsBean;
import com.milenor.fashionfenke.entity.FilterConditionData;
import com.milenor.fashionfenke.entity.ProductInfoBean;
import com.milenor.fashionfenke.event.EventMessage;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.adapter.BaseViewPagerAdapter;
import com.milenor.fashionfenke.ui.callback.ResultCallback;
import com.milenor.fashionfenke.ui.view.layout.ConditionalFilteringView;
import com.milenor.fashionfenke.ui.view.popup.SortPopupWindow;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

public class TopicProductListView extends BaseView implements View.OnClickListener, ResultCallback, SortPopupWindow.SortSelectListener {

    /**
     * Items per page used by formatPageInfo; with 25 items the page count comes out as 3.
     */
    public static final int PAGE_SIZE = 10;
    private int columns = 7;
    private TextView searchTab;
    private TextView filterTab;
    private String brandName;
    //搜索的关键字
    private String keyword;
    //品类的id
    private String categoryIds;
    //进入话题
    private TextView inTopicButton;

    private int totalSize;


    private String extraKeyword;

    private LinearLayout resultLayout;


    private ConditionalFilteringView conditionalFilterView;
    //排序条件view
    private SortPopupWindow sortPopup;
    //排序
    private List<FilterConditionData> filterConditions;
    //排序id
    private int sortId = 1;
    /**
     * Sort id and type start at 1 and are sent with every getData call; onSortSelected replaces
     * both together.
     */
    private int sortType = 1;
    /**
     * Task id routed in onResponse; it must differ from ADD_PRODUCT_REQUEST (1) so the two replies
     * can be told apart.
     */
    private static final int SORTS_REQUEST = 11;
    //需要筛选的字段
    private Map<String, String> requestParams = new HashMap<>();

    //显示每一页内容的布局
    private List<BaseView> gridViews = new ArrayList<>();
    private ViewPager goodsPager;
    private BaseViewPagerAdapter pagerAdapter;


    /**
     * 分页的标签
     */
    private TextView pageIndexText;
    private TextView countText;
    /**
     * One-shot gate for loading filter options: showFilterPopup clears it after the first load,
     * and setNeedUpdateFilter can set it again.
     */
    private boolean needUpdateFilter = true;
    private String priceRange;
    /**
     * Parent receiver for grid events forwarded from onItemAction; while it is null nothing is
     * forwarded.
     */
    private ResultCallback callBack;

    private String filterType;
    /**
     * Sent as blogger_promotion_id when selected products are added; set through setTopicId.
     */
    private String topicId;

    /**
     * Dim layer behind the sort popup, looked up when that popup is first built and hidden again
     * on dismiss.
     */
    private View backgroundView;
    /**
     * 操作的popuwindow的布局
     */
    private FrameLayout popLayout;

    public void setNeedUpdateFilter(boolean needUpdateFilter) {
        this.needUpdateFilter = needUpdateFilter;
    }

    /**
     * Last total reported by the grid through event 1 in onItemAction; 0 until then.
     */
    public int getTotalSize() {
        return totalSize;
    }

    public void setCallBack(ResultCallback callBack) {
        this.callBack = callBack;
    }


    public TopicProductListView(Context context) {
        this(context, null);
    }

    public TopicProductListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();

    }

    /**
     * Inflates the layout and wires the tabs, the pager and the overlay; every other method relies
     * on the views found here.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_shop_goods_list, this);
        searchTab = (TextView) findViewById(R.id.searche_default);
        resultLayout = (LinearLayout) findViewById(R.id.layout_result_show);
        inTopicButton = (TextView) findViewById(R.id.btn_inTopic);
        countText = (TextView) findViewById(R.id.tv_count);
        filterTab = (TextView) findViewById(R.id.filter);
        popLayout = (FrameLayout) findViewById(R.id.layout_pop);
        pageIndexText = (TextView) findViewById(R.id.pageIndex);
        searchTab.setOnClickListener(this);
        inTopicButton.setOnClickListener(this);
        inTopicButton.setVisibility(VISIBLE);
        filterTab.setOnClickListener(this);
        initViewPager();
        // Consuming each touch that reaches the overlay keeps taps on its empty area from passing
        // through to the pager beneath while it is visible.
        popLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Registered here and unregistered only in release, so release must run or the bus
        // keeps holding this view.
        EventBus.getDefault().register(this);
        // The button label starts at a count of 0 and changes only through the selected-goods
        // event in onEventMain.
        inTopicButton.setText(getResources().getString(R.string.in_topic, 0));
    }

    /**
     * 处理观察者传过来的方法
     *
     * @param event
     */
    @Subscribe
    public void onEventMain(EventMessage event) {
        // Only this action is handled; its int value becomes the count shown on the in-topic
        // button, and other bus actions are ignored.
        if (TextUtils.equals(event.getAction(), "action_selected_topic_goods_update")) {
            inTopicButton.setText(getResources().getString(R.string.in_topic, event.getIntValue()));
        }

    }

    @Override
    public void release() {
        super.release();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds a single grid page before the adapter is attached, so index 0 exists for getData and
     * the other methods that read gridViews.
     */
    private void initViewPager() {
        goodsPager = (ViewPager) findViewById(R.id.goodsViewPage);
        pagerAdapter = new BaseViewPagerAdapter(getContext());
        setGoodsContentView(1);
        goodsPager.setAdapter(pagerAdapter);
    }

    /**
     * 设置viewpager的内容页面
     *
     * @param size
     */
    public void setGoodsContentView(int size) {
        // Appends size new grid pages after any already in gridViews, numbering them from 0, makes
        // this view each page's callback and hands the whole list to the adapter.
        for (int i = 0; i < size; i++) {
            TopicSimpleGridView goodsGridView = new TopicSimpleGridView(getContext()).withPosition(i);
            goodsGridView.setCallBack(this);
            gridViews.add(goodsGridView);
        }
        pagerAdapter.setViews(gridViews);
    }


    /**
     * Sends every current condition to the grid on the visible page, which does the actual
     * loading; called after any condition changes.
     */
    public void getData() {
        ((TopicSimpleGridView) gridViews.get(goodsPager.getCurrentItem())).setConditionParams(requestParams, priceRange, brandName, keyword, sortId, sortType, extraKeyword, filterType);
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
     * 设置搜索条件的数据
     *
     * @param brandName
     * @param keyword
     */
    public void setSearchKey(String keyword, String categoryIds, String brandName, String exKeyword) {
        // Stores the search values and reloads at once; the category_ids entry is overwritten, so
        // a category picked earlier in the filter panel is replaced by categoryIds.
        this.brandName = brandName;
        this.keyword = keyword;
        this.categoryIds = categoryIds;
        this.extraKeyword = exKeyword;
        requestParams.put("category_ids", this.categoryIds);
        this.getData();
    }


    /**
     * 设置筛选条件参数
     *
     * @param list
     */
    public void setConditionParams(List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> list, String key) {
        // Turns the picked values into a JSON array of their ids stored under key, plus a label
        // for the panel: two values named Red and Blue give the label (2)Red,Blue once the
        // trailing comma is cut.
        JSONArray jsonArray = new JSONArray();
        String params = "";
        if (list != null && !list.isEmpty()) {
            params = "(" + list.size() + ")";
            for (ConditionFilterBean.ConditionFilterData.ConditionColumnBean conditionColumn : list) {
                params += conditionColumn.getName() + ",";
                jsonArray.put(conditionColumn.getId());
            }
            // params always starts with the count here, so it is never empty and the last
            // character, the trailing comma, is always dropped.
            if (!TextUtils.isEmpty(params)) {
                params = params.substring(0, params.length() - 1);
            }
            requestParams.put(key, TextUtils.isEmpty(params) ? "" : jsonArray.toString());
        } else {
            // With nothing picked, the category entry falls back to the categoryIds from
            // setSearchKey, other keys are set to null, and the label stays empty.
            if (TextUtils.equals("category_ids", key)) {
                requestParams.put(key, categoryIds);
            } else {
                requestParams.put(key, null);
            }
        }
        // The panel may not exist yet if this runs before the filter tab is first opened.
        if (conditionalFilterView != null) {
            conditionalFilterView.applySelectedNames(params);
        }
        this.getData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.searche_default:
                searchTab.setTextColor(getResources().getColor(R.color.black));
                // While the filter panel is open, a tap on the sort tab only closes it; a second
                // tap then opens the sort list.
                if (popLayout.getVisibility() == View.VISIBLE) {
                    hideFilterPopup();
                } else {
                    filterTab.setTextColor(getResources().getColor(R.color.color_9));
                    showSortPopup();
                }
                break;
            case R.id.filter:
                searchTab.setTextColor(getResources().getColor(R.color.color_9));
                filterTab.setTextColor(getResources().getColor(R.color.black));
                showFilterPopup();
                // Opening the filter panel also closes the sort list, if it was ever built.
                if (sortPopup != null) {
                    sortPopup.hide();
                }
                break;
            case R.id.btn_inTopic:
                addSelectedProducts();
        }
    }

    private static final int ADD_PRODUCT_REQUEST = 1;

    /**
     * Posts the ids of the products picked on the first grid page to the topic; with no picks no
     * request is sent. The reply is handled under ADD_PRODUCT_REQUEST in onResponse.
     */
    private void addSelectedProducts() {
        List<ProductInfoBean.ProductsInfoData.ProductsInfo> selectProducts = ((TopicSimpleGridView) gridViews.get(0)).getSelectedProducts();
        if (selectProducts != null && !selectProducts.isEmpty()) {
            Map<String, String> params = NetApi.newParams();
            params.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
            params.put("blogger_promotion_id", topicId);
            JSONArray jsonArray = new JSONArray();
            for (ProductInfoBean.ProductsInfoData.ProductsInfo productsInfo : selectProducts) {
                jsonArray.put(productsInfo.getProduct_id());
            }
            params.put("product_ids", jsonArray.toString());
            sendBackgroundRequest(ADD_PRODUCT_REQUEST, NetApi.get("api/v1/blogger/promotion/product/add", params, OkResponse.class));
        }

    }

    /**
     * 显示筛选条件
     */
    private void showFilterPopup() {
        // The panel is built once and placed as the overlay's only child; later calls reuse it but
        // still refresh its total and search values.
        if (conditionalFilterView == null) {
            popLayout.removeAllViews();
            conditionalFilterView = new ConditionalFilteringView(getContext());
            conditionalFilterView.setCallBack(this);
            popLayout.addView(conditionalFilterView);
        }
        conditionalFilterView.setTotalSize(totalSize);
        conditionalFilterView.setParams(brandName, categoryIds, keyword, extraKeyword);
        // Options are fetched only when the panel has none and the one-shot flag is set, so
        // reopening the panel does not fetch them again.
        if (!conditionalFilterView.hasFilters() && needUpdateFilter) {
            needUpdateFilter = false;
            conditionalFilterView.loadFilters(true);
        }
        // The show animation plays only on the change from hidden to shown, not when the panel is
        // already open.
        if (popLayout.getVisibility() != View.VISIBLE) {
            popLayout.setVisibility(VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.popshow_anim2);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
            conditionalFilterView.startAnimation(animation);
        }
    }

    /**
     * 隐藏筛选条件
     */
    public void hideFilterPopup() {
        // Does nothing if the panel was never built or is already hidden.
        if (popLayout.getVisibility() == View.VISIBLE && conditionalFilterView != null) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.pophidden_anim2);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The overlay is hidden only when the animation ends, so isFilterShowing still
                    // returns true while the hide animation runs.
                    popLayout.setVisibility(GONE);
                    // 筛选条件隐藏时恢复初始状态
                    searchTab.setTextColor(getResources().getColor(R.color.black));
                    filterTab.setTextColor(getResources().getColor(R.color.black));
                }
            });
            conditionalFilterView.startAnimation(animation);
        }
    }

    private void showSortPopup() {
        // With no options yet, this only requests them; onResponse stores a non-empty reply and
        // calls back here, which then takes the second branch. An empty or failed reply leaves
        // filterConditions unset, so the next tap asks again.
        if (filterConditions == null || filterConditions.isEmpty()) {
            //先请求数据
            requestSortOptions();
        } else {
            // The popup is built once, with the screen's shorter side as its width, and reused on
            // later taps.
            if (sortPopup == null) {
                backgroundView = findViewById(R.id.bgView);
                sortPopup = new SortPopupWindow(getContext(), filterConditions, MyApplication.screenMinSide, ViewGroup.LayoutParams.WRAP_CONTENT);
                sortPopup.setOnSortSelectListener((SortPopupWindow.SortSelectListener) this);
                sortPopup.setDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        backgroundView.setVisibility(View.GONE);
                        filterTab.setTextColor(getResources().getColor(R.color.black));
                    }
                });
            }
            // The dim layer is shown before the popup and hidden again by the dismiss listener.
            backgroundView.setVisibility(View.VISIBLE);
            sortPopup.show(searchTab);
        }

    }

    private void requestSortOptions() {
        sendRequest(SORTS_REQUEST, NetApi.get("api/v1/product/sorts", NetApi.newParams(), ConditionSortsBean.class));
    }

    @Override
    public void onResponse(int taskID, Response response) {
        super.onResponse(taskID, response);
        // Clears the progress shown by sendBackgroundRequest for either task.
        stopLoading();
        switch (taskID) {
            case SORTS_REQUEST:
                if (response.isSuccess()) {
                    ConditionSortsBean sortInfo = (ConditionSortsBean) response;
                    if (sortInfo.getDatas() != null && !sortInfo.getDatas().isEmpty()) {
                        filterConditions = sortInfo.getDatas();
                        showSortPopup();
                    } else {
                        showLongToast("抱歉！暂无排序条件");
                    }
                } else {
                    showLongToast(response.getErrorMessage());
                }
                break;
            case ADD_PRODUCT_REQUEST:
                if (response.isSuccess()) {
                    // After a successful add, the first grid page is told, and a topic-list update
                    // is posted on the bus for other listeners.
                    showLongToast("添加成功");
                    ((TopicSimpleGridView) gridViews.get(0)).onProductsAdded();
                    EventBus.getDefault().post(new EventMessage().setAction("action_topic_goods_list_update"));
                } else {
                    showLongToast(response.getErrorMessage());
                }
                break;
        }
    }

    /**
     * A null item changes nothing and triggers no reload; otherwise the new sort is applied
     * together with the existing filters.
     */
    @Override
    public void onSortSelected(FilterConditionData sortItem, int position) {
        filterTab.setTextColor(getResources().getColor(R.color.black));
        if (sortItem != null) {
            sortId = sortItem.sortId;
            sortType = sortItem.sortType;
            this.getData();
        }
    }

    /**
     * Routes grid and filter-panel events by id; any id not tested here is dropped.
     */
    @Override
    public void onItemAction(int eventId, Object object) {
        // Event 1 carries the total result count as an Integer; it is stored, pushed to the filter
        // panel and forwarded to callBack under id 400. A null value hides the result row instead.
        if (1 == eventId) {
            if (object != null) {
                totalSize = (Integer) object;
                if (conditionalFilterView != null) {
                    conditionalFilterView.setTotalSize(totalSize);
                }
                if (callBack != null) {
                    callBack.onItemAction(400, totalSize);
                }
            } else {
                resultLayout.setVisibility(GONE);
            }
        } else if (12 == eventId) {
            hideFilterPopup();
        } else if (107 == eventId) {
            // Event 107 drops every filter except category_ids and reloads before forwarding the
            // event unchanged; 101, 106 and 108 are only forwarded.
            refreshGridConditions();
            if (callBack != null) {
                callBack.onItemAction(eventId, object);
            }
        } else if (101 == eventId || 106 == eventId || 108 == eventId) {
            if (callBack != null) {
                callBack.onItemAction(eventId, object);
            }
        }
    }


    /**
     * Keeps sort, price range, brand and keywords but resets requestParams to the category alone,
     * then reloads the visible page.
     */
    private void refreshGridConditions() {
        TopicSimpleGridView goodsGridView = (TopicSimpleGridView) gridViews.get(goodsPager.getCurrentItem());
        requestParams.clear();
        requestParams.put("category_ids", categoryIds);
        goodsGridView.setConditionParams(requestParams, priceRange, brandName, keyword, sortId, sortType, extraKeyword, filterType);
    }

    /**
     * Builds a current/total page label from a 1-based item position: with totalSize 25 and
     * PAGE_SIZE 10 there are 3 pages, and positions 15 and 20 both give 2/3. Returns an empty
     * string while totalSize is 0.
     */
    private String formatPageInfo(int position) {
        String pageInfo = "";
        if (totalSize > 0) {
            int pageCount = (totalSize % PAGE_SIZE != 0) ? (totalSize / PAGE_SIZE + 1) : (totalSize / PAGE_SIZE);
            pageInfo = ((position % PAGE_SIZE != 0) ? (position / PAGE_SIZE + 1) : (position / PAGE_SIZE)) + "/" + pageCount;
        }
        return pageInfo;
    }


    /**
     * True from the moment the panel opens until its hide animation ends.
     */
    public boolean isFilterShowing() {
        return popLayout.getVisibility() == View.VISIBLE;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
}
