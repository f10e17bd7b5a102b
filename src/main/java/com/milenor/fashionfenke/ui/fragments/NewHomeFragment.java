/*
 * Builds and refreshes the shop's home screen inside a pull-to-refresh scroll container.
 * loadHomeData requests the "homeV4" module list and loadPersonalPreference requests a preference
 * product list; both replies come back through handleResponse, and the request code decides which
 * branch handles them. For each home module, handleResponse picks a view by its type string, fills
 * it through a show* helper and adds it to contentRoot. Those module views are created once and
 * reused across reloads. The isRefreshing flag is shared between the refresh callbacks, the
 * home-response branch and showInterestingBrandView. Listeners registered in onViewCreated drive
 * further preference reloads and cart-count updates.
 */
package com.milenor.fashionfenke.ui.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.home.HomeInterestingProductBean;
import com.milenor.fashionfenke.entity.home.NewHomeInfo;
import com.milenor.fashionfenke.entity.home.NewHomeInfo.NewHomeData.NewHomeInfoData;
import com.milenor.fashionfenke.entity.home.NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo;
import com.milenor.fashionfenke.entity.home.NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo.BannerDatas;
import com.milenor.fashionfenke.entity.home.NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo.GoodDatas;
import com.milenor.fashionfenke.manager.CartCountNotifier;
import com.milenor.fashionfenke.manager.LifecycleNotifier;
import com.milenor.fashionfenke.manager.RefreshNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.manager.event.AppEventManager;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.adapter.BrandAdapter;
import com.milenor.fashionfenke.ui.activitys.consult.CreateConsultGoodsActivity;
import com.milenor.fashionfenke.ui.activitys.search.NewFiltterActivity;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.view.layout.HomeAvdView;
import com.milenor.fashionfenke.ui.view.layout.HomeHotBrandView;
import com.milenor.fashionfenke.ui.view.layout.WithRedPoint;
import com.milenor.fashionfenke.ui.view.layout.guide.ConsultGuidePopup;
import com.milenor.fashionfenke.ui.view.layout.newhome.HomeAsosView;
import com.milenor.fashionfenke.ui.view.layout.newhome.HomeGrabView;
import com.milenor.fashionfenke.ui.view.layout.newhome.HomeInterestingBrandView;
import com.milenor.fashionfenke.ui.view.layout.newhome.HomeNewProductsView;
import com.milenor.fashionfenke.ui.view.layout.newhome.HomeNoticeView;
import com.milenor.fashionfenke.ui.view.layout.newhome.HomeOddsSaleView;
import com.milenor.fashionfenke.ui.view.layout.newhome.HomeSpotGoodView;
import com.milenor.fashionfenke.ui.view.widget.guide.NewbieGuide;
import com.milenor.fashionfenke.ui.view.widget.parallaxrecyclerview.ParallaxViewHolder;
import com.milenor.fashionfenke.util.PreferenceHelper;
import com.brinetor.app.base.BaseFragment;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.BottomScrollView;
import com.brinetor.app.view.PageScrollView;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Registered with four app-wide notifiers, so it receives app events, lifecycle starts, refresh
 * requests and cart-count changes, and it also gets page callbacks from the refresh view.
 */
public class NewHomeFragment extends BaseFragment implements
		AppEventManager.AppEventListener, LifecycleNotifier.LifecycleListener, RefreshNotifier.RefreshListener, CartCountNotifier.CartCountListener,PageScrollView.ScrollPageListener {

	private RelativeLayout topBar;
	private WithRedPoint cartButton;
	private BottomScrollView scrollView;

	/**
	 * Pull-to-refresh wrapper; its inner BottomScrollView is kept in scrollView by initScrollView.
	 */
	private PageScrollView refreshView;
	/**
	 * Set to true by onReload and onRefresh. While true, a home response does not start its own
	 * preference request, and showInterestingBrandView keeps the goods already shown instead of
	 * clearing them.
	 */
	private boolean isRefreshing;

	/**
	 * Request code for the preference list; it must differ from REQUEST_HOME so that
	 * handleResponse can tell the two replies apart.
	 */
	private static final int REQUEST_PREFERENCE = 0x4;// 个性化

	private HomeAsosView asosView;
	private HomeHotBrandView hotBrandView;
	private HomeInterestingBrandView interestingBrandView;

	private HomeNewProductsView newProductsView;
	private HomeNoticeView noticeView;

	private HomeOddsSaleView oddsSaleView;

	private HomeGrabView grabView;// 抢购

	private HomeSpotGoodView spotGoodView;// 神店好货

	private HomeAvdView avdView;

	private LinearLayout contentRoot;
	private RelativeLayout rootView;
	private int[] locationBuffer;
	// 品牌列表适配器
	private BrandAdapter hotBrandAdapter;

	private SimpleDraweeView floatingButton;
	

	@Override
	public int getLayoutRes() {
		return R.layout.fragment_newhome;
	}

	/**
	 * Request code for the home module list, routed to the first case of handleResponse.
	 */
	private static final int REQUEST_HOME = 0x1;

	/**
	 * Order matters here: views must be bound before the first load, because handleResponse writes
	 * into refreshView, rootView and contentRoot.
	 */
	@Override
	public void onViewCreated(View root, Bundle state) {
		super.onViewCreated(root, state);

		// bindView
		initViews();

		// fetchData
		loadHomeData(true);
		// Every listener added here has a matching removeListener in onDestroy().
		AppEventManager.getInstance().addListener(this);
		LifecycleNotifier.getInstance().addListener(this);
		CartCountNotifier.getInstance().addListener(this);
		RefreshNotifier.getInstance().addListener(this);

	}

	/**
	 * initScrollView reads refreshView, so refreshView has to be looked up before that call.
	 */
	private void initViews() {
		initTopBar();
		topBar = (RelativeLayout) findViewByRes(R.id.topbar);
		rootView = (RelativeLayout) findViewByRes(R.id.rootView);
		refreshView = (PageScrollView) findViewByRes(R.id.refreshHome);
		initScrollView();
		floatingButton = (SimpleDraweeView) findViewByRes(R.id.floating_btn);
		contentRoot = (LinearLayout) findViewByRes(R.id.layout_content_root);

	}

	/**
	 * Wires the search, cart and consult buttons in the top bar and may show a one-time guide
	 * pointing at the consult button.
	 */
	private void initTopBar() {
		cartButton = (WithRedPoint) findViewByRes(R.id.button_cart);
		// search
		View searchView = findViewByRes(R.id.img_search);
		searchView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Records an analytics event before opening the search screen; the cart click only
				// records an event here.
				EventTracker.getInstance().recordSimpleEvent(getContext(), "search_home_enter");
				NewFiltterActivity.launch(getActivity());
			}
		});
		this.cartButton.setOnCartClickListener(new WithRedPoint.OnCartClickListener() {

			@Override
			public void onCartClick(View view) {
				EventTracker.getInstance().recordSimpleEvent(getContext(), "cart_home_enter");
			}
		});
		final ImageView consultMenuView = (ImageView) findViewByRes(R.id.img_consult);
		consultMenuView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CreateConsultGoodsActivity.start(getActivity());
			}
		});

		// The guide appears only while the first-guide preference is still set. That preference is
		// cleared only when the guide's consult action fires, so dismissing it any other way lets
		// it show again next time.
		if (PreferenceHelper.isFirstGuide(getActivity())) {
			// Posted so that the button has been laid out before its window position and size are
			// read; before layout both would be zero.
			consultMenuView.post(new Runnable() {

				@Override
				public void run() {
					final ConsultGuidePopup guide = new ConsultGuidePopup(getActivity());
					int[] toolLocation = new int[2];
					consultMenuView.getLocationInWindow(toolLocation);
					guide.updateArrowPosition(toolLocation,
							consultMenuView.getWidth(),
							consultMenuView.getHeight());
					final NewbieGuide newbieGuide = new NewbieGuide(getActivity());
					newbieGuide.setGuideView(guide.getGuideView())

					.addHole(consultMenuView, 0).show();
					guide.setConsultListener(new OnItemActionListener() {

						@Override
						public void onItemAction(int index, Object item) {
							// Clears the flag before dismissing, so this guide is not shown again.
							PreferenceHelper.setFirstGuide(getActivity(), false);

							newbieGuide.dismiss();
						}
					});
				}
			});
		}

	}

	/**
	 * Links the inner scroll view to the refresh view and keeps the parallax items of the
	 * hot-brand list moving with the outer scroll.
	 */
	private void initScrollView() {
		scrollView = refreshView.getRefreshableView();
		scrollView.setSmoothScrollingEnabled(true);
		scrollView.setVerticalScrollBarEnabled(false);
		// Both pull directions are enabled, but onLoadMore only ends the loading state, so pulling
		// up loads nothing.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshView.getRefreshableView().setFillViewport(true);
		refreshView.setPageListListener(this);
		scrollView.setOnScrollingListener(new BottomScrollView.OnScrollingListener() {
			@Override
			public void onScrolled(int l, int t, int oldl, int oldt) {

				// hotBrandView exists only after a type "5" module has been shown. Until then
				// scrolling has nothing to update; after that, each visible ParallaxViewHolder
				// child is asked to update its offset.
				if (null != hotBrandView) {
					for (int index = 0; index < hotBrandView.getRecycerView()
							.getChildCount(); index++) {
						RecyclerView.ViewHolder holder = hotBrandView
								.getRecycerView()
								.getChildViewHolder(
										hotBrandView.getRecycerView()
												.getChildAt(index));

						if (holder instanceof ParallaxViewHolder) {
							((ParallaxViewHolder) holder).updateParallax();
						}
					}
				}
			}
		});
	}

	/**
	 * Picks the no-network icon for network errors and the empty icon otherwise; the retry button
	 * reloads with the loading indicator, just as the first load does.
	 */
	private void showErrorView(final Response res) {
		int errorResId = res.isNetWorkError() ? R.drawable.ic_nowifi
				: R.drawable.base_ic_empty;
		showConfirmDialog(errorResId, res.getErrorMessage(),
				getString(R.string.try_again), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loadHomeData(true);
					}
				}, res.isNetWorkError());
	}

	/**
	 * Runs for both request codes. Tracking is stopped and loading hidden before the switch,
	 * whichever request finished.
	 */
	@Override
	public void handleResponse(int requestCode, Response res) {
		super.handleResponse(requestCode, res);
		stopTracking();
		hideLoading();
		switch (requestCode) {
		case REQUEST_HOME:
			// Ends the pull-to-refresh state and shows the root for success and failure alike.
			refreshView.finishLoading();
			rootView.setVisibility(View.VISIBLE);
			if (res.isSuccess()) {
				NewHomeInfo newHomeData = (NewHomeInfo) res;
				List<NewHomeInfoData> data = new ArrayList<NewHomeInfoData>();
				// A missing home list leaves data as an empty list, so the loop below adds nothing
				// while the scroll-to-top still runs.
				if (newHomeData.getData().getHome() != null) {
					data = newHomeData.getData().getHome();
				}
				// Clears the old module containers first. Each show* helper also detaches its
				// reused view from its old parent, because a view can have only one parent when it
				// is added again.
				contentRoot.removeAllViews();
				if (data != null) {
					for (int i = 0; i < data.size(); i++) {
						final NewHomeInfoData infoData = data.get(i);
						// Inflated with attachToRoot false, so a container reaches contentRoot
						// only when its module passes its data check. A container for an unknown
						// type or failed check is discarded.
						LinearLayout containLayout = (LinearLayout) LayoutInflater
								.from(getActivity()).inflate(
										R.layout.layout_simple,
										contentRoot,
										false);
						// Modules appear in server order. If a type appears twice, the second
						// show* call detaches the shared view from the first container, so the
						// view ends up only in the later position.
						if (null != infoData.getType()) {
							if (TextUtils.equals(infoData.getType(), "1")) {// 判断抢购模块
								if (infoData.getData() != null
										&& infoData.getData().getProducts() != null
										&& !infoData.getData().getProducts()
												.isEmpty()) {
									showGrabView(infoData.getData());
									containLayout.addView(grabView);
									contentRoot.addView(containLayout);
								}
							} else if (TextUtils.equals(infoData.getType(), "2")) {// 头部模块
								if (infoData.getData() != null
										&& infoData.getData().getBanner() != null
										&& !infoData.getData().getBanner()
												.isEmpty()) {
									showBannerView(infoData.getData().getBanner());
									containLayout.addView(avdView);
									// The first module gets top padding of dp_12. A single banner
									// also gets dp_12 at the bottom. For example, one banner at
									// index 0 is padded top and bottom, while three banners at
									// index 2 get no padding.
									if (i == 0) {
										containLayout.setPadding(
												0,
												getResources().getDimensionPixelOffset(
														R.dimen.dp_12),
												0,
												infoData.getData().getBanner()
														.size() == 1 ? getResources()
														.getDimensionPixelOffset(
																R.dimen.dp_12)
														: 0);
									} else {
										containLayout.setPadding(
												0,
												0,
												0,
												infoData.getData().getBanner()
														.size() == 1 ? getResources()
														.getDimensionPixelOffset(
																R.dimen.dp_12)
														: 0);
									}
									contentRoot.addView(containLayout);
								}
							} else if (TextUtils.equals(infoData.getType(), "3")) {//神店好货
								if (infoData.getData() != null
										&& infoData.getData().getProducts() != null) {
									showSpotGoodView(infoData.getData());
									containLayout.addView(spotGoodView);
									contentRoot.addView(containLayout);
								}
							} else if (TextUtils.equals(infoData.getType(), "4")) {//特惠
								if (infoData.getData() != null
										&& infoData.getData().getProducts() != null
										&& !infoData.getData().getProducts()
												.isEmpty()) {
									showOddsSaleView(res.getTimestamp(),
											infoData.getData().getProducts(),
											infoData.getData().getUrl());
									containLayout.addView(oddsSaleView);
									contentRoot.addView(containLayout);
								}
							} else if (TextUtils.equals(infoData.getType(), "5")) {//热门品牌
								if (infoData.getData() != null
										&& infoData.getData().getAd() != null) {
									showHotBrandView(infoData.getData().getAd());
									containLayout.addView(hotBrandView);
									contentRoot.addView(containLayout);
								}
							} else if (TextUtils.equals(infoData.getType(), "6")) {//有趣好物
								// No data check for type "6". The goods are filled later, when the
								// preference response reaches showPersonalPreference.
								showInterestingBrandView();
								containLayout.addView(interestingBrandView);
								contentRoot.addView(containLayout);
							} else if (TextUtils.equals(infoData.getType(), "7")) {//Asos
								if (infoData.getData() != null) {
									showAsosView(infoData.getData());
									containLayout.addView(asosView);
									contentRoot.addView(containLayout);
								}
							} else if (TextUtils.equals(infoData.getType(), "8")) {//新品
								if (infoData.getData() != null) {
									showNewProductsView(infoData.getData());
									containLayout.addView(newProductsView);
									contentRoot.addView(containLayout);
								}
							} else if (TextUtils.equals(infoData.getType(), "9")) {//公告
								if (infoData.getData() != null) {
									showNoticeView(infoData.getData());
									containLayout.addView(noticeView);
									contentRoot.addView(containLayout);
								}
							}

						}
					}
					// On a first load the preference list is requested here. onRefresh and
					// onReload request it themselves and set isRefreshing first.
					if (!isRefreshing) {
						this.loadPersonalPreference();// 加载个人喜好
						isRefreshing = false;
					}
					// Posted so that the scroll to the top runs after the newly added modules have
					// been laid out.
					scrollView.post(new Runnable() {// 让scrollView滚动到顶部

								@Override
								public void run() {
									scrollView.scrollTo(0, 0);
								}
							});
				}

			} else {
				showErrorView(res);
			}
			break;
		// Fills the interesting-goods module only when the reply carries a preference list;
		// failures are ignored here.
		case REQUEST_PREFERENCE:// 猜你喜欢
			if (res.isSuccess()) {
				HomeInterestingProductBean interestingBrandRes = (HomeInterestingProductBean) res;
				// 加载有趣好物
				if (interestingBrandRes.getData() != null
						&& interestingBrandRes.getData()
								.getPersonal_preference() != null) {
					showPersonalPreference(interestingBrandRes);
				}

			}
			break;
		default:
			break;

		}

	}

	/**
	 * 显示公告
	 * @param dataInfo
	 */
	private void showNoticeView(DataInfo dataInfo) {
		// Created lazily and then reused on every reload.
		if (null == noticeView) {
			noticeView = new HomeNoticeView(getActivity());
		}
		noticeView.setData(dataInfo);
		// Detach from the previous container so that handleResponse can add the view to a new one.
		if (null != noticeView.getParent()) {
			((ViewGroup) noticeView.getParent()).removeView(noticeView);
		}
		
	}

	/**
	 * 显示新品
	 * @param dataInfo
	 */
	private void showNewProductsView(DataInfo dataInfo) {
		if (null == newProductsView) {
			newProductsView = new HomeNewProductsView(getActivity());
		}
		newProductsView.setData(dataInfo);
		if (null != newProductsView.getParent()) {
			((ViewGroup) newProductsView.getParent()).removeView(newProductsView);
		}
	}
	
	/**
	 * 显示Asos模块
	 * @param dataInfo
	 */
	private void showAsosView(DataInfo dataInfo) {
		if (null == asosView) {
			asosView = new HomeAsosView(getContext());
		}
		asosView.setData(dataInfo);
		if (null != asosView.getParent()) {
			((ViewGroup) asosView.getParent()).removeView(asosView);
		}
	}

	/**
	 * Not refreshing means a first load or a retry, so the goods are cleared to null until the
	 * preference reply arrives. During a refresh the previous goods stay visible.
	 */
	private void showInterestingBrandView(){
		 if (null == interestingBrandView) {
				interestingBrandView = new HomeInterestingBrandView(getContext());
			}
			if (!isRefreshing) {
				interestingBrandView.setGoodsData(null);
			}
			if (null != interestingBrandView.getParent()) {
				((ViewGroup) interestingBrandView.getParent()).removeView(interestingBrandView);
			}
	}
	/**
	 * 显示热门品牌
	 * 
	 * @param adDatas
	 */
	private void showHotBrandView(List<NewHomeInfoData.DataInfo.AdDatas> adDatas) {
		// The layout manager, adapter and header view are set up only on first creation. Later
		// calls only detach the view and replace the brand list.
		if (hotBrandView == null) {
			hotBrandView = new HomeHotBrandView(getContext());
			hotBrandView.hideTitle();
			LinearLayoutManager mLayoutManager = new LinearLayoutManager(
					getActivity());
			mLayoutManager.setSmoothScrollbarEnabled(true);
			mLayoutManager.setAutoMeasureEnabled(true);
			hotBrandView.setLayoutManager(mLayoutManager);
			hotBrandAdapter = new BrandAdapter(getContext());
			// The fragment's rootView is handed to the adapter as its header view.
			hotBrandAdapter.setHeaderView(rootView);
			hotBrandView.setAdapter(hotBrandAdapter);
			
			
		}
		if (null != hotBrandView.getParent()) {
			((ViewGroup) hotBrandView.getParent()).removeView(hotBrandView);
		}	 

		// Runs on every call, so each home response replaces the brand list.
		hotBrandAdapter.setBrands(adDatas);
	}
	

	/**
	 * 显示特卖专场
	 * 
	 * @param goodDatas
	 */
	private void showOddsSaleView(long server, List<GoodDatas> goodDatas, String h5Url) {
		if (null == oddsSaleView) {
			oddsSaleView = new HomeOddsSaleView(getContext());
		}
		// The reply's server timestamp is passed in as well as the goods and the link URL.
		oddsSaleView.setServerTime(server);
		oddsSaleView.setH5Url(h5Url);
		oddsSaleView.setTehuiData(goodDatas);

		if (null != oddsSaleView.getParent()) {
			((ViewGroup) oddsSaleView.getParent()).removeView(oddsSaleView);
		}
	}


	/**
	 * 显示神店好货
	 * @param dataInfo
	 */
	private void showSpotGoodView(DataInfo dataInfo) {
		if (null == spotGoodView) {
			spotGoodView = new HomeSpotGoodView(getContext());
		}
		spotGoodView.setData(dataInfo);
		if (null != spotGoodView.getParent()) {
			((ViewGroup) spotGoodView.getParent()).removeView(spotGoodView);
		}
	}
	/**
	 * 显示Banner轮播图
	 * @param banner
	 */
	private void showBannerView(List<BannerDatas> banner) {
		// Creates the banner view once, then gives it the new banner list and restarts autoplay.
		if (null == avdView) {
			avdView = new HomeAvdView(getContext());
		}
		avdView.setData(banner);
		if (null != avdView.getParent()) {
			((ViewGroup) avdView.getParent()).removeView(avdView);
		}
		if (null != avdView) {

			// Autoplay interval is 3000 ms, the same value onResume() uses when restarting it.
			avdView.startAutoPlay(3000L);
		}
	}
	
	/**
	 * 显示抢购列表
	 * @param dataInfo
	 */
	private void showGrabView(DataInfo dataInfo) {
		if (null == grabView) {
			grabView = new HomeGrabView(getContext());
		}
		grabView.setData(dataInfo);
		if (null != grabView.getParent()) {
			((ViewGroup) grabView.getParent()).removeView(grabView);
		}
	}
	
	

	/**
	 * 显示‘猜你喜欢’
	 * 
	 * @param personalRes
	 */
	private void showPersonalPreference(HomeInterestingProductBean personalRes) {
		// If the preference reply arrives before any type "6" module has created
		// interestingBrandView, the goods are dropped and nothing is shown.
		if (null!= personalRes && personalRes
				.getData().getPersonal_preference() != null) {			
				if (null != interestingBrandView) {
					interestingBrandView.setGoodsData(personalRes
							.getData().getPersonal_preference());
				}
		}
	}


	/**
	 * Unregisters from the same four notifiers joined in onViewCreated, so they no longer call
	 * into a destroyed fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		AppEventManager.getInstance().removeListener(this);
		LifecycleNotifier.getInstance().removeListener(this);
		CartCountNotifier.getInstance().removeListener(this);
		RefreshNotifier.getInstance().removeListener(this);
	}

	/**
	 * App events and lifecycle starts reload only the preference list, not the home modules.
	 */
	@Override
	public void onAppEvent(int curIndex) {
		this.loadPersonalPreference();
		
	}

	@Override
	public void onLifecycleStart() {
		this.loadPersonalPreference();
		
	}

	@Override
	public void onLifecycleStop() {

	}

	/**
	 * Sets isRefreshing before requesting, so the home response does not send a second preference
	 * request.
	 */
	@Override
	public void onReload() {
		isRefreshing = true;
		this.loadPersonalPreference();
		loadHomeData(false);
	}

	/**
	 * Finishes the pull-up gesture right away; there is no paging for the home screen.
	 */
	@Override
	public void onLoadMore() {
		refreshView.finishLoading();
	}

	/**
	 * Restarts banner autoplay and the notice marquee only if those modules have been created;
	 * onPause stops the same two.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (null != avdView) {

			avdView.startAutoPlay(3000L);
		}
		if (null != noticeView) {

			noticeView.startMarquee();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (null != avdView) {
			avdView.stopAutoPlay();
		}
		if (null != noticeView) {
			noticeView.stopMarquee();
		}
	}

	/**
	 * 加载首页数据
	 */
	private void loadHomeData(boolean showLoading) {
		// Sends the stored gender preference with the request. showLoading selects
		// startRequestDeferred for the first load and retry, and startRequest for refreshes; both
		// reply under REQUEST_HOME.
		Map<String, String> params = NetApi.newParams();
		
		params.put("gender", PreferenceHelper.getSexType(getActivity()));
		if (showLoading) {
			startRequestDeferred(REQUEST_HOME,	NetApi.get("homeV4", params, NewHomeInfo.class));
		} else {
			startRequest(REQUEST_HOME,NetApi.get("homeV4", params, NewHomeInfo.class));
		}
	}



	/**
	 * 猜你喜欢
	 */
	public void loadPersonalPreference() {
		// Always asks for page 1 with 15 items.
		Map<String, String> params = NetApi.newParams();
		params.put("page_index", String.valueOf(1));
		// The user id and access token are added only when the user is logged in; otherwise the
		// request goes out without them.
		if (UserManager.getInstance(getContext()).isLogin()) {
			params.put("uid", UserManager.getInstance(getContext()).getUid());
			params.put("access_token", UserManager.getInstance(getContext())
					.getAccessToken());
		}
		params.put("page_size", String.valueOf(15));
		startRequest(REQUEST_PREFERENCE, NetApi.get(
				"getPersonalPreferenceProducts", params,
				HomeInterestingProductBean.class));

	}



	/**
	 * isZero is not used; the count alone sets the badge. The null check covers calls made before
	 * initTopBar has run.
	 */
	@Override
	public void onCartCountChanged(int count, boolean isZero) {
		if (cartButton != null) {
			cartButton.setCartCount(count);
		}

	}

	/**
	 * Here the preference request is sent before isRefreshing is set, and both happen before the
	 * home request is made.
	 */
	@Override
	public void onRefresh() {
		this.loadPersonalPreference();
		isRefreshing = true;
		loadHomeData(false);
	}
	


}
