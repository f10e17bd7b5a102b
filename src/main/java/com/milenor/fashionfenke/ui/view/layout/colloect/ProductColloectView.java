/*
 * Shows the logged-in user's collected products in a two-column, paged pull-to-refresh grid and
 * lets the user remove them. The first show loads page 1 through ensureLoaded, and each lifecycle
 * start reloads it. PageGridView drives refreshes and later pages through reload and loadPage,
 * using the counts this view reports back. onResponse branches on the request tag: list responses
 * replace or extend productList through updateList, while a remove response drops the entry at
 * removePosition. Tapping an item records an event and opens its detail screen, and tapping its
 * collection control asks for confirmation before removeProduct sends the removal.
 */
package com.milenor.fashionfenke.ui.view.layout.colloect;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.ProductInfoBean;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.manager.LifecycleNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.adapter.ProductPresellAdapter;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.ui.view.dialog.CommonDialogs;
import com.milenor.fashionfenke.util.InvalidTokenHandler;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;
import com.brinetor.app.util.DimenUtils;
import com.brinetor.app.view.PageGridView;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductColloectView extends BaseView implements LifecycleNotifier.LifecycleListener, OnItemChildClickListener, PageGridView.GridPageListener {

    /**
     * Request tags sent with each request and returned as the type in onResponse.
     */
    private static final int TYPE_REFRESH = 0x00;
    private static final int TYPE_REMOVE = 0x01;
    private static final int TYPE_LOAD_MORE = 0x02;

    private GridView gridView;
    private List<ProductInfoBean.ProductsInfoData.ProductsInfo> productList = new ArrayList<>();
    private ProductPresellAdapter adapter;

    /**
     * Items per page, sent as page_size and reported to the grid through getPageCount.
     */
    private int pageSize = 6;
    private int pageIndex = 1;
    private PageGridView pageGridView;
    /**
     * Index of the item whose removal is in flight; there is one field, so it holds only the
     * latest removal started.
     */
    private int removePosition;
    private boolean firstLoad = true;

    public ProductColloectView(Context context) {
        this(context, null);
    }

    public ProductColloectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The view registers with LifecycleNotifier here and unregisters only in release, so release
     * must be called once the view is done.
     */
    public ProductColloectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.fragment_product_collect, this);
        initViews();
        LifecycleNotifier.getInstance().addListener(this);
    }

    /**
     * Loads page 1 only on the first call; later calls do nothing, so showing the page again does
     * not refetch it.
     */
    public void ensureLoaded() {
        if (firstLoad) {
            loadData(true, true);
            firstLoad = false;
        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        ensureLoaded();
    }

    private void initViews() {
        pageGridView = (PageGridView) findViewById(R.id.collectRefresh);
        gridView = pageGridView.getRefreshableView();
        pageGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Puts 5dp between rows and between columns, converted to pixels for the screen's density.
        gridView.setVerticalSpacing(DimenUtils.dp2px(getContext(), 5.0F));
        gridView.setHorizontalSpacing(DimenUtils.dp2px(getContext(), 5.0F));
        gridView.setNumColumns(2);
        adapter = new ProductPresellAdapter(getContext());
        // The adapter reports child-view clicks back through onItemChildClick.
        adapter.setListener(this);
        gridView.setAdapter(adapter);
        pageGridView.setPageListListener(this);
    }

    @Override
    public void onResponse(int type, Response response) {
        super.onResponse(type, response);
        stopLoading();
        hideEmpty();
        switch (type) {
            case TYPE_REFRESH:
            case TYPE_LOAD_MORE: {
                // The refresh header is completed only for list responses; a remove response
                // leaves it alone.
                pageGridView.onRefreshComplete();
                // An invalid-token response stops processing here and shows the error page with
                // retry.
                if (InvalidTokenHandler.handleInvalidToken(getContext(), response)) {
                    showError(type, response);
                    return;
                }
                if (response.isSuccess()) {
                    ProductInfoBean.ProductsInfoData productsInfoData = ((ProductInfoBean) response).data;
                    if (productsInfoData != null) {
                        // The server's total count goes to the grid before the items. A success
                        // without data changes nothing.
                        pageGridView.setTotalCount(productsInfoData.total);
                        updateList(productsInfoData.products, type == TYPE_LOAD_MORE);
                    }
                } else {
                    // Items already on screen stay and only a toast appears; when none are shown,
                    // the full error page appears.
                    if ((productList != null) & (!productList.isEmpty())) {
                        showLongToast(response.getErrorMessage());
                    } else {
                        showError(type, response);
                    }
                }
            }
            break;
            case TYPE_REMOVE:
                // Once the token handler has dealt with an invalid token, nothing else happens for
                // a removal.
                if (InvalidTokenHandler.handleInvalidToken(getContext(), response)) {
                    break;
                }
                if (response.isSuccess()) {
                    // removePosition indexes productList directly. It matches the adapter position
                    // used in removeProduct because every setProducts call here is given
                    // productList.
                    productList.remove(removePosition);
                    if (productList.isEmpty()) {
                        showEmptyFull(R.drawable.base_ic_empty, "还没有收到你的小心心哟", "爱过的都会在这", "去逛逛", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MainActivity.start(getContext(), "0");
                            }
                        }, false);
                    }
                    // The adapter is refreshed after the removal, even when the empty page was
                    // just shown.
                    adapter.setProducts(productList);
                } else {
                    showLongToast(response.getErrorMessage());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Retry reloads page 1 after a failed refresh and asks for the current pageIndex again after a
     * failed load; both use sendBackgroundRequest.
     */
    private void showError(final int type, Response response) {
        showEmptyWithNetFlag(response.isNetWorkError() ? R.drawable.ic_nowifi
                : R.drawable.base_ic_empty, response.getErrorMessage(), getString(R.string.try_again2), new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(type == TYPE_REFRESH, true);
            }
        }, response.isNetWorkError());
    }

    /**
     * Replaces the list on refresh and extends it on load-more; null or empty pages add nothing.
     * The empty page is then chosen from the adapter count, and finishLoading is called on the
     * grid either way.
     */
    private void updateList(List<ProductInfoBean.ProductsInfoData.ProductsInfo> list, boolean isLoadMore) {
        try {
            if (!isLoadMore) {
                productList.clear();
            }
            if (list != null) {
                int size = list.size();
                if (size > 0) {
                    productList.addAll(list);
                }
            }
            if (adapter != null) {
                adapter.setProducts(productList);
            }
            if (adapter.getCount() < 1) {
                showEmptyFull(R.drawable.base_ic_empty, "还没有收到你的小心心哟", "爱过的都会在这", "去逛逛", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.start(getContext(), "0");
                    }
                }, false);
            } else {
                hideEmpty();
            }
            pageGridView.finishLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reload() {
        loadData(true, false);
    }

    /**
     * The grid supplies the page number, and loadData with isrefresh false keeps it instead of
     * resetting it to 1.
     */
    @Override
    public void loadPage(int pageIndexParam) {
        pageIndex = pageIndexParam;
        loadData(false, false);
    }

    /**
     * Reports how many items are shown, or 0 when there is no adapter.
     */
    @Override
    public int getCurrentLoadedCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public int getPageCount() {
        return pageSize;
    }

    @Override
    public void onItemChildClick(View childView, View itemRoot, final int position) {
        switch (childView.getId()) {
            case R.id.goods_collection:
                try {
                    CommonDialogs.showAlert(getContext(), getString(R.string.are_you_sure_remove_the_product),
                            getString(R.string.lable_ok), getString(R.string.lable_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removal runs only when the dialog's confirm button is
                                    // pressed; cancel has no listener.
                                    removeProduct(position);
                                }
                            }, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.item_root:
                // Records a product_detail_enter event with the product's id and name, then opens
                // the detail screen for that id.
                ProductInfoBean.ProductsInfoData.ProductsInfo item = (ProductInfoBean.ProductsInfoData.ProductsInfo) adapter.getItem(position);
                HashMap<String, String> map = new HashMap<>();
                map.put("productID", String.valueOf(item.getProduct_id()));
                map.put("productName", String.valueOf(item.getProduct_name()));
                EventTracker.getInstance().recordEventWithParams(getContext(), "product_detail_enter", map);
                ProductDetailActivity.launch(getContext(), "" + item.product_id);
                break;
            default:
                break;
        }
    }

    /**
     * Without a login, the login screen opens and nothing is sent. Otherwise the position is
     * stored for onResponse, and the item's collection_id is sent with the access token as a
     * background request tagged TYPE_REMOVE.
     */
    private void removeProduct(int position) {
        if (!UserManager.getInstance(getContext()).isLogin()) {
            LoginNavigator.toLogin(getContext());
        } else {

            removePosition = position;
            ProductInfoBean.ProductsInfoData.ProductsInfo productsInfo = (ProductInfoBean.ProductsInfoData.ProductsInfo) adapter.getItem(position);
            Map<String, String> loginParam = NetApi.newParams();
            loginParam.put("collection_id", String.valueOf(productsInfo.collection_id));
            loginParam.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
            sendBackgroundRequest(TYPE_REMOVE, NetApi.get("product/removeCollectionProduct", loginParam, OkResponse.class));
        }

    }

    @Override
    public void release() {
        super.release();
        LifecycleNotifier.getInstance().removeListener(this);
    }

    /**
     * Without a login, the login screen opens and nothing is sent. A refresh resets pageIndex to
     * 1, while load-more keeps the value set by loadPage. callerReal picks the method:
     * ensureLoaded, retry and lifecycle start pass true and use sendBackgroundRequest, while
     * reload and loadPage pass false and use sendRequest.
     */
    private void loadData(boolean isrefresh, boolean callerReal) {
        if (!UserManager.getInstance(getContext()).isLogin()) {
            LoginNavigator.toLogin(getContext());
        } else {
            pageIndex = isrefresh ? 1 : pageIndex;
            Map<String, String> loginParam = NetApi.newParams();
            loginParam.put("page_index", String.valueOf(pageIndex));
            loginParam.put("page_size", String.valueOf(pageSize));
            loginParam.put("uid", UserManager.getInstance(getContext()).getUid());
            loginParam.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
            if (callerReal) {
                sendBackgroundRequest(isrefresh ? TYPE_REFRESH : TYPE_LOAD_MORE, NetApi.get("product/getCollectionProducts", loginParam, ProductInfoBean.class));
            } else {
                sendRequest(isrefresh ? TYPE_REFRESH : TYPE_LOAD_MORE, NetApi.get("product/getCollectionProducts", loginParam, ProductInfoBean.class));
            }
        }
    }

    /**
     * Each lifecycle start fetches page 1 again in the background, whatever firstLoad holds.
     */
    @Override
    public void onLifecycleStart() {
        loadData(true, true);
    }

    @Override
    public void onLifecycleStop() {

    }
}
