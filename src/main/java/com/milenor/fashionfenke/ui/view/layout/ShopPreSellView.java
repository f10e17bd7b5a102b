/*
 * Shows a paged two-column product grid for one channel, chosen at construction. The channel
 * decides which of three endpoints loadProducts calls. Replies come back to onResponse under a
 * request code: refresh and load-more fill the adapter through appendProducts, and add or remove
 * requests flip a product's collection_id. The constructor registers with StatusNotifier and
 * LifecycleNotifier, and release removes both registrations, so release must be called when the
 * view is discarded. Loading starts on the first onPageShow, and every lifecycle start triggers a
 * foreground refresh.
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
import com.milenor.fashionfenke.ui.adapter.ProductAdapter;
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

public class ShopPreSellView extends BaseView implements StatusNotifier.StatusListener,
        LifecycleNotifier.LifecycleListener, OnItemChildClickListener, PageGridView.GridPageListener {
    /**
     * Channel types: the two choice channels are sent as choice_id 1 and 2, and the week-news and
     * today channels use their own endpoints.
     */
    public static final int TYPE_CHOICE_1 = 0;
    public static final int TYPE_CHOICE_2 = 1;
    public static final int TYPE_WEEK_NEWS = 2;
    public static final int TYPE_TODAY = 3;

    /**
     * Request codes that onResponse uses to tell replies apart; refresh replaces the list and
     * load-more appends to it.
     */
    private static final int REQUEST_REFRESH = 1;
    private static final int REQUEST_LOAD_MORE = 2;
    private static final int REQUEST_ADD_COLLECTION = 3;
    private static final int REQUEST_REMOVE_COLLECTION = 4;

    private PageGridView pageGridView;
    private GridView gridView;

    private ProductAdapter adapter;

    private int channelType = TYPE_CHOICE_1;
    /**
     * Sent as page_size and also returned by getPageCount.
     */
    private int pageSize = 10;
    /**
     * One-based page number; loadProducts resets it to 1 on refresh, and loadPage sets it before a
     * load-more.
     */
    private int pageIndex = 1;
    /**
     * All items loaded so far across pages; the adapter is given this list after every append.
     */
    private List<ProductInfoBean.ProductsInfoData.ProductsInfo> products = new ArrayList<ProductInfoBean.ProductsInfoData.ProductsInfo>();

    /**
     * The product at the last clicked position; it is kept when the adapter list is empty.
     */
    private ProductInfoBean.ProductsInfoData.ProductsInfo selectedProduct;
    private boolean firstLoad = true;
    /**
     * Icon of the last collection click, animated when the add or remove reply arrives.
     */
    private ImageView collectionIcon;
    /**
     * The product a collection request was sent for, so the reply updates that product even if
     * another item is clicked in between.
     */
    private ProductInfoBean.ProductsInfoData.ProductsInfo pendingProduct;
    /**
     * Sent only for the today channel, and only when it is not 0.
     */
    private int gender;
    private OnItemActionListener callBack;
    /**
     * Sent as news_time only for the week-news channel.
     */
    private long newsTime;

    public ShopPreSellView(Context ctx) {
        this(ctx, TYPE_CHOICE_1);
    }

    public ShopPreSellView(Context ctx, int type) {
        this(ctx, null, type);
    }

    public ShopPreSellView(Context ctx, AttributeSet attrs) {
        this(ctx, attrs, TYPE_CHOICE_1);
    }

    /**
     * The channel type must be set before anything loads, because loadProducts picks the endpoint
     * from it.
     */
    public ShopPreSellView(Context ctx, AttributeSet attrs, int type) {
        super(ctx, attrs);
        channelType = type;
        initLayout();
        StatusNotifier.getInstance().addListener(this);
        LifecycleNotifier.getInstance().addListener(this);
    }

    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_shop_list, this);
        pageGridView = (PageGridView) findViewById(R.id.layout_refresh);
        initGrid();
    }

    public void setCallBack(OnItemActionListener callBack) {
        this.callBack = callBack;
    }

    private void initGrid() {
        gridView = pageGridView.getRefreshableView();
        pageGridView.setPageListListener(this);
        adapter = new ProductAdapter(getContext());
        adapter.setListener(this);
        gridView.setNumColumns(2);
        gridView.setAdapter(adapter);
    }

    /**
     * On refresh the page number goes back to 1; otherwise the current pageIndex is requested. uid
     * is added only for a logged-in user. background selects sendBackgroundRequest over
     * sendRequest, and refresh selects the code that decides replace versus append.
     */
    public void loadProducts(boolean refresh, boolean background) {
        pageIndex = refresh ? 1 : pageIndex;
        Map<String, String> map = NetApi.newParams();

        if (UserManager.getInstance(getContext()).isLogin()) {
            map.put("uid", UserManager.getInstance(getContext()).getUid());
        }

        map.put("page_index", String.valueOf(pageIndex));
        map.put("page_size", String.valueOf(pageSize));

        if (channelType == TYPE_TODAY || channelType == TYPE_WEEK_NEWS) {
            if (channelType == TYPE_WEEK_NEWS) {
                map.put("news_time", String.valueOf(newsTime));
                if (background) {
                    sendBackgroundRequest(refresh ? REQUEST_REFRESH : REQUEST_LOAD_MORE, NetApi.get("news/getWeekNewsProduct", map, ProductInfoBean.class));
                } else {
                    sendRequest(refresh ? REQUEST_REFRESH : REQUEST_LOAD_MORE, NetApi.get("news/getWeekNewsProduct", map, ProductInfoBean.class));
                }
            } else {
                if (gender != 0) {
                    map.put("gender", String.valueOf(gender));
                }
                if (background) {
                    sendBackgroundRequest(refresh ? REQUEST_REFRESH : REQUEST_LOAD_MORE, NetApi.get("home/todayproducts", map, ProductInfoBean.class));
                } else {
                    sendRequest(refresh ? REQUEST_REFRESH : REQUEST_LOAD_MORE, NetApi.get("home/todayproducts", map, ProductInfoBean.class));
                }
            }
        } else {
            // Any type other than week news or today lands here; TYPE_CHOICE_1 sends choice_id 1
            // and TYPE_CHOICE_2 sends 2.
            map.put("choice_id", String.valueOf(channelType + 1));
            if (background) {
                sendBackgroundRequest(refresh ? REQUEST_REFRESH : REQUEST_LOAD_MORE, NetApi.get("product/getChoiceProducts", map, ProductInfoBean.class));
            } else {
                sendRequest(refresh ? REQUEST_REFRESH : REQUEST_LOAD_MORE, NetApi.get("product/getChoiceProducts", map, ProductInfoBean.class));
            }
        }
    }

    /**
     * Only the first show triggers a load, a refresh sent as a background request; later shows
     * keep the current list.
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

    @Override
    public void reload() {
        loadProducts(true, false);
    }

    /**
     * Called by the grid with the page to fetch; the load-more code makes appendProducts add to
     * the existing list.
     */
    @Override
    public void loadPage(int pageIndex) {
        this.pageIndex = pageIndex;
        loadProducts(false, false);
    }

    /**
     * Number of items the adapter currently holds, or 0 before it exists.
     */
    @Override
    public int getCurrentLoadedCount() {
        return (adapter == null) ? 0 : adapter.getCount();
    }

    /**
     * Returns the page size (10), not the number of pages.
     */
    @Override
    public int getPageCount() {
        return pageSize;
    }

    /**
     * Picks the no-network image for network errors and the empty image otherwise; the retry
     * button runs reload, a foreground refresh.
     */
    private void showRequestError(int what, Response response) {
        showEmptyMessage(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.base_ic_empty, response.getErrorMessage(), getString(R.string.try_again),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reload();
                    }
                });
    }

    @Override
    public void onResponse(int what, Response response) {
        // Loading and the empty view are cleared for every reply before dispatching on the request
        // code.
        super.onResponse(what, response);
        stopLoading();
        hideEmpty();
        switch (what) {
            case REQUEST_REFRESH:
            case REQUEST_LOAD_MORE:
                pageGridView.finishLoading();
                if (response.isSuccess()) {
                    ProductInfoBean productInfoBean = (ProductInfoBean) response;
                    if (productInfoBean.data != null) {
                        // The server total goes both to the grid and to the callBack, with
                        // channelType used as the action code.
                        pageGridView.setTotalCount(productInfoBean.data.total);
                        if (callBack != null) {
                            callBack.onItemAction(channelType, productInfoBean.data.total);
                        }
                        appendProducts(productInfoBean.data.products, what == REQUEST_LOAD_MORE);
                    } else {
                        showEmpty("暂无商品");
                    }
                } else {
                    // A failure shows the full error view only when nothing is loaded yet;
                    // otherwise a toast is shown and the loaded list stays.
                    if (products == null || products.isEmpty()) {
                        showRequestError(what, response);
                    } else {
                        showLongToast(response.getErrorMessage());
                    }
                }
                break;
            case REQUEST_ADD_COLLECTION:
                // When the token handler returns true, this reply is not processed further.
                if (!InvalidTokenHandler.handleInvalidToken(getContext(), response)) {
                    if (response.isSuccess()) {
                        CollectionBean collectionBean = (CollectionBean) response;
                        if (collectionBean.data != null && (pendingProduct != null)) {
                            // Storing the new id marks the product as collected, so the next
                            // toggle sends a remove.
                            pendingProduct.collection_id = collectionBean.data.collection_id;
                            AnimationUtil.startAnimation(collectionIcon, new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // The grid redraws only after the icon animation ends.
                                    adapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });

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
            case REQUEST_REMOVE_COLLECTION:
                if (!InvalidTokenHandler.handleInvalidToken(getContext(), response)) {
                    if (response.isSuccess()) {
                        if (pendingProduct != null) {
                            // An empty collection_id marks the product as not collected, so the
                            // next toggle sends an add.
                            pendingProduct.collection_id = "";
                            AnimationUtil.startAnimation(collectionIcon, new Animation.AnimationListener() {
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
     * A refresh resets the adapter selection to -100 and empties the list before adding. A null or
     * empty page leaves the list as it is, and the empty message shows whenever the adapter ends
     * up with no items. Any exception is printed and swallowed.
     */
    private void appendProducts(List<ProductInfoBean.ProductsInfoData.ProductsInfo> products, boolean loadMore) {
        try {
            if (!loadMore) {
                adapter.setSelectedPosition(-100);
                this.products.clear();
            }

            if (products != null && products.size() > 0) {
                this.products.addAll(products);
            }
            if (adapter != null) {
                adapter.setProducts(this.products);
            }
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
    public void onItemChildClick(View v, View childView, int position) {
        // The selection is taken from the adapter's list at the clicked position; with an empty
        // list the earlier selection stays.
        if (adapter.getProducts() != null && !adapter.getProducts().isEmpty()) {
            selectedProduct = adapter.getProducts().get(position);
        }
        switch (v.getId()) {
            case R.id.goods_collection:
                toggleCollection();
                // Stored as the icon the collection reply will animate.
                collectionIcon = (ImageView) v;
                break;

            case R.id.item_root:
                if (selectedProduct != null) {
                    //产品页进入信息
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("productID", String.valueOf(selectedProduct.getProduct_id()));
                    map.put("productName", String.valueOf(selectedProduct.getProduct_name()));
                    EventTracker.getInstance().recordEventWithParams(getContext(), "product_detail_enter", map);

                    // The channel type is passed as a string together with the product id.
                    ProductDetailActivity.launchFromPage(getContext(), channelType + "", selectedProduct.product_id + "");
                }
                break;
        }
    }

    /**
     * A user who is not logged in is sent to login and no request is made. An empty collection_id
     * sends an add with product_id, plus product_sku_id when there is a default sku. Otherwise it
     * sends a remove by collection_id. pendingProduct is set before either request.
     */
    private void toggleCollection() {
        if (!UserManager.getInstance(getContext()).isLogin()) {
            LoginNavigator.launch(this.getContext());
        } else if (selectedProduct != null) {
            Map<String, String> map = NetApi.newParams();
            map.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
            pendingProduct = selectedProduct;
            if (TextUtils.isEmpty(selectedProduct.collection_id)) {
                map.put("product_id", String.valueOf(selectedProduct.product_id));
                if (!TextUtils.isEmpty(selectedProduct.default_sku_id)) {
                    map.put("product_sku_id", String.valueOf(selectedProduct.default_sku_id));
                }
                sendRequest(REQUEST_ADD_COLLECTION, NetApi.get("product/addCollectionProduct", map, CollectionBean.class));
            } else {
                map.put("collection_id", String.valueOf(selectedProduct.collection_id));
                sendRequest(REQUEST_REMOVE_COLLECTION, NetApi.get("product/removeCollectionProduct", map, OkResponse.class));
            }
        }
    }

    @Override
    public void onStatus(int type, boolean collected, String collection_id) {
        // Applies a collection change broadcast for this channel, but only to selectedProduct and
        // only while it is still in the adapter's list.
        if (type == channelType) {
            if ((adapter != null) && (adapter.getProducts() != null) && !adapter.getProducts().isEmpty() && (selectedProduct != null)) {
                if (adapter.getProducts().contains(selectedProduct)) {
                    if (collected) {
                        selectedProduct.collection_id = collection_id;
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
        LifecycleNotifier.getInstance().removeListener(this);
        StatusNotifier.getInstance().removeListener(this);
    }

    @Override
    public void onLifecycleStart() {
        loadProducts(true, false);
    }

    @Override
    public void onLifecycleStop() {

    }

    /**
     * Takes effect on the next load, and only for the today channel.
     */
    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Takes effect on the next load, and only for the week-news channel.
     */
    public void setNewsTime(long newsTime) {
        this.newsTime = newsTime;
    }
}
