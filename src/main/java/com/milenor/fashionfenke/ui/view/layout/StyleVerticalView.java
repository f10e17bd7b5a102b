/*
 * Shows one style's products in a three-column grid and lets the user collect or uncollect a
 * product or open its detail page. Data enters through setProductsDatas, which may append a tips
 * row built from the description. Taps reach onItemChildClick, which records the tapped position
 * and either starts a collection request through toggleCollection or launches the detail screen.
 * The network reply comes back to onResponse, which updates the item's collection_id and refreshes
 * the grid after an animation. Status events from the shared StatusNotifier update the item at the
 * last tapped position, and release unregisters from that notifier.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.CollectionBean;
import com.milenor.fashionfenke.entity.ProductInfoBean.ProductsInfoData.ProductsInfo;
import com.milenor.fashionfenke.entity.StyleCollocationBean.StyleCollocationData.StyleCollocationNineData;
import com.milenor.fashionfenke.manager.StatusNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.adapter.ProductGridAdapter;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.util.AnimationUtil;
import com.milenor.fashionfenke.util.InvalidTokenHandler;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.milenor.fashionfenke.util.ScreenUtil;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;
import com.brinetor.app.util.Logger;
import com.brinetor.app.view.PageGridView;
import com.brinetor.app.view.recyclerview.GridDividerDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StyleVerticalView extends BaseView implements View.OnLayoutChangeListener, StatusNotifier
        .StatusListener, OnItemChildClickListener, PageGridView.GridPageListener {
    
    /**
     * Request codes passed to sendRequest and matched again in onResponse to tell add replies from
     * remove replies.
     */
    private static final int REQUEST_ADD_COLLECTION    = 1;
    private static final int REQUEST_REMOVE_COLLECTION = 2;
    private RecyclerView         productList;
    private StyleCollocationNineData              styleData;
    private ProductGridAdapter adapter;
    /**
     * The collect icon that was last tapped, kept so the collect animation can be played on it
     * when the reply arrives.
     */
    private View collectView;
    /**
     * Compared with the status in onStatus and passed as the page id when opening product details.
     */
    private int  styleId     = 8;
    private int  layoutType  = 0;
    /**
     * Position of the last tapped item of any kind; onStatus reads it, and it is reset to -1 after
     * each handled reply or status event.
     */
    private int pendingPosition = -1;
    /**
     * Position of the last tapped collect icon; onResponse reads the item to update from this
     * position.
     */
    private int collectPosition = -1;
    
    public StyleVerticalView(Context context) {
        this(context, 0);
    }
    
    public StyleVerticalView(Context context, int layoutType) {
        this(context, null);
    }
    
    public StyleVerticalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * Every other constructor ends here; it inflates the grid, registers with the StatusNotifier
     * singleton and watches this view's own layout changes.
     */
    public StyleVerticalView(Context context, AttributeSet attrs, int layoutType) {
        super(context, attrs);
        this.layoutType = layoutType;
        initViews();
        StatusNotifier.getInstance().addListener(this);
        addOnLayoutChangeListener(this);
    }
    
    /**
     * Returns an empty string until setProductsDatas has accepted data.
     */
    public String getStyleTitle() {
        return null != styleData ? styleData.title : "";
    }
    
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_style_vertical_list, this);
        productList = findViewById(R.id.layout_refresh);
        initRecycler();
    }
    
    private void initRecycler() {
        adapter = new ProductGridAdapter(getContext());
        adapter.setListener(this);
        // Three columns, with items separated by a GridDividerDecoration drawn in color_f2.
        productList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        GridDividerDecoration divider = new GridDividerDecoration(getContext(), 2, 2, this.getResources().getColor(R.color.color_f2));
        productList.addItemDecoration(divider);
        productList.setAdapter(adapter);
    }
    
    /**
     * Null data or an empty product list is ignored and leaves both the grid and styleData
     * untouched. Otherwise the caller's product list itself is changed: when desc is non-empty, a
     * ProductsInfo holding only the tips is appended, so nine products become ten grid items with
     * the tips last.
     */
    public void setProductsDatas(StyleCollocationNineData data) {
        if (data == null || data.products == null || data.products.isEmpty()) {
            return;
        }
        
        styleData = data;
        
        // The lastItemHasTips check stops a second tips item from being appended when the same
        // data object is set again.
        if (data.desc != null && !data.desc.isEmpty() && !lastItemHasTips(data.products)) {
            ProductsInfo desc = new ProductsInfo();
            desc.styleCollocationTipses = data.desc;
            data.products.add(desc);
        }
        adapter.setItems(data.products);
    }
    
    /**
     * True when the final item carries tips, which is how an earlier appended tips item is
     * recognised; null or empty lists give false.
     */
    private boolean lastItemHasTips(List<ProductsInfo> products) {
        if (null == products || products.isEmpty()) {
            return false;
        }
        return (null != products.get(products.size() - 1).styleCollocationTipses);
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
     * Paging callbacks do nothing here and report zero counts; items reach the grid only through
     * setProductsDatas.
     */
    @Override
    public void reload() {
    
    }
    
    @Override
    public void loadPage(int page) {
    
    }
    
    @Override
    public int getCurrentLoadedCount() {
        return 0;
    }
    
    @Override
    public int getPageCount() {
        return 0;
    }
    
    @Override
    public void onResponse(int request, Response response) {
        super.onResponse(request, response);
        
        // Loading and empty indicators are cleared for every reply before the request code is
        // checked.
        stopLoading();
        hideEmpty();
        switch (request) {
            case REQUEST_ADD_COLLECTION:
                // When the token handler takes over, no item is changed and the pending position
                // is dropped.
                if (InvalidTokenHandler.handleInvalidToken(getContext(), response)) {
                    pendingPosition = -1;
                    break;
                }
                
                if (response.isSuccess()) {
                    CollectionBean bean = (CollectionBean) response;
                    // The item is found by the position of the tapped collect icon.
                    ProductsInfo productsInfo = (ProductsInfo) adapter.getItem(collectPosition);
                    if (null != bean.data && null != productsInfo) {
                        // Storing the returned collection_id marks the item as collected, so the
                        // next tap on it sends a remove request instead.
                        productsInfo.collection_id = bean.data.collection_id;
                        
                        // The grid refresh waits for the animation to end, so the new icon state
                        // shows only after the animation on collectView has played.
                        AnimationUtil.playCollectAnimation(collectView, new Animation.AnimationListener() {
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
                    } else {
                        // Reached when a success reply has no data or there is no item at
                        // collectPosition; a fixed failure toast is shown.
                        showLongToast("收藏失败");
                        
                    }
                } else {
                    showLongToast(response.getErrorMessage());
                }
                // pendingPosition is cleared after every add reply that passes the token check,
                // whatever its outcome.
                pendingPosition = -1;
                break;
            case REQUEST_REMOVE_COLLECTION:
                if (InvalidTokenHandler.handleInvalidToken(getContext(), response)) {
                    pendingPosition = -1;
                    break;
                }
                
                if (response.isSuccess()) {
                    ProductsInfo info = (ProductsInfo) adapter.getItem(collectPosition);
                    if (info != null) {
                        // An empty collection_id is what toggleCollection treats as not collected,
                        // so the next tap adds the product again.
                        info.collection_id = "";
                        AnimationUtil.playCollectAnimation(collectView, new Animation.AnimationListener() {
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
                pendingPosition = -1;
                break;
        }
    }
    
    /**
     * When the user is not logged in, this opens login and sends nothing. Otherwise the item's
     * collection_id picks the call: an empty id means add with product_id plus default_sku_id when
     * present, and a non-empty id means remove by that collection_id. A null item sends nothing.
     */
    private void toggleCollection(ProductsInfo info) {
        if (!UserManager.getInstance(getContext()).isLogin()) {
            LoginNavigator.toLogin(getContext());
        } else if (null != info) {
            Map<String, String> params = NetApi.newParams();
            params.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
            if (TextUtils.isEmpty(info.collection_id)) {
                params.put("product_id", String.valueOf(info.product_id));
                if (!TextUtils.isEmpty(info.default_sku_id)) {
                    params.put("product_sku_id", String.valueOf(info.default_sku_id));
                }
                sendRequest(REQUEST_ADD_COLLECTION, NetApi.get("product/addCollectionProduct",
                        params, CollectionBean.class));
            } else {
                params.put("collection_id", String.valueOf(info.collection_id));
                sendRequest(REQUEST_REMOVE_COLLECTION, NetApi.get("product/removeCollectionProduct", params,
                        OkResponse.class));
            }
        }
    }
    
    @Override
    public void onItemChildClick(View childView, View parentView, int position) {
        // pendingPosition is set for every tap, while collectPosition is set only for the collect
        // icon; both branches skip a null or empty item list.
        pendingPosition = position;
        switch (childView.getId()) {
            case R.id.goods_collection:
                if (adapter.getItems() != null && !adapter.getItems().isEmpty()) {
                    collectPosition = position;
                    toggleCollection(adapter.getItems().get(position));
                    collectView = childView;
                }
                break;
            case R.id.item_root:
                if (adapter.getItems() != null && !adapter.getItems().isEmpty()) {
                    ProductsInfo info = adapter.getItems().get(position);
                    if (info != null) {
                        Map<String, String> eventMap = new HashMap<>();
                        eventMap.put("productID", String.valueOf(info.getProduct_id()));
                        eventMap.put("productName", String.valueOf(info.getProduct_name()));
                        // An analytics event with the product id and name is recorded before the
                        // detail screen opens.
                        EventTracker.getInstance().recordEventWithParams(getContext(), "product_detail_enter", eventMap);
                        
                        // Both ids are turned into strings by concatenation with an empty string.
                        ProductDetailActivity.launchFromPage(getContext(), styleId + "", info.product_id + "");
                    }
                }
                break;
        }
    }
    
    @Override
    public void onStatus(int status, boolean isCollection, String collectionId) {
        // Acts only when the status equals styleId and the adapter holds items; the item at
        // pendingPosition then takes collectionId, or an empty id when isCollection is false, and
        // the grid is refreshed.
        if (styleId == status && null != adapter && null != adapter.getItems() && !adapter
                .getItems()
                .isEmpty()) {
            ProductsInfo item = pendingPosition >= 0 ? (ProductsInfo) adapter.getItem(pendingPosition) : null;
            if (null != item) {
                if (isCollection) {
                    item.collection_id = collectionId;
                } else {
                    item.collection_id = "";
                }
                adapter.notifyDataSetChanged();
            }
        }
        // Reset in every case, so one status event applies to at most one tap.
        pendingPosition = -1;
    }
    
    @Override
    public void release() {
        super.release();
        // Pairs with the addListener call in the constructor.
        StatusNotifier.getInstance().removeListener(this);
    }
    
    /**
     * l-left
     * t-top
     * r-right
     * b-bottom
     * ol-old-left
     * ot-old-top
     * or-old-right
     * ob-old-bottom
     */
    @Override
    public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int
            or, int ob) {
        
        // Only logs: when both old and new bottoms are non-zero and the bottom edge moves by more
        // than 10 px up or down, the move is logged with the navigation bar height, and nothing is
        // laid out differently.
        if (ob != 0 && b != 0 && ob - b > 10) {
            Logger.log("kpw", "oldBottom - bottom > 10 ===上" + ScreenUtil
                    .getNavigationBarHeight(getContext()));
        } else if (ob != 0 && b != 0 && b - ob > 10) {
            Logger.log("kpw", "bottom - oldBottom > 10 ===下" + ScreenUtil
                    .getNavigationBarHeight(getContext()));
        }
    }
    
}
