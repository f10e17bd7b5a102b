/*
 * Shows one product's detail page. It loads the product by id, binds the reply into two page views
 * and a bottom action bar, and sends purchase actions through a slide-up attribute window.
 * onViewCreated builds the views and issues the detail request, and handleResponse handles every
 * network reply by its request code, so each constant must stay paired with the request that
 * carries it. Several fields are shared state: goodsData, the selected SKU, the installment plan
 * and the purchasability flag. The page views and attribute window write them through onItemAction
 * and the SKU callback, and buyNow, addToCart and the bottom-bar logic read them. A successful
 * add-to-cart flies a copy of the chosen item's image along a curve to the cart icon, then hides
 * the window.
 */
package com.milenor.fashionfenke.ui.fragments.product;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.AppConstants;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.AddCouponBean;
import com.milenor.fashionfenke.entity.CollectionBean;
import com.milenor.fashionfenke.entity.CouponBean;
import com.milenor.fashionfenke.entity.Data;
import com.milenor.fashionfenke.entity.SettleOrderBean;
import com.milenor.fashionfenke.entity.newgooddetail.GoodsDetailBean;
import com.milenor.fashionfenke.entity.newgooddetail.GoodsDetailBean.GoodsData;
import com.milenor.fashionfenke.entity.newgooddetail.GoodsDetailBean.GoodsData.SkusBean;
import com.milenor.fashionfenke.entity.newgooddetail.GoodsDetailBean.GoodsData.SkusBean.SizesBean;
import com.milenor.fashionfenke.entity.newgooddetail.GoodsDetailBean.GoodsData.SkusBean.SizesBean.InnerSkusBean;
import com.milenor.fashionfenke.manager.CartCountNotifier;
import com.milenor.fashionfenke.manager.CartManager;
import com.milenor.fashionfenke.manager.CouponManager;
import com.milenor.fashionfenke.manager.StatusNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.manager.share.ShareData;
import com.milenor.fashionfenke.manager.share.ShareHelper;
import com.milenor.fashionfenke.ui.activitys.CartActivity;
import com.milenor.fashionfenke.ui.activitys.CheckstandActivity;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.search.ProductListByBrandActivity;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.view.popup.CouponPopup;
import com.milenor.fashionfenke.ui.view.layout.product.ProdductFirstPageView;
import com.milenor.fashionfenke.ui.view.layout.product.ProductAttrWindowView;
import com.milenor.fashionfenke.ui.view.layout.product.ProductSecondPageView;
import com.milenor.fashionfenke.ui.view.widget.DragScrollDetailsLayout;
import com.milenor.fashionfenke.util.AnimationUtil;
import com.milenor.fashionfenke.util.InvalidTokenHandler;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.milenor.fashionfenke.util.PreferenceHelper;
import com.milenor.fashionfenke.util.ViewEnableTimer;
import com.qq.e.track.GDTTracker;
import com.brinetor.app.base.BaseFragment;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;
import com.brinetor.app.util.CommonUtils;
import com.brinetor.app.util.DeviceUtils;
import com.brinetor.app.util.Logger;
import com.brinetor.app.util.SpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance handles three kinds of events: clicks on its own views, cart-count changes from
 * CartCountNotifier, and item actions from the page views and attribute window.
 */
public class NewProductDetailFragment extends BaseFragment implements View.OnClickListener, CartCountNotifier.CartCountListener, OnItemActionListener {
    /**
     * Request codes passed with each startRequest/startRequestDeferred call and matched in
     * handleResponse. Each value must be distinct, or a reply would land in another request's
     * branch.
     */
    private static final int REQUEST_PRODUCT_DETAIL = 1;
    private static final int REQUEST_ADD_CART = 2;
    private static final int REQUEST_BUY_NOW = 3;
    private static final int REQUEST_COLLECT = 4;
    private static final int REQUEST_UNCOLLECT = 5;
    private static final int REQUEST_COUPON = 6;
    private LayoutInflater inflater;
    private FrameLayout attrWindowContainer;
    private ProductAttrWindowView attrWindowView;
    private CouponPopup couponWindow;

    /**
     * SKU that the next buy-now or add-to-cart sends. It is set from firstPageView when data is
     * bound, by the attribute window's SKU callback, and by action 99001 in onItemAction.
     */
    private GoodsDetailBean.GoodsData.SkusBean.SizesBean.InnerSkusBean selectedSku;

    private ShareHelper shareDialog;
    private ImageView cartImageView;
    private TextView cartCountText;
    private RelativeLayout rootLayout;

    /**
     * Parsed from the arguments in onCreate. addToCart sends this value, not goodsData's product
     * id.
     */
    private int productId;
    /**
     * Passed to StatusNotifier with every collect or uncollect result. It is 0 when the argument
     * is null or empty.
     */
    private int fromPage;
    private RelativeLayout cartLayout;
    private View productImageView;
    /**
     * Rebuilt for each fly-to-cart run and read on every animation frame; posTan receives the x,y
     * of the point at the current distance along the path.
     */
    private PathMeasure pathMeasure;
    private float[] posTan = new float[2];
    private ImageView collectionImageView;
    private DragScrollDetailsLayout scrollLayout;
    private GoodsDetailBean.GoodsData goodsData;
    private ProdductFirstPageView firstPageView;
    private ProductSecondPageView secondPageView;
    private TextView buyNowButton;
    private TextView addCartButton;
    private TextView installmentText;//分期付款
    private TextView arrivalHintButton;
    private TextView nowRobButton;
    //    是否可以购买
    private boolean purchasable = true;
    /**
     * Shown as a toast instead of opening the window whenever purchasable is false. Both fields
     * are written by onItemAction actions 0 to 2.
     */
    private String hintText = "";
    /**
     * Chosen installment plan. When its repayment periods are non-empty, they go into the buy-now
     * request and on to the checkout screen. Action 99907 sets or clears it.
     */
    private GoodsDetailBean.GoodsData.Installment selectedInstallment;
    /**
     * Index of the coupon being claimed, saved before the request so the reply can mark that row
     * taken. It is -1 until the first claim.
     */
    private int couponPosition = -1;

    /**
     * Both values travel as strings. onCreate parses them with Integer.parseInt, so productId must
     * be numeric and fromPage numeric or empty.
     */
    public static Fragment newInstance(String productId, String fromPage) {
        NewProductDetailFragment fragment = new NewProductDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putString("product_id", productId);
        bundle.putString("from_page", fromPage);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to the share helper. It only exists after the share button
        // has been used once.
        if (shareDialog != null) {
            shareDialog.onPermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The product id has no fallback, so a null or non-numeric value throws
        // NumberFormatException. from_page falls back to "0" because TextUtils.isEmpty treats null
        // as empty.
        productId = Integer.parseInt(bundle.getString("product_id"));
        fromPage = Integer.parseInt(TextUtils.isEmpty(bundle.getString("from_page")) ? "0" : bundle
                .getString("from_page"));
        inflater = LayoutInflater.from(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because the badge update and the later detail reply both use
        // view fields it assigns.
        initViews();
        loadProductDetail();

        // Registered here and removed in onDestroy, so badge updates keep arriving for the whole
        // fragment lifetime.
        CartCountNotifier.getInstance().addListener(this);
        refreshCartBadge();
        // Content and bottom bar start hidden. handleResponse shows the scroll layout after a
        // successful reply with data, and updateBottomButtons shows the bar.
        scrollLayout.setVisibility(View.GONE);
        findViewByRes(R.id.layout_bottom).setVisibility(View.GONE);
    }

    /**
     * Chooses the bar state from product_status, instalment and sub_type. With status "11" and
     * sub_type "3", only the disabled hint shows with the rob_finished text. With status "2",
     * instalment "1" and another sub_type, buy-now and the installment text show and add-to-cart
     * hides. sub_type "3" on a listed product overrides both buy-now and add-to-cart with the rob
     * button.
     */
    private void updateBottomButtons() {
        if (goodsData == null) return;
        findViewByRes(R.id.layout_bottom).setVisibility(View.VISIBLE);
        // With an empty status, the bar becomes visible but every button keeps the visibility it
        // already had.
        if (!TextUtils.isEmpty(goodsData.getProduct_status())) {
            if (TextUtils.equals(goodsData.getProduct_status(), "0")) {
                //        下架了
                showArrivalHintOnly();
                arrivalHintButton.setText(getResources().getString(R.string.goodsaledown));
            } else if (TextUtils.equals(goodsData.getProduct_status(), "11")) {
                //售罄
                showArrivalHintOnly();
                if (!TextUtils.isEmpty(goodsData.getSub_type()) && TextUtils.equals(goodsData.getSub_type(), "3")) {
                    arrivalHintButton.setText(getResources().getString(R.string.rob_finished));
                } else {
                    arrivalHintButton.setText(getResources().getString(R.string.sell_out));
                }
            } else {
                arrivalHintButton.setVisibility(View.GONE);
                buyNowButton.setVisibility(View.VISIBLE);

                // Installment products swap the add-to-cart button for the installment text.
                if (!TextUtils.isEmpty(goodsData.getInstalment()) && TextUtils.equals(goodsData.getInstalment(), "1")) {
                    addCartButton.setVisibility(View.GONE);
                    installmentText.setVisibility(View.VISIBLE);
                    // The label is built from the last staging entry, so the list is expected to
                    // hold at least one entry here.
                    if (goodsData.getStaging_info() != null) {
                        if (CommonUtils.formatInteger(goodsData.getStaging_info().get(goodsData
                                .getStaging_info().size() - 1).getFirstPay()) != null) {
                            showDefaultInstallmentText();
                        }
                    }
                } else {
                    installmentText.setVisibility(View.GONE);
                    addCartButton.setVisibility(View.VISIBLE);
                }
                //                正在抢
                if (!TextUtils.isEmpty(goodsData.getSub_type()) && TextUtils.equals(goodsData.getSub_type(), "3")) {
                    // The rob button is enabled when start_time minus the stored server offset is
                    // zero or less. For example, a start of 1000 with an offset of 1200 gives
                    // -200, which enables it; an offset of 800 gives 200, which leaves it
                    // disabled.
                    long overDue = goodsData.getStart_time() - SpUtils.getServerTimeOffset(getContext());
                    addCartButton.setVisibility(View.GONE);
                    buyNowButton.setVisibility(View.GONE);
                    nowRobButton.setVisibility(View.VISIBLE);
                    if (overDue <= 0) {
                        nowRobButton.setEnabled(true);
                    } else {
//                       没开始
                        nowRobButton.setEnabled(false);
                    }

                }
            }

        }

    }

    /**
     * Used by both the delisted and sold-out states. It hides all four action buttons and shows
     * the hint disabled, so callers only need to set its text.
     */
    private void showArrivalHintOnly() {
        buyNowButton.setVisibility(View.GONE);
        addCartButton.setVisibility(View.GONE);
        installmentText.setVisibility(View.GONE);
        nowRobButton.setVisibility(View.GONE);
        arrivalHintButton.setVisibility(View.VISIBLE);
        arrivalHintButton.setEnabled(false);
    }

    /**
     * firstPay is divided by 100.00 before formatting, so a stored 12900 becomes 129.0 and then
     * passes through CommonUtils.formatInteger between the two string resources.
     */
    private void showDefaultInstallmentText() {
        installmentText.setText(getResources().getString(R.string.goddess_enjoy) + "\n¥" + CommonUtils.formatInteger
                (goodsData.getStaging_info().get(goodsData.getStaging_info().size() - 1).getFirstPay() / 100.00) + getResources()
                .getString(R.string.deta));
    }

    private void refreshCartBadge() {
        // Uses the count CartManager already holds statically, so the badge is filled without
        // waiting for a notifier callback.
        updateCartBadge(CartManager.cartCount);

    }

    /**
     * Sends the uid only for a logged-in user. The reply comes back under REQUEST_PRODUCT_DETAIL,
     * and the retry button in the error dialog calls this method again.
     */
    private void loadProductDetail() {
        Map<String, String> params = NetApi.newParams();
        params.put("product_id", String.valueOf(productId));
        if (UserManager.getInstance(getActivity()).isLogin()) {
            params.put("uid", UserManager.getInstance(getActivity()).getUid());
        }
        startRequestDeferred(REQUEST_PRODUCT_DETAIL, NetApi.get("product/getProductInformation", params,
                GoodsDetailBean.class));
    }


    /**
     * Looks up and wires the fixed views. The attribute window and coupon popup are not built
     * here; they are created on first use. Every listener set here routes to this fragment's
     * onClick.
     */
    private void initViews() {
        nowRobButton = (TextView) findViewByRes(R.id.tv_nowrob);
        arrivalHintButton = (TextView) findViewByRes(R.id.btn_arrivalhint);
        firstPageView = (ProdductFirstPageView) findViewByRes(R.id.firstView);
        firstPageView.setCallBack(this);
        secondPageView = (ProductSecondPageView) findViewByRes(R.id.secondview);
        rootLayout = (RelativeLayout) findViewByRes(R.id.rootView);
        attrWindowContainer = (FrameLayout) findViewByRes(R.id.goodsAtrrWindow);
        scrollLayout = (DragScrollDetailsLayout) findViewByRes(R.id.swipe);
        collectionImageView = (ImageView) findViewByRes(R.id.goodsCollection);
        cartImageView = (ImageView) findViewByRes(R.id.img_cart);
        cartCountText = (TextView) findViewByRes(R.id.icon_cart);
        cartLayout = (RelativeLayout) findViewByRes(R.id.layout_cart_view);
        addCartButton = (TextView) findViewByRes(R.id.btn_addCart);
        installmentText = (TextView) findViewByRes(R.id.tv_installment); //分期付款
        // Stays hidden until updateBottomButtons or action 99907 decides to show it.
        installmentText.setVisibility(View.GONE);//默认不显示
        buyNowButton = (TextView) findViewByRes(R.id.btn_buyNow);
        addCartButton.setOnClickListener(this);
        buyNowButton.setOnClickListener(this);
        installmentText.setOnClickListener(this);

        nowRobButton.setOnClickListener(this);
        findViewByRes(R.id.goodsShare).setOnClickListener(this);
        findViewByRes(R.id.icon_client).setOnClickListener(this);
        findViewByRes(R.id.flyt_collection).setOnClickListener(this);
        cartLayout.setOnClickListener(this);

        initTitleBar();
    }

    private void initTitleBar() {
        // The back arrow finishes the hosting activity outright, without checking whether the
        // attribute window is open.
        setPositiveButton(R.drawable.icon_black_arrow_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onCartCountChanged(int count, boolean success) {
        updateCartBadge(count);
    }

    private void updateCartBadge(int count) {
        if (UserManager.getInstance(getActivity()).isLogin()) {
            cartCountText.setVisibility(View.VISIBLE);
        } else {
            cartCountText.setVisibility(View.GONE);
        }
        cartCountText.setVisibility(View.VISIBLE);

        // The final visibility depends on the count alone: zero or less hides the badge. Counts
        // above 99 show an ellipsis, so 150 shows the dots and 42 shows "42".
        cartCountText.setVisibility(count <= 0 ? View.GONE : View.VISIBLE);
        if (count > 99) {
            cartCountText.setText("···");
        } else {
            cartCountText.setText(String.valueOf(count));
        }
    }

    @Override
    public void handleResponse(int requestCode, Response response) {
        super.handleResponse(requestCode, response);
        stopTracking();
        hideLoading();

        switch (requestCode) {
            case REQUEST_PRODUCT_DETAIL:
                // Skips binding when the fragment is no longer attached, because the views and
                // resources below need a host.
                if (!isAdded()) {
                    break;
                }
                if (response.isSuccess()) {
                    GoodsDetailBean bean = (GoodsDetailBean) response;
                    // With null data the scroll layout and bottom bar stay hidden, because
                    // bindGoodsData and updateBottomButtons never run.
                    if (bean.getData() != null) {
                        scrollLayout.setVisibility(View.VISIBLE);
                        bindGoodsData(bean.getData());
                    } else {
                        setLoadingText("亲！该商品不存在");
                    }
                } else {
                    // On failure, a dialog offers a retry. The network-error flag chooses the icon
                    // and is also passed to the dialog.
                    showConfirmDialog(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable
                                    .base_ic_empty, response.getErrorMessage(),
                            getString(R.string.try_again), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadProductDetail();
                                }
                            }, response.isNetWorkError());
                }

                break;
            case REQUEST_ADD_CART:
                if (!InvalidTokenHandler.handleInvalidToken(getActivity(), response)) {
                    if (response.isSuccess()) {
                        showToast("成功加入购物袋");
                        // The flight animation runs only when the attribute window supplied a
                        // source view for this add; the SKU callback stores it in
                        // productImageView.
                        if (productImageView != null)
                            flyToCartAnimation();

                        CartManager.getInstance().refreshCartCount(getActivity());
                        // After a successful add, CartManager is asked to refresh the cart count
                        // and an add-to-cart event is logged.
                        GDTTracker.logEvent(getActivity(), "MOBILEAPP_ADDTOCART");
                    } else {
                        showToast(response.getErrorMessage());
                    }
                }
                break;
            case REQUEST_BUY_NOW:
                if (!InvalidTokenHandler.handleInvalidToken(getActivity(), response)) {
                    if (response.isSuccess()) {
                        SettleOrderBean.SettleOrderData ordersData = ((SettleOrderBean) response).getData();
                        if (ordersData != null) {
                            Map<String, String> event = new HashMap<>();
                            event.put("empty", "empty");
                            EventTracker.getInstance().recordEventWithParams(getContext(), "instant_buy_order_enter", event);
                            // Repayment periods go to checkout only when a plan with non-empty
                            // periods is chosen; otherwise null is passed. selectedSku is non-null
                            // here because buyNow only sends the request when it is set.
                            if (selectedInstallment != null && !TextUtils.isEmpty(selectedInstallment
                                    .getRepaymentPeriods())) {
                                CheckstandActivity.start(getActivity(), ordersData, 0, selectedSku
                                        .getProduct_sku_id() + "", "", selectedInstallment.getRepaymentPeriods());
                            } else {
                                CheckstandActivity.start(getActivity(), ordersData, 0, selectedSku
                                        .getProduct_sku_id() + "", "", null);
                            }

                        } else {
                            showToast(response.getErrorMessage());
                        }
                    } else {
                        showToast(response.getErrorMessage());
                    }
                }
                break;
            case REQUEST_COLLECT:
                if (!InvalidTokenHandler.handleInvalidToken(getActivity(), response)) {
                    if (response.isSuccess()) {
                        CollectionBean collect = (CollectionBean) response;
                        // A success reply without a collection id is reported as a failure. On
                        // success, the id is stored on goodsData so the next toggle takes the
                        // remove path, and listeners are told the new state with fromPage.
                        if (collect.data != null && !TextUtils.isEmpty(collect.data.collection_id)) {
                            StatusNotifier.getInstance().notifyStatus(fromPage, true, collect.data
                                    .collection_id);
                            goodsData.setCollection_id(collect.data.collection_id);
                            AnimationUtil.startAnimation(collectionImageView, new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    /************************* 收藏/取消收藏 动画 *************************/
                                    collectionImageView.setImageResource(R.drawable.icon_product_detail_collection);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            showToast(response.getErrorMessage());
                        } else {
                            showToast("加入收藏失败");
                        }
                    } else {
                        showToast(response.getErrorMessage());
                    }
                }

                break;
            case REQUEST_UNCOLLECT:
                if (!InvalidTokenHandler.handleInvalidToken(getActivity(), response)) {
                    if (response.isSuccess()) {
                        // Listeners get the old id before it is cleared. Clearing it makes the
                        // next toggle send an add request.
                        StatusNotifier.getInstance().notifyStatus(fromPage, false, goodsData.getCollection_id());

                        goodsData.setCollection_id("");
                        AnimationUtil.startAnimation(collectionImageView, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                /************************* 收藏/取消收藏 动画 *************************/
                                collectionImageView.setImageResource(R.drawable.icon_productdetail_uncollect);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        showToast(response.getErrorMessage());
                    } else {
                        showToast(response.getErrorMessage());
                    }
                }
                break;
            case REQUEST_COUPON:
                if (!InvalidTokenHandler.handleInvalidToken(getActivity(), response)) {
                    if (response.isSuccess()) {
                        AddCouponBean couponBean = (AddCouponBean) response;
                        if (couponBean.data != null) {
                            showToast("已领取成功");
                            // Uses the index saved when the claim began to mark that coupon row as
                            // taken in the popup.
                            couponWindow.markCouponTaken(couponPosition);
                        } else {
                            showToast("优惠券领取失败!");
                        }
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
     * updateBottomButtons runs first so the bottom bar matches the new data. firstPageView must receive the
     * data before getCurrentSizeBean is read, so selectedSku reflects this product. The
     * second-page branch also needs firstPageView non-null.
     */
    private void bindGoodsData(GoodsData goodsData) {
        if (goodsData != null) {
            this.goodsData = goodsData;
            updateBottomButtons();
            if (firstPageView != null) {
                firstPageView.setGoodsDatas(this.goodsData);
            }
            if (secondPageView != null) {
                selectedSku = firstPageView.getCurrentSizeBean();
                secondPageView.setCurrentSizeBean(selectedSku);
                secondPageView.setGoodsData(this.goodsData);
            }
            // An empty collection_id means not collected. toggleCollection applies the same test
            // to choose between add and remove.
            if (TextUtils.isEmpty(this.goodsData.getCollection_id())) {
                collectionImageView.setImageResource(R.drawable.icon_productdetail_uncollect);
            } else {
                collectionImageView.setImageResource(R.drawable.icon_product_detail_collection);
            }
            setMessage(this.goodsData.getProduct_name());
        }
    }

    /**
     * Walks every colour and size, but compares only the first inner SKU of each size with
     * goodsData's default_sku_id. With sizes holding inner SKUs [11, 12] and [21], a default of 21
     * is returned, while 12 is never found. It returns null when nothing matches or the lists are
     * null, and it reads goodsData, so it needs data bound first.
     */
    private InnerSkusBean findDefaultSku(List<SkusBean> skus) {
        if (skus != null) {
            for (int i = 0; i < skus.size(); i++) {
                SkusBean skusBean = skus.get(i);
                if (skusBean != null) {
                    List<SizesBean> sizesBeans = skusBean.getSizes();
                    if (sizesBeans != null) {
                        for (int j = 0; j < sizesBeans.size(); j++) {
                            SizesBean sizesBean = sizesBeans.get(j);
                            if (sizesBean != null) {
                                List<InnerSkusBean> innerSkus = sizesBean.getSkus();
                                if (innerSkus != null && !innerSkus.isEmpty()) {
                                    InnerSkusBean innerSkusBean = innerSkus.get(0);
                                    if (goodsData.getDefault_sku_id() == innerSkusBean.getProduct_sku_id()) {
                                        return innerSkusBean;
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }
        return null;
    }


    @Override
    public int getLayoutRes() {
        return R.layout.fragment_productdetail_new;
    }

    @Override
    public void onClick(View clickedView) {
        int id = clickedView.getId();

        switch (id) {
            case R.id.goodsShare: {
                // Sharing runs inside CouponManager.addCoupon's callback. The product check is
                // done there because goodsData is null until the detail reply binds it.
                CouponManager.getInstance().addCoupon(getContext(), new CouponManager.CouponCallback() {
                    @Override
                    public void onCouponAdded(String coupon_type_id) {
                        if (goodsData == null) {
                            showToast(getResources().getString(R.string.the_product_unexist));
                        } else {
                            // The helper is created once and tied to this fragment, so later
                            // permission results reach it through onRequestPermissionsResult.
                            if (shareDialog == null) {
                                shareDialog = new ShareHelper(getActivity());
                                shareDialog.setFragment(NewProductDetailFragment.this);
                            }
                            ShareData.ShareInfo shareInfo = new ShareData.ShareInfo();


                            // The cover URL gets an image-processing query appended before it is
                            // handed to the share sheet.
                            shareInfo.summary = goodsData.getProduct_cover() + "?x-oss-process=image/format,jpg/quality,q_70";
                            shareInfo.content = goodsData.getShare_url();
                            shareInfo.targetUrl = goodsData.getProduct_name();
                            shareInfo.title = goodsData.getProduct_name();
                            shareDialog.showBottomShareSheet(shareInfo);
                        }
                    }
                });
                break;
            }
            case R.id.flyt_collection: {
                toggleCollection();
                break;
            }
            case R.id.btn_buyNow: {
                // Each tap records an analytics event whose only parameter is a fixed placeholder
                // pair, then opens the buy-now window.
                Map<String, String> event = new HashMap<>();
                event.put("empty", "empty");
                EventTracker.getInstance().recordEventWithParams(getContext(), "product_detail_cart_once", event);
                showBuyNowWindow();
                break;
            }
            case R.id.btn_addCart: {
                Map<String, String> event = new HashMap<>();
                event.put("empty", "empty");
                EventTracker.getInstance().recordEventWithParams(getContext(), "product_detail_cart", event);
                showAddCartWindow();
                break;
            }
            case R.id.layout_cart_view: {
                CartActivity.start(getActivity());
                break;
            }
            case R.id.icon_client:
//                在线客服
                ViewEnableTimer.startEnablePulse(clickedView, 2000L);
                onClientIconClick();
                break;
            case R.id.tv_installment:
                // Type 3 is the installment layout. When the window is closed by a container tap
                // or the back key, this type also triggers refreshInstallmentSelection.
                showAttrWindow(3);
                break;
            case R.id.tv_nowrob:
//                挤兑
                showBuyNowWindow();
                break;
            default:
                break;
        }
    }

    /**
     * Reached through action 1006. It does nothing until the product data has loaded.
     */
    private void openBrandProducts() {
        if (goodsData != null) {
            ProductListByBrandActivity.start(getContext(), PreferenceHelper.getBrandsExtType(getActivity()), goodsData.getDesigner_id() + "");
        }
    }

    private void onClientIconClick() {
        //在线客服
    }

    /**
     * Asks for login first. collection_id then chooses add or remove, and the reply comes back
     * under REQUEST_COLLECT or REQUEST_UNCOLLECT. goodsData must already be loaded. The default
     * SKU is sent only when it is non-zero.
     */
    private void toggleCollection() {
        if (!UserManager.getInstance(getContext()).isLogin()) {
            LoginNavigator.openLogin(getContext());
        } else {
            Map<String, String> params = NetApi.newParams();
            params.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
            if (TextUtils.isEmpty(goodsData.getCollection_id())) {
                params.put("product_id", String.valueOf(goodsData.getProduct_id()));
                if (goodsData.getDefault_sku_id() != 0) {
                    params.put("product_sku_id", String.valueOf(goodsData.getDefault_sku_id()));
                }
                startRequest(REQUEST_COLLECT, NetApi.get("product/addCollectionProduct",
                        params, CollectionBean.class));
            } else {
                params.put("collection_id", String.valueOf(goodsData.getCollection_id()));
                startRequest(REQUEST_UNCOLLECT, NetApi.get("product/removeCollectionProduct",
                        params, OkResponse.class));
            }

        }
    }

    private void showBuyNowWindow() {
        // When the page views have reported the product as not purchasable, the stored hint is
        // shown instead of the window.
        if (!purchasable) {
            showToast(hintText);
        } else {
            showAttrWindow(1);
        }
    }

    private void showAddCartWindow() {
        if (!purchasable) {
            showToast(hintText);
        } else {
            // Hides the installment text before opening the add-to-cart layout (type 2).
            installmentText.setVisibility(View.GONE);
            showAttrWindow(2);
        }
    }

    /**
     * The popup is created once, from the coupon list present at that moment, and later calls
     * reuse it. More than three coupons fix its height at 65 percent of screenMaxSide (2000 px
     * gives 1300); three or fewer wrap their content. Its width is screenMinSide.
     */
    private void showCouponWindow() {
        if (goodsData != null
                && goodsData.getCoupons() != null
                && !goodsData.getCoupons().isEmpty()) {
            if (couponWindow == null) {
                int couponCount = goodsData.getCoupons().size();
                couponWindow = new CouponPopup(getActivity(),
                        goodsData.getCoupons(), MyApplication.screenMinSide, (couponCount > 3 ?
                        (int) (MyApplication.screenMaxSide * 0.65) : ViewGroup.LayoutParams.WRAP_CONTENT));
                couponWindow.setListener(new CouponPopup.OnCouponTakenListener() {
                    @Override
                    public void onCouponTaken(CouponBean.CouponData.CouponInfo couponInfo, int position) {
                        if (couponInfo != null) {
                            // Claiming a coupon while logged out opens the login screen and sends
                            // no request. The tapped position is recorded only when a request is
                            // actually sent.
                            if (!UserManager.getInstance(getActivity()).isLogin()) {
                                LoginNavigator.openLogin(getActivity());
                                return;
                            } else {
                                couponPosition = position;
                                Map<String, String> params = NetApi.newParams();
                                params.put("uid", UserManager.getInstance(getActivity()).getUid());
                                params.put("access_token", UserManager.getInstance(getActivity()).getAccessToken());
                                params.put("coupon_type_id", couponInfo.coupon_type_id);
                                // union_id joins the current time in milliseconds and the device
                                // id into one string, so repeated claims from one device differ by
                                // time.
                                params.put("union_id", System.currentTimeMillis() + DeviceUtils.getDeviceId(getActivity()));
                                startRequestDeferred(REQUEST_COUPON, NetApi.get("user/addCoupon", params, AddCouponBean.class));
                            }
                        }
                    }

                });
            }
            couponWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void showAttrWindow(int type) {
        if (goodsData != null) {
            if (attrWindowView == null) {
                attrWindowView = new ProductAttrWindowView(getActivity());
                attrWindowView.setmCallBack(this);
                attrWindowView.setGoodsData(goodsData);
                attrWindowView.setCallBack(new ProductAttrWindowView.SkuActionCallback() {
                    @Override
                    public void onSkuAction(InnerSkusBean sku, View actionButton, View sourceItem) {
                        // Every callback stores the SKU first, whichever button fired it, and
                        // mirrors it to firstPageView at the end.
                        selectedSku = sku;
                        if (actionButton != null) {
                            switch (actionButton.getId()) {
                                case R.id.delete:
                                case R.id.tv_install_pop: {
                                    // These two buttons hide the window and container at once,
                                    // with no animation.
                                    attrWindowView.setVisibility(View.GONE);
                                    attrWindowContainer.setVisibility(View.GONE);
                                    break;
                                }
                                case R.id.btn_addCart:
                                    // Remembers the source view so the success reply can animate
                                    // from it. The flight animation hides the window itself, so
                                    // this case leaves it open.
                                    productImageView = sourceItem;
                                    addToCart();
                                    break;
                                case R.id.btn_buyNow:
                                    // The buy-now request is sent before the hide animation
                                    // starts. The window and container are made GONE when it ends.
                                    buyNow();
                                    attrWindowView.hideWithAnimation(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            attrWindowView.setVisibility(View.GONE);
                                            attrWindowContainer.setVisibility(View.GONE);
                                        }
                                    });
                                default:
                                    break;
                            }
                        }
                        firstPageView.setCurrentSizeBean(selectedSku);

                    }
                });
                attrWindowContainer.addView(attrWindowView);

            }
            attrWindowView.setType(type);
            // The dimmed background and the tap-outside dismiss listener are set again on every
            // call.
            attrWindowContainer.setBackground(getResources().getDrawable(R.color.color_7e7e7e));
            attrWindowContainer.setVisibility(View.VISIBLE);
            attrWindowContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    attrWindowView.hideWithAnimation(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            attrWindowView.setVisibility(View.GONE);
                            attrWindowContainer.setVisibility(View.GONE);
                            // Closing a type 3 window refreshes the installment selection once the
                            // hide animation has finished.
                            if (attrWindowView.getLayoutType() == 3) {
                                attrWindowView.refreshInstallmentSelection();
                            }
                        }
                    });
                }
            });
            attrWindowView.showWithAnimation(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    attrWindowView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
        }
    }

    /**
     * Asks for login first. The quantity comes from the attribute window's counter, use_code is
     * always "1", and periods are added only for a chosen plan. The reply under REQUEST_BUY_NOW
     * opens checkout.
     */
    private void buyNow() {
        if (!UserManager.getInstance(getActivity()).isLogin()) {
            LoginNavigator.openLogin(getActivity());
        } else {
            if (selectedSku != null) {
                Map<String, String> params = NetApi.newParams();
                params.put("access_token", UserManager.getInstance(getActivity()).getAccessToken());
                params.put("product_sku_id", String.valueOf(selectedSku.getProduct_sku_id()));
                params.put("product_qty", String.valueOf(attrWindowView.getCurrentCount()));
                if (selectedInstallment != null && !TextUtils.isEmpty(selectedInstallment
                        .getRepaymentPeriods())) {
                    params.put("repaymentPeriods", selectedInstallment.getRepaymentPeriods());
                }

                params.put("use_code", "1");
                startRequestDeferred(REQUEST_BUY_NOW, NetApi.get("settle/buynow", params,
                        SettleOrderBean.class));
            } else {
                showToast("亲，该商品不存在或已下架!");
            }
        }
    }

    /**
     * Checks run in order: login, then loaded data, then a selected SKU, each with its own
     * message. The price sent is the selected SKU's show_price, and the quantity comes from the
     * attribute window, which exists whenever this is reached through its callback.
     */
    private void addToCart() {
        if (!UserManager.getInstance(getActivity()).isLogin()) {
            LoginNavigator.openLogin(getActivity());
        } else {
            if (goodsData == null) {
                showToast("亲，该商品不存在，或已下架!");
            } else if (selectedSku == null) {
                showToast("亲，该商品不存在或已下架");
            } else {

                Map<String, String> params = NetApi.newParams();
                params.put("access_token", UserManager.getInstance(getActivity()).getAccessToken());
                params.put("product_id", String.valueOf(productId));
                params.put("product_sku_id", String.valueOf(selectedSku.getProduct_sku_id()));
                params.put("product_price", String.valueOf(selectedSku.getShow_price()));
                params.put("product_qty", String.valueOf(attrWindowView.getCurrentCount()));

                startRequestDeferred(REQUEST_ADD_CART, NetApi.get("cart/add", params,
                        OkResponse.class));
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in onViewCreated, so the notifier stops calling into this
        // fragment.
        CartCountNotifier.getInstance().removeListener(this);
    }


    @Override
    public void onItemAction(int action, Object obj) {
        switch (action) {
            case 0:
            case 1:
            case 2:
                // 可购买状态变化
                if (obj != null) {
                    Data data = (Data) obj;
                    purchasable = data.flag;
                    hintText = data.text;
                }
                break;
            case 1000:
                showBuyNowWindow();
                break;
            case 1001:
                showAddCartWindow();
                break;
            case 1002:
                // && binds tighter than ||, so either an installment product or a sub_type "3"
                // product opens type 1; every other product opens type 0.
                if (!TextUtils.isEmpty(goodsData.getInstalment()) && TextUtils.equals(goodsData.getInstalment(), "1") || !TextUtils.isEmpty(goodsData.getSub_type()) && TextUtils.equals(goodsData.getSub_type(), "3")) {
                    showAttrWindow(1);
                } else {
                    showAttrWindow(0);
                }
                break;
            case 1003:
                showCouponWindow();
                break;
            case 1006:
                openBrandProducts();
                break;
            case 99001:
                // A null object leaves the current SKU unchanged.
                if (obj != null) {
                    selectedSku = (InnerSkusBean) obj;
                }
                break;
            case 99907:
                // Action 99907 with a plan selects it for installment products that are not
                // delisted. A plan with firstPay 0 or more shows its periods and amount: 12
                // periods with firstPay 5000 shows "12期" and 50.0 passed through formatInteger. A
                // negative firstPay or empty periods falls back to the default text.
                if (obj != null) {
                    if (!TextUtils.isEmpty(goodsData.getInstalment()) && TextUtils.equals(goodsData.getInstalment(), "1")) {
                        // An empty status or status "0" leaves both the plan and the text
                        // unchanged.
                        if (!TextUtils.isEmpty(goodsData.getProduct_status()) && !TextUtils.equals(goodsData.getProduct_status(), "0")) {
                            selectedInstallment = (GoodsData.Installment) obj;
                            if (selectedInstallment != null && !TextUtils.isEmpty(selectedInstallment
                                    .getRepaymentPeriods())) {
                                if (selectedInstallment.getFirstPay() >= 0.00) {
                                    installmentText.setVisibility(View.VISIBLE);
                                    installmentText.setText(getResources().getString(R.string.selectedinstal) +
                                            selectedInstallment.getRepaymentPeriods() + "期\n¥" + CommonUtils
                                            .formatInteger(selectedInstallment.getFirstPay() / 100.00) +
                                            getResources()
                                                    .getString
                                                            (R.string.deta));
                                } else {
                                    installmentText.setVisibility(View.VISIBLE);
                                    if (goodsData.getStaging_info() != null) {
                                        if (CommonUtils.formatInteger(goodsData.getStaging_info().get
                                                (goodsData
                                                        .getStaging_info().size() - 1).getFirstPay()) != null) {
                                            showDefaultInstallmentText();
                                        }
                                    }
                                }
                            } else {
                                installmentText.setVisibility(View.VISIBLE);
                                if (goodsData.getStaging_info() != null) {
                                    if (CommonUtils.formatInteger(goodsData.getStaging_info().get
                                            (goodsData
                                                    .getStaging_info().size() - 1).getFirstPay()) != null) {
                                        showDefaultInstallmentText();
                                    }
                                }
                            }
                        }
                    } else {
                        installmentText.setVisibility(View.GONE);

                    }
                } else {
                    //        不分期的
                    if (!TextUtils.isEmpty(goodsData.getInstalment()) && TextUtils.equals(goodsData.getInstalment(), "1")) {
                        // Clearing the plan makes buyNow and the checkout screen omit the
                        // repayment periods.
                        selectedInstallment = null;
                        installmentText.setVisibility(View.VISIBLE);
                        if (goodsData.getStaging_info() != null) {
                            if (CommonUtils.formatInteger(goodsData.getStaging_info().get(goodsData
                                    .getStaging_info().size() - 1).getFirstPay()) != null) {
                                showDefaultInstallmentText();
                            }
                        }
                    } else {
                        installmentText.setVisibility(View.GONE);

                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Opens the size page in a web view with the product's category id and text. The values 5 and
     * 1 are passed through unchanged.
     */
    private void openSizeChart() {
        WebviewActivity.startWithIdAndType(getActivity(), 5, String.valueOf(goodsData
                        .getCategory_id()), goodsData.getCategory_text(), AppConstants.URL_SIZE_PAGE,
                1);
    }

    /**
     * The product view must be a SimpleDraweeView because of the cast. A new ImageView with the
     * same drawable is added to rootLayout and flown in its place, so the original view never
     * moves.
     */
    private void flyToCartAnimation() {
        final ImageView iv = new ImageView(getActivity());
        iv.setImageDrawable(((SimpleDraweeView) productImageView).getDrawable());

        int[] startLoc = new int[2];
        int[] endLoc = new int[2];
        int[] parentLocation = new int[2];
        rootLayout.getLocationInWindow(parentLocation);
        productImageView.getLocationOnScreen(startLoc);
        cartLayout.getLocationOnScreen(endLoc);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(productImageView.getWidth(), productImageView.getHeight());
        iv.setX(startLoc[0]);
        iv.setY(startLoc[1]);
        rootLayout.addView(iv, params);

        // Start is the product image's centre relative to rootLayout. The end is the cart's corner
        // moved left by a quarter of its width and up by two thirds of its height.
        float startX = startLoc[0] - parentLocation[0] + productImageView.getWidth() / 2;
        float startY = startLoc[1] - parentLocation[1] + productImageView.getHeight() / 2;
        float toX = endLoc[0] - parentLocation[0] - cartLayout.getWidth() / 4;
        float toY = endLoc[1] - parentLocation[1] - 2 * cartLayout.getHeight() / 3;
        Logger.debug("jdoe", "parentLocation==" + parentLocation[0] + "," + parentLocation[1]
                + ">>>startLoc==" + startLoc[0] + "," + startLoc[1]
                + ">>>endLoc==" + endLoc[0] + "," + endLoc[1]
                + ">>startX==" + startX + "," + startY + ">>toX==" + toX + "," + toY);

        Path path = new Path();
        path.moveTo(startX, startY);
        // The control point sits at the horizontal midpoint and the start height, so the curve
        // leaves level. For a start of (100, 400) and an end of (600, 50), the control point is
        // (350, 400).
        path.quadTo((startX + toX) / 2, startY, toX, toY);

        pathMeasure = new PathMeasure(path, false);

        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0.6f, 0.2f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0.6f, 0.2f);
        PropertyValuesHolder lengH = PropertyValuesHolder.ofFloat("tanLen", 0, pathMeasure.getLength());
        PropertyValuesHolder rota = PropertyValuesHolder.ofFloat("rotation", 0, 360 * 6);
        // One animator drives the distance along the path from 0 to its length, the scale from 0.6
        // to 0.2, and the rotation through six turns (2160 degrees), all over 1500 ms with a
        // linear interpolator.
        ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(lengH, scaleXHolder, scaleYHolder, rota);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float vlaue = (Float) animation.getAnimatedValue("tanLen");
                float scaleX = (Float) animation.getAnimatedValue("scaleX");
                float scaleY = (Float) animation.getAnimatedValue("scaleY");
                float rotation = (Float) animation.getAnimatedValue("rotation");
                // Each frame turns the current distance into a point with getPosTan and applies it
                // as the copy's translation, with the scale and rotation for that frame.
                pathMeasure.getPosTan(vlaue, posTan, null);
                iv.setScaleX(scaleX);
                iv.setScaleY(scaleY);
                iv.setTranslationX(posTan[0]);
                iv.setTranslationY(posTan[1]);
                iv.setRotation(rotation);
            }
        });
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(valueAnimator);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(1500);
        // The flight starts only when the attribute window's hide animation ends.
        attrWindowView.hideWithAnimation(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animatorSet.start();

            }
        });


        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removes the copy when the flight ends and makes sure the window and container
                // are gone.
                rootLayout.removeView(iv);
                attrWindowView.setVisibility(View.GONE);
                attrWindowContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * When the container is visible and the back key arrives with a window present, it animates
     * the window closed and returns true. In every other case it finishes the activity and returns
     * false, including non-back keys while the container is open.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (attrWindowContainer != null && attrWindowContainer.getVisibility() == View.VISIBLE) {
            if (attrWindowView != null && keyCode == KeyEvent.KEYCODE_BACK) {
                attrWindowView.hideWithAnimation(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        attrWindowView.setVisibility(View.GONE);
                        attrWindowContainer.setVisibility(View.GONE);
                        if (attrWindowView.getLayoutType() == 3) {
                            attrWindowView.refreshInstallmentSelection();
                        }
                    }
                });
                return true;
            }
            getActivity().finish();
        } else {
            getActivity().finish();
        }
        return false;
    }

}
