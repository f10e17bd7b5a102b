/*
 * Shows a two-column paged grid of personally preferred products fetched from the
 * "getPersonalPreferenceProducts" endpoint, and lets the user collect or uncollect an item in
 * place. loadProducts sends a request tagged as refresh or load-more, and onResponse routes the
 * reply by that tag, either to appendProducts or to one of the two collection branches. Three
 * fields carry state from a child click to its reply: onItemChildClick sets selectedProduct and
 * collectionIcon, and toggleCollection copies the product into pendingProduct. The constructor
 * registers the view with the StatusNotifier and LifecycleNotifier singletons, and release() must
 * run to unregister it.
 */
package com.milenor.fashionfenke.ui.view.layout.product;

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
import com.milenor.fashionfenke.entity.home.HomeInterestingGoodsBean;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.manager.StatusNotifier;
import com.milenor.fashionfenke.manager.LifecycleNotifier;
import com.milenor.fashionfenke.manager.analytics.EventKeys;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.ui.adapter.PresellProductAdapter;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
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

public class InterestingBrandsGoodsGridView extends BaseView implements StatusNotifier.StatusListener,LifecycleNotifier.LifecycleListener,OnItemChildClickListener,PageGridView.GridPageListener {
    private PageGridView pageGridView;
    private GridView gridView;
    private PresellProductAdapter adapter;
    /**
     * Sent as page_size on every request and returned by getPageCount, so the grid's notion of a
     * page matches what the server is asked for.
     */
    private int pageSize = 50;
    /**
     * Sent as page_index on every product request.
     */
    private int pageIndex = 1;
    /**
     * Backing list handed to the adapter: a refresh reply clears it before adding, and a load-more
     * reply appends to it.
     */
    private List<ProductInfoBean.ProductsInfoData.ProductsInfo> products = new ArrayList<ProductInfoBean.ProductsInfoData.ProductsInfo>();
    /**
     * Item resolved by the last child click; read by toggleCollection, the detail launch and
     * onStatus.
     */
    private ProductInfoBean.ProductsInfoData.ProductsInfo selectedProduct;
    /**
     * Snapshot taken when a collect or uncollect request is sent, so the reply updates the product
     * that was tapped even if selectedProduct changes before it arrives.
     */
    private ProductInfoBean.ProductsInfoData.ProductsInfo pendingProduct;
    /**
     * Request codes are passed to sendRequest and come back as requestType in onResponse, where
     * they pick the branch.
     */
    private static final int REQUEST_REFRESH = 1;          //刷新【第一次加载】
    private static final int REQUEST_LOAD_MORE = 2;        //加载更多
    private static final int REQUEST_ADD_COLLECTION = 3;   //收藏
    private static final int REQUEST_REMOVE_COLLECTION = 4;//取消收藏
    /**
     * Told the server's total after each list reply, with 1 for a refresh or 0 for a load-more as
     * the first argument.
     */
    private OnItemActionListener callBack;
    public InterestingBrandsGoodsGridView(Context context) {
        this(context,null);
    }
    /**
     * Inflates and wires the grid first, then registers with both singleton notifiers, which call
     * back into this view until release() removes it.
     */
    public InterestingBrandsGoodsGridView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initView();
        StatusNotifier.getInstance().addListener(this);
        LifecycleNotifier.getInstance().addListener(this);
    }
    /**
     * Lets onPageShow trigger only one automatic load.
     */
    private boolean firstLoad = true;
    /**
     * Collect button tapped last, kept so the collection reply can animate it.
     */
    private ImageView collectionIcon;
    /**
     * Compared with the status code in onStatus and passed as the page source when the product
     * detail screen opens.
     */
    private int sourceType = 9;
    private void initView(){
        // The inflated layout must contain a PageGridView with id layout_refresh, because
        // findViewById's result is cast to that type.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_shop_list, this);
        pageGridView=(PageGridView)findViewById(R.id.layout_refresh);
        initGridView();
    }
    public void setCallBack(OnItemActionListener callBack) {
        this.callBack = callBack;
    }
    private void initGridView() {
        // The grid calls back into this view through GridPageListener, and the adapter reports
        // child taps to onItemChildClick.
        gridView = pageGridView.getRefreshableView();
        pageGridView.setPageListListener(this);
        adapter = new PresellProductAdapter(getContext());
        adapter.setListener(this);
        gridView.setNumColumns(2);
        gridView.setAdapter(adapter);
    }

    /**
     * 加载货品列表
     * @param refresh
     * @param background
     */
    public void loadProducts(boolean refresh,boolean background) {
        // uid and access_token are added only for a logged-in user, so a signed-out user still
        // gets a list, built without personal data.
        Map<String, String> params = NetApi.newParams();
        params.put("page_index",String.valueOf(pageIndex));
        if (UserManager.getInstance(getContext()).isLogin()) {
            params.put("uid", UserManager.getInstance(getContext()).getUid());
            params.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
        }
        params.put("page_size",String.valueOf(pageSize));

        // Both branches hit the same endpoint and response class and differ only in the BaseView
        // send method; the refresh flag picks the request code that later decides between
        // replacing and appending.
        if (background){
            sendBackgroundRequest(refresh ? REQUEST_REFRESH : REQUEST_LOAD_MORE, NetApi.get("getPersonalPreferenceProducts", params, HomeInterestingGoodsBean.class));
        }else{
            sendRequest(refresh ? REQUEST_REFRESH : REQUEST_LOAD_MORE, NetApi.get("getPersonalPreferenceProducts", params, HomeInterestingGoodsBean.class));

        }
    }
    @Override
    public void onPageShow() {
        super.onPageShow();
        // Only the first show loads, and it does so in the background. Later shows keep the
        // current list until reload() or onLifecycleStart().
        if (firstLoad) {
            loadProducts(true, true);
            firstLoad = false;
        }
    }
    @Override
    public void onPageHide()
    {
        super.onPageHide();
    }
    @Override
    public void reload() {
        // A reload is always a foreground refresh.
        loadProducts(true,false);
    }

    @Override
    public void loadPage(int i) {

    }

    @Override
    public int getCurrentLoadedCount() {
        // Reports 0 before the adapter exists, otherwise the number of items currently shown.
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public int getPageCount() {
        return pageSize;
    }

    @Override
    public void onResponse(int requestType, Response response) {
        super.onResponse(requestType, response);
        // Loading and empty states are cleared for every reply before the branch runs.
        stopLoading();
        hideEmpty();
        switch (requestType) {
            case REQUEST_REFRESH:
            case REQUEST_LOAD_MORE:
                // The pull-to-refresh indicator is completed for both list requests whether or not
                // the reply succeeded.
                pageGridView.onRefreshComplete();
                if (response.isSuccess()) {
                    HomeInterestingGoodsBean interestingGoodsBean = (HomeInterestingGoodsBean)response;
                    // If data or personal_preference is missing, the empty message is shown and
                    // the products list is left as it was.
                    if(interestingGoodsBean.getData() != null && interestingGoodsBean.getData().getPersonal_preference() != null) {
                        pageGridView.setTotalCount(interestingGoodsBean.getData().getPersonal_preference().getTotal());
                        if (callBack != null) {
                            callBack.onItemAction(requestType == REQUEST_LOAD_MORE ? 0 : 1, interestingGoodsBean.getData().getPersonal_preference().getTotal());
                        }
                        // A refresh returning 20 items leaves 20 in the grid; a load-more
                        // returning 20 after 50 leaves 70.
                        appendProducts(interestingGoodsBean.getData().getPersonal_preference().getProducts(), requestType == REQUEST_LOAD_MORE);
                    }else {
                        showEmpty("暂无商品");
                    }
                } else {
                    // When items are already on screen, a failed reply only shows a toast and
                    // keeps the grid; with nothing shown it puts up the full error view with a
                    // retry button.
                    if (products != null && !products.isEmpty()) {
                        showLongToast(response.getErrorMessage());
                    } else {
                        showError(requestType,response);
                    }
                }
                break;
            case REQUEST_ADD_COLLECTION:

                // When handleInvalidToken returns true, it has taken the reply and nothing below
                // runs.
                if (!InvalidTokenHandler.handleInvalidToken(getContext(), response)) {
                    if (response.isSuccess()) {
                        CollectionBean collectionBean = (CollectionBean)response;
                        if (collectionBean.data != null && pendingProduct != null) {
                            // A non-empty collection_id is what toggleCollection reads as
                            // collected, so the next tap on this item sends a remove.
                            pendingProduct.collection_id = (collectionBean.data.collection_id);

                            // The adapter is refreshed only when the animation ends, so the icon
                            // animates before the rows redraw.
                            AnimationUtil.startCollectAnimation(collectionIcon, new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {}
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    adapter.notifyDataSetChanged();
                                }
                                @Override
                                public void onAnimationRepeat(Animation animation) {}
                            });
                            // Logs the collect action with the product name as its item attribute.
                            Map<String, String> attributesMap = new HashMap<String, String>();
                            attributesMap.put("item",pendingProduct.getProduct_name());
                            EventTracker.getInstance().recordEventWithParams(getContext(), EventKeys.collectAction,attributesMap);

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
                            // Clearing the id marks the item as not collected, so its next tap
                            // sends an add request.
                            pendingProduct.collection_id = "";

                            AnimationUtil.startCollectAnimation(collectionIcon, new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {}
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    adapter.notifyDataSetChanged();
                                }
                                @Override
                                public void onAnimationRepeat(Animation animation) {}
                            });
                        }
                    } else {
                        showLongToast(response.getErrorMessage());
                    }
                }

                break;
            default:
                break;
        }
    }


    private void showError(final int requestType,Response response) {
        // A network error gets the no-wifi image; the retry button repeats the failed kind of
        // request in the foreground, so a refresh stays a refresh and a load-more stays a
        // load-more.
        showEmptyWithNetFlag((response.isNetWorkError() ? R.drawable.ic_nowifi: R.drawable.base_ic_empty), response.getErrorMessage(), getString(R.string.try_again), new OnClickListener() {
            @Override
            public void onClick(View view) {
                loadProducts(requestType==REQUEST_REFRESH,false);
            }
        },response.isNetWorkError());
    }
    private void appendProducts(List<ProductInfoBean.ProductsInfoData.ProductsInfo> productsInfos,boolean append) {
        try {
            // A refresh reply replaces the list; a null or empty reply list then leaves it empty
            // and shows the empty message.
            if (!append) {
                products.clear();
            }
            if (productsInfos != null && productsInfos.size() > 0) {
                products.addAll(productsInfos);
            }
            if (adapter != null) {
                adapter.setItems(products);
            }
            if (adapter.getCount() < 1) {
                showEmpty("暂无商品");
            } else {
                hideEmpty();
            }

            // Tells the grid that this load round is over.
            pageGridView.finishLoading();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onItemChildClick(View view, View child, int position) {
        // The clicked item is found by position in the adapter's items; with no items the earlier
        // selection is kept.
        if (adapter.getItems() != null && !adapter.getItems().isEmpty()) {
            selectedProduct = adapter.getItems().get(position);
        }
        switch (view.getId()) {
            case R.id.goods_collection:
                // The tapped view is kept as the icon that the collection reply will animate.
                toggleCollection();
                collectionIcon = (ImageView)view;
                break;
            case R.id.item_root:
                if (selectedProduct != null)
                {
                    Map<String,String> attributesMap = new HashMap<>();
                    attributesMap.put("productID",String.valueOf(selectedProduct.product_id));
                    attributesMap.put("productName",String.valueOf(selectedProduct.product_name));
                    // The same attributes are logged under two event names before the detail
                    // screen opens.
                    EventTracker.getInstance().recordEventWithParams(getContext(),"category_detail_product",attributesMap);
                    EventTracker.getInstance().recordEventWithParams(getContext(),"product_detail_enter",attributesMap);
                    ProductDetailActivity.launchFromPage(getContext(), sourceType + "",selectedProduct.product_id + "");
                }
                break;
            default:
                break;
        }
    }
    private void toggleCollection() {
        // A signed-out user is sent to login and no request is made.
        if (!UserManager.getInstance(getContext()).isLogin()) {
            LoginNavigator.toLogin(getContext());
        } else {
            if (selectedProduct != null) {
                Map<String, String> params = NetApi.newParams();
                params.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
                pendingProduct = selectedProduct;
                // An empty collection_id sends an add request by product_id, with default_sku_id
                // only when present; otherwise a remove request goes out by collection_id.
                if (TextUtils.isEmpty(selectedProduct.collection_id)) {
                    params.put("product_id", String.valueOf(selectedProduct.product_id));
                    if (!TextUtils.isEmpty(selectedProduct.default_sku_id)) {
                        params.put("product_sku_id", String.valueOf(selectedProduct.default_sku_id));
                    }
                    sendRequest(REQUEST_ADD_COLLECTION, NetApi.get("product/addCollectionProduct", params, CollectionBean.class));
                } else {
                    params.put("collection_id", String.valueOf(selectedProduct.collection_id));
                    sendRequest(REQUEST_REMOVE_COLLECTION, NetApi.get("product/removeCollectionProduct", params, OkResponse.class));
                }
            }
        }
    }

    @Override
    public void onStatus(int status, boolean collectId, String collection) {
        // Applies only when the status matches this view's source type and the selected product is
        // still among the adapter's items; true stores the given collection id and false clears
        // it.
        if (status == sourceType && adapter != null && adapter.getItems() != null && !adapter.getItems().isEmpty()
                && selectedProduct != null && adapter.getItems().contains(selectedProduct))
        {
            if(collectId){
                selectedProduct.collection_id = collection;
            }else {
                selectedProduct.collection_id = "";
            }
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * 释放资源
     */
    @Override
    public void release()
    {
        super.release();
        // Unregisters from both notifiers so the singletons stop calling this view.
        LifecycleNotifier.getInstance().removeListener(this);
        StatusNotifier.getInstance().removeListener(this);
    }
    @Override
    public void onLifecycleStart() {
        // Every lifecycle start runs a fresh foreground refresh, regardless of firstLoad.
        loadProducts(true,false);
    }

    @Override
    public void onLifecycleStop() {

    }

}
