/*
 * Shows one designer's products in a paged two-column grid and lets the user collect or uncollect
 * each item. The constructor derives categoryId from the list type and registers with
 * StatusNotifier and LifecycleNotifier; release() must be called to unregister. loadProducts runs
 * on the first page show, on every lifecycle start, on the grid's reload and loadPage callbacks,
 * and from the error screen's retry button, and onResponse handles every result by request code. A
 * click on a child view records selectedProduct. A collect tap copies it into pendingProduct and
 * sends an add or remove request, and the response updates that product's collection_id and
 * animates the tapped button.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.GridView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.CollectionBean;
import com.milenor.fashionfenke.entity.ProductInfoBean;
import com.milenor.fashionfenke.entity.ProductInfoBean.ProductsInfoData.ProductsInfo;
import com.milenor.fashionfenke.manager.LifecycleNotifier;
import com.milenor.fashionfenke.manager.StatusNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.manager.analytics.EventKeys;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.adapter.PresellProductAdapter;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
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

public class ShopDesignerGoodsListView extends BaseView implements StatusNotifier.StatusListener, LifecycleNotifier.LifecycleListener, OnItemChildClickListener, PageGridView.GridPageListener {

    /**
     * Request codes that onResponse switches on. Refresh and load-more share one branch, and the
     * two collection codes have their own.
     */
    private static final int REQUEST_REFRESH = 1;
    private static final int REQUEST_LOAD_MORE = 2;
    private static final int REQUEST_COLLECT = 3;
    private static final int REQUEST_UNCOLLECT = 4;

    private PageGridView pageGridView;
    private GridView gridView;
    private PresellProductAdapter adapter;

    private int categoryId;
    private int designerId; // 设计师

    /**
     * Also reported to the grid as its page count through getPageCount.
     */
    private int pageSize = 6;
    /**
     * Starts at 1. It is reset to 1 on refresh and set by the grid's loadPage callback.
     */
    private int pageIndex = 1;
    /**
     * Cleared on a refresh result and appended to on a load-more result, then handed to the
     * adapter as a whole.
     */
    private List<ProductsInfo> products = new ArrayList<>();
    private boolean isFirstLoad = true;
    /**
     * Receives onItemAction(0, total) after each successful load that carries data.
     */
    private OnItemActionListener listener;

    public ShopDesignerGoodsListView setListener(OnItemActionListener listener) {
        this.listener = listener;
        return this;
    }

    public ShopDesignerGoodsListView(Context context) {
        // Type 4 is the default and gives categoryId 0, which is sent as an empty category.
        this(context, 4);
    }

	/**
	 * Passed to the product detail screen as its source page, and compared with the type in
	 * onStatus.
	 */
	private int listType;

	public ShopDesignerGoodsListView(Context context, int type) {
		this(context, null, type);
	}

    public ShopDesignerGoodsListView(Context context, AttributeSet attrs) {
        this(context, attrs, 4); // 所有类型
    }

    public ShopDesignerGoodsListView(Context context, AttributeSet attrs, int type) {
        super(context, attrs);
        // For example, type 6 gives categoryId 2.
        categoryId = type - 4;
		listType = type;
        initViews();
        // The view stays registered with both notifiers until release() is called.
        StatusNotifier.getInstance().addListener(this);
        LifecycleNotifier.getInstance().addListener(this);
    }

    private void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.layout_shop_list, this);
        pageGridView = (PageGridView) findViewById(R.id.layout_refresh);
        initGridView();
    }

    private void initGridView() {
        gridView = pageGridView.getRefreshableView();
        pageGridView.setPageListListener(this);
        adapter = new PresellProductAdapter(getContext());
        adapter.setListener(this);
        gridView.setNumColumns(2);
        gridView.setAdapter(adapter);
    }

    /**
     * 加载设计师商品
     */
    public void loadProducts(boolean refresh, boolean direct) {
        // setDesignerId must be called before any load; otherwise a toast is shown and no request
        // is sent.
        if (designerId == 0) {
            showLongToast(getString(R.string.designer_no_exist));
            return;
        }
        // A refresh goes back to page 1; otherwise the page stored by loadPage is used.
        pageIndex = refresh ? 1 : pageIndex;
        Map<String, String> params = NetApi.newParams();
        params.put("page_index", String.valueOf(pageIndex));
        // A categoryId of 0 is sent as an empty string rather than "0".
        params.put("category_id", categoryId == 0 ? "" : String.valueOf(categoryId));
        params.put("designer_id", String.valueOf(designerId));
        params.put("page_size", String.valueOf(pageSize));
        // uid is added only for a logged-in user.
        if (UserManager.getInstance(getContext()).isLogin()) {
            params.put("uid", UserManager.getInstance(getContext()).getUid());
        }
        // direct picks sendBackgroundRequest and otherwise sendRequest, both inherited from
        // BaseView. refresh decides whether the result arrives as REQUEST_REFRESH or
        // REQUEST_LOAD_MORE.
        if (direct) {
            sendBackgroundRequest(refresh ? REQUEST_REFRESH : REQUEST_LOAD_MORE, NetApi.get("product/findDesignerProducts", params, ProductInfoBean.class));
        } else {
            sendRequest(refresh ? REQUEST_REFRESH : REQUEST_LOAD_MORE, NetApi.get("product/findDesignerProducts", params, ProductInfoBean.class));
        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // Only the first show loads; later shows rely on lifecycle starts and grid callbacks.
        if (isFirstLoad) {
            loadProducts(true, true);
            isFirstLoad = false;
        }
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
    }

    // pageListView Callback start
    @Override
    public void reload() {
        loadProducts(true, false);
    }

    @Override
    public void loadPage(int pageIndex) {
        // Stores the page the grid asks for, then loads it as a load-more, so the results are
        // appended.
        this.pageIndex = pageIndex;
        loadProducts(false, false);
    }

    @Override
    public int getCurrentLoadedCount() {
        return adapter != null ? adapter.getCount() : 0;
    }

    @Override
    public int getPageCount() {
        return pageSize;
    }

    // pageListView Callback end

    private void showError(final int requestCode, Response response) {
        // A network error gets the no-wifi icon and anything else gets the empty icon. Try again
        // always reloads from page 1.
        showEmptyMessage(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.base_ic_empty, response.getErrorMessage(), getString(R.string.try_again),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadProducts(true, false);
                    }
                });
    }

    @Override
    public void onResponse(int requestCode, Response response) {
        super.onResponse(requestCode, response);
        // The loading and empty states are cleared for every request code, including the
        // collection requests.
        stopLoading();
        hideEmpty();
        switch (requestCode) {
            case REQUEST_REFRESH:
            case REQUEST_LOAD_MORE:
                pageGridView.finishLoading();
                if (response.isSuccess()) {
                    final ProductInfoBean infoBean = (ProductInfoBean) response;
                    if (infoBean.data != null) {
                        // The server total goes both to the grid and to the listener.
                        pageGridView.setTotalCount(infoBean.data.total);
						if (listener != null) listener.onItemAction(0, infoBean.data.total);
                        // A load-more appends to the list, while a refresh replaces it.
                        addProducts(infoBean.data.products, requestCode == REQUEST_LOAD_MORE);
                    } else {
                        showEmpty("暂无商品");
                    }
                } else {
                    // A failure with nothing loaded yet shows the full error screen. With items
                    // already listed, only a toast is shown and the list stays.
                    if (products == null || products.isEmpty()) {
                        showError(requestCode, response);
                    } else {
                        showLongToast(response.getErrorMessage());
                    }
                }
                break;
            case REQUEST_COLLECT:
                // When handleInvalidToken returns true, the response is not processed any further
                // here.
                if (!InvalidTokenHandler.handleInvalidToken(getContext(), response)) {
                    if (response.isSuccess()) {
                        CollectionBean collectionBean = (CollectionBean) response;
                        // Collect and uncollect results are applied to pendingProduct, the product
                        // the request was sent for.
                        if (collectionBean.data != null && pendingProduct != null) {
                            // A non-empty collection_id makes the next toggle send a remove
                            // request.
                            pendingProduct.collection_id = collectionBean.data.collection_id;
                            AnimationUtil.playCollectAnimation(collectionView, new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // The grid is redrawn only after the collect animation ends.
                                    adapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            Map<String, String> params = new HashMap<>();
                            params.put("item", pendingProduct.getProduct_name());
                            EventTracker.getInstance().recordEventWithParams(getContext(), EventKeys.collectAction, params);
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
                            // An empty collection_id marks the product as not collected, so the
                            // next toggle adds it again.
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
                        }
                    } else {
                        showLongToast(response.getErrorMessage());
                    }
                }
                break;
        }
    }

    private void addProducts(List<ProductInfoBean.ProductsInfoData.ProductsInfo> addItems, boolean isLoad) {
        try {
            // A refresh clears earlier pages before the new items are added; a null or empty page
            // adds nothing.
            if (!isLoad) {
                products.clear();
            }
            if (addItems != null && addItems.size() > 0) {
                products.addAll(addItems);
            }
            if (adapter != null) {
                adapter.setItems(products);
            }
            // The count is read after setItems, so a refresh that returns no items shows the empty
            // message.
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

	/**
	 * The collect button last tapped, which is animated when its response arrives.
	 */
	private View collectionView;
	private ProductsInfo selectedProduct;
	/**
	 * The product that the in-flight collection request was sent for. It is kept apart from
	 * selectedProduct so that a later click does not redirect the response.
	 */
	private ProductsInfo pendingProduct;

	@Override
	public void onItemChildClick(View clickedView, View parentView, int position) {
		// selectedProduct is updated only when the adapter has items; otherwise the previous
		// selection stays.
		if (adapter.getItems() != null && !adapter.getItems().isEmpty()) {
			selectedProduct = adapter.getItems().get(position);
		}
		switch (clickedView.getId()) {
			case R.id.goods_collection:
				toggleCollection();
				// Remembers the tapped button for the animation played in onResponse.
				collectionView = clickedView;
				break;
			case R.id.item_root:
				if (selectedProduct != null) {

                    Map<String, String> map = new HashMap<String, String>();
                    map.put("productID", selectedProduct.getProduct_id() + "");
                    map.put("productName", selectedProduct.getProduct_name() + "");
                    EventTracker.getInstance().recordEventWithParams(getContext(), "product_detail_enter", map);

					// listType is passed as a string to mark which list the detail screen was
					// opened from.
					ProductDetailActivity.launchFromPage(getContext(), listType+"", selectedProduct.product_id + "");
				}
				break;
		}
	}

	private void toggleCollection() {
        // A logged-out user is sent to login, and no request is made.
        if (!UserManager.getInstance(getContext()).isLogin()) {
            LoginNavigator.startLogin(getContext());
            return;
        }
		if (selectedProduct != null) {
			Map<String, String> params = NetApi.newParams();
			params.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
			pendingProduct = selectedProduct;
			// An empty collection_id means not yet collected, so the add request is sent, with the
			// default SKU only when one exists. Otherwise the product is removed by its
			// collection_id.
			if (TextUtils.isEmpty(selectedProduct.collection_id)) {
				params.put("product_id", String.valueOf(selectedProduct.product_id));
				if (!TextUtils.isEmpty(selectedProduct.default_sku_id)) {
					params.put("product_sku_id", String.valueOf(selectedProduct.default_sku_id));
				}
				sendRequest(REQUEST_COLLECT, NetApi.get("product/addCollectionProduct", params, CollectionBean.class));
			} else {
				params.put("collection_id", String.valueOf(selectedProduct.collection_id));
				sendRequest(REQUEST_UNCOLLECT, NetApi.get("product/removeCollectionProduct", params, OkResponse.class));
			}
		}
	}

    public ShopDesignerGoodsListView setDesignerId(int designerId) {
        this.designerId = designerId;
        return this;
    }

    @Override
    public void onStatus(int type, boolean collected, String collection_id) {
        if ((type == listType)
				&& adapter != null && adapter.getItems() != null && !adapter.isEmpty()
				&& adapter.getItems().contains(selectedProduct)) {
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
        // Must be called when the view is discarded so that the notifiers drop it.
        StatusNotifier.getInstance().removeListener(this);
        LifecycleNotifier.getInstance().removeListener(this);
    }

    @Override
    public void onLifecycleStart() {
        // Every lifecycle start reloads from page 1 through sendRequest.
        loadProducts(true, false);
    }

    @Override
    public void onLifecycleStop() {
    }
}
