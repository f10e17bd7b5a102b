/*
 * Shows a two-column, paged grid of products from the "search" endpoint, and lets the user open a
 * product or toggle whether it is collected. requestProducts builds each query from the page
 * index, the logged-in uid, the page size and the tab's requestParams. onResponse routes every
 * reply by its request code: it either replaces or extends the products list through
 * appendProducts, or writes a new collection_id into pendingProduct. Adapter child clicks set
 * selectedProduct, which toggleCollection and the detail launch then read. The constructor
 * registers with StatusNotifier and LifecycleNotifier, and only release unregisters.
 */
package com.milenor.fashionfenke.ui.view.layout.newhome.style;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.GridView;
import android.widget.ImageView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.CollectionBean;
import com.milenor.fashionfenke.entity.ProductInfoBean;
import com.milenor.fashionfenke.entity.home.HomeTabBean;
import com.milenor.fashionfenke.manager.LifecycleNotifier;
import com.milenor.fashionfenke.manager.StatusNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
import com.milenor.fashionfenke.ui.adapter.PresellProductAdapter;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.util.AnimationUtil;
import com.milenor.fashionfenke.util.InvalidTokenHandler;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.PageGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页商品列表
 */

public class HomeStyleView_3 extends BaseView implements StatusNotifier.StatusListener, LifecycleNotifier.LifecycleListener, OnItemChildClickListener, PageGridView.GridPageListener {

    /**
     * Pull-to-refresh paging container inflated from the layout; this view registers itself as its
     * page listener, so it drives reload and loadPage.
     */
    private PageGridView pageGridView;
    private GridView gridView;
    private PresellProductAdapter adapter;
    /**
     * Sent as the first argument of ProductDetailActivity.launchFromPage and compared with the id
     * that onStatus receives.
     */
    private int gender;

    /**
     * Number of items asked for per page; getPageCount also reports it to the grid.
     */
    private int pageSize = 10;
    /**
     * One-based page sent as page_index; a refresh resets it to 1 and loadPage overwrites it
     * before a load-more.
     */
    private int pageIndex = 1;
    /**
     * The four request codes below go to sendRequest or sendBackgroundRequest, come back as
     * onResponse's requestType, and pick its switch branch.
     */
    private static final int REQUEST_REFRESH = 1;
    private static final int REQUEST_LOAD_MORE = 2;
    private static final int REQUEST_COLLECT = 3;
    private static final int REQUEST_UNCOLLECT = 4;
    /**
     * Set on every child click. Collect and uncollect responses write collection_id into
     * pendingProduct, the product the request was sent for.
     */
    private ProductInfoBean.ProductsInfoData.ProductsInfo selectedProduct;
    private ProductInfoBean.ProductsInfoData.ProductsInfo pendingProduct;
    /**
     * Heart icon of the last collect click; the collect or uncollect response plays its animation
     * on it.
     */
    private ImageView collectIcon;
    /**
     * List the adapter shows: cleared on refresh, extended on load-more, and checked on failure to
     * choose between a retry screen and a toast.
     */
    private List<ProductInfoBean.ProductsInfoData.ProductsInfo> products = new ArrayList<>();
    /**
     * Lets onPageShow fetch only on the first show; later refreshes come from reload,
     * onLifecycleStart or the retry button.
     */
    private boolean firstLoad = true;
    private OnItemActionListener callback;
    /**
     * Key/value pairs supplied by the home tab and added to every product query.
     */
    private List<HomeTabBean.HomeTabData.HomeTabTitleInfo.RequestParams> requestParams;

    public HomeStyleView_3(Context context) {
        this(context, null);
    }

    public HomeStyleView_3(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeStyleView_3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout and adapter are set up before the view joins the two notifiers; release is
        // the only place that removes it again.
        initView();
        StatusNotifier.getInstance().addListener(this);
        LifecycleNotifier.getInstance().addListener(this);
    }

    /**
     * Returns this so it can be chained after construction.
     */
    public HomeStyleView_3 setGender(int gender) {
        this.gender = gender;
        return this;
    }

    public void setRequestParams(List<HomeTabBean.HomeTabData.HomeTabTitleInfo.RequestParams> requestParams) {
        this.requestParams = requestParams;
    }

    private void initView() {
        // Inflates layout_shop_list into this view, which is why findViewById on this view finds
        // the refresh container.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_shop_list, this);

        pageGridView = (PageGridView) findViewById(R.id.layout_refresh);

        initGridView();
    }

    public void setCallBack(OnItemActionListener callback) {
        this.callback = callback;
    }

    /**
     * Takes the grid out of the refresh container and binds a PresellProductAdapter, whose child
     * clicks come back to onItemChildClick.
     */
    private void initGridView() {
        gridView = pageGridView.getRefreshableView();
        pageGridView.setPageListListener(this);

        adapter = new PresellProductAdapter(getContext());
        adapter.setListener(this);

        gridView.setNumColumns(2);
        gridView.setAdapter(adapter);
    }

    /**
     * Builds the product query and sends it as a refresh or a load-more; refresh decides both the
     * page index and the request code that onResponse later sees.
     */
    public void requestProducts(boolean refresh, boolean background) {
        Map<String, String> map = NetApi.newParams();

        // Example: after loadPage(3), refresh=false keeps page 3, while refresh=true sends page 1
        // no matter what loadPage set.
        pageIndex = refresh ? 1 : pageIndex;
        map.put("page_index", String.valueOf(pageIndex));

        if (UserManager.getInstance(getContext()).isLogin()) {
            map.put("uid", UserManager.getInstance(getContext()).getUid());
        }

        map.put("page_size", String.valueOf(pageSize));
        // Tab params are put after the base keys, so Map.put lets a tab param named page_index or
        // page_size replace those values; a null or empty value is sent as an empty string.
        if (requestParams != null && !requestParams.isEmpty()){
            for (int i = 0; i < requestParams.size(); i++) {
                HomeTabBean.HomeTabData.HomeTabTitleInfo.RequestParams params = requestParams.get(i);
                map.put(params.getKey(), TextUtils.isEmpty(params.getValue()) ? "" : params.getValue());
            }
        }

        // background=true is used only by the first show; every other caller passes false and goes
        // through sendRequest.
        if (background) {
            sendBackgroundRequest(refresh ? REQUEST_REFRESH : REQUEST_LOAD_MORE, NetApi.get("search", map, ProductInfoBean.class));
        } else {
            sendRequest(refresh ? REQUEST_REFRESH : REQUEST_LOAD_MORE, NetApi.get("search", map, ProductInfoBean.class));
        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // The flag is cleared after the request is issued, so only the first show of this view
        // triggers a load.
        if (firstLoad) {
            requestProducts(true, true);
            firstLoad = false;
        }
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
    }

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
        // Counts rows in the adapter, so the grid's notion of loaded items follows what
        // appendProducts last handed to it.
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public int getPageCount() {
        return pageSize;
    }

    @Override
    public void onResponse(final int requestType, Response response) {
        super.onResponse(requestType, response);

        stopLoading();

        hideEmpty();

        switch (requestType) {
            case REQUEST_REFRESH:
            case REQUEST_LOAD_MORE:
                pageGridView.onRefreshComplete();
                if (response.isSuccess()) {
                    ProductInfoBean infoBean = ((ProductInfoBean) response);
                    if (infoBean.data != null) {
                        pageGridView.setTotalCount(infoBean.data.total);
                        if (callback != null){
                            // The callback learns what kind of load finished: 1 for a refresh and
                            // 0 for a load-more, together with the server total, for example (1,
                            // 42) after a first page of 42 products.
                            callback.onItemAction(requestType == REQUEST_LOAD_MORE ? 0 : 1, infoBean.data.total);
                        }

                        appendProducts(infoBean.data.products, requestType == REQUEST_LOAD_MORE);
                    } else {
                        showEmpty("暂无商品");
                    }
                } else {
                    // The retry screen appears only when nothing is loaded yet; otherwise a toast
                    // reports the error and the current list stays visible.
                    if (products == null || products.isEmpty()) {
                        showRetry(requestType, response);
                    } else {
                        showLongToast(response.getErrorMessage());
                    }
                }
                break;
            case REQUEST_COLLECT:
                // When the token handler accepts the response, the collect branch does nothing
                // more.
                if (!InvalidTokenHandler.handleInvalidToken(getContext(), response)) {
                    if (response.isSuccess()) {
                        CollectionBean collectionBean = (CollectionBean) response;
                        if (collectionBean.data != null && pendingProduct != null) {
                            // Storing the server's collection_id marks the product as collected;
                            // toggleCollection reads that field to send an uncollect on the next
                            // click.
                            pendingProduct.collection_id = collectionBean.data.collection_id;
                            AnimationUtil.playAnimation(collectIcon, new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // The grid is redrawn only after the heart animation ends, so
                                    // the icon does not switch state in the middle of the
                                    // animation.
                                    adapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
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
                            // An empty collection_id counts as not collected, so the next click on
                            // this product sends a collect request.
                            pendingProduct.collection_id = "";
                            AnimationUtil.playAnimation(collectIcon, new Animation.AnimationListener() {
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
     * Picks the no-network or the empty icon from the error type and wires the button to resend
     * the failed request.
     */
    private void showRetry(final int requestType, Response response) {
        showEmptyWithNetFlag(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.base_ic_empty, response.getErrorMessage(), getString(R.string.try_again),
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sends the same kind of request again: a failed refresh reloads page 1,
                        // and a failed load-more asks again for the current pageIndex.
                        requestProducts(requestType == REQUEST_REFRESH ? true : false, false);
                    }
                }
                , response.isNetWorkError()
        );
    }

    /**
     * append=false (a refresh) replaces the list and append=true (a load-more) adds to it; the
     * adapter then receives the whole products list.
     */
    private void appendProducts(List<ProductInfoBean.ProductsInfoData.ProductsInfo> list, boolean append) {
        try {
            if (!append) {
                products.clear();
            }

            if (list != null && list.size() > 0) {
                products.addAll(list);
            }

            if (adapter != null) {
                adapter.setItems(products);
            }

            // The empty message follows the adapter's row count after the update, so a refresh
            // that returns no products shows it.
            if (adapter.getCount() < 1) {
                showEmpty("暂无商品");
            } else {
                hideEmpty();
            }

            pageGridView.finishLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemChildClick(View childView, View parentView, int position) {
        if (adapter.getItems() != null && !adapter.getItems().isEmpty()) {
            selectedProduct = adapter.getItems().get(position);
        }

        switch (childView.getId()) {
            // toggleCollection runs before collectIcon is assigned; the response handler reads
            // collectIcon only later, in onResponse.
            case R.id.goods_collection:
                toggleCollection();
                collectIcon = (ImageView) childView;
                break;
            case R.id.item_root:
                if (selectedProduct != null) {
                    Map<String, String> values = new HashMap<>();
                    values.put("productID", String.valueOf(selectedProduct.product_id));
                    values.put("productName", String.valueOf(selectedProduct.product_name));
                    EventTracker.getInstance().recordEventWithParams(getContext(), "category_detail_product", values);

                    // Two analytics events carry the same id and name values before the detail
                    // screen opens with gender and the product id.
                    EventTracker.getInstance().recordEventWithParams(getContext(), "product_detail_enter", values);
                    ProductDetailActivity.launchFromPage(getContext(), gender + "", selectedProduct.product_id + "");
                }
                break;
        }
    }

    /**
     * Users who are not logged in are sent to login. Otherwise an empty collection_id sends an add
     * request with product_id, plus product_sku_id when a default SKU exists, and a set one sends
     * a remove request by collection_id.
     */
    private void toggleCollection() {
        if (!UserManager.getInstance(getContext()).isLogin()) {
            LoginNavigator.launch(getContext());
        } else {
            if (selectedProduct != null) {
                Map<String, String> map = NetApi.newParams();
                map.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
                pendingProduct = selectedProduct;

                if (TextUtils.isEmpty(selectedProduct.collection_id)) {
                    map.put("product_id", String.valueOf(selectedProduct.product_id));

                    if (!TextUtils.isEmpty(selectedProduct.default_sku_id)) {
                        map.put("product_sku_id", String.valueOf(selectedProduct.default_sku_id));
                    }

                    sendRequest(REQUEST_COLLECT, NetApi.get("product/addCollectionProduct", map, CollectionBean.class));
                } else {
                    map.put("collection_id", String.valueOf(selectedProduct.collection_id));
                    sendRequest(REQUEST_UNCOLLECT, NetApi.get("product/removeCollectionProduct", map, OkResponse.class));
                }
            }
        }
    }

    @Override
    public void onStatus(int product_id, boolean collected, String collection_id) {
        if (product_id == gender && adapter != null && adapter.getItems() != null && !adapter.getItems().isEmpty()
                && selectedProduct != null && adapter.getItems().contains(selectedProduct)) {
            if (collected) {
                selectedProduct.collection_id = collection_id;
            } else {
                selectedProduct.collection_id = "";
            }

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void release() {
        super.release();

        LifecycleNotifier.getInstance().removeListener(this);
        StatusNotifier.getInstance().removeListener(this);
    }

    @Override
    public void onLifecycleStart() {
        requestProducts(true, false);
    }

    @Override
    public void onLifecycleStop() {

    }
}
