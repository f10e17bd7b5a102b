/*
 * Shows the products of one blogger promotion in a two-column paged grid and lets the user tick
 * products. PageGridView drives paging through GridPageListener: reload restarts at page 1,
 * loadPage supplies the next page number, and getCurrentLoadedCount and getPageCount report
 * progress back. Responses fill preSellDatas, which the adapter displays. Item clicks either open
 * the product detail or toggle the product's isCheck flag and keep selectedProducts in step.
 * setBloggerPromotionId must be called before the first onPageShow, since every request sends that
 * id.
 */
package com.milenor.fashionfenke.ui.view.layout.spread;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.ProductInfoBean;
import com.milenor.fashionfenke.entity.ProductInfoBean.ProductsInfoData.ProductsInfo;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.ui.adapter.product.ProductListAdapter;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
import com.milenor.fashionfenke.ui.interfaces.OnItemClickListener;
import com.milenor.fashionfenke.ui.callback.ResultCallback;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.PageGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TopicGoodsGridView extends BaseView implements OnItemClickListener, PageGridView.GridPageListener {
	private PageGridView pageGridView;
	private GridView gridView;
	private ProductListAdapter adapter;
	/**
	 * Product under the last click; it keeps its previous value if the adapter's data is empty.
	 */
	private ProductsInfo selectedItem;
	public final static int TYPE_REFRESH = 1, TYPE_LOAD_MORE = 2;
	// 分页页码
	private int pageIndex = 1;
	/**
	 * All products loaded across pages; a refresh clears it and a load-more appends to it.
	 */
	private List<ProductsInfo> preSellDatas = new ArrayList<>();
	private String bloggerPromotionId;
	private ResultCallback pageCallback;
	public final static int PAGE_SIZE = 10;
	/**
	 * Products ticked by the user; onItemClick, selectAll and clearSelection update it together
	 * with each product's isCheck flag.
	 */
	private List<ProductsInfo> selectedProducts = new ArrayList<>();

	public TopicGoodsGridView(Context context) {
		this(context, null);
	}

	public TopicGoodsGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_shop_list, this);
		pageGridView = (PageGridView) findViewById(R.id.layout_refresh);
		initGrid();
	}

	public void setCallBack(ResultCallback callBack) {
		this.pageCallback = callBack;
	}

	private void initGrid() {
		gridView = pageGridView.getRefreshableView();
		pageGridView.setPageListListener(this);
		adapter = new ProductListAdapter(getContext());
		adapter.setOnItemClickListener(this);
		gridView.setNumColumns(2);
		gridView.setAdapter(adapter);
		pageGridView.setScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

			}
		});
	}

	/**
	 * This class never increments pageIndex itself: a load-more uses the number last given by
	 * loadPage, and a refresh resets it to 1. fromCache picks sendBackgroundRequest, which the
	 * first show and error retries use, over sendRequest.
	 */
	public void loadData(boolean isRefresh, boolean fromCache) {
		// 分页
		pageIndex = isRefresh ? 1 : pageIndex;
		Map<String, String> pr = NetApi.newParams();
		pr.put("page_index", String.valueOf(pageIndex));
		pr.put("blogger_promotion_id", bloggerPromotionId);
		pr.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
		pr.put("page_size", String.valueOf(PAGE_SIZE));
		if (fromCache) {
			sendBackgroundRequest(!isRefresh ? TYPE_LOAD_MORE : TYPE_REFRESH, NetApi.get("api/v1/blogger/promotion/products", pr, ProductInfoBean.class));
		} else {
			sendRequest(!isRefresh ? TYPE_LOAD_MORE : TYPE_REFRESH, NetApi.get("api/v1/blogger/promotion/products", pr, ProductInfoBean.class));
		}
	}

	@Override
	public void onPageShow() {
		super.onPageShow();
		if (firstLoad) {
			loadData(true, true);
			firstLoad = false;
		}
	}

	private boolean firstLoad = true;

	@Override
	public void reload() {
		loadData(true, false);
	}

	@Override
	public void loadPage(int pageIndex) {
		// Stores the requested page first, because loadData with isRefresh false keeps the current
		// pageIndex.
		this.pageIndex = pageIndex;
		loadData(false, false);
	}

	@Override
	public int getCurrentLoadedCount() {
		// The loaded count and PAGE_SIZE are reported back to PageGridView through
		// GridPageListener.
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	public int getPageCount() {
		return PAGE_SIZE;
	}

	@Override
	public void onResponse(int requestType, Response response) {
		super.onResponse(requestType, response);
		stopLoading();
		hideEmpty();
		switch (requestType) {
			case TYPE_REFRESH:
			case TYPE_LOAD_MORE:
				pageGridView.onRefreshComplete();
				if (response.isSuccess()) {
					ProductInfoBean productInfoBean = (ProductInfoBean) response;
					if (productInfoBean.data != null) {
						// The server's total goes to the grid before the products are bound.
						pageGridView.setTotalCount(productInfoBean.data.total);
						bindProducts(productInfoBean.data.products,
								requestType == TYPE_LOAD_MORE);
					} else {
						// A success without data shows an empty page whose button opens
						// MainActivity with "0".
						showEmptyWithNetFlag(R.drawable.base_ic_empty,
								getString(R.string.has_no_data), getString(R.string.look_other_place), new OnClickListener() {

									@Override
									public void onClick(View v) {
										MainActivity.start(getContext(),"0");
									}
								}, false);
					}
				} else {
					// With nothing on screen, the failure replaces the grid with an error page;
					// when products are already shown they stay, and only a toast reports the
					// error.
					if (preSellDatas == null || preSellDatas.isEmpty()) {
						showError(requestType, response);
					} else {
						showLongToast(response.getErrorMessage());
					}
				}
				break;
		}
	}

	private void showError(int requestType, Response response) {
		// Network errors get the no-wifi icon and other errors the generic empty icon; the retry
		// button reloads page 1 through the background request.
		showEmptyWithNetFlag(response.isNetWorkError() ? R.drawable.ic_nowifi
						: R.drawable.base_ic_empty, response.getErrorMessage(),
				getString(R.string.try_again), new OnClickListener() {

					@Override
					public void onClick(View v) {
						loadData(true, true);
					}
				}, response.isNetWorkError());
	}

	/**
	 * 绑定数据
	 */
	private void bindProducts(List<ProductsInfo> data, boolean isLoadMore) {
		// When isLoadMore is false the list is replaced. A null or empty page adds nothing, so a
		// refresh that returns no products leaves the grid empty and shows the no-products
		// message.
		try {
			if (!isLoadMore) {
				preSellDatas.clear();
				//每次重新绑定的时间把选中的都清楚掉
				selectedProducts.clear();
			}
			if ((data != null && data.size() > 0)) {
				preSellDatas.addAll(data);
			}
			if (adapter != null) {
				adapter.setData(preSellDatas);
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
	public void onItemClick(View v, View convertView, int position) {
		if (adapter.getData() != null && !adapter.getData().isEmpty()) {
			// position indexes the adapter's data directly, so it must fall within that list.
			selectedItem = adapter.getData().get(position);
		}
		switch (v.getId()) {
			case R.id.item_root:
				if (selectedItem != null) {
					ProductDetailActivity.launch(getContext(), selectedItem.product_id + "");
				}
				break;
			case R.id.layoutCheck:
				if (selectedItem != null) {
					// The flag is flipped and the same object is then added or removed, so the
					// list and the flag stay in step for this item.
					selectedItem.isCheck = !selectedItem.isCheck;
					if (selectedItem.isCheck) {
						if (!selectedProducts.contains(selectedItem)) {
							selectedProducts.add(selectedItem);
						}
					} else {
						if (selectedProducts.contains(selectedItem)) {
							selectedProducts.remove(selectedItem);
						}
					}
				}
				break;
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public void setBloggerPromotionId(String bloggerPromotionId) {
		this.bloggerPromotionId = bloggerPromotionId;
	}


	/**
	 * Leaving check mode clears every tick before the adapter switches mode, so no selection
	 * carries over into normal mode.
	 */
	public void setCheckMode(boolean isCheck) {
		if (!isCheck) {
			clearSelection();
		}
		adapter.setCheckMode(isCheck);
	}

	/**
	 * Returns the field itself rather than a copy, so changes made by the caller affect what the
	 * next bind shows.
	 */
	public List<ProductsInfo> getPreSellDatas() {
		return preSellDatas;
	}

	/**
	 * 获取所选择的商品
	 */
	public List<ProductsInfo> getSelectedProducts() {
		return selectedProducts;
	}

	/**
	 * Applies the flag to every loaded product, then rebuilds selectedProducts to hold either all
	 * of them or none.
	 */
	public void selectAll(boolean isSelect) {
		for (ProductsInfo productsInfo : preSellDatas) {
			if (isSelect) {
				productsInfo.isCheck = true;
			} else {
				productsInfo.isCheck = false;
			}
		}
		//如果全选就把所有的都加到选中列表里面
		selectedProducts.clear();
		if (isSelect) {
			selectedProducts.addAll(preSellDatas);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Only products in selectedProducts have their flag reset; then the list is emptied and the
	 * grid is redrawn.
	 */
	public void clearSelection() {
		for (ProductsInfo productsInfo : selectedProducts) {
			productsInfo.isCheck = false;
		}
		selectedProducts.clear();
		adapter.notifyDataSetChanged();
	}

}
