/*
 * A paged two-column grid of one designer's products, optionally narrowed to a category, where
 * each item can be collected or uncollected. setDesigner must come before any load, because
 * loadData refuses a designerId of 0. The first onPageShow starts a background load, and the
 * grid's paging callbacks, reload and loadPage, drive further requests. Every response reaches
 * onResponse tagged with a STATE_ code, which either replaces or extends the product list, or
 * updates the collection_id of the product whose toggle was requested. The view registers with the
 * status and lifecycle notifiers in its constructor and unregisters in release.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.GridView;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.CollectionBean;
import com.milenor.fashionfenke.entity.ProductInfoBean;
import com.milenor.fashionfenke.manager.LifecycleNotifier;
import com.milenor.fashionfenke.manager.StatusNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.manager.analytics.EventKeys;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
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
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据品牌名搜索
 */
public class ProductListByBrandView extends BaseView implements StatusNotifier.StatusListener, LifecycleNotifier.LifecycleListener, OnItemChildClickListener, PageGridView.GridPageListener {

    /**
     * Request type codes sent with each request and switched on in onResponse, so that list loads
     * can be told apart from collection toggles.
     */
    private static final int STATE_LOAD_FIRST = 1, STATE_LOAD_MORE = 2, STATE_COLLECT = 3, STATE_UNCOLLECT = 4;
    private PageGridView pageGridView;
    private PresellProductAdapter adapter;
    private int categoryId;
    private int designerId;
    private String designerName;
    /**
     * pageIndex is 1-based and goes back to 1 on reset loads. pageSize is both the page_size
     * parameter and the value getPageCount reports to the grid.
     */
    private int pageIndex = 1, pageSize = 6;
    /**
     * The product the user last touched in the grid. It is cleared after a toggle succeeds or
     * after a status notification is applied.
     */
    private ProductInfoBean.ProductsInfoData.ProductsInfo selectedProduct;
    /**
     * A copy of selectedProduct taken when a toggle request is sent. The response updates this
     * product, even if selectedProduct has changed in the meantime.
     */
    private ProductInfoBean.ProductsInfoData.ProductsInfo pendingProduct;
    /**
     * The list handed to the adapter. Reset loads clear it, and later pages are appended to it.
     */
    private List<ProductInfoBean.ProductsInfoData.ProductsInfo> products = new ArrayList<>();
    /**
     * The item view whose collect icon was tapped last. The collect and uncollect responses play
     * their animation on it.
     */
    private View collectionView;
    private View resultLayout;
    private TextView countView;
    /**
     * Makes sure only the first showing of the page starts a load.
     */
    private boolean firstLoad = true;
    /**
     * The action code passed to the listener every time a list load fails.
     */
    public static final int CODE_DATA_ERROR = 100;

    private OnItemActionListener listener;

    public ProductListByBrandView setListener(OnItemActionListener listener) {
        this.listener = listener;
        return this;
    }

    public ProductListByBrandView(Context context) {
        this(context, null);
    }

    public ProductListByBrandView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductListByBrandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_productlistbybrand, this);
        initViews();
        StatusNotifier.getInstance().addListener(this);
        LifecycleNotifier.getInstance().addListener(this);
    }

    public ProductListByBrandView setDesigner(String name, int categoryId, int designerId) {
        this.designerName = name;
        this.categoryId = categoryId;
        this.designerId = designerId;
        return this;
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // Later showings do nothing here; further loads come from the grid callbacks or from
        // lifecycle start.
        if (firstLoad) {
            loadData(true, true);
            firstLoad = false;
        }
    }

    private void initViews() {
        pageGridView = (PageGridView) findViewById(R.id.layout_refresh);
        initGrid();
        resultLayout = findViewById(R.id.layout_result_show);
        countView = (TextView) findViewById(R.id.tv_count);
    }

    private void initGrid() {
        GridView grid = pageGridView.getRefreshableView();
        grid.setVerticalSpacing(2);
        grid.setHorizontalSpacing(2);
        pageGridView.setPageListListener(this);
        // Pulling only from the bottom gives load-more paging rather than pull-to-refresh from the
        // top.
        pageGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        adapter = new PresellProductAdapter(getContext());
        adapter.setListener(this);
        grid.setNumColumns(2);
        grid.setAdapter(adapter);
    }

    public void loadData(boolean isReset, boolean background) {
        // Without a designer id, only a toast is shown and no request is sent.
        if (designerId == 0) {
            showLongToast(getString(R.string.designer_no_exist));
        } else {
            // A reset starts again at page 1. Otherwise the pageIndex set by loadPage is sent.
            if (isReset) {
                pageIndex = 1;
            }
            final Map<String, String> params = NetApi.newParams();
            params.put("page_index", String.valueOf(pageIndex));
            params.put("designer_id", String.valueOf(designerId));
            // A categoryId of 0 means no category filter, so the parameter is left out.
            if (categoryId != 0) {
                params.put("category_id", String.valueOf(categoryId));
            }
            params.put("page_size", String.valueOf(pageSize));
            if (UserManager.getInstance(getContext()).isLogin()) {
                params.put("uid", UserManager.getInstance(getContext()).getUid());
            }
            // The endpoint and parameters are the same either way; background only picks
            // sendBackgroundRequest over sendRequest. The type is STATE_LOAD_FIRST for a reset and
            // STATE_LOAD_MORE otherwise.
            if (background) {
                sendBackgroundRequest(isReset ? STATE_LOAD_FIRST : STATE_LOAD_MORE, NetApi.get("product/findDesingerProductsByGender", params, ProductInfoBean.class));
            } else {
                sendRequest(isReset ? STATE_LOAD_FIRST : STATE_LOAD_MORE, NetApi.get("product/findDesingerProductsByGender", params, ProductInfoBean.class));
            }
        }
    }


    private void showTotalCount(int total) {
        // Fills the summary text with the designer name and the total, then shows the result
        // banner briefly. The end listener hides the banner once the animation finishes.
        countView.setText(getContext().getString(R.string.designer_total_goods, designerName, "" + total));
        AnimationUtil.showAndHide(resultLayout, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                resultLayout.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void reload() {
        loadData(true, false);
    }

    @Override
    public void loadPage(int page) {
        // The grid supplies the page number to fetch. isReset is false, so that index is sent as
        // is and the results are appended.
        pageIndex = page;
        loadData(false, false);
    }

    @Override
    public int getCurrentLoadedCount() {
        // The number of items the adapter currently holds, or 0 if there is no adapter yet.
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public int getPageCount() {
        return pageSize;
    }

    @Override
    public void onResponse(int type, Response response) {
        super.onResponse(type, response);
        // The loading and empty indicators are cleared for every response type before the response
        // is handled.
        stopLoading();
        hideEmpty();
        switch (type) {
            case STATE_LOAD_FIRST:
            case STATE_LOAD_MORE:
                if (response.isSuccess()) {
                    ProductInfoBean data = (ProductInfoBean) response;
                    // A successful response with no data shows the empty state and leaves the list
                    // untouched.
                    if (data.data != null) {
                        pageGridView.setTotalCount(data.data.total);
                        showTotalCount(data.data.total);
                        // STATE_LOAD_MORE appends the new products; STATE_LOAD_FIRST replaces the
                        // list.
                        appendProducts(data.data.products, type == STATE_LOAD_MORE);
                    } else {
                        showEmpty("暂无商品");
                    }
                } else {

                    if (listener != null) {
                        listener.onItemAction(CODE_DATA_ERROR, null);
                    }

                    // When nothing is on screen, the failure fills the view with a retry panel.
                    // When items are already shown, it only toasts, so they stay visible.
                    if (products == null || products.isEmpty()) {
                        showError(type, response);
                    } else {
                        showLongToast(response.getErrorMessage());
                    }
                }

                break;

            case STATE_COLLECT:
                // If handleInvalidToken returns true, it has already dealt with the response and
                // nothing more is done here.
                if (!InvalidTokenHandler.handleInvalidToken(getContext(), response)) {
                    if (response.isSuccess()) {
                        CollectionBean cb = (CollectionBean) response;
                        // The new collection_id goes to pendingProduct, the product the request
                        // was sent for, not to the current selection.
                        if (cb.data != null && pendingProduct != null) {
                            pendingProduct.collection_id = cb.data.collection_id;
                            AnimationUtil.playCollectAnimation(collectionView, new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // The adapter redraws only once the collect animation ends, so
                                    // the icon change comes after it.
                                    adapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            Map<String, String> eventParams2 = new HashMap<>();
                            eventParams2.put("item", pendingProduct.getProduct_name());
                            EventTracker.getInstance().recordEventWithParams(getContext(), EventKeys.collectAction, eventParams2);
                            // Clearing the selection means a later status notification is ignored
                            // until another item is tapped.
                            selectedProduct = null;
                        } else {
                            showLongToast("收藏失败");
                        }
                    } else {
                        showLongToast(response.getErrorMessage());
                    }
                }
                break;
            case STATE_UNCOLLECT:
                if (!InvalidTokenHandler.handleInvalidToken(getContext(), response)) {
                    if (response.isSuccess()) {
                        if (pendingProduct != null) {
                            // An empty collection_id marks the product as not collected, which
                            // makes the next toggleCollection send an add request.
                            pendingProduct.collection_id = "";
                            AnimationUtil.playCollectAnimation(collectionView, new Animation.AnimationListener() {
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
                            selectedProduct = null;
                        }
                    } else {
                        showLongToast(response.getErrorMessage());
                    }
                }
                break;
        }
    }

    private void showError(int type, Response response) {
        // Network failures show the no-connection icon and other failures the generic empty icon.
        // The retry button reloads page 1 in the foreground.
        showEmptyMessage(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.base_ic_empty, response.getErrorMessage(), getString(R.string.try_again), new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true, false);
            }
        });
    }

    @Override
    public void onItemChildClick(View item, View view, int position) {
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("empty", "empty");
        // The position is used only when the adapter has items; otherwise selectedProduct keeps
        // its earlier value.
        if (adapter.getItems() != null && !adapter.getItems().isEmpty()) {
            selectedProduct = adapter.getItems().get(position);
        }
        switch (item.getId()) {
            case R.id.goods_collection://收藏
                toggleCollection();
                // The tapped item is recorded after the request is sent; it is read only when the
                // toggle response arrives.
                collectionView = item;
                break;
            case R.id.item_root:
                if (selectedProduct != null) {
                    eventParams.put("productID", String.valueOf(selectedProduct.getProduct_id()));
                    eventParams.put("productName", String.valueOf(selectedProduct.getProduct_name()));
                    EventTracker.getInstance().recordEventWithParams(getContext(), "product_detail_enter", eventParams);
                    // Opens the detail page, passing the product id as a string.
                    ProductDetailActivity.launch(getContext(), "" + selectedProduct.product_id);
                }
                break;
        }
    }

    /**
     * 商品列表刷新
     *
     * @param items 新数据
     * @param add   添加/覆盖
     */
    private void appendProducts(List<ProductInfoBean.ProductsInfoData.ProductsInfo> items, boolean add) {
        try {
            // Clearing first means a non-append load always replaces the old results. A null or
            // empty page adds nothing.
            if (!add) {
                products.clear();
            }
            if (items != null && items.size() > 0) {
                products.addAll(items);
            }
            if (adapter != null) {
                adapter.setItems(products);
            }
            // If the list is empty after the update, a placeholder message is shown instead of the
            // grid contents.
            if (adapter.getCount() < 1) {
                showEmpty("暂无商品,小伙伴正在加班上新哦");
            } else {
                hideEmpty();
            }
            // Tells the grid the load has finished.
            pageGridView.finishLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toggleCollection() {
        // Guests are sent to the login screen and no request is made.
        if (!UserManager.getInstance(getContext()).isLogin()) {
            LoginNavigator.toLogin(getContext());
        } else if (selectedProduct != null) {
            final Map<String, String> params = NetApi.newParams();
            params.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
            // Records which product this request belongs to, for onResponse.
            pendingProduct = selectedProduct;

            // An empty collection_id means the product is not collected yet, so the add request is
            // sent with the product id and, when present, its default SKU. Otherwise the remove
            // request is sent with the stored collection_id.
            if (TextUtils.isEmpty(selectedProduct.collection_id)) {
                params.put("product_id", String.valueOf(selectedProduct.product_id));
                if (!TextUtils.isEmpty(selectedProduct.default_sku_id)) {
                    params.put("product_sku_id", String.valueOf(selectedProduct.default_sku_id));
                }
                sendRequest(STATE_COLLECT, NetApi.get("product/addCollectionProduct", params, CollectionBean.class));
            } else {
                params.put("collection_id", String.valueOf(selectedProduct.collection_id));
                sendRequest(STATE_UNCOLLECT, NetApi.get("product/removeCollectionProduct", params, OkResponse.class));
            }
        }
    }

    @Override
    public void onStatus(int type, boolean status, String obj) {
        // Applies a status change only when the last touched product is still in this list. A true
        // status stores obj as the new collection_id, and false clears it.
        if (adapter != null && adapter.getItems() != null && !adapter.isEmpty() && adapter.getItems().contains(selectedProduct)) {
            if (status) {
                selectedProduct.collection_id = obj;
            } else {
                selectedProduct.collection_id = "";
            }
            adapter.notifyDataSetChanged();
            selectedProduct = null;
        }
    }

    @Override
    public void release() {
        super.release();
        // Unregistering from both notifiers pairs with the registration done in the constructor.
        StatusNotifier.getInstance().removeListener(this);
        LifecycleNotifier.getInstance().removeListener(this);
    }

    @Override
    public void onLifecycleStart() {
        // Every lifecycle start reloads page 1 in the foreground.
        loadData(true, false);
    }

    @Override
    public void onLifecycleStop() {
    }


}
