/*
 * setConditionParams rebuilds the condition map and starts a request for the first page. The
 * PageGridView asks for more through reload and loadPage. onResponse adds results to products, the
 * same list object that the ProductListAdapter displays. Each ProductsInfo holds its check in
 * isCheck, mirrored in selectedProducts and matched by product_id, so a product fetched again on a
 * refresh comes back checked. onItemClick toggles the check when the check area is tapped and
 * otherwise opens the product's detail screen.
 */
package com.milenor.fashionfenke.ui.view.layout.spread;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.ProductInfoBean;
import com.milenor.fashionfenke.entity.ProductInfoBean.ProductsInfoData.ProductsInfo;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
import com.milenor.fashionfenke.ui.adapter.product.ProductListAdapter;
import com.milenor.fashionfenke.ui.callback.ResultCallback;
import com.milenor.fashionfenke.ui.interfaces.OnItemClickListener;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.PageGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择商品的网格页: searches products (product/searchProduct) with the conditions the topic product
 * list hands in, two columns, each with a check box. The checked products are kept across pages
 * until they are added to a topic. After each first page the result count goes to the callback as
 * event 1.
 */
public class TopicSimpleGridView extends BaseView implements PageGridView.GridPageListener, OnItemClickListener {
    private static final int REQUEST_REFRESH = 1;
    private static final int REQUEST_LOAD_MORE = 2;
    /**
     * Sent as page_size with each request and reported to the grid through getPageCount.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Event code the callback receives together with the total count of results.
     */
    private static final int EVENT_TOTAL = 1;

    private final PageGridView pageGridView;
    private final ProductListAdapter adapter;
    /**
     * Given to the adapter once in the constructor. It is cleared and refilled in place, never
     * replaced, so the adapter keeps showing it.
     */
    private final List<ProductsInfo> products = new ArrayList<>();
    private final List<ProductsInfo> selectedProducts = new ArrayList<>();
    private final Map<String, String> conditions = new HashMap<>();
    private ResultCallback callBack;
    private int position;
    /**
     * The next page to request. It starts at 1, and every refresh sets it back to 1.
     */
    private int pageIndex = 1;

    public TopicSimpleGridView(Context context) {
        this(context, null);
    }

    public TopicSimpleGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_shop_list, this);
        pageGridView = (PageGridView) findViewById(R.id.layout_refresh);
        pageGridView.setPageListListener(this);
        GridView gridView = pageGridView.getRefreshableView();
        // Two columns of ProductListAdapter cells, each with its check box shown.
        gridView.setNumColumns(2);
        adapter = new ProductListAdapter(context);
        adapter.setOnItemClickListener(this);
        adapter.setCheckMode(true);
        adapter.setData(products);
        gridView.setAdapter(adapter);
    }

    /** The page index of this grid in its pager. */
    public TopicSimpleGridView withPosition(int position) {
        this.position = position;
        return this;
    }

    public void setCallBack(ResultCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * Sets the search conditions and loads the first page. brandName carries the gender and
     * extraKeyword the search product type, as the topic product list passes them.
     */
    public void setConditionParams(Map<String, String> requestParams, String priceRange, String brandName, String keyword,
                                   int sortId, int sortType, String extraKeyword, String filterType) {
        // The map is rebuilt on every call, so conditions from an earlier call never carry over.
        conditions.clear();
        if (requestParams != null) {
            for (Map.Entry<String, String> entry : requestParams.entrySet()) {
                // Entries with an empty key or an empty value are dropped rather than sent.
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    conditions.put(entry.getKey(), entry.getValue());
                }
            }
        }
        putIfNotEmpty("price_ids", priceRange);
        putIfNotEmpty("gender", brandName);
        putIfNotEmpty("search_product_type", extraKeyword);
        putIfNotEmpty("source", filterType);
        // tag, sort_id and sort_type are always sent, and a null keyword becomes an empty tag.
        conditions.put("tag", keyword == null ? "" : keyword);
        conditions.put("sort_id", String.valueOf(sortId));
        conditions.put("sort_type", String.valueOf(sortType));
        loadProducts(true);
    }

    private void putIfNotEmpty(String key, String value) {
        if (!TextUtils.isEmpty(value)) conditions.put(key, value);
    }

    private void loadProducts(boolean refresh) {
        if (refresh) pageIndex = 1;
        Map<String, String> params = NetApi.newParams();
        // Each request starts from fresh NetApi params. Conditions, paging and, for a logged-in
        // user, uid are added in that order, so the paging keys override conditions of the same
        // name.
        params.putAll(conditions);
        params.put("page_index", String.valueOf(pageIndex));
        params.put("page_size", String.valueOf(PAGE_SIZE));
        if (UserManager.getInstance(getContext()).isLogin()) {
            params.put("uid", UserManager.getInstance(getContext()).getUid());
        }
        // The request id tells onResponse whether to replace the products or append to them.
        sendRequest(refresh ? REQUEST_REFRESH : REQUEST_LOAD_MORE, NetApi.get("product/searchProduct", params, ProductInfoBean.class));
    }

    public List<ProductsInfo> getSelectedProducts() {
        // Returns the live list, so callers also see later checks and the clear done in
        // onProductsAdded.
        return selectedProducts;
    }

    /** The checked products went into a topic: every check is cleared. */
    public void onProductsAdded() {
        // Both loops are needed because selectedProducts can hold product objects from an earlier
        // load that are no longer in products.
        for (ProductsInfo product : selectedProducts) {
            product.isCheck = false;
        }
        for (ProductsInfo product : products) {
            product.isCheck = false;
        }
        selectedProducts.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void reload() {
        loadProducts(true);
    }

    @Override
    public void loadPage(int page) {
        // The grid's page number is used as given and loaded as an append.
        pageIndex = page;
        loadProducts(false);
    }

    @Override
    public int getCurrentLoadedCount() {
        return products.size();
    }

    @Override
    public int getPageCount() {
        return PAGE_SIZE;
    }

    @Override
    public void onResponse(int requestId, Response response) {
        super.onResponse(requestId, response);
        // Called before the success check, so a failed request also ends the loading state.
        pageGridView.finishLoading();
        if (!response.isSuccess()) {
            showLongToast(response.getErrorMessage());
            return;
        }
        ProductInfoBean bean = (ProductInfoBean) response;
        // Cleared only after a successful refresh, so a failed refresh leaves the old products on
        // screen.
        if (requestId == REQUEST_REFRESH) products.clear();
        if (bean.data != null) {
            // The total goes to the grid even when this page carries no product list.
            pageGridView.setTotalCount(bean.data.total);
            if (bean.data.products != null) {
                for (ProductsInfo product : bean.data.products) {
                    // a product checked on an earlier load stays checked
                    product.isCheck = containsProduct(selectedProducts, product);
                    products.add(product);
                }
            }
            if (requestId == REQUEST_REFRESH && callBack != null) {
                callBack.onItemAction(EVENT_TOTAL, bean.data.total);
            }
        }
        // Advances after every successful response, so after the refresh of page 1 the next load
        // asks for page 2.
        pageIndex++;
        adapter.notifyDataSetChanged();
    }

    private static boolean containsProduct(List<ProductsInfo> list, ProductsInfo product) {
        for (ProductsInfo item : list) {
            // Matches on product_id, since a reload brings new objects for the same products.
            if (item.product_id == product.product_id) return true;
        }
        return false;
    }

    @Override
    public void onItemClick(View view, View itemView, int position) {
        ProductsInfo product = products.get(position);
        // The first argument is the tapped view, and its id tells the check area apart from the
        // rest of the cell.
        if (view.getId() == R.id.layoutCheck) {
            product.isCheck = !product.isCheck;
            if (product.isCheck) {
                if (!containsProduct(selectedProducts, product)) selectedProducts.add(product);
            } else {
                // Walks backward so that removing an entry does not skip the next one, and removes
                // every entry with this id.
                for (int i = selectedProducts.size() - 1; i >= 0; i--) {
                    if (selectedProducts.get(i).product_id == product.product_id) selectedProducts.remove(i);
                }
            }
        } else {
            // A tap anywhere outside the check area opens the detail screen, passing the product
            // id as text.
            ProductDetailActivity.launch(getContext(), String.valueOf(product.product_id));
        }
    }
}
