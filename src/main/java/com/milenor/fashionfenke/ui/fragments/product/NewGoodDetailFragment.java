/*
 * Shows one product's detail screen: it reads the product id and source page from the arguments,
 * loads the detail data, and fills two stacked page views and the title with it. A bottom bar
 * either adds the product to the cart, buys it at once, or shows a disabled button saying why it
 * cannot be bought. Network calls are tagged with the request constants, and their results come
 * back to handleResponse, which switches on that tag. The page views and the attribute window
 * report user actions as numeric codes to onItemAction, and chosen sizes are kept in currentSize
 * and pendingSize, which the buy and cart paths read. The fragment registers for cart count
 * changes and a global callback in onViewCreated and drops both in onDestroyView; that callback
 * reloads the detail.
 */
package com.milenor.fashionfenke.ui.fragments.product;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.AppConstants;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.CollectionBean;
import com.milenor.fashionfenke.entity.SettleOrderBean;
import com.milenor.fashionfenke.entity.newgooddetail.GoodsDetailBean;
import com.milenor.fashionfenke.jmessage.bean.SimpleMessageEntity;
import com.milenor.fashionfenke.jmessage.chatting.login.JMessageLoginHelper;
import com.milenor.fashionfenke.jmessage.chatting.styles.ChatLauncher;
import com.milenor.fashionfenke.manager.CartCountNotifier;
import com.milenor.fashionfenke.manager.CartManager;
import com.milenor.fashionfenke.manager.CouponManager;
import com.milenor.fashionfenke.manager.StatusNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.manager.analytics.EventKeys;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.manager.callback.CallbackManager;
import com.milenor.fashionfenke.manager.share.ShareData;
import com.milenor.fashionfenke.manager.share.ShareHelper;
import com.milenor.fashionfenke.ui.activitys.CartActivity;
import com.milenor.fashionfenke.ui.activitys.CheckstandActivity;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.search.ProductListByBrandActivity;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.view.dialog.CommonDialogs;
import com.milenor.fashionfenke.ui.view.layout.WithRedPoint;
import com.milenor.fashionfenke.ui.view.layout.product.NewFirstGoodView;
import com.milenor.fashionfenke.ui.view.layout.product.NewGoodAttrWindowView;
import com.milenor.fashionfenke.ui.view.layout.product.NewSecondGoodView;
import com.milenor.fashionfenke.ui.view.widget.springscroll.SpringScrollview;
import com.milenor.fashionfenke.util.AnimationUtil;
import com.milenor.fashionfenke.util.InvalidTokenHandler;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.qq.e.track.GDTTracker;
import com.brinetor.app.base.BaseFragment;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;
import com.brinetor.app.util.CallUtil;
import com.brinetor.app.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click handler for the bottom buttons, as the CallbackManager callback, as a cart
 * count listener, and as the OnItemActionListener that the two page views and the attribute window
 * report to.
 */
public class NewGoodDetailFragment extends BaseFragment implements View.OnClickListener, CallbackManager.Callback, CartCountNotifier.CartCountListener, OnItemActionListener {

    /**
     * Tags passed with each request and switched on in handleResponse, so each value must stay
     * distinct.
     */
    private static final int requestProductDetail = 1;
    private static final int requestAddCart = 2;
    private static final int requestBuyNow = 3;
    private static final int requestAddCollection = 4;//收藏商品
    private static final int requestRemoveCollection = 5;//取消收藏商品
    /**
     * Request code handed to CallUtil.callPhone and matched again in onRequestPermissionsResult.
     */
    private static final int requestCallPermission = 100;
    private RelativeLayout rootLayout;//根布局
    private TextView titleView;//标题栏
    private TextView addCartButton;//添加到购物车
    private TextView buyNowButton;//立即购买
    private TextView robButton;//立即抢购
    private TextView statusButton;//商品不可购买状态
    private FrameLayout attrWindowContainer;//选择商品属性栏布局
    private NewGoodAttrWindowView attrWindowView;//选择商品属性栏
    private WithRedPoint cartButton;//购物车按钮
    private SpringScrollview topScrollView;//第一个页面
    private NewFirstGoodView firstGoodView;//第一个页面
    private NewSecondGoodView secondGoodView;//第二个页面
    private LayoutInflater layoutInflater;
    /**
     * Stays null until a detail response with data reaches showGoodsData; most paths check it, but
     * toggleCollection and action 1014 read it directly and so assume the detail has already
     * loaded.
     */
    private GoodsDetailBean.GoodsData goodsData;//当前商品详情数据
    /**
     * While false, buyNow and addToCart only toast unavailableMessage and send nothing.
     */
    private boolean canBuy = true;
    private String unavailableMessage = "";
    private int productId;//该商品id
    /**
     * Parsed from the "from_page" argument, 0 when that is missing or empty, and passed to
     * StatusNotifier whenever the collection state changes.
     */
    private int fromPage;
    /**
     * The path and the two-element posTan buffer are rebuilt or reused on each animation frame:
     * getPosTan writes the x,y point into posTan in place.
     */
    private PathMeasure pathMeasure;
    private float[] posTan = new float[2];
    /**
     * The add-cart button view from the attribute window whose drawable the fly animation copies;
     * it is set only when that button is pressed.
     */
    private View flyingView;
    private ImageView collectionIcon;
    private String selectedText;//弹出属性框里选中的属性
    /**
     * The size used by the latest buy or cart action; it is updated by every attribute-window
     * click and first read from firstGoodView when data is shown.
     */
    private GoodsDetailBean.GoodsData.SkusBean.NewSizes currentSize;//选中属性框里的属性商品
    /**
     * Set by action 991 from a page view; when non-null, buyNow and addToCart skip the attribute
     * window and use it directly, and the buy-now checkout prefers it over currentSize.
     */
    private GoodsDetailBean.GoodsData.SkusBean.NewSizes pendingSize;//选中属性框里的属性商品
    private ShareHelper shareHelper;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_gooddetail_new;
    }

    /**
     * Both values travel as strings; id must parse as an int in onCreate, while fromPage may be
     * null or empty and then counts as 0.
     */
    public static Fragment newInstance(String id, String fromPage) {
        Fragment fragment = new NewGoodDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("product_id", id);
        bundle.putString("from_page", fromPage);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle args = getArguments();
        // parseInt throws NumberFormatException when the id is null or not numeric, so callers
        // must pass a numeric string.
        this.productId = Integer.parseInt(args.getString("product_id"));
        // For example, null or "" becomes "0" and gives 0, and "3" gives 3.
        this.fromPage = Integer.parseInt(
                TextUtils.isEmpty(args.getString("from_page")) ? "0" : args.getString("from_page")
        );
        this.layoutInflater = LayoutInflater.from(this.getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        // View lookups must happen first, because updateCartCount and the later response handling
        // use the fields they fill.
        initViews();

        requestProductDetail();

        // Paired with removeListener in onDestroyView so a destroyed view is not updated.
        CartCountNotifier.getInstance().addListener(this);

        // Makes onCallback reload the detail; cleared again in onDestroyView.
        CallbackManager.getInstance().setCallback(this);
        // Seeds the badge from the current CartManager count before any change event arrives.
        updateCartCount();

        // The bottom bar stays hidden until detail data arrives, when updateBottomButtons shows it
        // again.
        findViewByRes(R.id.layout_bottom).setVisibility(View.GONE);

    }

    /**
     * Only status "0" and "11" change the buttons: "0" shows the goodsaledown text, "11" shows
     * rob_finished when sub_type is "3" and sell_out otherwise. Any other status, or an empty one,
     * leaves the buttons as the layout defines them. The bar is made visible only when goodsData
     * is set.
     */
    private void updateBottomButtons() {
        if (goodsData != null) {
            findViewByRes(R.id.layout_bottom).setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(goodsData.getProduct_status())) {
                if (TextUtils.equals(goodsData.getProduct_status(), "0")) {
                    showStatusButtonOnly();
                    statusButton.setText(getResources().getString(R.string.goodsaledown));
                } else if (TextUtils.equals(goodsData.getProduct_status(), "11")) {
                    showStatusButtonOnly();

                    if (!TextUtils.isEmpty(goodsData.getSub_type()) && TextUtils.equals(goodsData.getSub_type(), "3")) {
                        statusButton.setText(getResources().getString(R.string.rob_finished));
                    } else {
                        statusButton.setText(getResources().getString(R.string.sell_out));
                    }
                }
            }

        }
    }

    /**
     * Hides all three action buttons and shows the status button disabled, so it works as a label;
     * callers set its text afterwards.
     */
    private void showStatusButtonOnly() {
        buyNowButton.setVisibility(View.GONE);
        addCartButton.setVisibility(View.GONE);
        robButton.setVisibility(View.GONE);
        statusButton.setVisibility(View.VISIBLE);
        statusButton.setEnabled(false);
    }


    private void updateCartCount() {
        // Reads the static count held by CartManager rather than asking for a fresh one.
        cartButton.setCartCount(CartManager.cartCount);
    }

    /**
     * The uid is added only for a logged-in user. This is sent deferred and handled under
     * requestProductDetail; it is called from onViewCreated, the retry button and onCallback.
     */
    private void requestProductDetail() {

        Map<String, String> params = NetApi.newParams();
        params.put("product_id", String.valueOf(productId));
        if (UserManager.getInstance(getActivity()).isLogin()) {
            params.put("uid", UserManager.getInstance(getActivity()).getUid());
        }
        startRequestDeferred(requestProductDetail, NetApi.get("product/getProductInformation", params, GoodsDetailBean.class));
    }

    /**
     * Fills the view fields from the layout by id; everything that touches those fields must run
     * after this.
     */
    private void initViews() {
        this.titleView = (TextView) this.findViewByRes(R.id.top_title);
        robButton = (TextView) findViewByRes(R.id.tv_nowrob);
        statusButton = (TextView) this.findViewByRes(R.id.btn_arrivalhint);
        //商品栏视图
        this.firstGoodView = (NewFirstGoodView) this.findViewByRes(R.id.firstView);
        firstGoodView.setCallBack(this);
        //说明书图文详情视图
        this.secondGoodView = (NewSecondGoodView) this.findViewByRes(R.id.secondview);
        secondGoodView.setCallBack(this);

        rootLayout = (RelativeLayout) this.findViewByRes(R.id.rootView);
        attrWindowContainer = (FrameLayout) this.findViewByRes(R.id.goodsAtrrWindow);
        addCartButton = (TextView) this.findViewByRes(R.id.btn_addCart);
        buyNowButton = (TextView) this.findViewByRes(R.id.btn_buyNow);
        cartButton = (WithRedPoint) this.findViewByRes(R.id.button_cart);
        topScrollView = (SpringScrollview) this.findViewByRes(R.id.sv_top);
        //绑定点击事件
        bindClickListeners();

        //绑定返回键点击事件
        bindBackButton();
    }

    /**
     * Routes add-cart, buy-now, rob and share clicks to this fragment's onClick.
     */
    private void bindClickListeners() {

        this.addCartButton.setOnClickListener(this);
        this.buyNowButton.setOnClickListener(this);
        robButton.setOnClickListener(this);

        this.findViewByRes(R.id.goodsShare).setOnClickListener(this);
    }

    private void bindBackButton() {
        // The back arrow always finishes the host activity, without checking the attribute window
        // as handleBackKey does.
        this.findViewByRes(R.id.button_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onCartCountChanged(int count, boolean isIncrease) {
        if (this.cartButton != null) {
            this.cartButton.setCartCount(count);
        }
    }


    @Override
    public void handleResponse(int requestType, Response response) {
        super.handleResponse(requestType, response);

        stopTracking();
        hideLoading();

        switch (requestType) {
            case requestProductDetail:
                // The detail response can arrive after the fragment is detached, when getString
                // and the views would no longer work, so it is dropped then.
                if (!isAdded()) {
                    return;
                }

                if (response.isSuccess()) {
                    GoodsDetailBean goodsDetailBean = (GoodsDetailBean) response;
                    if (goodsDetailBean.getData() != null) {
                        showGoodsData(goodsDetailBean.getData());
                    } else {
                        showConfirmDialog(R.drawable.base_ic_empty, "该商品不存在", getString(R.string.look_other_place), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MainActivity.start(getContext(), "0");
                            }
                        }, false);
                    }
                } else {
                    // A network error gets the no-wifi icon and the other failures get the empty
                    // icon; the button retries the same request, and the error flag is passed
                    // through as the dialog's last argument.
                    int resId = response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.base_ic_empty;
                    showConfirmDialog(resId, response.getErrorMessage(), getString(R.string.try_again), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestProductDetail();
                        }
                    }, response.isNetWorkError());
                }

                break;

            case requestAddCart:
                // When handleInvalidToken returns true it has dealt with the response itself, and
                // nothing else here runs.
                if (!InvalidTokenHandler.handleInvalidToken(getActivity(), response)) {
                    if (response.isSuccess()) {
                        showToast("成功加入购物袋");
                        CartManager.getInstance().refreshCartCount(getActivity());

                        // The amount is "1" because addCartWithSize always sends product_qty 1.
                        Map<String, String> map = new HashMap();
                        map.put("item", goodsData.getProduct_name());
                        map.put("amount", "1");
                        GDTTracker.logEvent(getActivity(), "MOBILEAPP_ADDTOCART");
                        EventTracker.getInstance().recordEventWithParams(getContext(), EventKeys.addCartAction, map);

                    } else {
                        showToast(response.getErrorMessage());
                    }
                }
                break;

            case requestBuyNow:
                if (!InvalidTokenHandler.handleInvalidToken(getActivity(), response)) {
                    if (response.isSuccess()) {
                        SettleOrderBean settleOrderBean = (SettleOrderBean) response;
                        SettleOrderBean.SettleOrderData settleOrderData = settleOrderBean.getData();
                        // Checkout uses pendingSize's SKU first, then currentSize's; if both are
                        // null, no screen opens and nothing is shown.
                        if (settleOrderData != null) {

                            Map<String, String> map = new HashMap();
                            map.put("empty", "empty");
                            EventTracker.getInstance().recordEventWithParams(getContext(), "instant_buy_order_enter", map);

                            if (pendingSize != null) {
                                CheckstandActivity.start(this.getActivity(), settleOrderData, 0, pendingSize.getProduct_sku_id() + "", "", null);
                            } else if (currentSize != null) {
                                CheckstandActivity.start(this.getActivity(), settleOrderData, 0, currentSize.getProduct_sku_id() + "", "", null);
                            }
                        } else {
                            showToast(response.getErrorMessage());
                        }
                    } else {
                        showToast(response.getErrorMessage());
                    }
                }
                break;

            case requestAddCollection:
                if (!InvalidTokenHandler.handleInvalidToken(getActivity(), response)) {
                    if (response.isSuccess()) {
                        CollectionBean collectionBean = (CollectionBean) response;
                        // Adding counts as successful only when a non-empty collection_id comes
                        // back. Storing it in goodsData makes the next toggleCollection send a
                        // removal instead of another add.
                        if (collectionBean.data != null
                                && !TextUtils.isEmpty(collectionBean.data.collection_id)) {

                            //更新UI
                            StatusNotifier.getInstance().notifyStatus(fromPage, true, collectionBean.data.collection_id);
                            this.goodsData.setCollection_id(collectionBean.data.collection_id);
                            // collectionIcon comes from action 1011; its image is swapped only
                            // when the animation ends.
                            AnimationUtil.animate(collectionIcon, new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    collectionIcon.setImageResource(R.drawable.icon_collection);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });

                            Map<String, String> map = new HashMap();
                            map.put("item", goodsData.getProduct_name());

                            EventTracker.getInstance().recordEventWithParams(getActivity(), EventKeys.collectAction, map);
                        } else {
                            // A success response without a collection id is reported to the user
                            // as a failure.
                            showToast("加入收藏失败");
                        }
                    } else {
                        showToast(response.getErrorMessage());
                    }
                }
                break;

            case requestRemoveCollection:
                if (!InvalidTokenHandler.handleInvalidToken(getActivity(), response)) {
                    if (response.isSuccess()) {
                        //更新UI
                        StatusNotifier.getInstance().notifyStatus(fromPage, false, goodsData.getCollection_id());

                        // An empty collection_id makes the next toggleCollection send an add
                        // again.
                        this.goodsData.setCollection_id("");
                        AnimationUtil.animate(collectionIcon, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                collectionIcon.setImageResource(R.drawable.icon_uncollection);

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });

                        // On success the server's message is shown as well.
                        showToast(response.getErrorMessage());
                    } else {
                        showToast(response.getErrorMessage());
                    }
                }
                break;
        }
    }

    /**
     * A null argument leaves the current data and views unchanged.
     */
    private void showGoodsData(GoodsDetailBean.GoodsData data) {
        if (data == null) {
            return;
        }

        this.goodsData = data;

        updateBottomButtons();

        //商品栏
        if (firstGoodView != null)
            firstGoodView.setGoodsDatas(this.goodsData);
        //图文栏
        if (secondGoodView != null) {
            secondGoodView.setGoodsData(this.goodsData);
            // Must follow setGoodsDatas, because the first view picks its current size from the
            // data it was just given; the second view then gets that same size.
            currentSize = firstGoodView.getCurrentSizeBean();
            secondGoodView.setCurrentSizeBean(currentSize);
        }

        titleView.setText(this.goodsData.getProduct_name());
        // The scroll view is moved back to its top 200 ms later, so the page opens at the top
        // after the new content is set.
        topScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                topScrollView.scrollTo(0, 0);
            }
        }, 200);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_addCart:

                Map<String, String> map1 = new HashMap();
                map1.put("empty", "empty");
                EventTracker.getInstance().recordEventWithParams(getContext(), "product_detail_cart", map1);

                addToCart();
                break;
            case R.id.btn_buyNow:

                Map<String, String> map2 = new HashMap();
                map2.put("empty", "empty");
                EventTracker.getInstance().recordEventWithParams(getContext(), "product_detail_cart_once", map2);

                buyNow();
                break;


            case R.id.button_cart:
                CartActivity.start(this.getActivity());
                break;

            case R.id.tv_nowrob:
                buyNow();
                break;

            case R.id.goodsShare:
                // Sharing runs inside the coupon callback, so the share sheet appears only after
                // CouponManager reports a coupon; couponId is not used.
                CouponManager.getInstance().addCoupon(getContext(), new CouponManager.CouponCallback() {
                    @Override
                    public void onCouponAdded(String couponId) {
                        if (null == goodsData) {
                            showToast(getResources().getString(R.string.the_product_unexist));
                            return;
                        }
                        // The helper is created once per fragment and reused for later shares.
                        if (shareHelper == null) {
                            shareHelper = new ShareHelper(getActivity());
                            shareHelper.setFragment(NewGoodDetailFragment.this);
                        }

                        ShareData.ShareInfo shareInfo = new ShareData.ShareInfo();
                        // The summary is the cover image URL with an image-processing query that
                        // asks for JPEG at quality 70.
                        shareInfo.summary = goodsData.getProduct_cover()+"?x-oss-process=image/format,jpg/quality,q_70";
                        shareInfo.content = goodsData.getShare_url();
                        shareInfo.title = goodsData.getProduct_name();
                        shareInfo.targetUrl = goodsData.getProduct_name();
                        shareHelper.showBottomShareSheet(shareInfo);
                    }
                });
                break;
        }
    }

    /**
     * 品牌商品
     */
    private void openBrandProductList() {
        // Does nothing until detail data exists; the designer id is passed as a string.
        if (goodsData != null) {
            ProductListByBrandActivity.start(getContext(), goodsData.getGender(), goodsData.getDesigner_id() + "", goodsData.getSource());
        }
    }

    /**
     * 发送消息
     */
    private void sendProductMessage() {
        // Chat opens only after the chat login succeeds. With data, it sends type 3 and a product
        // card; without data, it sends type 1 and a null entity. A failed login only shows a
        // toast.
        JMessageLoginHelper.getInstance().loginWithListener(getContext(), new JMessageLoginHelper.LoginListener() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    SimpleMessageEntity entity = null;
                    int type = 1;
                    if (goodsData != null) {
                        type = 3;
                        entity = new SimpleMessageEntity();
                        entity.product_name = goodsData.getProduct_name().trim();
                        // Price, size and SKU are filled only when a current size is known; the
                        // other fields come from goodsData.
                        if (currentSize != null && !TextUtils.isEmpty(currentSize.getShow_price())) {
                            entity.show_price = currentSize.getShow_price().trim();
                        }
                        entity.currency_logo = goodsData.getCurrency_logo();
                        entity.cover = goodsData.getProduct_cover();
                        // The product link is built from the product-detail URL constant followed
                        // by the product id.
                        entity.link_url = AppConstants.URL_PRODUCT_DETAILS + goodsData.getProduct_id();
                        entity.designer_name = goodsData.getDesigner_name().trim();

                        if (currentSize != null) {
                            entity.size = currentSize.getSize();
                        }
                        entity.product_id = goodsData.getProduct_id() + "";
                        if (currentSize != null) {
                            entity.product_sku_id = currentSize.getProduct_sku_id() + "";
                        }
                    }
                    ChatLauncher.launch(getActivity(), type, entity);
                } else {
                    showToast(getResources().getString(R.string.client_busy_now));
                }
            }
        });

    }

    /**
     * 收藏／取消收藏
     */
    private void toggleCollection() {
        // A logged-out user is sent to login and no request is made. An empty collection_id means
        // the product is not collected yet, so an add is sent; otherwise a remove by collection id
        // is sent.
        if (!UserManager.getInstance(getContext()).isLogin()) {
            LoginNavigator.navigateToLogin(getContext());
            return;
        }

        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserManager.getInstance(getContext())
                .getAccessToken());

        if (TextUtils.isEmpty(goodsData.getCollection_id())) {
            params.put("product_id", String.valueOf(goodsData.getProduct_id()));
            // A default SKU of 0 counts as none, so product_sku_id is left out; for example, 0
            // sends only product_id, and 52 also sends product_sku_id "52".
            if (goodsData.getDefault_sku_id() != 0) {
                params.put("product_sku_id", String.valueOf(goodsData.getDefault_sku_id()));
            }
            startRequest(requestAddCollection, NetApi.get("product/addCollectionProduct", params, CollectionBean.class));

        } else {
            params.put("collection_id", String.valueOf(goodsData.getCollection_id()));
            startRequest(requestRemoveCollection, NetApi.get("product/removeCollectionProduct", params, OkResponse.class));
        }
    }

    /**
     * With no preselected size, the attribute window opens in state 1 so one can be picked there.
     * Otherwise the preselected size becomes currentSize and is submitted directly.
     */
    private void buyNow() {
        if (!canBuy) {
            showToast(unavailableMessage);
        } else {
            if (pendingSize == null) {
                showAttrWindow(1);
            } else {
                currentSize = pendingSize;
                submitBuyNow(currentSize);
            }
        }
    }

    /**
     * Same flow as buyNow, but the window opens in state 2 and a preselected size is added to the
     * cart.
     */
    private void addToCart() {
        if (!canBuy) {
            showToast(unavailableMessage);
        } else {
            if (pendingSize == null) {
                showAttrWindow(2);
            } else {
                currentSize = pendingSize;
                addCartWithSize(currentSize);
            }
        }
    }

    /**
     * State 0 comes from action 1012, 1 from buyNow and 2 from addToCart, and is passed to
     * setType. The window is created and attached to its container on the first call only, then
     * reused, with fresh data and state on every show. Nothing opens before detail data exists.
     */
    private void showAttrWindow(int state) {
        if (goodsData == null) return;
        if (attrWindowView == null) {
            attrWindowView = new NewGoodAttrWindowView(getActivity());
            attrWindowView.setCallBack(this);
            attrWindowView.setItemClickCallBack(new NewGoodAttrWindowView.ItemClickCallBack() {
                @Override
                public void onItemClick(GoodsDetailBean.GoodsData.SkusBean.NewSizes sb, View view, View view1) {
                    // Every click in the window, including hide, replaces currentSize, and the
                    // first page is told the new size even when no button view is given.
                    currentSize = sb;
                    if (view != null) {
                        switch (view.getId()) {
                            case R.id.btn_addcart_pop://添加到购物车
                                // Kept so playAddToCartAnimation can copy this button's drawable.
                                flyingView = view;
                                addCartWithSize(currentSize);
                                hideAttrWindow();
                                break;
                            case R.id.btn_hind://隐藏属性窗口
                                hideAttrWindow();
                                break;
                            case R.id.btn_ok://立即购买
                                submitBuyNow(currentSize);
                                hideAttrWindow();
                                break;

                        }
                    }
                    //将选中size告诉第一个页面
                    firstGoodView.setCurrentSizeBean(currentSize);
                }
            });
            attrWindowContainer.addView(attrWindowView);
        }

        //状态
        attrWindowView.setGoodsData(this.goodsData);
        attrWindowView.setType(state);

        //背景色
        attrWindowContainer.setBackground(getResources().getDrawable(R.color.color_7e7e7e));
        attrWindowContainer.setVisibility(View.VISIBLE);
        attrWindowContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attrWindowView.animateHide(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        attrWindowView.setVisibility(View.GONE);
                        attrWindowContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
        // The window turns visible when the show animation starts, so it is not seen before it
        // begins to move.
        attrWindowView.animateShow(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                attrWindowView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Both views stay visible until the hide animation ends, then go to GONE together; this
     * assumes attrWindowView was already created by showAttrWindow.
     */
    private void hideAttrWindow() {
        this.attrWindowView.animateHide(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                attrWindowView.setVisibility(View.GONE);
                attrWindowContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * The login check comes before the size check, so a logged-out user goes to login even without
     * a size. Quantity is fixed at 1 and use_code at "1", and the result is handled under
     * requestBuyNow.
     */
    private void submitBuyNow(GoodsDetailBean.GoodsData.SkusBean.NewSizes sizeBean) {
        if (!UserManager.getInstance(getActivity()).isLogin()) {
            LoginNavigator.navigateToLogin(getActivity());
            return;
        }
        if (sizeBean == null) {
            showToast("亲，该商品不存在或已下架!");
            return;
        }

        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserManager.getInstance(getActivity())
                .getAccessToken());
        params.put("product_sku_id", String.valueOf(sizeBean.getProduct_sku_id()));
        params.put("product_qty", "1");
        params.put("use_code", "1");

        startRequestDeferred(requestBuyNow, NetApi.get("settle/buynow", params, SettleOrderBean.class));
    }

    /**
     * The checks run in order: login, then detail data, then size, and each failure stops the
     * request. The product id sent is the one parsed from the arguments, and the price is the
     * size's show_price as a string.
     */
    private void addCartWithSize(GoodsDetailBean.GoodsData.SkusBean.NewSizes sizeBean) {
        if (!UserManager.getInstance(getActivity()).isLogin()) {
            LoginNavigator.navigateToLogin(getActivity());
            return;
        }
        if (this.goodsData == null) {
            showToast("亲，该商品不存在，或已下架!");
            return;
        }

        if (sizeBean == null) {
            showToast("亲，该商品不存在或已下架");
            return;
        }

        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserManager.getInstance(getActivity())
                .getAccessToken());

        params.put("product_id", String.valueOf(productId));
        params.put("product_sku_id", String.valueOf(sizeBean.getProduct_sku_id()));
        params.put("product_price", String.valueOf(sizeBean.getShow_price()));
        params.put("product_qty", "1");

        startRequestDeferred(requestAddCart, NetApi.get("cart/add", params, OkResponse.class));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        CartCountNotifier.getInstance().removeListener(this);
        CallbackManager.getInstance().clearCallback();
    }

    @Override
    public void onItemAction(int position, Object object) {
        switch (position) {

            // The size object from the page view becomes pendingSize; a null object keeps the
            // previous one.
            case 991:
                if (object != null) {
                    //现在抢购的时候直接拿到点击的尺码
                    pendingSize = (GoodsDetailBean.GoodsData.SkusBean.NewSizes) object;
                }
                break;
            // The selected attribute text is shown on the first page.
            case 992:
                if (object != null) {
                    //设置选择的商品卖点
                    selectedText = (String) object;
                    firstGoodView.setTvSelect(selectedText);
                }
                break;
            case 997:
                showServiceDialog();
                break;
            case 1004://品牌商品
                openBrandProductList();
                break;
            case 1010: //点击联系客服
                sendProductMessage();
                break;
            case 1011://点击商品详情栏收藏按钮
                // Kept so the collection responses can animate this icon.
                collectionIcon = (ImageView) object;
                toggleCollection();
                break;
            // Opens the attribute window in state 0, only when a non-null object comes with the
            // action.
            case 1012://点击是下单还是加购物车
                if (object != null) {
                    showAttrWindow(0);
                }
                break;
            // Shows the disabled status button with the rob_wait text.
            case 1013:
                showStatusButtonOnly();
                statusButton.setText(getResources().getString(R.string.rob_wait));
                break;
            case 1014:
                // Status "11" gets the same sold-out handling as updateBottomButtons. Any other
                // status leaves only the buy-now button, relabelled nowrob, in the bar.
                if (TextUtils.equals(goodsData.getProduct_status(), "11")) {
                    showStatusButtonOnly();

                    if (!TextUtils.isEmpty(goodsData.getSub_type()) && TextUtils.equals(goodsData.getSub_type(), "3")) {
                        statusButton.setText(getResources().getString(R.string.rob_finished));
                    } else {
                        statusButton.setText(getResources().getString(R.string.sell_out));
                    }
                } else {
                    addCartButton.setVisibility(View.GONE);
                    robButton.setVisibility(View.GONE);
                    statusButton.setVisibility(View.GONE);
                    buyNowButton.setVisibility(View.VISIBLE);
                    buyNowButton.setText(getResources().getString(R.string.nowrob));
                }

            default:
                break;
        }

    }

    /**
     * Confirming places the call through CallUtil with requestCallPermission, so a permission
     * prompt reports back to onRequestPermissionsResult; any exception while showing the alert is
     * printed and ignored.
     */
    private void showServiceDialog() {
        try {
            CommonDialogs.showAlert(getActivity(), "客服电话：4001234567", getString(R.string.dial_phone_num), getString(R.string.lable_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CallUtil.callPhone(NewGoodDetailFragment.this.getActivity(), requestCallPermission, "4001234567");
                }
            }, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case requestCallPermission:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CallUtil.callPhone(this, requestCallPermission, getString(R.string.client_phone));
                } else {
                    try {
                        // The permission wording is added only when the first permission is
                        // WRITE_EXTERNAL_STORAGE, and is empty otherwise. An empty permissions
                        // array would throw here, and the surrounding catch handles it.
                        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0]) ? "电话拨打权限" : "";
                        CommonDialogs.showAlert(getActivity(), getString(R.string.app_name) + "app需要" + permission, getString(R.string.to_setting), getString(R.string.suanle), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = LoginNavigator.getSettingsIntent(getActivity());
                                startActivity(intent);
                            }
                        }, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    //    添加到购物车动画
    private void playAddToCartAnimation() {
        final ImageView flyImage = new ImageView(getActivity());
        flyImage.setImageDrawable(((SimpleDraweeView) flyingView).getDrawable());

        //由于添加动画跟布局在同一层上，所以要获取坐标的话要减去布局偏移值
        int[] rootLoc = new int[2];
        rootLayout.getLocationInWindow(rootLoc);
        int[] startLoc = new int[2];
        flyingView.getLocationOnScreen(startLoc);

        int[] endLoc = new int[2];
        //获取终点的坐标
        cartButton.getLocationOnScreen(endLoc);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(flyingView.getWidth(), flyingView.getHeight());

        flyImage.setX(startLoc[0]);
        flyImage.setY(startLoc[1]);

        rootLayout.addView(flyImage, lp);

        // The start is the button's centre relative to the root, with integer halves; for example,
        // root at (0,100) and an 80x80 button at (200,700) gives (240,640).
        float startX = startLoc[0] - rootLoc[0] + flyingView.getWidth() / 2;
        float startY = startLoc[1] - rootLoc[1] + flyingView.getHeight() / 2;

        // The end sits a quarter width left and two thirds of the height above the cart's corner;
        // for example, a 60x90 cart at (600,1800) with root at (0,100) gives 600-15=585 and
        // 1800-100-60=1640.
        float toX = endLoc[0] - rootLoc[0] - cartButton.getWidth() / 4;
        float toY = endLoc[1] - rootLoc[1] - 2 * cartButton.getHeight() / 3;
        Logger.debug("cart_anim", "parentLocation==" + rootLoc[0] + "," + rootLoc[1] + ">>>" +
                "startLoc==" + startLoc[0] + "," + startLoc[1] + ">>>endLoc==" + endLoc[0] + "," + endLoc[1] + ">>" +
                "startX==" + startX + "," + startY + ">>toX==" + toX + "," + toY);
        Path path = new Path();

        path.moveTo(startX, startY);
        // The control point is at the horizontal midpoint but at the start height, so the flight
        // leaves sideways and then bends toward the cart.
        path.quadTo((startX + toX) / 2, startY, toX, toY);

        // The path length sets the range of tanLen, which getPosTan turns back into a point on the
        // curve for each frame.
        pathMeasure = new PathMeasure(path, false);

        PropertyValuesHolder propertyHolder1 = PropertyValuesHolder.ofFloat("scaleX", 0.6f, 0.2f);
        PropertyValuesHolder propertyHolder2 = PropertyValuesHolder.ofFloat("scaleY", 0.6f, 0.2f);
        //贝塞尔曲线中间过程点坐标
        ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("tanLen", 0f, pathMeasure.getLength()),
                propertyHolder1, propertyHolder2,
                PropertyValuesHolder.ofFloat("rotation", 0f, 2160)
        );

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float scaleXtmp = (float) valueAnimator.getAnimatedValue("scaleX");
                float scaleYtmp = (float) valueAnimator.getAnimatedValue("scaleY");
                float tanLen = (float) valueAnimator.getAnimatedValue("tanLen");
                float rotation = (Float) valueAnimator.getAnimatedValue("rotation");
                pathMeasure.getPosTan(tanLen, posTan, null);
                flyImage.setScaleX(scaleXtmp);
                flyImage.setScaleY(scaleYtmp);
                // The path is in root-relative coordinates, and these translations replace the
                // offset that setX and setY made earlier.
                flyImage.setTranslationX(posTan[0]);
                flyImage.setTranslationY(posTan[1]);
                flyImage.setRotation(rotation);
            }
        });

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(valueAnimator);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(1500);

        // The flight waits for the attribute window's hide animation to end before it starts.
        attrWindowView.animateHide(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animatorSet.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {

                // The copied image is removed after each flight so copies do not pile up in the
                // root layout.
                rootLayout.removeView(flyImage);
                attrWindowView.setVisibility(View.GONE);
                attrWindowContainer.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /**
     * Returns true only when the attribute window is showing and the key is back: the window then
     * animates closed and the key is consumed. In every other case the host activity is finished
     * and false is returned.
     */
    public boolean handleBackKey(int keycode, KeyEvent event) {
        if (attrWindowContainer != null && attrWindowContainer.getVisibility() == View.VISIBLE) {
            if (attrWindowView != null && keycode == KeyEvent.KEYCODE_BACK) {
                attrWindowView.animateHide(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        attrWindowView.setVisibility(View.GONE);
                        attrWindowContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                return true;
            } else {
                getActivity().finish();
            }
        } else {
            getActivity().finish();
        }

        return false;
    }

    @Override
    public void onCallback() {
        requestProductDetail();
    }
}
