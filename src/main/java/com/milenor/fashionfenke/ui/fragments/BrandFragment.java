/*
 * Shows the designer home page: a banner, a horizontally paged showcase of brands and a grid of
 * designers, all filled from one product/getDesignerHome reply. onViewCreated sets up the views
 * and sends the first request. handleResponse hands each part of the reply to its bind method, and
 * each bind method hides its view when its part is null or empty. Pull-down reloads the same
 * request, pull-up only ends the refresh, and the all-brands button opens the full brand list.
 */
package com.milenor.fashionfenke.ui.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.HomeHotBrandListBean;
import com.milenor.fashionfenke.entity.HomeInfo;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.adapter.BrandAdapter2;
import com.milenor.fashionfenke.ui.adapter.PageWidthPagerAdapter;
import com.milenor.fashionfenke.ui.activitys.AllBrandActivity;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.search.ProductListByBrandActivity;
import com.milenor.fashionfenke.ui.view.layout.BrandCaseView;
import com.milenor.fashionfenke.ui.view.layout.banner.BrandBannerView;
import com.milenor.fashionfenke.util.PreferenceHelper;
import com.brinetor.app.base.BaseFragment;
import com.brinetor.app.bean.Response;
import com.brinetor.app.util.ViewUtils;
import com.brinetor.app.view.BottomScrollView;
import com.brinetor.app.view.PageScrollView;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 品牌
 */
public class BrandFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * The only request code; handleResponse ignores any other.
	 */
	private static final int REQUEST_LOAD = 1;

	private PageScrollView scrollView;
	private BrandBannerView bannerView;
	private GridView designerGrid;
	private ViewPager hotBrandPager;

	// 分页页数变量
	private int pageIndex;
	private TextView hotBrandTitle;

	private BrandAdapter2 designerAdapter;
	private PageWidthPagerAdapter hotBrandAdapter;

	/**
	 * Showcase pages now shown; bindShowcase rebuilds it, and a failed reply checks it to decide
	 * whether content is already on screen.
	 */
	private List<View> caseViews = new ArrayList<View>();

	@Override
	public int getLayoutRes() {
		return R.layout.fragment_brand;
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		initViews();
		initHotBrand();
		loadData(true);
	}

	/**
	 * The first load and the error dialog's retry use startRequestDeferred, while pull-down reload
	 * uses startRequest; both ask for the same data with no extra parameters.
	 */
	private void loadData(boolean visit) {
		if (visit) {
			startRequestDeferred(REQUEST_LOAD,
					NetApi.get("product/getDesignerHome", NetApi.newParams(), HomeHotBrandListBean.class));
		} else {
			startRequest(REQUEST_LOAD,
					NetApi.get("product/getDesignerHome", NetApi.newParams(), HomeHotBrandListBean.class));
		}
	}

	@Override
	public void handleResponse(int requestCode, Response response) {
		super.handleResponse(requestCode, response);
		stopTracking();
		hideLoading();
		// Stops the pull spinner on every reply, successful or not.
		scrollView.onRefreshComplete();

		switch (requestCode) {
		case REQUEST_LOAD:
			if (response.isSuccess()) {
				// 请求成功
				HomeHotBrandListBean listBean = (HomeHotBrandListBean) response;
				if (listBean.getData() != null) {
					// 绑定轮播图
					bindBanner(listBean.getData().getBanner());
					// 绑定热门品牌
					bindShowcase(listBean.getData().getDesigner_showcase());
					// 绑定品牌儿列表
					bindDesigners(listBean.getData().getDesigner());
				} else {
					// A successful reply without data shows the no-data text.
					setLoadingText(getString(R.string.has_no_data));
				}
			} else {
				// 请求失败，无已有内容时显示失败界面
				if (caseViews == null || caseViews.isEmpty()) {
					showError(response);
				} else {
					showToast(response.getErrorMessage());
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Clears both the pager's child views and caseViews before building one BrandCaseView per
	 * entry, so a reload replaces the pages rather than adding to them.
	 */
	private void bindShowcase(final HomeHotBrandListBean.HomeHotBrandListData.DesignerShowcase data) {
		if (data == null || data.getShowcase_list() == null || data.getShowcase_list().isEmpty()) {
			hotBrandTitle.setVisibility(View.GONE);
			hotBrandPager.setVisibility(View.GONE);
			return;
		}
		hotBrandPager.removeAllViews();
		caseViews.clear();
		for (int i = 0; i < data.getShowcase_list().size(); i++) {
			BrandCaseView brandCaseView = new BrandCaseView(getActivity());
			final HomeInfo.HomeInfoData.RecommanDesigner.BrandData brandData = data
					.getShowcase_list().get(i);
			// Each click records a brand_detail event with the brand's id and name before opening
			// that brand's product list.
			brandCaseView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Map<String, String> value=new HashMap<>();
					value.put("brandID",brandData.getDesigner_id());
					value.put("brandName",brandData.getDesigner_name());
					EventTracker.getInstance().recordEventWithParams(getActivity(), "brand_detail",
							value);

					ProductListByBrandActivity.start(getActivity(),
							PreferenceHelper.getBrandsExtType(getActivity()), brandData.getDesigner_id());
				}
			});
			brandCaseView.setBrandInfo(brandData);
			// 添加视图
			caseViews.add(brandCaseView);
		}
		// 应用数据
		hotBrandAdapter.setViews(caseViews);

		hotBrandPager.setVisibility(View.VISIBLE);
		hotBrandTitle.setVisibility(View.VISIBLE);
	}

	private void bindDesigners(HomeHotBrandListBean.HomeHotBrandListData.HomeHotBrandData data) {
		if (data == null || data.getDesigners_list() == null || data.getDesigners_list().isEmpty()) {
			designerGrid.setVisibility(View.GONE);
			return;
		}
		designerAdapter.setBrands(data.getDesigners_list());
		designerGrid.setVisibility(View.VISIBLE);
	}

	private void bindBanner(com.milenor.fashionfenke.entity.HomeInfo.HomeInfoData.Banner banner) {
		if (banner == null || banner.getBanners_list() == null || banner.getBanners_list().isEmpty()) {
			bannerView.setVisibility(View.GONE);
			return;
		}
		bannerView.setData(banner.getBanners_list());
		bannerView.setVisibility(View.VISIBLE);
	}

	/**
	 * Also passes the shorter screen side and half of it as the banner size, for example 1080 and
	 * 540.
	 */
	private void initViews() {
		scrollView = findViewByRes(R.id.refreshBrand);
		scrollView.getRefreshableView().setFillViewport(true);

		bannerView = findViewByRes(R.id.brandBanner);

		designerGrid = findViewByRes(R.id.choiceBrand);
		designerGrid.setFocusable(false);
		findViewByRes(R.id.all_brand).setOnClickListener(this);
		designerAdapter = new BrandAdapter2(getActivity());
		designerGrid.setAdapter(designerAdapter);
		initRefresh();

		// 处理品牌轮播
		ViewUtils.setViewSize(bannerView, MyApplication.screenMinSide, MyApplication.screenMinSide / 2);

	}

	/**
	 * Gives the adapter a page width factor of 0.66 and spaces pages by a 14dp dimension. The
	 * pager height is 0.66 of the shorter screen side cast to int, so 1080 gives 712.
	 */
	private void initHotBrand() {
		hotBrandTitle = findViewByRes(R.id.hotBrandTitle);
		hotBrandPager = findViewByRes(R.id.layout_hot_brand);
		hotBrandAdapter = new PageWidthPagerAdapter(getActivity());
		hotBrandAdapter.setPageWidth(0.66f);
		hotBrandPager.setAdapter(hotBrandAdapter);
		hotBrandPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.dp_14));

		// 处理品牌秀布局
		ViewUtils.setViewSize(hotBrandPager, ViewGroup.LayoutParams.MATCH_PARENT, (int) (MyApplication.screenMinSide * 0.66));
	}

	private void initRefresh() {
		// Both pull directions are enabled, but only pull-down reloads; pull-up has no further
		// pages and just ends the refresh.
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		scrollView.setPageListListener(new PageScrollView.ScrollPageListener() {

			@Override
			public void onReload() {
				loadData(false);
			}

			@Override
			public void onLoadMore() {
				scrollView.onRefreshComplete();
			}
		});
	}

	private void showError(Response response) {
		// Network errors get the no-wifi icon and other errors the empty icon; the retry button
		// reruns the first-load request.
		showConfirmDialog(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.base_ic_empty, response.getErrorMessage(),
				getString(R.string.try_again), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loadData(true);
					}
				}, response.isNetWorkError());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all_brand:
			AllBrandActivity.start(getActivity());
			break;

		default:
			break;
		}
	}
}
