/*
 * Shows a paged two-column grid of products fetched from product/searchProduct and lets the user
 * collect or uncollect an item. loadProducts builds the query from the filter fields that
 * setConditionParams fills in. It sends the query under REQUEST_REFRESH or REQUEST_LOAD_MORE, and
 * onResponse then replaces or appends the shared products list through updateProducts. The
 * overridden loadPage stores the page PageGridView asks for before loading it. Collection clicks
 * go through toggleCollection, whose reply updates pendingProduct and animates collectImage, while
 * StatusNotifier pushes collection changes into onStatus. The constructor registers with two
 * notifiers and release unregisters them.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.CollectionBean;
import com.milenor.fashionfenke.entity.ProductInfoBean;
import com.milenor.fashionfenke.manager.LifecycleNotifier;
import com.milenor.fashionfenke.manager.StatusNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.manager.analytics.EventKeys;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
import com.milenor.fashionfenke.ui.adapter.PresellProductAdapter;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.util.AnimationUtil;
import com.milenor.fashionfenke.util.InvalidTokenHandler;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.milenor.fashionfenke.util.XmlCharUtils;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.PageGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 展示商品简单列表view
 */
public class GoodsSimpleGridView extends BaseView implements StatusNotifier.StatusListener, LifecycleNotifier.LifecycleListener, OnItemChildClickListener, PageGridView.GridPageListener{

    /**
     * Request ids handed to sendRequest or sendBackgroundRequest and matched again in onResponse;
     * a refresh replaces the list, while a load-more appends to it.
     */
    public static final int REQUEST_REFRESH = 1;
    public static final int REQUEST_LOAD_MORE = 2;
    /**
     * Action code passed to the callback from onScroll together with the first visible position;
     * onResponse sends the same callback the codes 0 and 1 instead, so listeners tell scroll
     * events apart by this value.
     */
    public static final int SCROLL_CALLBACK_CODE = 10002;

    /**
     * Sent as page_size and returned by getPageCount, so every request asks for ten items per
     * page.
     */
    public static final int PAGE_SIZE = 10;

    /**
     * Ids for collect and uncollect replies, used only inside this class.
     */
    private static final int REQUEST_COLLECT = 3;
    private static final int REQUEST_UNCOLLECT = 4;

    private PageGridView pageGridView;
    private GridView gridView;

    /**
     * Receives the products list in updateProducts and reports item-child clicks back to
     * onItemChildClick.
     */
    private PresellProductAdapter adapter;
    // 页码
    private int pageIndex = 1;
    //数据源
    private List<ProductInfoBean.ProductsInfoData.ProductsInfo> products = new ArrayList<>();
    // 是否初次进入
    private boolean firstLoad = true;

    /**
     * Compared with the type in onStatus, and passed as text to
     * ProductDetailActivity.launchFromPage when an item is opened.
     */
    private int categoryId;//传入的参数

    private long timestamp;

    /**
     * Defaults sent as sort_id and sort_type until setConditionParams replaces them.
     */
    private int sortId = 1;
    private int sortType = 1;// 排序方向
    private String gender;
    /**
     * Extra filter pairs merged into the query; pairs with an empty key or value are skipped.
     */
    private Map<String, String> extraParams;
    private String designerIds;
    private String tag;

    private String searchProductType;

    private String source;

    /**
     * Receives scroll positions under SCROLL_CALLBACK_CODE and, after each successful list reply
     * that has data, the total count.
     */
    private OnItemActionListener callBack;

    public GoodsSimpleGridView(Context context) {
        this(context, null);
    }

    /**
     * Returns this so it can be chained after construction.
     */
    public GoodsSimpleGridView setCategoryId(int categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public GoodsSimpleGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        // Listeners registered here are removed again in release.
        StatusNotifier.getInstance().addListener(this);
        LifecycleNotifier.getInstance().addListener(this);
    }

    private void initView() {
        // Inflates with this view as root, so the layout's children become children of this view
        // and can be found with findViewById.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_shop_list,this);
        pageGridView = (PageGridView) findViewById(R.id.layout_refresh);

        initList();
    }

    /**
     * 数据变化的回调
     */
    public void setCallBack(OnItemActionListener callBack) {
        this.callBack = callBack;
    }

    /**
     * Wires the grid to the adapter and forwards scrolling to the callback; it relies on
     * pageGridView, which initView looks up before calling it.
     */
    private void initList(){
        gridView = pageGridView.getRefreshableView();
        pageGridView.setPageListListener(this);
        adapter = new PresellProductAdapter(getContext());
        adapter.setListener(this);
        gridView.setNumColumns(2);
        gridView.setAdapter(adapter);
        pageGridView.setScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Skipped while no callback is set; otherwise every scroll passes firstVisibleItem
                // on.
                if (callBack != null) {
                    callBack.onItemAction(SCROLL_CALLBACK_CODE, firstVisibleItem);
                }
            }
        });
    }


    /**
     * 请求产品列表
     */
    public void loadProducts(boolean isRefresh, boolean showDialog) {
        // A refresh always restarts at page 1; otherwise pageIndex keeps what loadPage stored, so
        // loadPage(3) sends page_index 3.
        pageIndex = isRefresh ? 1 : pageIndex;
        Map<String, String> p = NetApi.newParams();
        p.put("page_index", String.valueOf(pageIndex));
        // An empty designer id list or tag is sent as an empty string rather than left out; the
        // tag first goes through XmlCharUtils.removeInvalidChars.
        p.put("designer_ids", TextUtils.isEmpty(designerIds) ? "" : designerIds);
        p.put("tag", TextUtils.isEmpty(tag) ? "" : XmlCharUtils.removeInvalidChars(tag));
        p.put("sort_id", String.valueOf(sortId));
        p.put("gender", String.valueOf(gender));
        p.put("sort_type", String.valueOf(sortType));
        // source and search_product_type are added only when non-empty, and uid only when a user
        // is logged in.
        if (!TextUtils.isEmpty(source)) {
            p.put("source", String.valueOf(source));
        }
        if(!TextUtils.isEmpty(searchProductType)){
            p.put("search_product_type", String.valueOf(searchProductType));
        }
        if(UserManager.getInstance(getContext()).isLogin()){
            p.put("uid", UserManager.getInstance(getContext()).getUid());
        }
        p.put("page_size", String.valueOf(PAGE_SIZE));
        //额外的刷选条件
        if (extraParams != null && !extraParams.isEmpty()) {
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    p.put(entry.getKey(), TextUtils.isEmpty(entry.getValue()) ? "" : entry.getValue());
                }
            }
        }

        // showDialog picks sendBackgroundRequest, otherwise sendRequest; both use the same
        // endpoint and the same request id.
        if (showDialog) {
            sendBackgroundRequest(isRefresh ? REQUEST_REFRESH : REQUEST_LOAD_MORE, NetApi.get("product/searchProduct",p, ProductInfoBean.class));
        } else {
            sendRequest(isRefresh ? REQUEST_REFRESH : REQUEST_LOAD_MORE, NetApi.get("product/searchProduct",p, ProductInfoBean.class));
        }
    }

    /**
     * Loads the first page only on the first show; later shows keep the list already loaded.
     */
    @Override
    public void onPageShow() {
        super.onPageShow();
        if (firstLoad) {
            loadProducts(true, true);
            firstLoad = false;
        }
    }

    @Override
    public void onPageHide() {
        super.onPageHide();

    }

    /**
     * Refresh without the showDialog flag; the retry button from showError also lands here.
     */
    @Override
    public void reload() {
        loadProducts(true, false);
    }

    /**
     * Stores the requested page, then loads it as a load-more so that onResponse appends the
     * items.
     */
    @Override
    public void loadPage(int page) {
        pageIndex = page;
        loadProducts(false, false);
    }

    /**
     * Count of items already in the adapter, or 0 before the adapter exists.
     */
    @Override
    public int getCurrentLoadedCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public int getPageCount() {
        return PAGE_SIZE;
    }

    /**
     * Every reply first clears the loading state and any empty view, then is handled by request
     * id.
     */
    @Override
    public void onResponse(int requestId, final Response response) {
        super.onResponse(requestId, response);
        stopLoading();
        hideEmpty();
        switch (requestId) {
            case REQUEST_REFRESH:
            case REQUEST_LOAD_MORE:
                pageGridView.finishLoading();
                if (response.isSuccess()) {
                    ProductInfoBean data = (ProductInfoBean) response;
                    // A successful reply with data updates the total and tells the callback 0 for
                    // a load-more or 1 for a refresh, along with the total. It then replaces or
                    // appends the products.
                    if (data.data != null){
                        pageGridView.setTotalCount(data.data.total);
                        if (callBack != null) {
                            callBack.onItemAction(requestId == REQUEST_LOAD_MORE ? 0 : 1, data.data.total);
                        }
                        updateProducts(data.data.products, requestId == REQUEST_LOAD_MORE);
                    }else{                      //代表数据为空
                        // A successful reply without data shows an empty view whose button opens
                        // MainActivity with the argument "0".
                        showEmptyWithNetFlag(R.drawable.base_ic_empty, getString(R.string.has_no_data), getString(R.string.look_other_place), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MainActivity.start(getContext(),"0");
                            }
                        }, false);
                    }
                } else {
                    //有数据显示吐司
                    if(products != null && !products.isEmpty()){
                        // On failure, a list that already has items keeps them and only shows a
                        // toast; an empty list gets the full error view from showError.
                        showLongToast(response.getErrorMessage());
                    }else{
                        showError(requestId, response);
                    }
                }
                break;
            case REQUEST_COLLECT:
                // When handleInvalidToken returns true, the reply is left to it and nothing else
                // is done here.
                if (!InvalidTokenHandler.handleInvalidToken(getContext(), response)) {
                    if (response.isSuccess()) {
                        CollectionBean collectionBean = (CollectionBean) response;
                        // The returned collection_id is stored on pendingProduct, so the next
                        // click on that item sends an uncollect instead of a collect.
                        if (collectionBean.data != null && pendingProduct != null) {
                            pendingProduct.collection_id = collectionBean.data.collection_id;
                            AnimationUtil.playCollectAnimation(collectImage, new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // The grid is redrawn only when the animation ends, so the new
                                    // collection state appears after it.
                                    adapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });


                            // Records the collect event with the product name under item.
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("item", pendingProduct.getProduct_name());
                            EventTracker.getInstance().recordEventWithParams(getContext(), EventKeys.collectAction, map);

                        } else {
                            showLongToast("收藏失败");
                        }
                    } else {
                        showLongToast(response.getErrorMessage());
                    }
                }
                break;
            case REQUEST_UNCOLLECT:
                if (!InvalidTokenHandler.handleInvalidToken(getContext(), response)) {
                    if (response.isSuccess()) {
                        if (pendingProduct != null) {
                            // Clearing collection_id marks the item as not collected, so
                            // toggleCollection collects it again on the next click.
                            pendingProduct.collection_id = "";
                            AnimationUtil.playCollectAnimation(collectImage, new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    adapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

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
     * A network error gets the no-wifi image and the net flag.
     */
    private void showError(int requestId, final Response response) {
        boolean isNet = response.isNetWorkError();
        int resId = isNet ? R.drawable.ic_nowifi : R.drawable.base_ic_empty;
        // The retry button calls reload, which refreshes from page 1.
        showEmptyWithNetFlag(resId, response.getErrorMessage(), getString(R.string.try_again), new OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        }, isNet);
    }

    /**
     * Replaces the list when isAdd is false and appends otherwise: a refresh returning 10 items
     * leaves 10, and a following load-more of 10 leaves 20. A null or empty page adds nothing, and
     * an empty adapter then shows the empty view.
     */
    private void updateProducts(List<ProductInfoBean.ProductsInfoData.ProductsInfo> data, boolean isAdd) {
        try {
            if (!isAdd) {
                products.clear();
            }
            if (data != null && data.size() > 0) {
                products.addAll(data);
            }
            if (adapter != null) {
                adapter.setItems(products);
            }
            if (adapter.getCount() < 1) {
                showEmpty("暂无商品");
            } else {
                hideEmpty();
            }
            pageGridView.finishLoading();
        } catch (Exception ex) {
            // Exceptions are printed and swallowed, so the grid keeps whatever state it had
            // reached.
            ex.printStackTrace();
        }
    }

    @Override
    public void onItemChildClick(View view, View parentView, int position) {
        // selectedProduct is taken from the adapter's items at the clicked position; with an empty
        // list it keeps the previous selection.
        if (adapter.getItems() != null && !adapter.getItems().isEmpty()) {
            selectedProduct = adapter.getItems().get(position);
        }
        switch (view.getId()) {
            case R.id.goods_collection: //点击收藏或取消收藏
                // The request is sent before collectImage is stored; the view is only used later,
                // when the reply plays the animation.
                toggleCollection();
                collectImage = (ImageView) view;
                break;
            case R.id.item_root:
                // Opening an item records two analytics events with its id and name, then launches
                // the detail page with categoryId and the product id as text.
                if (selectedProduct != null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("productID", String.valueOf(selectedProduct.product_id));
                    map.put("productName", String.valueOf(selectedProduct.product_name));
                    EventTracker.getInstance().recordEventWithParams(super.getContext(),"category_detail_product",map);
                    EventTracker.getInstance().recordEventWithParams(super.getContext(), "product_detail_enter", map);
                    ProductDetailActivity.launchFromPage(getContext(),categoryId+"",selectedProduct.product_id+"");
                }
                break;
        }
    }

    /**
     * Shared by click handling and onStatus. A collect response is applied to pendingProduct, the
     * product its request was sent for.
     */
    private ProductInfoBean.ProductsInfoData.ProductsInfo selectedProduct;
    private ProductInfoBean.ProductsInfoData.ProductsInfo pendingProduct;
    /**
     * Collect icon of the last clicked item, animated when a collect or uncollect reply succeeds.
     */
    private ImageView collectImage;

    /**
     * 收藏或取消收藏
     */
    private void toggleCollection() {
        // A logged-out user is sent to login and no request goes out.
        if (!UserManager.getInstance(getContext()).isLogin()) {
            LoginNavigator.startLogin(getContext());
        } else {
            if (selectedProduct != null) {
                Map<String, String> params = NetApi.newParams();
                params.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
                pendingProduct = selectedProduct;
                // An empty collection_id means not collected. Collect then sends product_id plus
                // default_sku_id when present; otherwise the stored collection_id is sent for
                // removal.
                if (TextUtils.isEmpty(selectedProduct.collection_id)) { //收藏
                    params.put("product_id", String.valueOf(selectedProduct.product_id));
                    if (!TextUtils.isEmpty(selectedProduct.default_sku_id)) {
                        params.put("product_sku_id", String.valueOf(selectedProduct.default_sku_id));
                    }

                    sendRequest(REQUEST_COLLECT, NetApi.get("product/addCollectionProduct", params, CollectionBean.class));
                } else { //取消收藏
                    params.put("collection_id", String.valueOf(selectedProduct.collection_id));
                    sendRequest(REQUEST_UNCOLLECT, NetApi.get("product/removeCollectionProduct", params, OkResponse.class));
                }
            }
        }
    }

    /**
     * Applies a collection change pushed by StatusNotifier only when type equals categoryId and
     * selectedProduct is still among the adapter's items. A collected state stores collectionId;
     * otherwise collection_id is cleared.
     */
    @Override
    public void onStatus(int type, boolean isCollected, String collectionId) {
        if (type == categoryId) {
            if (adapter != null) {
                if (adapter.getItems() != null && !adapter.getItems().isEmpty() &&
                        selectedProduct != null && adapter.getItems().contains(selectedProduct)) {
                    if (isCollected) {
                        selectedProduct.collection_id = collectionId;
                    } else {
                        selectedProduct.collection_id = "";
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * After BaseView's own release, unregisters from the two notifiers joined in the constructor.
     */
    @Override
    public void release() {
        super.release();
        LifecycleNotifier.getInstance().removeListener(this);
        StatusNotifier.getInstance().removeListener(this);
    }

    /**
     * Each lifecycle start refreshes from page 1 without the showDialog flag.
     */
    @Override
    public void onLifecycleStart() {
        loadProducts(true, false);
    }

    @Override
    public void onLifecycleStop() {

    }


    /**
     * Replaces every filter at once, then refreshes from page 1 with showDialog set.
     */
    public void setConditionParams(Map<String, String> extraParams, String designerIds, String gender, String tag, int sortId, int sortType,String searchProductType,String source) {
        this.gender = gender;
        this.designerIds = designerIds;
        this.extraParams = extraParams;
        this.tag = tag;
        this.source = source;
        this.sortId = sortId;
        this.sortType = sortType;
        this.searchProductType = searchProductType;
        loadProducts(true, true);
    }

}
