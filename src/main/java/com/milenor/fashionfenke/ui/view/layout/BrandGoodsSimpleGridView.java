/*
 * A two-column, paged product grid that loads a designer's products from
 * "product/getDesignerProducts" using the current filter and sort fields, and lets the user open a
 * product or toggle it as a favourite. The PageGridView calls reload or loadPage, both of which go
 * through requestProducts; onResponse then routes on the request code, replacing the list for a
 * refresh or appending to it for a load-more. An item click records selectedProduct and
 * collectIcon, and the favourite responses and onStatus later read and update that same item. The
 * constructor registers with StatusNotifier and LifecycleNotifier, and release() must be called to
 * remove those registrations.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.GridView;
import android.widget.ImageView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.CollectionBean;
import com.milenor.fashionfenke.entity.ProductInfoBean;
import com.milenor.fashionfenke.entity.ProductInfoBean.ProductsInfoData.ProductsInfo;
import com.milenor.fashionfenke.manager.StatusNotifier;
import com.milenor.fashionfenke.manager.LifecycleNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.adapter.PresellProductAdapter;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.util.InvalidTokenHandler;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.milenor.fashionfenke.util.AnimationUtil;
import com.milenor.fashionfenke.api.NetApi;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.PageGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//品牌-更多= 更多商品
public class BrandGoodsSimpleGridView extends BaseView implements StatusNotifier.StatusListener, LifecycleNotifier.LifecycleListener, OnItemChildClickListener, PageGridView.GridPageListener {
    /**
     * Pull-to-refresh and paging container; gridView is its inner refreshable view, and it calls
     * back into reload, loadPage and the count getters.
     */
    private PageGridView pageGridView;
    private GridView gridView;
    private PresellProductAdapter adapter;
    //分类过滤
    private String categoryIds;
    //设计师ID
    private String designerId;
    /**
     * Extra query parameters copied into every product request; entries with an empty key are
     * skipped and empty values are sent as "".
     */
    private Map<String, String> filterParams;
    //价格
    private String priceIds;
    //颜色
    private String colorIds;
    //排序
    private int sortId = 1;
    private int sortType = 1;
    //来源
    private int sourceId;
    //分页数
    private int pageSize = 10;

    //刷新
    private final static int REQUEST_REFRESH = 1;
    //加载更多
    private final static int REQUEST_LOAD_MORE = 2;
    //添加收藏
    private final static int REQUEST_COLLECT = 3;
    //取消收藏
    private final static int REQUEST_CANCEL_COLLECT = 4;

    /**
     * Returns this so the call can be chained.
     */
    public BrandGoodsSimpleGridView setSourceId(int sourceId) {
        this.sourceId = sourceId;
        return this;
    }


    /**
     * Page to request next: requestProducts resets it to 1 on refresh, and loadPage overwrites it
     * before a load-more.
     */
    private int pageIndex = 1;

    /**
     * The accumulated product list; the adapter is handed this same list, so clearing or appending
     * here changes what the grid shows.
     */
    private List<ProductsInfo> products = new ArrayList<ProductsInfo>();
    //是否第一次加载
    private boolean firstLoad = true;

    private OnItemActionListener callBack;

    public BrandGoodsSimpleGridView(Context context) {
        this(context, null);
    }

    /**
     * The listeners registered here keep a reference to this view until release() removes them.
     */
    public BrandGoodsSimpleGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        StatusNotifier.getInstance().addListener(this);
        LifecycleNotifier.getInstance().addListener(this);
    }

    private void initView() {
        // Inflates into this view, so layout_shop_list must hold a PageGridView with id
        // layout_refresh.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_shop_list, this);
        pageGridView = (PageGridView) findViewById(R.id.layout_refresh);
        initGridView();
    }

    /**
     * 回调
     */
    public void setCallBack(OnItemActionListener callBack) {
        this.callBack = callBack;
    }


    private void initGridView() {
        gridView = pageGridView.getRefreshableView();
        // 设置分页监听器
        pageGridView.setPageListListener(this);

        // The adapter reports child clicks back to onItemChildClick.
        adapter = new PresellProductAdapter(getContext());
        adapter.setListener(this);
        gridView.setNumColumns(2);
        gridView.setAdapter(adapter);


    }

    /**
     * @param isRefresh 是否是刷新
     */
    public void requestProducts(boolean isRefresh, boolean showLoadingAnim) {
        // A refresh always restarts at page 1; otherwise the value set by loadPage is kept, so
        // loadPage(3) leads to page_index=3.
        pageIndex = isRefresh ? 1 : pageIndex;
        Map<String, String> params = NetApi.newParams();

        params.put("page_index", String.valueOf(pageIndex));
        // Empty filters are sent as "" rather than omitted, so each key is always present in the
        // request.
        params.put("category_ids", TextUtils.isEmpty(categoryIds) ? "" : categoryIds);
        if (filterParams != null && !filterParams.isEmpty()) {
            for (Map.Entry<String, String> entry : filterParams.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey())) {
                    params.put(entry.getKey(), TextUtils.isEmpty(entry.getValue()) ? "" : entry
                            .getValue());
                }
            }
        }
        params.put("designer_id", TextUtils.isEmpty(designerId) ? "" : designerId);
        params.put("price_ids", TextUtils.isEmpty(priceIds) ? "" : priceIds);
        params.put("color_ids", TextUtils.isEmpty(colorIds) ? "" : colorIds);
        params.put("sort_id", String.valueOf(sortId));
        params.put("sort_type", String.valueOf(sortType));
        // The uid is added only for a logged-in user.
        if (UserManager.getInstance(getContext()).isLogin()) {
            params.put("uid", UserManager.getInstance(getContext()).getUid());
        }
        params.put("page_size", String.valueOf(pageSize));
        // The flag only chooses between sendBackgroundRequest and sendRequest; the request code
        // alone decides whether onResponse replaces or appends.
        if (showLoadingAnim) {
            sendBackgroundRequest(isRefresh ? REQUEST_REFRESH : REQUEST_LOAD_MORE, NetApi
                    .get("product/getDesignerProducts", params, ProductInfoBean.class));
        } else {
            sendRequest(isRefresh ? REQUEST_REFRESH : REQUEST_LOAD_MORE, NetApi
                    .get("product/getDesignerProducts", params, ProductInfoBean.class));
        }
    }

    /**
     * 页面显示的时候调用
     */
    @Override
    public void onPageShow() {
        super.onPageShow();
        // Only the first show triggers a load; later shows rely on reload, loadPage or
        // onLifecycleStart.
        if (firstLoad) {//第一次加载需要显示动画，后面在调用就不需要显示动画了。
            requestProducts(true, true);
            firstLoad = false;
        }

    }

    /**
     * 当前页面隐藏的时候会调用
     */
    @Override
    public void onPageHide() {
        super.onPageHide();
    }

    /**
     * Pull-to-refresh path: restarts from page 1 without the loading animation.
     */
    @Override
    public void reload() {
        requestProducts(true, false);
    }

    @Override
    public void loadPage(int pageIndex) {
        this.pageIndex = pageIndex;
        requestProducts(false, false);
    }

    @Override
    public int getCurrentLoadedCount() {
        // The loaded count comes from the adapter, which holds the whole accumulated list.
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public int getPageCount() {
        // Reports the page size (items per page), not the number of pages.
        return pageSize;
    }

    @Override
    public void onResponse(final int requestCode, Response response) {
        // Loading and empty states are cleared for every request code, including the favourite
        // requests.
        super.onResponse(requestCode, response);
        stopLoading();
        hideEmpty();
        switch (requestCode) {
            case REQUEST_REFRESH:
            case REQUEST_LOAD_MORE:
                // Ends the refresh indicator for both a refresh and a load-more, whether they
                // succeed or fail.
                pageGridView.onRefreshComplete();
                if (response.isSuccess()) {
                    ProductInfoBean bean = (ProductInfoBean) response;
                    if (bean.data != null) {
                        // The server total goes to PageGridView for its paging.
                        pageGridView.setTotalCount(bean.data.total);
                        updateProducts(bean.data.products, requestCode == REQUEST_LOAD_MORE);
                    } else {
                        // A successful response with no data shows the empty state with a fixed
                        // message.
                        showEmpty("\u6682\u65e0\u5546\u54c1");
                    }
                } else {
                    // With nothing on screen, a failure shows a full-page error with a retry
                    // button; if products are already shown, only a toast appears and the list
                    // stays.
                    if (products == null || products.isEmpty()) {
                        showEmptyWithNetFlag(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable
                                        .base_ic_empty, response.getErrorMessage(), getString(R.string.try_again),
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // A retry repeats the same kind of request: a refresh
                                        // restarts at page 1, and a load-more reuses the current
                                        // pageIndex.
                                        requestProducts(requestCode == REQUEST_REFRESH, false);
                                    }
                                }, response.isNetWorkError());
                    } else {
                        showLongToast(response.getErrorMessage());
                    }
                }
                break;
            case REQUEST_COLLECT:
                // When the token is invalid, the handler deals with it and returns true, and this
                // response is skipped.
                if (!InvalidTokenHandler.handleInvalidToken(getContext(), response)) {
                    if (response.isSuccess()) {
                        CollectionBean bean = (CollectionBean) response;
                        // The returned collection_id is stored on the item so the next toggle
                        // sends a removal instead of an add.
                        if (bean.data != null && selectedProduct != null) {
                            //记录收藏id，在界面刷新会用若
                            selectedProduct.collection_id = bean.data.collection_id;
                            AnimationUtil.playAnimation(collectIcon, new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // The grid is redrawn only after the animation ends, so the
                                    // icon's new state shows once the animation has finished.
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            showLongToast("\u6536\u85cf\u5931\u8d25");
                        }
                    } else {
                        showLongToast(response.getErrorMessage());
                    }
                }
                break;
            case REQUEST_CANCEL_COLLECT:
                if (!InvalidTokenHandler.handleInvalidToken(getContext(), response)) {
                    if (response.isSuccess()) {
                        //清空收藏id，在界面刷新会用若
                        if (selectedProduct != null) {
                            // An empty collection_id marks the item as not collected, so the next
                            // toggle sends an add.
                            selectedProduct.collection_id = "";
                            AnimationUtil.playAnimation(collectIcon, new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    } else {
                        showLongToast(response.getErrorMessage());
                    }
                }
                break;
        }
    }

    /**
     * Merges one page into the list: a refresh clears first, and a load-more appends. Example: a
     * refresh returning 10 items gives 10, and then a load-more returning 10 gives 20.
     */
    private void updateProducts(List<ProductsInfo> products, boolean isLoadMore) {
        try {

            if (!isLoadMore) {
                this.products.clear();
            }
            if (products != null && products.size() > 0) {
                this.products.addAll(products);
            }
            if (adapter != null) {
                adapter.setItems(this.products);
            }
            // Empty state follows the adapter count after the merge, so a refresh that returns no
            // products shows the message.
            if (adapter.getCount() < 1) {
                showEmpty("\u6682\u65e0\u5546\u54c1");
            } else {
                hideEmpty();
            }
            // Tells PageGridView the page has been handled.
            pageGridView.finishLoading();
        } catch (Exception e) {
            // Any exception during the merge is only printed, and the list keeps whatever state it
            // had reached.
            e.printStackTrace();
        }
    }

    //点击的布局
    private ProductsInfo selectedProduct;
    //点击的Item收藏按钮
    private ImageView collectIcon;

    @Override
    public void onItemChildClick(View view, View parentView, int position) {
        // The item is looked up only when the adapter has items; otherwise selectedProduct keeps
        // its previous value.
        if (adapter.getItems() != null && !adapter.getItems().isEmpty()) {
            selectedProduct = adapter.getItems().get(position);
        }
        switch (view.getId()) {
            case R.id.item_root:
                if (selectedProduct != null) {
                    Map<String, String> map = new HashMap<String, String>();
                    // The same id and name map is recorded under two event names before the detail
                    // screen opens.
                    map.put("productID", String.valueOf(selectedProduct.product_id));
                    map.put("productName", String.valueOf(selectedProduct.product_name));
                    EventTracker.getInstance().recordEventWithParams(getContext(), "brand_detail_product", map);
                    EventTracker.getInstance().recordEventWithParams(getContext(), "product_detail_enter", map);
                    ProductDetailActivity.launchFromPage(getContext(), sourceId + "", selectedProduct
                            .product_id + "");
                }
                break;
            case R.id.goods_collection:
                // collectIcon is assigned after toggleCollection has sent its request; onResponse
                // reads it when the response arrives.
                toggleCollection();
                collectIcon = (ImageView) view;
                break;
        }
    }

    /**
     * 添加或者取消收藏
     */
    private void toggleCollection() {
        // A user who is not logged in is sent to login, and no request is made.
        if (!UserManager.getInstance(getContext()).isLogin()) {
            //未登陆
            LoginNavigator.startLogin(getContext());
        } else {
            //已经登陆
            if (selectedProduct != null) {
                Map<String, String> params = NetApi.newParams();
                params.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
                // An empty collection_id means the item is not yet collected, so an add is sent;
                // otherwise the stored id is used to remove it.
                if (TextUtils.isEmpty(selectedProduct.collection_id)) {
                    //添加收藏
                    params.put("product_id", String.valueOf(selectedProduct.product_id));
                    // The SKU is included only when the item has a default one.
                    if (!TextUtils.isEmpty(selectedProduct.default_sku_id)) {
                        //sku id存在
                        params.put("product_sku_id", String.valueOf(selectedProduct.default_sku_id));
                    }
                    sendBackgroundRequest(REQUEST_COLLECT, NetApi.get("product/addCollectionProduct",
                            params, CollectionBean.class));
                } else {
                    //取消收藏
                    params.put("collection_id", String.valueOf(selectedProduct.collection_id));
                    sendBackgroundRequest(REQUEST_CANCEL_COLLECT, NetApi.get("product/removeCollectionProduct",
                            params, OkResponse.class));
                }
            }
        }

    }

    @Override
    public void onStatus(int tag, boolean isCollect, String collectId) {
        // Only broadcasts whose tag equals sourceId are applied, and only to selectedProduct, and
        // only if it is still in the adapter's list.
        if (tag == this.sourceId && adapter != null) {
            if (adapter.getItems() != null && !adapter.getItems().isEmpty() && selectedProduct != null) {
                //从列表中找到当前的项
                if (adapter.getItems().contains(selectedProduct)) {
                    if (isCollect) {
                        selectedProduct.collection_id = collectId;
                    } else {
                        selectedProduct.collection_id = "";
                    }
                    adapter.notifyDataSetChanged();
                }
            }

        }
    }

    @Override
    public void release() {
        super.release();
        // Removes both notifier registrations made in the constructor.
        LifecycleNotifier.getInstance().removeListener(this);
        StatusNotifier.getInstance().removeListener(this);
    }

    @Override
    public void onLifecycleStart() {
        // Each lifecycle start reloads from page 1 without the animation.
        requestProducts(true, false);
    }

    @Override
    public void onLifecycleStop() {
    }

    /**
     * Replaces every filter and sort value at once and reloads from page 1 with the animation;
     * filterParams is kept by reference and read on each later request.
     */
    public void setConditionParams(String priceIds, String colorIds, String categoryIds, String
            designerId, Map<String, String> filterParams, int sortId, int sortType) {
        this.priceIds = priceIds;
        this.colorIds = colorIds;
        this.categoryIds = categoryIds;
        this.designerId = designerId;
        this.filterParams = filterParams;
        this.sortId = sortId;
        this.sortType = sortType;
        requestProducts(true, true);
    }
}
