/*
 * Builds the home screen: one network call loads the home payload, and a paged call loads
 * recommended products under it. The constructor inflates the layout, wires the views and sends
 * the home request in the background. onResponse sends each result type to its show methods; each
 * one creates its section view once, refills it and hides the container when the data is empty. A
 * successful home load triggers a refresh of recommended products; pull-up then asks for later
 * pages while hasMore is true. Another request, for personal preference goods, runs on app events,
 * on lifecycle start and whenever the interesting brand section is shown.
 */
package com.milenor.fashionfenke.ui.view.layout.newhome.style;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.HomeInfo;
import com.milenor.fashionfenke.entity.JumpPage;
import com.milenor.fashionfenke.entity.ProductInfoBean;
import com.milenor.fashionfenke.entity.home.HomeInterestingProductBean;
import com.milenor.fashionfenke.manager.LifecycleNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.manager.event.AppEventManager;
import com.milenor.fashionfenke.ui.adapter.BrandAdapter;
import com.milenor.fashionfenke.ui.adapter.HomeAdapter;
import com.milenor.fashionfenke.ui.adapter.HomeEnterAdapter;
import com.milenor.fashionfenke.ui.adapter.HotKeywordAdapter;
import com.milenor.fashionfenke.ui.view.popup.HomeAlertPopup;
import com.milenor.fashionfenke.ui.view.layout.ExtravagantView;
import com.milenor.fashionfenke.ui.view.layout.HomeAvdView;
import com.milenor.fashionfenke.ui.view.layout.HomeFenkeHotView;
import com.milenor.fashionfenke.ui.view.layout.HomeHotBrandView;
import com.milenor.fashionfenke.ui.view.layout.newhome.HomeBlogerView;
import com.milenor.fashionfenke.ui.view.layout.newhome.HomeCollocationView;
import com.milenor.fashionfenke.ui.view.layout.newhome.HomeHotCategoryView;
import com.milenor.fashionfenke.ui.view.layout.newhome.HomeHotNewsView;
import com.milenor.fashionfenke.ui.view.layout.newhome.HomeInterestingBrandView;
import com.milenor.fashionfenke.ui.view.layout.newhome.HomeMidAdView;
import com.milenor.fashionfenke.ui.view.layout.newhome.HomeSameStyleView;
import com.milenor.fashionfenke.ui.view.layout.newhome.HomeWoderfulView;
import com.milenor.fashionfenke.ui.view.widget.noscrollrecycview.FullStaggeredGridLayoutManager;
import com.milenor.fashionfenke.ui.view.widget.noscrollrecycview.FullyLinearLayoutManager;
import com.milenor.fashionfenke.util.ObjectStore;
import com.milenor.fashionfenke.util.PermissionHelper;
import com.milenor.fashionfenke.util.ImageLoader;
import com.milenor.fashionfenke.util.image.callback.ValueCallback;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.Response;
import com.brinetor.app.util.DimenUtils;
import com.brinetor.app.util.Logger;
import com.brinetor.app.util.SpUtils;
import com.brinetor.app.util.ViewUtils;
import com.brinetor.app.view.BottomScrollView;
import com.brinetor.app.view.PageScrollView;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A BaseView that is its own scroll-page listener (pull-down reload, pull-up load more), app-event
 * listener and lifecycle listener. It registers with both singleton managers in the constructor,
 * so release() must be called to remove it from them again.
 */
public class HomeStyleView_1 extends BaseView implements AppEventManager.AppEventListener, LifecycleNotifier.LifecycleListener, PageScrollView.ScrollPageListener {
    /**
     * Request codes passed to sendRequest/sendBackgroundRequest; onResponse switches on the same
     * codes to tell which kind of result arrived.
     */
    private static final int REQUEST_HOME = 1;
    private static final int REQUEST_PRODUCTS_REFRESH = 2;
    private static final int REQUEST_PRODUCTS_MORE = 3;
    private static final int REQUEST_PREFERENCE = 4;
    private RelativeLayout topBar;
    private ExtravagantView extravagantView;
    private RecyclerView hotModuleList;
    private HomeAvdView avdView;
    private RelativeLayout rootLayout;
    private PageScrollView pageScrollView;
    private RecyclerView productHotList;
    /**
     * Next recommendation page to request. It starts at 1, a refresh resets it to 1, and
     * showProducts raises it only when the last page came back full.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * True when the last product page had exactly pageSize items. onLoadMore sends no request
     * while it is false.
     */
    private boolean hasMore;
    private HomeAdapter productAdapter;
    private HomeEnterAdapter hotModuleAdapter;
    private SimpleDraweeView floatingButton;
    private SimpleDraweeView spotImage;
    private LinearLayout bannerLayout, interestedBrandLayout, extravagantLayout, fenkeHotLayout, brandHotLayout, newsHotLayout, categoryHotLayout;
    private RelativeLayout blogerLayout, midAdLayout, wonderfulLayout, collocationLayout, sameStyleLayout;
    private HomeInterestingBrandView interestingBrandView;
    private HomeBlogerView blogerView;
    private HomeMidAdView midAdView;
    private HomeHotBrandView hotBrandView;
    private HomeFenkeHotView fenkeHotView;
    private HomeWoderfulView wonderfulView;
    private HomeHotCategoryView hotCategoryView;
    private HomeHotNewsView hotNewsView;
    private HomeSameStyleView sameStyleView;
    private HomeCollocationView collocationView;
    private TextView hotGoodsTitle;
    private ImageView spareImage;
    private BrandAdapter extraAdapter;
    private HotKeywordAdapter keywordAdapter;
    /**
     * Everything the product grid shows: prime goods from the home payload (plus an optional
     * banner entry) followed by the recommendation pages loaded so far.
     */
    private List<ProductInfoBean.ProductsInfoData.ProductsInfo> products = new ArrayList<>();
    /**
     * Only the items from recommendation pages. It is kept apart so that a refresh can take them
     * out of products while the prime goods stay at the front.
     */
    private List<ProductInfoBean.ProductsInfoData.ProductsInfo> pageProducts = new ArrayList<>();
    private PermissionHelper daoGouHelper;

    /**
     * Set before a load-more request; onResponse subtracts it from the current time when a product
     * page succeeds.
     */
    private long requestStartTime;
    private long requestCostTime;

    public HomeStyleView_1(Context context) {
        this(context, null);
    }

    public HomeStyleView_1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The constructor sends the home request at once. The content root stays hidden until the
     * REQUEST_HOME response makes it visible, whether that response succeeded or failed.
     */
    public HomeStyleView_1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated into this view before initViews runs, because every
        // findViewById there reads from it.
        LayoutInflater.from(context).inflate(R.layout.layout_home, this);
        initViews();
        loadHomeData(true);
        rootLayout.setVisibility(GONE);
        // Registration here is matched by removeListener in release(). Without that call the
        // managers keep holding this view.
        AppEventManager.getInstance().addListener(this);
        LifecycleNotifier.getInstance().addListener(this);
    }

    /**
     * Looks up every container and sets up the two RecyclerViews. The product adapter is created
     * here, so it exists before any response arrives.
     */
    private void initViews() {
        topBar = (RelativeLayout) findViewById(R.id.topbar);
        rootLayout = (RelativeLayout) findViewById(R.id.rootView);
        pageScrollView = (PageScrollView) findViewById(R.id.refreshHome);
        // Must run after pageScrollView has been found, since it configures that view.
        initPullToRefresh();
        hotGoodsTitle = (TextView) findViewById(R.id.hotGoodsTitle);
        floatingButton = (SimpleDraweeView) findViewById(R.id.floating_btn);
        spotImage = (SimpleDraweeView) findViewById(R.id.spot_image);
        bannerLayout = (LinearLayout) findViewById(R.id.layout_banner);
        interestedBrandLayout = (LinearLayout) findViewById(R.id.layout_interested_brand);
        hotModuleList = (RecyclerView) findViewById(R.id.layout_hot_module);

        blogerLayout = (RelativeLayout) findViewById(R.id.layout_bloger);
        midAdLayout = (RelativeLayout) findViewById(R.id.layout_mid_ad);
        wonderfulLayout = (RelativeLayout) findViewById(R.id.layoutWonderfulContent);
        collocationLayout = (RelativeLayout) findViewById(R.id.layoutCollocation);
        sameStyleLayout = (RelativeLayout) findViewById(R.id.layoutSameStyle);


        extravagantLayout = (LinearLayout) findViewById(R.id.layout_extravagant);
        fenkeHotLayout = (LinearLayout) findViewById(R.id.layout_fenke_hot);
        brandHotLayout = (LinearLayout) findViewById(R.id.layout_brand_hot);
        newsHotLayout = (LinearLayout) findViewById(R.id.layout_news_hot);
        categoryHotLayout = (LinearLayout) findViewById(R.id.layout_category_hot);
        productHotList = (RecyclerView) findViewById(R.id.layout_product_hot);
        initHotModule();

        // A two-column vertical staggered grid with scrolling turned off, so the grid grows to its
        // full height inside the outer PageScrollView.
        FullStaggeredGridLayoutManager manager = new FullStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL, getContext());
        manager.setScrollable(false);
        productHotList.setLayoutManager(manager);
        productHotList.setAdapter(productAdapter = new HomeAdapter(getContext()));
        // 商品列表的触摸事件不交给父容器拦截
        productHotList.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Asks the parent not to intercept. Returning true marks every event as consumed
                // here, so the list's own onTouchEvent never runs.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });
    }


    private void initPullToRefresh() {
        // BOTH turns on pull from both ends. This view is registered as the page listener, so
        // those pulls arrive in onReload and onLoadMore.
        pageScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        pageScrollView.getRefreshableView().setFillViewport(true);
        pageScrollView.setPageListListener(this);
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        if (avdView != null) {
            avdView.startAutoPlay(4000L);
        }
        // midAdView is created lazily by showMiddleAd, so it exists only after a home response
        // that carried an ad.
        if (midAdView != null) {
            midAdView.onPageShow();
        }
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        if (avdView != null) {
            avdView.stopAutoPlay();
        }
        if (midAdView != null) {
            midAdView.onStop();
        }
    }

    private void initHotModule() {
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        hotModuleList.setLayoutManager(linearLayoutManager);
        hotModuleList.setAdapter(hotModuleAdapter = new HomeEnterAdapter(getContext()));
    }

    /**
     * Builds the homeV3 request, adding uid only for a logged-in user. bg picks which BaseView
     * send method is used: the constructor and the error retry pass true, and a pull-to-refresh
     * reload passes false.
     */
    private void loadHomeData(boolean bg) {
        Map<String, String> reqArgs = NetApi.newParams();
        if (UserManager.getInstance(getContext()).isLogin()) {
            reqArgs.put("uid", UserManager.getInstance(getContext()).getUid());
        }

        if (bg) {
            sendBackgroundRequest(REQUEST_HOME, NetApi.get("homeV3", reqArgs, HomeInfo.class));
        } else {
            sendRequest(REQUEST_HOME, NetApi.get("homeV3", reqArgs, HomeInfo.class));
        }
    }

    @Override
    public void onReload() {
        loadHomeData(false);
    }

    /**
     * A pull-up asks for the next page only while the last page was full.
     */
    @Override
    public void onLoadMore() {
        if (hasMore) {
            requestStartTime = System.currentTimeMillis();
            loadProducts(false, false);
        } else {
            // With nothing left to load, the loading state is ended at once so the pull-up does
            // not stay pending.
            pageScrollView.finishLoading();
        }
    }

    /**
     * Requests one page of recommended products. refresh forces page 1 and resets pageIndex;
     * otherwise the stored pageIndex is sent. For example, after pages 1 and 2 came back full,
     * pageIndex is 3 and a load-more sends page_index=3 and page_size=10.
     */
    private void loadProducts(boolean refresh, boolean bg) {
        Map<String, String> reqArgs = NetApi.newParams();
        int pIndex = refresh ? 1 : pageIndex;
        if (refresh) {
            pageIndex = 1;
        }
        reqArgs.put("page_index", String.valueOf(pIndex));
        reqArgs.put("page_size", String.valueOf(pageSize));

        if (bg) {
            sendBackgroundRequest(refresh ? REQUEST_PRODUCTS_REFRESH : REQUEST_PRODUCTS_MORE, NetApi.get("getRecommendProducts", reqArgs, ProductInfoBean.class));
        } else {
            sendRequest(refresh ? REQUEST_PRODUCTS_REFRESH : REQUEST_PRODUCTS_MORE, NetApi.get("getRecommendProducts", reqArgs, ProductInfoBean.class));
        }
    }

    @Override
    public void onResponse(int requestType, Response response) {
        super.onResponse(requestType, response);
        stopLoading();
        hideEmpty();
        switch (requestType) {
            case REQUEST_HOME:
                pageScrollView.finishLoading();
                // The content root is made visible even on failure, so that either the old content
                // or the error view can be seen.
                rootLayout.setVisibility(VISIBLE);
                if (response.isSuccess()) {
                    HomeInfo info = (HomeInfo) response;
                    if (info.getData() != null) {
                        showSpotGoods(info.getData().getSpot_goods());
                        setUpDaoGou(info.getData().getItems());
                        showTeHui(info.getData().getSpecial_offers(), info.getData().getTip_goods());
                        showInterestingBrand(info.getData().getPersonal_preference());
                        showHotKeyword(info.getData().getHot_keyword());
                        showCategory(info.getData().getHot_category());
                        showPrimeGoods(info.getData().getPrime_goods());
                        showFlewItem(info.getData().getFlew_item());
                        showBlogger(info.getData().getBlogger(), info.getData().getHot_videos());
                        showMiddleAd(info.getData().getAd());
                        showWonderfulContent(info.getData().getWonderful_content());
                        showCollocation(info.getData().getCollocation());
                        showSpecialNews(info.getData().getSpecial_news());
                        showSameStyle(info.getData().getSame_style());
                        showAlertWindow(info.getData().getAlert_window());
                        // The recommendation refresh is sent after showPrimeGoods has replaced
                        // products. Its first page is then appended after the prime goods instead
                        // of being overwritten by them.
                        loadProducts(true, false);
                    }
                } else {
                    // If the grid already has items, the error is shown only as a toast and the
                    // old content stays. The full error view with a retry appears only when there
                    // is nothing to show.
                    if (products != null && !products.isEmpty()) {
                        showLongToast(response.getErrorMessage());
                    } else {
                        showError(response);
                    }
                }
                break;
            // Refresh and load-more share one handler. Only the request code decides whether the
            // page replaces or extends the earlier recommendation pages.
            case REQUEST_PRODUCTS_REFRESH:
            case REQUEST_PRODUCTS_MORE:
                pageScrollView.finishLoading();
                if (response.isSuccess()) {
                    // The cost is measured from requestStartTime, which only onLoadMore sets.
                    requestCostTime = System.currentTimeMillis() - requestStartTime;
                    ProductInfoBean bean = (ProductInfoBean) response;
                    if (bean.data != null) {
                        showProducts(bean.data.products, requestType == REQUEST_PRODUCTS_MORE);
                    }
                } else {
                    showLongToast(response.getErrorMessage());
                }
                break;
            // The preference goods go into interestingBrandView only if showInterestingBrand has
            // already created it; otherwise the result is dropped.
            case REQUEST_PREFERENCE:
                if (response.isSuccess()) {
                    HomeInterestingProductBean bean = (HomeInterestingProductBean) response;
                    if (bean.getData() != null && interestingBrandView != null) {
                        interestingBrandView.setGoodsData(bean.getData().getPersonal_preference());
                    }
                }
        }
    }

    /**
     * The section's own data decides only whether the section is visible. The goods themselves
     * come from the separate preference request started at the end.
     */
    private void showInterestingBrand(HomeInfo.HomeInfoData.LanmuGoods data) {
        if (data != null) {
            if (interestingBrandView == null) {
                interestingBrandView = new HomeInterestingBrandView(getContext());
            }
            interestedBrandLayout.setVisibility(VISIBLE);
            // Android throws if a view that already has a parent is added again. Every show method
            // therefore empties its container before re-adding its reused view.
            interestedBrandLayout.removeAllViews();
            interestedBrandLayout.addView(interestingBrandView);
            getPersonalPreferenceData();
        } else {
            interestedBrandLayout.setVisibility(GONE);
        }
    }

    /**
     * The spot banner is shown only when getUrl is non-empty, though the image itself is loaded
     * from getImage_url. A tap follows the jump page if there is one.
     */
    private void showSpotGoods(final HomeInfo.HomeInfoData.SpotGoods spotGoods) {
        if (spotGoods != null && !TextUtils.isEmpty(spotGoods.getUrl())) {
            spotImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (spotGoods.getJump_page() != null) {
                        spotGoods.getJump_page().JumpToNewPage(getContext());
                    }
                }
            });
            // Only the final image event does anything. It resizes the view once the real image
            // size is known.
            ImageLoader.display(spotImage, spotGoods.getImage_url(), new ControllerListener() {
                @Override
                public void onSubmit(String id, Object callerContext) {

                }

                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                    onFinalImageSetSize(id, (ImageInfo) imageInfo, animatable);
                }

                @Override
                public void onIntermediateImageSet(String id, Object imageInfo) {
                    onIntermediateImageSetSize(id, (ImageInfo) imageInfo);
                }

                @Override
                public void onIntermediateImageFailed(String id, Throwable throwable) {

                }

                @Override
                public void onFailure(String id, Throwable throwable) {

                }

                @Override
                public void onRelease(String id) {

                }

                public void onFinalImageSetSize(String id, ImageInfo imageInfo, Animatable anim) {
                    // Height-to-width ratio of the loaded image. For example, a 750×375 image
                    // gives 0.5, and with a screenMinSide of 1080 the view becomes 1080×540.
                    float scale = (float) imageInfo.getHeight()/(float)imageInfo.getWidth();
                    Logger.log("dev","imageInfo.getWidth()=="+imageInfo.getWidth()+">>imageInfo.getHeight()=="+imageInfo.getHeight());
                    ViewUtils.setViewSize(spotImage, MyApplication.screenMinSide, (int)(scale* MyApplication.screenMinSide));
                }

                public void onIntermediateImageSetSize(String id, ImageInfo imageInfo) {

                }
            });

            findViewById(R.id.layout_spot_goods).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.layout_spot_goods).setVisibility(GONE);
        }
    }

    /**
     * Merges one recommendation page into products and updates paging. more=false (a refresh)
     * first removes every element of products that is in pageProducts, so the prime goods at the
     * front survive while the old pages are replaced.
     */
    private void showProducts(List<ProductInfoBean.ProductsInfoData.ProductsInfo> list, boolean more) {
        hideLoading();
        stopLoading();
        try {
            if (!more) {
                products.removeAll(pageProducts);
                pageProducts.clear();
            }
            if (list != null) {
                int size = list.size();
                if (size > 0) {
                    products.addAll(list);
                    pageProducts.addAll(list);
                    // A full page means more may follow. For example, 10 items give hasMore=true
                    // and a short page of 7 gives false. An empty or null list always ends paging.
                    hasMore = size == pageSize;
                } else {
                    hasMore = false;
                }
            } else {
                hasMore = false;
            }
            // pageIndex moves forward only after a full page, so a short page leaves it where it
            // is and no further request is sent.
            if (hasMore) {
                pageIndex++;
            }
            if (productAdapter != null) {
                productAdapter.setItems(products);
            }
            // The title and grid are hidden together when the adapter ends up with no items, even
            // if a refresh succeeded.
            int count = productAdapter.getItemCount();
            if (count < 1) {
                productHotList.setVisibility(GONE);
                hotGoodsTitle.setVisibility(GONE);
            } else {
                hotGoodsTitle.setVisibility(VISIBLE);
                productHotList.setVisibility(VISIBLE);
            }
            pageScrollView.finishLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the empty view with a no-network or a general icon, chosen by the response. The retry
     * button reloads the home data in the background.
     */
    private void showError(Response response) {
        showEmptyWithNetFlag(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.base_ic_empty, response.getErrorMessage(),
                getString(R.string.try_again), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadHomeData(true);
                    }
                }, response.isNetWorkError());
    }

    /**
     * Decides whether to pop the alert, using a copy saved under "key_home_alter". With no saved
     * copy, or one whose version_code differs from the server's, the new window is saved with the
     * current time and shown.
     */
    private void showAlertWindow(HomeInfo.HomeInfoData.AlertWindow window) {
        if (window != null) {
            HomeInfo.HomeInfoData.AlertWindow alertWindow = (HomeInfo.HomeInfoData.AlertWindow) ObjectStore.getObject(getContext(), "key_home_alter");
            if (alertWindow != null) {
                // A new version is shown at once, whatever interval the previous version had.
                if (alertWindow.getVersion_code() != window.getVersion_code()) {
                    window.setPrePopTime(System.currentTimeMillis());
                    ObjectStore.saveObject(getContext(), window, "key_home_alter");
                    displayAlert(window);
                } else {
                    // Same version: the saved copy is shown again only once its interval has
                    // passed since the last pop. For example, an interval of 3600000 against
                    // 4000000 ms elapsed shows it and stores the new time; 1000000 ms elapsed
                    // shows nothing.
                    long current = System.currentTimeMillis();
                    if (alertWindow.getAlert_interval() <= (current - alertWindow.getPrePopTime())) {
                        alertWindow.setPrePopTime(current);
                        ObjectStore.saveObject(getContext(), alertWindow, "key_home_alter");
                        displayAlert(alertWindow);
                    }
                }
            } else {
                window.setPrePopTime(System.currentTimeMillis());
                ObjectStore.saveObject(getContext(), window, "key_home_alter");
                displayAlert(window);
            }
        }
    }

    /**
     * The popup is three quarters of the shorter screen side wide, with height = width × 4 / 3 in
     * integer math. For example, a side of 1080 gives 810 × 1080.
     */
    private void displayAlert(HomeInfo.HomeInfoData.AlertWindow window) {
        int width = 3 * MyApplication.screenMinSide / 4;
        int height = width * 4 / 3;
        HomeAlertPopup popup = new HomeAlertPopup(getContext(), width, height);
        popup.setAlertWindow(window);
        // Anchors on the decor view of getContext() cast to Activity, so this view must be created
        // with an Activity context.
        popup.showAtLocation(((Activity) getContext()).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Shown only when the same-style list is non-empty. The view is created once and refilled on
     * each home load.
     */
    private void showSameStyle(HomeInfo.HomeInfoData.SameStyle sameStyle) {
        if (sameStyle != null && sameStyle.getSame_style_list() != null && !sameStyle.getSame_style_list().isEmpty()) {
            if (sameStyleView == null) {
                sameStyleView = new HomeSameStyleView(getContext());
            }
            sameStyleView.setSameStyle(sameStyle.getSame_style_list());
            sameStyleLayout.removeAllViews();
            sameStyleLayout.addView(sameStyleView);
            sameStyleLayout.setVisibility(VISIBLE);
        } else {
            sameStyleLayout.setVisibility(GONE);
        }
    }

    private void showSpecialNews(HomeInfo.HomeInfoData.SpecialNews specialNews) {
        if (specialNews != null && specialNews.getSpecial_news_list() != null && !specialNews.getSpecial_news_list().isEmpty()) {
            if (hotNewsView == null) {
                hotNewsView = new HomeHotNewsView(getContext());
            }
            hotNewsView.setNews(specialNews.getSpecial_news_list());
            newsHotLayout.removeAllViews();
            newsHotLayout.addView(hotNewsView);
            newsHotLayout.setVisibility(VISIBLE);
        } else {
            newsHotLayout.setVisibility(GONE);
        }
    }

    /**
     * Any non-null ad shows the section; its contents are not checked here. This is also where the
     * midAdView used by onPageShow and onPageHide is created.
     */
    private void showMiddleAd(HomeInfo.HomeInfoData.MiddleAd middleAd) {
        if (middleAd != null) {
            if (midAdView == null) {
                midAdView = new HomeMidAdView(getContext());
            }
            midAdView.setMiddleAd(middleAd);
            midAdLayout.removeAllViews();
            midAdLayout.addView(midAdView);
            midAdLayout.setVisibility(VISIBLE);
        } else {
            midAdLayout.setVisibility(GONE);
        }
    }

    private void showWonderfulContent(HomeInfo.HomeInfoData.WonderfulContent wonderfulContent) {
        if (wonderfulContent != null && wonderfulContent.getContents() != null && !wonderfulContent.getContents().isEmpty()) {
            if (wonderfulView == null) {
                wonderfulView = new HomeWoderfulView(getContext());
            }
            wonderfulView.setWonderfulContentData(wonderfulContent.getContents());
            wonderfulLayout.removeAllViews();
            wonderfulLayout.addView(wonderfulView);
            wonderfulLayout.setVisibility(VISIBLE);
        } else {
            wonderfulLayout.setVisibility(GONE);
        }
    }

    private void showCollocation(HomeInfo.HomeInfoData.Collocation collocation) {
        if (collocation != null && collocation.getCollocations() != null && !collocation.getCollocations().isEmpty()) {
            if (collocationView == null) {
                collocationView = new HomeCollocationView(getContext());
            }
            collocationView.setCollocations(collocation.getCollocations());
            collocationLayout.removeAllViews();
            collocationLayout.addView(collocationView);
            collocationLayout.setVisibility(VISIBLE);
        } else {
            collocationLayout.setVisibility(GONE);
        }
    }

    /**
     * The section appears if either the blogger list or the hot video list is non-empty. Both
     * objects are passed in even when one is null, and the default tab is selected again on every
     * refresh.
     */
    private void showBlogger(HomeInfo.HomeInfoData.Blogger blogger, HomeInfo.HomeInfoData.HotVideos hotVideos) {
        if ((blogger != null && blogger.getBloggers() != null && !blogger.getBloggers().isEmpty())||(hotVideos !=null && hotVideos.getVideos()!= null && !hotVideos.getVideos().isEmpty())) {
            if (blogerView == null) {
                blogerView = new HomeBlogerView(getContext());
            }
            blogerView.setBloggerData(blogger);
            blogerView.setHotVideoData(hotVideos);
            blogerView.selectDefaultTab();
            blogerLayout.removeAllViews();
            blogerLayout.addView(blogerView);
            blogerLayout.setVisibility(VISIBLE);
        } else {
            blogerLayout.setVisibility(GONE);
        }
    }

    /*悬浮按钮*/
    private void showFlewItem(final HomeInfo.HomeInfoData.FlewItem flewItem) {
        // When the payload has a floating item, its image is loaded and a tap opens its jump page
        // if one is set; otherwise the button is hidden.
        if (null != flewItem) {
            floatingButton.setVisibility(VISIBLE);
            ImageLoader.display(floatingButton, flewItem.getItem_image_url());
            floatingButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpPage jump_page = flewItem.getJump_page();
                    if (jump_page != null)
                        jump_page.JumpToNewPage(getContext());
                }
            });
        } else {
            floatingButton.setVisibility(GONE);
        }
    }

    /**
     * Fills the horizontal entry list from the items list, or hides it when the list is absent or
     * empty.
     */
    private void setUpDaoGou(HomeInfo.HomeInfoData.Item item) {
        if (item != null && item.getItems_list() != null && !item.getItems_list().isEmpty()) {
            hotModuleAdapter.setItems(item.getItems_list());
            hotModuleList.setVisibility(VISIBLE);
        } else {
            hotModuleList.setVisibility(GONE);
        }
    }

    /**
     * The deal section needs teHui plus at least one of today or tomorrow. It is then shown only
     * if today or tomorrow has a non-empty product list, or if lanmu has products.
     */
    private void showTeHui(HomeInfo.HomeInfoData.TeHui teHui, HomeInfo.HomeInfoData.LanmuGoods lanmu) {
        if (teHui != null && (teHui.getToday() != null || teHui.getTomorrow() != null)) {
            // Evaluates to true only when today is non-null and its product list is non-null and
            // non-empty. The tomorrow flag below follows the same pattern. For example, today with
            // 3 products and tomorrow null gives true and false.
            boolean todayEmpty = teHui.getToday() != null && (teHui.getToday() == null || (teHui.getToday().getProducts() != null && !teHui.getToday().getProducts().isEmpty()));
            boolean tomorrowEmpty = teHui.getTomorrow() != null && (teHui.getTomorrow() == null || (teHui.getTomorrow().getProducts() != null && !teHui.getTomorrow().getProducts().isEmpty()));
            boolean lanmuEmty = lanmu != null && lanmu.getProducts() != null && !lanmu.getProducts().isEmpty();
            // If all three flags are false, the section is hidden even though teHui had a today or
            // tomorrow object.
            if (todayEmpty || tomorrowEmpty || lanmuEmty) {
                if (extravagantView == null) {
                    extravagantView = new ExtravagantView(getContext());
                }
                // The server time offset is passed again on every refresh, before the deal data
                // that uses it.
                extravagantView.setServerTime(SpUtils.getServerTimeOffset(getContext()));
                extravagantView.setTehuiData(teHui, lanmu);
                extravagantLayout.removeAllViews();
                extravagantLayout.addView(extravagantView);
                extravagantLayout.setVisibility(VISIBLE);
            } else {
                extravagantLayout.setVisibility(GONE);
            }
        } else {
            extravagantLayout.setVisibility(GONE);
        }
    }

    /**
     * Span count, spacing, padding and the keyword adapter are set up only when the view is first
     * created. keywordAdapter is therefore non-null whenever fenkeHotView is.
     */
    private void showHotKeyword(HomeInfo.HomeInfoData.HotKeyWord hotKeyWord) {
        if (hotKeyWord != null && hotKeyWord.getHot_keyword() != null && !hotKeyWord.getHot_keyword().isEmpty()) {
            if (fenkeHotView == null) {
                fenkeHotView = new HomeFenkeHotView(getContext());
                fenkeHotView.setSpanCount(4);
                fenkeHotView.setHorizontalSpacing(DimenUtils.dp2px(getContext(), 36));
                fenkeHotView.setVerticalSpacing(DimenUtils.dp2px(getContext(), 14));
                fenkeHotView.setRecyclerPadding(DimenUtils.dp2px(getContext(), 14), 0, DimenUtils.dp2px(getContext(), 14), 0);
                keywordAdapter = new HotKeywordAdapter(getContext());
                fenkeHotView.setAdapter(keywordAdapter);
            }
            // Both backgrounds load asynchronously and are applied from the callbacks, which can
            // run after the section has already been added and shown.
            ImageLoader.display(getContext(), hotKeyWord.getTitle_background_url(), new ValueCallback<Bitmap>() {
                @Override
                public void accept(Bitmap bitmap) {
                    fenkeHotView.setTitleBackground(new BitmapDrawable(bitmap));
                }
            });
            ImageLoader.display(getContext(), hotKeyWord.getBody_background_url(), new ValueCallback<Bitmap>() {
                @Override
                public void accept(Bitmap bitmap) {
                    fenkeHotView.setBodyBackground(new BitmapDrawable(bitmap));
                }
            });
            keywordAdapter.setKeywords(hotKeyWord.getHot_keyword());
            fenkeHotView.setTitle(hotKeyWord.getKeyword_title());
            fenkeHotLayout.removeAllViews();
            fenkeHotLayout.addView(fenkeHotView);
            fenkeHotLayout.setVisibility(VISIBLE);
        } else {
            fenkeHotLayout.setVisibility(GONE);
        }
    }

    /**
     * Fills the same newsHotLayout and hotNewsView as showSpecialNews, but from the HotNews list.
     */
    private void showHotNews(HomeInfo.HomeInfoData.HotNews hotNews) {
        if (hotNews != null && hotNews.getNews_list() != null && !hotNews.getNews_list().isEmpty()) {
            if (hotNewsView == null) {
                hotNewsView = new HomeHotNewsView(getContext());
            }
            hotNewsView.setNews(hotNews.getNews_list());
            newsHotLayout.removeAllViews();
            newsHotLayout.addView(hotNewsView);
            newsHotLayout.setVisibility(VISIBLE);
        } else {
            newsHotLayout.setVisibility(GONE);
        }
    }

    /**
     * The category background goes on the container layout rather than on the category view. It is
     * applied when the bitmap arrives.
     */
    private void showCategory(HomeInfo.HomeInfoData.CategoryData categoryData) {
        if (categoryData != null && categoryData.getCategory_list() != null && !categoryData.getCategory_list().isEmpty()) {
            if (hotCategoryView == null) {
                hotCategoryView = new HomeHotCategoryView(getContext());
            }
            ImageLoader.display(getContext(), categoryData.getBody_background_url(), new ValueCallback<Bitmap>() {
                @Override
                public void accept(Bitmap bitmap) {
                    categoryHotLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            });
            hotCategoryView.setCategoryData(categoryData.getCategory_list());
            categoryHotLayout.removeAllViews();
            categoryHotLayout.addView(hotCategoryView);
            categoryHotLayout.setVisibility(VISIBLE);
        } else {
            categoryHotLayout.setVisibility(GONE);
        }
    }

    private void showPrimeGoods(HomeInfo.HomeInfoData.PrimeGoods primeGoods) {
        if (primeGoods != null && primeGoods.getProducts() != null && !primeGoods.getProducts().isEmpty()) {
            // Points products at the prime goods list, which replaces any earlier grid content
            // before the recommendation refresh appends after it.
            products = primeGoods.getProducts();
            // When there is a banner, an extra entry that carries only the banner, with layoutType
            // set to 1, is inserted at index 1, right after the first product. The list is
            // non-empty here, so index 1 is always valid.
            if (primeGoods.getBanner() != null) {
                ProductInfoBean.ProductsInfoData.ProductsInfo info = new ProductInfoBean.ProductsInfoData.ProductsInfo();
                info.layoutType = 1;
                info.bannerBean = primeGoods.getBanner();
                products.add(1, info);
            }

            if (productAdapter != null) {

                productAdapter.setItems(products);
            }
            hotGoodsTitle.setVisibility(VISIBLE);
            ImageLoader.display(getContext(), primeGoods.getTitle_background_url(), new ValueCallback<Bitmap>() {
                @Override
                public void accept(Bitmap bitmap) {
                    hotGoodsTitle.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            });

            hotGoodsTitle.setText(primeGoods.getPrime_title());
            productHotList.setVisibility(VISIBLE);
        } else {
            hotGoodsTitle.setVisibility(GONE);
            productHotList.setVisibility(GONE);
        }
    }

    /**
     * Unregisters from both managers that the constructor joined, after the base class releases
     * its own state.
     */
    @Override
    public void release() {
        super.release();
        AppEventManager.getInstance().removeListener(this);
        LifecycleNotifier.getInstance().removeListener(this);
    }

    /**
     * 请求个人偏好商品
     */
    public void getPersonalPreferenceData() {
        // Always asks for page 1 with 15 items. uid and access_token are added only for a
        // logged-in user, and the result is handled under REQUEST_PREFERENCE.
        Map<String, String> reqArgs = NetApi.newParams();
        reqArgs.put("page_index", String.valueOf(1));
        if (UserManager.getInstance(getContext()).isLogin()) {
            reqArgs.put("uid", UserManager.getInstance(getContext()).getUid());
            reqArgs.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
        }
        reqArgs.put("page_size", String.valueOf(15));
        sendRequest(REQUEST_PREFERENCE, NetApi.get("getPersonalPreferenceProducts", reqArgs, HomeInterestingProductBean.class));
    }

    @Override
    public void onAppEvent(int state) {
        getPersonalPreferenceData();
    }

    @Override
    public void onLifecycleStart() {
        getPersonalPreferenceData();
    }

    @Override
    public void onLifecycleStop() {

    }
}
