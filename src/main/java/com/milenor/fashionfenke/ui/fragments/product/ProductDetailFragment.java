/*
 * Shows one product's details and lets the user pick a color group and a size, then add to cart,
 * buy now, collect, share or open the designer search. After the views are bound, the product is
 * requested by mProductId, and handleResponse routes each reply by its request code. A goods reply
 * fills the SKU lists, picks the SKU that matches the default sku id, and renders images,
 * description, price and either the recommendation pager or the inline pickers. Color and size
 * taps update the shared mCurrentSkus and mCurrentSizeBean, which the price display, addCart and
 * buyNow all read. For choice_id 1, a PreSellActivitiesManager countdown reports back through
 * onBackData, which gates both purchase buttons.
 */
package com.milenor.fashionfenke.ui.fragments.product;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milenor.fashionfenke.Constants;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.CollectionBean;
import com.milenor.fashionfenke.entity.newgooddetail.GoodsDetailBean;
import com.milenor.fashionfenke.entity.newgooddetail.GoodsDetailBean.GoodsData;
import com.milenor.fashionfenke.entity.newgooddetail.GoodsDetailBean.GoodsData.ColorsBean;
import com.milenor.fashionfenke.entity.newgooddetail.GoodsDetailBean.GoodsData.SkusBean;
import com.milenor.fashionfenke.entity.newgooddetail.GoodsDetailBean.GoodsData.SkusBean.SizesBean;
import com.milenor.fashionfenke.entity.SettleOrderBean;
import com.milenor.fashionfenke.manager.GoodsNotifyManager;
import com.milenor.fashionfenke.manager.PreSellActivitiesManager;
import com.milenor.fashionfenke.manager.SystemParamManager;
import com.milenor.fashionfenke.manager.UserInfoManager;
import com.milenor.fashionfenke.manager.share.ShareMessageInfo;
import com.milenor.fashionfenke.manager.share.UMShareManager;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.ui.activitys.CartActivity;
import com.milenor.fashionfenke.ui.activitys.CheckstandActivity;
import com.milenor.fashionfenke.ui.activitys.search.DesignerSearchActivity;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.adapter.GoodsDetailRecommanViewPageAdapter;
import com.milenor.fashionfenke.ui.interfaces.CallBack;
import com.milenor.fashionfenke.ui.view.dialog.CommonDialogs;
import com.milenor.fashionfenke.ui.view.layout.ProductHeadView;
import com.milenor.fashionfenke.ui.view.layout.RecommandClothView;
import com.milenor.fashionfenke.ui.view.widget.CustomRectAndCircleView;
import com.milenor.fashionfenke.ui.view.widget.WordWrapView;
import com.milenor.fashionfenke.util.AnimationUtils;
import com.milenor.fashionfenke.util.CheckInvalidTokenUtils;
import com.milenor.fashionfenke.util.ColorUtils;
import com.milenor.fashionfenke.util.DateUtils;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.brinetor.app.base.BaseFragment;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;
import com.brinetor.app.manager.TypeFaceManager;
import com.brinetor.app.util.DimenUtils;
import com.brinetor.app.utils.Utils;
import com.brinetor.app.view.viewpagerindicator.indicator.FixedIndicatorView;
import com.brinetor.app.view.viewpagerindicator.indicator.IndicatorViewPager;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商品详情fragment
 */

public class ProductDetailFragment extends BaseFragment implements View.OnClickListener, CallBack, IndicatorViewPager.OnIndicatorPageChangeListener {
    /**
     * productId
     */
    private int mProductId;
    /**
     * Request codes that route each network response in handleResponse.
     */
    private static final int ACTION_GET_GOODSINFO = 0x01;
    /**
     * The codes only need to be distinct, because handleResponse switches on them and nothing
     * else.
     */
    private static final int ACTION_ADD_CART = 0x02;
    private static final int ACTION_BUY_NOW = 0x03;
    private static final int ACTION_ADD_COLLECTION = 0x04;
    private static final int ACTION_REMOVE_COLLECTION = 0x05;

    /**
     * 产品head
     */
    private ProductHeadView mProductHeadView;
    /**
     * Handed to PreSellActivitiesManager together with the countdown view when a presell starts.
     */
    private TextView mTvPresellEndText;
    /**
     * 预售活动倒计时
     */
    private TextView mTvPresellCountDown;
    /**
     * Holds the top label. Its text and text color are copied to mTvGoodsStatusInner each time the
     * size panel opens.
     */
    private TextView mTvGoodsStatus;
    private TextView mTvGoodsBrand;
    private TextView mTvGoodsName;
    /**
     * Shows the price the user pays. setGoodsPrice parses this view's text back into mPrice after
     * writing it.
     */
    private TextView mTvGoodsPrice;
    /**
     * Shows a struck-through reference price: the retail price for choice_id 1 at discount 1.0, or
     * the undiscounted sale price otherwise.
     */
    private TextView mTvGoodsCrossPrice;
    /**
     * Shows the percentage-off label. setGoodsPrice makes it visible only when the discount
     * differs from 1.0.
     */
    private TextView mTvGoodsCrossPriceCoupon;
    private TextView mTvIsIncludeSax;
    /**
     * 弹出选择size的按钮
     */
    private TextView mSelectSize;
    /**
     * 商品描述
     */
    private TextView mGoodsDiscrib;
    private RelativeLayout mLayoutGoodsInfo;
    /**
     * 商品详细信息的view
     */
    private LinearLayout mLayoutDetail;
    /**
     * 搭配的view
     */
    private RelativeLayout mLayoutRecommand;
    /**
     * 指示器
     */
    private FixedIndicatorView mFixedIndicatorView;
    /**
     * 推荐搭配
     */
    private ViewPager mGoodsDetailViewPager;
    /**
     * 选择颜色的布局
     */
    private RelativeLayout mLayoutSelectSize;
    /**
     * 遮罩的view
     */
    private RelativeLayout mLayoutBtnSelectSize;
    /**
     * bloger的View
     */
    private RelativeLayout mLayoutBloger;
    /**
     * These inner views mirror the outer header inside the sliding size panel. popSelectedSize
     * refills them from the outer views every time the panel opens.
     */
    private TextView mTvGoodsStatusInner;
    private TextView mTvGoodsBrandInner;
    private TextView mTvGoodsNameInner;
    private TextView mTvGoodsPriceInner;
    private TextView mTvCrossGoodsCouponInner;
    private TextView mTvGoodsCrossPriceInner;
    /**
     * Shows the product serial number, written by doInnerGoodsInfo.
     */
    private TextView mGoodsNum;
    private TextView mAddress;
    private TextView mPost;
    /**
     * bottom颜色Radio
     */
    private LinearLayout mInnerRgColorSelect;
    /**
     * bottom尺码Radio
     */
    private WordWrapView mInnerRgSizeSelect;
    /**
     * The icon tracks whether mGoodsData holds a collection id. It is set on load and swapped
     * after each collect or uncollect animation.
     */
    private ImageView mGoodsCollection;

    /**
     * inflater
     */

    private LayoutInflater mInflater;
    /**
     * 尺码Radio
     */
    private WordWrapView mRadioGroupOutSize;
    /**
     * Bound only in showSelectedLayout, which runs when there are no collocations. Until then it
     * is null, so initColor's identity check against it cannot match.
     */
    private LinearLayout mRadioGroupOutColors;
    /**
     * Created on the first share tap and reused for later shares.
     */
    private UMShareManager mUmShareManager;
    /**
     * goodsbean
     */
    private GoodsData mGoodsData;

    /**
     * Color groups copied from the goods payload. Each group holds sizes, and each size holds
     * inner SKUs. Both lists are replaced only when the payload's list is non-empty.
     */
    private List<SkusBean> mOutSkusBeans = new ArrayList<SkusBean>();
    private List<ColorsBean> mOutColorBeans = new ArrayList<ColorsBean>();
    /**
     * The selected color group. It is set by getDefaultSku, by a color tap, or by initSize's
     * fallback to the first group.
     */
    private GoodsData.SkusBean mCurrentSkus;
    /**
     * The selected inner SKU. Its product_sku_id is what cart/add and settle/buynow send, and
     * while it is null both purchase paths stop with a toast.
     */
    private GoodsDetailBean.GoodsData.SkusBean.SizesBean.InnerSkusBean mCurrentSizeBean;

    /**
     * One view per pager page, each holding up to two collocations. getContentViews appends to
     * this list without clearing it first.
     */
    private List<View> mContentViews = new ArrayList<View>();
    private IndicatorViewPager mIndicatorViewPager;
    /**
     * The sizes of mCurrentSkus, refreshed at the start of every selectColor call.
     */
    private List<SizesBean> mSizesBeans;
    /**
     * The numeric price sent as product_price. It is parsed from the displayed price text, so it
     * stays 0.0 until setGoodsPrice runs with a non-empty discount.
     */
    private double mPrice;
    /**
     * 从哪个页面进入的
     */
    private int mFromPage;
    /**
     * Cleared by onBackData when a presell has not started or has ended. While it is false, both
     * purchase buttons only show tipsText.
     */
    private boolean mIsActivitesIng = true;//活动是否正在进行中
    /**
     * The message shown when a purchase is blocked. It keeps its last value when the activity
     * becomes active again.
     */
    private String tipsText = "";
    /**
     * 预售活动管理
     */
    private PreSellActivitiesManager mPreSellActivitiesManager;
    /**
     * 服务器时间
     */
    private long mServerTime;


    /**
     * Expects the arguments bundle written by getInstance. A missing key reads as 0 through
     * Bundle.getInt.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mProductId = bundle.getInt("product_id");
        mFromPage = bundle.getInt("from_page");
        mInflater = LayoutInflater.from(getActivity());
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_productdetail;
    }

    /**
     * Factory that stores both ids in the arguments, so onCreate can read them back, including
     * after the framework recreates the fragment.
     */
    public static Fragment getInstance(int productId, int fromPage) {
        ProductDetailFragment fragment = new ProductDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("product_id", productId);
        bundle.putInt("from_page", fromPage);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The views must be bound before the request goes out, because handleResponse writes straight
     * into the view fields.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        requestGoodsInfo();

    }

    /**
     * 获取商品详情
     */
    private void requestGoodsInfo() {
        // The uid is added only for a logged-in user. Anonymous requests carry just the product
        // id.
        Map<String, String> params = NetApi.newParams();
        params.put("product_id", String.valueOf(mProductId));
        if (UserInfoManager.getInstance(getActivity()).isLogin()) {
            params.put("uid", UserInfoManager.getInstance(getActivity()).getUid());
        }
        // The reply arrives in handleResponse under ACTION_GET_GOODSINFO. A failed reply offers a
        // retry that calls this method again.
        startRequestDeferred(ACTION_GET_GOODSINFO, NetApi.get(getActivity(), "product/getProductInformation", params, GoodsDetailBean.class));
    }

    /**
     * Binds every view field exactly once. All later methods assume these fields are non-null,
     * except the outer picker rows, which showSelectedLayout binds later.
     */
    private void initView() {
        initTitle();
        // The content stays hidden until a non-null goods payload arrives. handleResponse then
        // shows it.
        findViewByRes(R.id.layout_root).setVisibility(View.GONE);
        mProductHeadView = (ProductHeadView) findViewByRes(R.id.goodsImages);
        mTvPresellEndText = (TextView) findViewByRes(R.id.tv_presell_end_text);
        mTvPresellCountDown = (TextView) findViewByRes(R.id.tv_presell_count_down);
        mTvGoodsStatus = (TextView) findViewByRes(R.id.tv_goods_status);
        mTvGoodsBrand = (TextView) findViewByRes(R.id.tv_goodsBrand);
        mTvGoodsName = (TextView) findViewByRes(R.id.tv_goodsName);
        mTvGoodsPrice = (TextView) findViewByRes(R.id.tv_goodsPrice);
        mTvGoodsCrossPrice = (TextView) findViewByRes(R.id.tv_cross_goodsPrice);
        mTvGoodsCrossPriceCoupon = (TextView) findViewByRes(R.id.tv_cross_goodsCoupon);
        mTvIsIncludeSax = (TextView) findViewByRes(R.id.tv_isInclude_sax);
        mSelectSize = (TextView) findViewByRes(R.id.selectSize);
        mGoodsDiscrib = (TextView) findViewByRes(R.id.goodsDiscrib);
        mLayoutGoodsInfo = (RelativeLayout) findViewByRes(R.id.layout_goods_info);
        mLayoutDetail = (LinearLayout) findViewByRes(R.id.layout_detail);
        mLayoutRecommand = (RelativeLayout) findViewByRes(R.id.layout_recommand);
        mFixedIndicatorView = (FixedIndicatorView) findViewByRes(R.id.guide_indicator);
        mGoodsDetailViewPager = (ViewPager) findViewByRes(R.id.shop_viewPager);
        mLayoutSelectSize = (RelativeLayout) findViewByRes(R.id.layout_select_size_out);
        mLayoutBtnSelectSize = (RelativeLayout) findViewByRes(R.id.layout_btn_select_size);
        mLayoutBloger = (RelativeLayout) findViewByRes(R.id.layout_bloger);
        mTvGoodsStatusInner = (TextView) findViewByRes(R.id.tv_goods_status_inner);
        mTvGoodsBrandInner = (TextView) findViewByRes(R.id.tv_goodsBrand_inner);
        mTvGoodsNameInner = (TextView) findViewByRes(R.id.tv_goodsName_inner);
        mTvGoodsPriceInner = (TextView) findViewByRes(R.id.tv_goodsPrice_inner);
        mTvCrossGoodsCouponInner = (TextView) findViewByRes(R.id.tv_cross_goodsCoupon_inner);
        mTvGoodsCrossPriceInner = (TextView) findViewByRes(R.id.tv_cross_goodsPrice_inner);
        mGoodsNum = (TextView) findViewByRes(R.id.goodsNum);
        mAddress = (TextView) findViewByRes(R.id.address);
        mPost = (TextView) findViewByRes(R.id.post);
        mInnerRgColorSelect = (LinearLayout) findViewByRes(R.id.rg_color_select);
        mInnerRgSizeSelect = (WordWrapView) findViewByRes(R.id.rg_size_select);
        mGoodsCollection = (ImageView) findViewByRes(R.id.goodsCollection);
        // Must run after the lookups above, because it attaches listeners to mSelectSize,
        // mGoodsCollection and mTvGoodsBrand.
        setListener();
        // Assigns fixed typefaces: digital digits for the countdown, Charter variants for the size
        // guide and brand, and LanTingHei for the other text.
        TypeFaceManager.getInstance(getContext()).setTypeFace(mTvPresellEndText, TypeFaceManager.TYPEFACE.LanTingHei);
        TypeFaceManager.getInstance(getContext()).setTypeFace(mTvPresellCountDown, TypeFaceManager.TYPEFACE.DSDigitalBold);
        TypeFaceManager.getInstance(getActivity()).setTypeFace((TextView) findViewByRes(R.id.sizeGuide), TypeFaceManager.TYPEFACE.Charter);
        TypeFaceManager.getInstance(getActivity()).setTypeFace(mTvGoodsBrandInner, TypeFaceManager.TYPEFACE.CharteritcBold);
        TypeFaceManager.getInstance(getActivity()).setTypeFace(mTvGoodsBrand, TypeFaceManager.TYPEFACE.CharteritcBold);
        TypeFaceManager.getInstance(getActivity()).setTypeFace(mTvGoodsName, TypeFaceManager.TYPEFACE.LanTingHei);
        TypeFaceManager.getInstance(getActivity()).setTypeFace(mTvGoodsNameInner, TypeFaceManager.TYPEFACE.LanTingHei);
        TypeFaceManager.getInstance(getActivity()).setTypeFace(mTvGoodsStatusInner, TypeFaceManager.TYPEFACE.LanTingHei);
        TypeFaceManager.getInstance(getActivity()).setTypeFace(mTvGoodsStatus, TypeFaceManager.TYPEFACE.LanTingHei);
        TypeFaceManager.getInstance(getActivity()).setTypeFace(mGoodsDiscrib, TypeFaceManager.TYPEFACE.LanTingHei);

    }
    /**
     * Only fixed views are wired here. initTitle wires the title buttons, and color and size items
     * get their own listeners when initColor and initSize build them.
     */
    private void setListener() {
        findViewByRes(R.id.btn_addCart).setOnClickListener(this);
        findViewByRes(R.id.btn_buyNow).setOnClickListener(this);
        mGoodsCollection.setOnClickListener(this);
        findViewByRes(R.id.goodsShare).setOnClickListener(this);
        findViewByRes(R.id.sizeGuide).setOnClickListener(this);
        findViewByRes(R.id.btn_back_inner).setOnClickListener(this);
        mSelectSize.setOnClickListener(this);
        mTvGoodsBrand.setOnClickListener(this);
    }


    /**
     * The left button finishes the host activity, and the right button opens the cart.
     */
    private void initTitle() {
        ImageButton rightButton = (ImageButton) findViewByRes(R.id.button_right);
        ImageButton leftButton = (ImageButton) findViewByRes(R.id.button_left);
        leftButton.setImageResource(R.drawable.icon_white_arrow_left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        rightButton.setImageResource(R.drawable.icon_add_cart);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartActivity.start(getActivity());
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goodsShare:
                // Share and designer search need the loaded payload. Before it arrives, they only
                // show a not-found toast.
                if (mGoodsData == null) {
                    showToast(getResources().getString(R.string.the_product_unexist));
                    break;
                }
                if (mUmShareManager == null) {
                    mUmShareManager = new UMShareManager(getActivity());
                }
                ShareMessageInfo.ShareMessageData shareData = new ShareMessageInfo.ShareMessageData();
                shareData.image = mGoodsData.getProduct_cover();
                // The share link is Constants.PRODUCT_DETAIL_URL with the product id appended. The
                // product name serves as both title and message.
                shareData.link = Constants.PRODUCT_DETAIL_URL + mGoodsData.getProduct_id();
                shareData.message = mGoodsData.getProduct_name();
                shareData.title = mGoodsData.getProduct_name();
                mUmShareManager.showSharePlatForm(shareData);
                break;
            case R.id.goodsCollection:
                doCollection();
                break;
            case R.id.tv_goodsBrand:
                if (mGoodsData == null) {
                    showToast(getResources().getString(R.string.the_product_unexist));
                    break;
                }
                DesignerSearchActivity.launch(getActivity(), mGoodsData.getDesigner_name(), String.valueOf(mGoodsData.getDesigner_id()));
                break;
            case R.id.selectSize:
                // The list is empty when the payload had no SKUs, so the panel would have nothing
                // to offer.
                if (mOutSkusBeans.isEmpty()) {
                    showToast("该商品无尺码选择");
                    break;
                }
                popSelectedSize();
                break;

            case R.id.sizeGuide:
                WebviewActivity.start(getActivity(), getString(R.string.size_guide), Constants.SIZE_GUIDE_URL);
                break;
            case R.id.btn_back_inner:
                hideSelectedSizeLayout();
                break;
            case R.id.btn_addCart:
                // Both purchase buttons share this gate. tipsText holds the reason last set by
                // onBackData.
                if (!mIsActivitesIng) {
                    showToast(tipsText);
                    break;
                }
                addCart();
                break;
            case R.id.btn_buyNow:
                if (!mIsActivitesIng) {
                    showToast(tipsText);
                    break;
                }
                buyNow();
                break;
        }
    }

    /**
     * Toggles the collected state based on mGoodsData's collection id. An empty id adds the
     * product with its default SKU id; otherwise the product is removed by that id. handleResponse
     * then updates the stored id and the icon, so the next tap takes the other branch. A
     * logged-out user is sent to login and no request is made.
     */
    private void doCollection() {
        if (!UserInfoManager.getInstance(getContext()).isLogin()) {
            LoginNavigator.toLogin(getContext());
            return;
        }
        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserInfoManager.getInstance(getContext()).getToken());
        // The add path sends default_sku_id, not the currently selected size's SKU.
        if (TextUtils.isEmpty(mGoodsData.getCollection_id())) {
            //收藏
            params.put("product_id", String.valueOf(mGoodsData.getProduct_id()));
            params.put("product_sku_id", String.valueOf(mGoodsData.getDefault_sku_id()));
            startRequestDeferred(ACTION_ADD_COLLECTION, NetApi.get(getContext(), "product/addCollectionProduct", params, CollectionBean.class));
        } else {
            //取消收藏
            params.put("collection_id", String.valueOf(mGoodsData.getCollection_id()));
            startRequestDeferred(ACTION_REMOVE_COLLECTION, NetApi.get(getContext(), "product/removeCollectionProduct", params, OkResponse.class));
        }
    }

    /**
     * 立即购买
     */
    private void buyNow() {
        // Sends one settle/buynow request for mCurrentSizeBean. A logged-out user goes to login,
        // and a missing current SKU shows a toast. The checkout screen opens from handleResponse.
        if (!UserInfoManager.getInstance(getActivity()).isLogin()) {
            LoginNavigator.toLogin(getActivity());
        } else {
            if (mCurrentSizeBean == null) {
                showToast("该商品不存在或已下架");
            } else {
                // The confirmation dialog appears only when the system discount is not exactly 1.0
                // and DateUtils.isActivitiesEnd returns true for the current device time in
                // seconds against the discount end time. Otherwise the request goes straight out.
                if (SystemParamManager.getInstance(getActivity()).getDiscount() != 1.0f && DateUtils.isActivitiesEnd(System.currentTimeMillis() / 1000, SystemParamManager.getInstance(getActivity()).getDiscountEndTime())) {
                    try {
                        // The positive button sends the same request as the direct branch. The
                        // negative listener is null, so giving up just dismisses the dialog. Any
                        // exception from showing the dialog is only printed.
                        CommonDialogs.showAlert(getActivity(), getString(R.string.activities_end), getString(R.string.buyNow), getString(R.string.give_up)
                                , new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Map<String, String> params = NetApi.newParams();
                                        params.put("access_token", UserInfoManager.getInstance(getActivity()).getToken());
                                        params.put("product_sku_id", String.valueOf(mCurrentSizeBean.getProduct_sku_id()));
                                        startRequestDeferred(ACTION_BUY_NOW, NetApi.get(getActivity(), "settle/buynow", params, SettleOrderBean.class));
                                    }
                                }, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Map<String, String> params = NetApi.newParams();
                    params.put("access_token", UserInfoManager.getInstance(getActivity()).getToken());
                    params.put("product_sku_id", String.valueOf(mCurrentSizeBean.getProduct_sku_id()));
                    startRequestDeferred(ACTION_BUY_NOW, NetApi.get(getActivity(), "settle/buynow", params, SettleOrderBean.class));
                }

            }
        }
    }

    /**
     * 加入购物车
     */
    private void addCart() {
        // Adds one unit of the current inner SKU. It sends product_id from the fragment arguments,
        // not from the payload, and mPrice as the price last shown by setGoodsPrice.
        if (!UserInfoManager.getInstance(getActivity()).isLogin()) {
            LoginNavigator.toLogin(getActivity());
        } else {
            if (mGoodsData == null) {
                showToast("亲，该商品不存在，或已下架!");
            } else if (mCurrentSizeBean == null) {
                showToast("亲，该尺码不存在!");
            } else {
                Map<String, String> params = NetApi.newParams();
                params.put("access_token", UserInfoManager.getInstance(getActivity()).getToken());
                params.put("product_id", String.valueOf(mProductId));
                params.put("product_sku_id", String.valueOf(mCurrentSizeBean.getProduct_sku_id()));
                // mPrice is whatever setGoodsPrice last parsed, which can come from the inner
                // price views when the panel updated it.
                params.put("product_price", String.valueOf(mPrice));
                params.put("product_qty", String.valueOf("1"));//count
                startRequestDeferred(ACTION_ADD_CART, NetApi.get(getActivity(), "cart/add", params, OkResponse.class));
            }
        }
    }

    /**
     * Slides the panel down by its own height over 500 ms. fillAfter is false, so the view does
     * not keep the end transform.
     */
    private void hideSelectedSizeLayout() {
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        animationSet.addAnimation(translateAnimation1);
        animationSet.setFillAfter(false);
        animationSet.setDuration(500);
        mLayoutBtnSelectSize.startAnimation(animationSet);
        // The panel is hidden as soon as the animation starts, and the outer body is shown again
        // at the same time.
        mLayoutBtnSelectSize.setVisibility(View.GONE);
        findViewByRes(R.id.layout_out_body).setVisibility(View.VISIBLE);
        // This listener returns false, so the closed panel no longer consumes touches, unlike the
        // listener set in popSelectedSize.
        mLayoutBtnSelectSize.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });
    }

    /**
     * Opens the size panel. It slides up from one own-height below into place over 500 ms, hides
     * the outer body, rebuilds the panel's color and size rows, and copies the header text into
     * the panel.
     */
    private void popSelectedSize() {
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animationSet.addAnimation(translateAnimation1);
        // fillAfter keeps the panel at its final, on-screen position after the animation.
        animationSet.setFillAfter(true);
        animationSet.setDuration(500);
        mLayoutBtnSelectSize.setVisibility(View.VISIBLE);
        mLayoutBtnSelectSize.startAnimation(animationSet);
        // Returning true makes the open panel consume every touch so it does not fall through to
        // the views behind. Passing false to requestDisallowInterceptTouchEvent still lets the
        // parent intercept.
        mLayoutBtnSelectSize.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            }
        });
        findViewByRes(R.id.layout_out_body).setVisibility(View.GONE);
        // The order matters here. initSize may write the inner price views first, then
        // doInnerGoodsInfo overwrites the inner price with a copy of the outer one.
        initInnerColorAndSizeView();
        doInnerGoodsInfo(mGoodsData);
    }

    /**
     * stopTracking and hideLoading run for every reply before the action switch, whether the reply
     * succeeded or not.
     */
    @Override
    public void handleResponse(int action, Response data) {
        super.handleResponse(action, data);
        stopTracking();
        hideLoading();
        switch (action) {
            case ACTION_GET_GOODSINFO:
                if (data.isSuccess()) {
                    GoodsDetailBean availableBeans = (GoodsDetailBean) data;
                    // The server timestamp is saved before the data check. doGoodsInfo later hands
                    // it to the presell countdown.
                    mServerTime = availableBeans.getTimestamp();
                    // With null data, layout_root stays hidden and only the loading text changes.
                    if (availableBeans.getData() != null) {
                        findViewByRes(R.id.layout_root).setVisibility(View.VISIBLE);
                        onGetGoodsInfoSuccess(availableBeans.getData());
                    } else {
                        setLoadingText("亲！该商品不存在");
                    }
                } else {
                    // A failed load shows a dialog whose retry button repeats the whole request.
                    showConfirmDialogDefault(R.drawable.base_ic_empty, data.getErrorMessage(), getString(R.string.try_again), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestGoodsInfo();
                        }
                    });
                }
                break;
            case ACTION_ADD_CART:
                // When CheckInvalidTokenUtils reports an invalid token, nothing else is shown for
                // this reply. The same guard wraps the buy and collection replies.
                if (!CheckInvalidTokenUtils.checkInValidToken(getActivity(), data)) {
                    if (data.isSuccess()) {
                        showToast("成功加入购物车");
                    } else {
                        showToast(data.getErrorMessage());
                    }
                }
                break;
            case ACTION_BUY_NOW:
                if (!CheckInvalidTokenUtils.checkInValidToken(getActivity(), data)) {
                    if (data.isSuccess()) {
                        SettleOrderBean settleOrderBean = (SettleOrderBean) data;
                        SettleOrderBean.SettleOrderData settleOrderData = settleOrderBean.getData();
                        if (settleOrderData != null) {
                            // The SKU id passed to the checkout screen is read from
                            // mCurrentSizeBean at the moment the reply arrives.
                            CheckstandActivity.start(getActivity(), settleOrderData, 0, String.valueOf(mCurrentSizeBean.getProduct_sku_id()), "");
                        } else {
                            showToast(data.getErrorMessage());
                        }
                    } else {
                        showToast(data.getErrorMessage());
                    }
                }
                break;
            case ACTION_ADD_COLLECTION:
                //收藏
                if (!CheckInvalidTokenUtils.checkInValidToken(getActivity(), data)) {
                    if (data.isSuccess()) {
                        CollectionBean collectionBean = (CollectionBean) data;
                        // A successful reply without a collection id is treated as a failure, and
                        // the stored state is left unchanged.
                        if (collectionBean.data != null && !TextUtils.isEmpty(collectionBean.data.collection_id)) {
                            // Tells GoodsNotifyManager which page opened this screen, so that page
                            // can reflect the new collected state and its id.
                            GoodsNotifyManager.getInstance().dispatchGoodsStatusChanage(mFromPage, true, collectionBean.data.collection_id);
                            // Storing the id makes the next collection tap take the remove path in
                            // doCollection.
                            mGoodsData.setCollection_id(collectionBean.data.collection_id);
                            // The icon changes only when the praise animation ends, not when the
                            // reply arrives.
                            AnimationUtils.startPraise(mGoodsCollection, new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    mGoodsCollection.setImageResource(R.drawable.icon_collection);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        } else {
                            showToast("加入收藏失败");
                        }
                    } else {
                        showToast(data.getErrorMessage());
                    }
                }
                break;
            case ACTION_REMOVE_COLLECTION:
                if (!CheckInvalidTokenUtils.checkInValidToken(getActivity(), data)) {
                    if (data.isSuccess()) {
                        // The old id is dispatched before it is cleared. Clearing it makes the
                        // next tap take the add path again.
                        GoodsNotifyManager.getInstance().dispatchGoodsStatusChanage(mFromPage, false, mGoodsData.getCollection_id());
                        mGoodsData.setCollection_id("");
                        AnimationUtils.startPraise(mGoodsCollection, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                mGoodsCollection.setImageResource(R.drawable.icon_uncollection);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    } else {
                        showToast(data.getErrorMessage());
                    }
                }
                break;
        }
    }

    /**
     * Stores the payload first, because getDefaultSku, setGoodsPrice and doCollection all read
     * mGoodsData. Then it renders the collection icon, title, SKUs, header info and
     * recommendations, in that order.
     */
    private void onGetGoodsInfoSuccess(GoodsData data) {
        if (data != null) {
            mGoodsData = data;
            if (TextUtils.isEmpty(mGoodsData.getCollection_id())) {
                mGoodsCollection.setImageResource(R.drawable.icon_uncollection);
            } else {
                mGoodsCollection.setImageResource(R.drawable.icon_collection);
            }
            setMessage(mGoodsData.getProduct_name());
            List<SkusBean> outSkusBeans = data.getSkus();
            List<ColorsBean> outColorBeans = data.getColors();
            // Each list is replaced only when the reply's list is non-empty, so an empty list
            // leaves any earlier content in place.
            if (outColorBeans != null && !outColorBeans.isEmpty()) {
                mOutColorBeans.clear();
                mOutColorBeans.addAll(outColorBeans);
            }
            if (outSkusBeans != null && !outSkusBeans.isEmpty()) {
                mOutSkusBeans.clear();
                mOutSkusBeans.addAll(outSkusBeans);
                // getDefaultSku also sets mCurrentSizeBean as a side effect. When nothing matches,
                // it returns null, selectColor is skipped, and no images or price are rendered
                // here.
                mCurrentSkus = getDefaultSku();
                if (mCurrentSkus != null) {
                    selectColor(true);
                }
            } else {
                // A product without SKUs hides the description block and its label.
                findViewByRes(R.id.layout_detail).setVisibility(View.GONE);
                findViewByRes(R.id.layout_label_detail).setVisibility(View.GONE);
            }
            doGoodsInfo(data);
            List<GoodsData.CollocationsBean> collocationsBean = data.getCollocations();
            // A non-empty collocation list builds the pager, and size picking then goes through
            // the sliding panel. An empty list shows the inline pickers instead.
            doRecommandCloth(collocationsBean);
        }
    }

    /**
     * Scans every color group and size, but compares only the first inner SKU of each size with
     * default_sku_id. For example, with a default id of 42 and a group whose second size has a
     * first inner SKU with id 42, that group is returned and that inner SKU becomes
     * mCurrentSizeBean. No match returns null and leaves mCurrentSizeBean untouched.
     */
    private GoodsData.SkusBean getDefaultSku() {
        GoodsData.SkusBean skusBean = null;
        if (mOutSkusBeans != null) {
            for (int i = 0; i < mOutSkusBeans.size(); i++) {
                GoodsData.SkusBean bean = mOutSkusBeans.get(i);
                if (bean != null) {
                    List<GoodsData.SkusBean.SizesBean> sizesBean = bean.getSizes();
                    if (sizesBean != null) {
                        for (int j = 0; j < sizesBean.size(); j++) {
                            GoodsData.SkusBean.SizesBean sizeItem = sizesBean.get(j);
                            if (sizeItem != null) {
                                List<GoodsData.SkusBean.SizesBean.InnerSkusBean> innerSkusBeans = sizeItem.getSkus();
                                if (innerSkusBeans != null && !innerSkusBeans.isEmpty()) {
                                    GoodsData.SkusBean.SizesBean.InnerSkusBean innerSkusBeanItem = innerSkusBeans.get(0);
                                    // Requires mGoodsData to be set already, as
                                    // onGetGoodsInfoSuccess does just before calling this method.
                                    if (mGoodsData.getDefault_sku_id() == innerSkusBeanItem.getProduct_sku_id()) {
                                        mCurrentSizeBean = innerSkusBeanItem;
                                        return bean;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return skusBean;
    }

    /**
     * With isInit true (the first call or a size tap) the current size is kept. Otherwise it switches
     * to the first inner SKU of the first size of mCurrentSkus, but only when that SKU has an
     * image list.
     */
    private void selectColor(boolean isInit) {
        // Requires mCurrentSkus to be non-null. Every caller either checks it or has just assigned
        // it.
        mSizesBeans = mCurrentSkus.getSizes();
        if (!isInit && mSizesBeans != null && !mSizesBeans.isEmpty() && mSizesBeans.get(0) != null && mSizesBeans.get(0).getSkus() != null && !mSizesBeans.get(0).getSkus().isEmpty() && mSizesBeans.get(0).getSkus().get(0) != null) {
            if (mSizesBeans.get(0).getSkus().get(0).getSku_images() != null) {
                mCurrentSizeBean = mSizesBeans.get(0).getSkus().get(0);
            }
        }
        // With no current SKU, only the description block is hidden, and the images and prices
        // keep whatever they showed before.
        if (mCurrentSizeBean != null) {
            //设置图片以及商品的详细信息
            List<String> images = mCurrentSizeBean.getSku_images();
            mProductHeadView.setData(images);
            setGoodsDesc(mCurrentSizeBean);
            // The outer price views are always the ones updated here. Inner panel prices are
            // handled in initSize.
            setGoodsPrice(mTvGoodsCrossPrice, mTvGoodsPrice, mTvGoodsCrossPriceCoupon);
            findViewByRes(R.id.layout_detail).setVisibility(View.VISIBLE);
            findViewByRes(R.id.layout_label_detail).setVisibility(View.VISIBLE);
        } else {
            findViewByRes(R.id.layout_detail).setVisibility(View.GONE);
            findViewByRes(R.id.layout_label_detail).setVisibility(View.GONE);
        }
    }

    /**
     * Reads the discount string from mGoodsData and the prices from mCurrentSizeBean, which must
     * be non-null. An empty discount skips everything, including mPrice. For example, with a sale
     * price of 200 and a discount of 0.5, the crossed text comes from 200, the label reads "50.0%
     * Off", and the paid price is formatted from 100.0.
     */
    private void setGoodsPrice(TextView crossPrice, TextView unCrossPrice, TextView couponText) {
        String discount = mGoodsData.getDiscount();
        if (!TextUtils.isEmpty(discount)) {
            // Only an exact 1.0 counts as no discount. A discount of "1" parses to the same value,
            // while any other number takes the discount branch.
            if (1.0 == Double.parseDouble(discount)) {
                if (mGoodsData.getChoice_id() == 1) {//预售活动
                    crossPrice.setVisibility(View.VISIBLE);
                    crossPrice.setText("￥" + Utils.formatDoubleSecond(mCurrentSizeBean.getRetail_price()));
                    Paint paint = crossPrice.getPaint();
                    paint.setAntiAlias(true);
                    paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    // INVISIBLE rather than GONE keeps the row's layout space.
                    crossPrice.setVisibility(View.INVISIBLE);
                    couponText.setVisibility(View.INVISIBLE);
                }
                unCrossPrice.setText("￥" + Utils.formatDoubleSecond(mCurrentSizeBean.getSale_price()));
            } else {
                crossPrice.setVisibility(View.VISIBLE);
                couponText.setVisibility(View.VISIBLE);
                String discountPrice = Utils.formatDoubleSecond(mCurrentSizeBean.getSale_price());
                if (!TextUtils.isEmpty(discountPrice)) {

                    if (!TextUtils.isEmpty(mGoodsData.getDiscount())) {
                        // The percentage uses float arithmetic, and Java's float-to-string
                        // conversion adds at least one decimal, so 0.5 prints as 50.0.
                        float coupon = (1 - Float.parseFloat(mGoodsData.getDiscount())) * 100;
                        crossPrice.setText("￥" + discountPrice);
                        couponText.setText(coupon + "% Off");
                        Paint paint = crossPrice.getPaint();
                        paint.setAntiAlias(true);
                        paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        // The final price is the already formatted sale price multiplied by the
                        // discount, then formatted again by Utils.formatDoubleSecond.
                        String finalPrice = Utils.formatDoubleSecond(Double.parseDouble(discountPrice) * Double.parseDouble(mGoodsData.getDiscount()));
                        unCrossPrice.setText("￥" + finalPrice);
                    }
                }
            }
            // Parses the just-written text after removing ￥. mPrice therefore matches exactly what
            // the given view displays.
            mPrice = Double.parseDouble(unCrossPrice.getText().toString().trim().replace("￥", ""));
        }
    }

    /**
     * 推荐搭配
     *
     * @param collocationsBean
     */
    private void doRecommandCloth(List<GoodsData.CollocationsBean> collocationsBean) {
        // Either the pager is built or the inline color and size pickers are shown, never both.
        if (collocationsBean == null || collocationsBean.isEmpty()) {
            showSelectedLayout();
        } else {
            initRecommandViewPager(collocationsBean);
        }
    }

    /**
     * Builds the page views, then wires the indicator and pager, starting on page 0 without
     * animation.
     */
    private void initRecommandViewPager(List<GoodsData.CollocationsBean> collocationsBean) {
        getContentViews(collocationsBean);
        GoodsDetailRecommanViewPageAdapter adapter = new GoodsDetailRecommanViewPageAdapter(getActivity(), mContentViews);
        // Keeps up to four pages on each side of the current one alive.
        mGoodsDetailViewPager.setOffscreenPageLimit(4);
        this.mIndicatorViewPager = new IndicatorViewPager(mFixedIndicatorView, mGoodsDetailViewPager);
        mIndicatorViewPager.setOnIndicatorPageChangeListener(this);
        mIndicatorViewPager.setAdapter(adapter);
        mIndicatorViewPager.setCurrentItem(0, false);
    }

    /**
     * Splits the collocations into pages of two, rounding up. For example, 5 items give 3 pages:
     * [0,2), [2,4), then subList(4,5). With 1 or 2 items, the single page takes the whole list.
     * The subList views are backed by the original list.
     */
    private void getContentViews(List<GoodsData.CollocationsBean> collocationsBean) {
        int size = collocationsBean.size();
        int page = 0;
        // Rounds the page count up for an odd number of items.
        if (size % 2 == 0) {
            page = size / 2;
        } else {
            page = size / 2 + 1;
        }
        int index = 0;
        for (int i = 0; i < page; i++) {
            RecommandClothView recommandClothView = new RecommandClothView(getActivity());
            if (page == 1) {
                recommandClothView.setData(collocationsBean);
            } else {
                // The last page takes the remainder, which is one or two items.
                if (i == page - 1) {
                    recommandClothView.setData(collocationsBean.subList(index, size));
                } else {
                    recommandClothView.setData(collocationsBean.subList(index, index + 2));
                    index += 2;
                }
            }
            mContentViews.add(recommandClothView);
        }
    }

    /**
     * 显示选择颜色和尺码的布局
     */
    private void showSelectedLayout() {
        //没有推荐搭配
        mLayoutSelectSize.setVisibility(View.VISIBLE);
        // The size button is hidden because the inline pickers replace it, though the slot keeps
        // its space.
        mSelectSize.setVisibility(View.INVISIBLE);
        if (mOutSkusBeans != null && !mOutSkusBeans.isEmpty()) {
            // The outer picker rows are bound only here, and only when there are color groups.
            // Otherwise both rows are hidden.
            mRadioGroupOutColors = (LinearLayout) findViewByRes(R.id.rg_color_select_out);
            mRadioGroupOutSize = (WordWrapView) findViewByRes(R.id.rg_size_select_out);
            initOutColorAndSizeView();
        } else {
            findViewByRes(R.id.layout_size_out).setVisibility(View.GONE);
            findViewByRes(R.id.layout_color_out).setVisibility(View.GONE);
        }
    }

    /**
     * Every color circle uses 26dp by 26dp with a 10dp right margin, a 6dp inner radius, and an
     * 11dp outer ring when selected. The same params object is shared by all circles.
     */
    private void initInnerColorAndSizeView() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DimenUtils.dp2px(getContext(), 26), DimenUtils.dp2px(getContext(), 26));
        layoutParams.rightMargin = DimenUtils.dp2px(getContext(), 10);
        int smallRaduis = DimenUtils.dp2px(getContext(), 6);
        int bigRaduis = DimenUtils.dp2px(getContext(), 11);
        // Both rows are cleared on every panel open, so reopening does not duplicate items.
        mInnerRgColorSelect.removeAllViews();
        mInnerRgSizeSelect.removeAllViews();
        for (int i = 0; i < mOutSkusBeans.size(); i++) {
            GoodsData.SkusBean item = mOutSkusBeans.get(i);
            initColor(mInnerRgColorSelect, layoutParams, smallRaduis, bigRaduis, i, item);
        }
        // Passing false keeps the size that matches mCurrentSizeBean selected instead of resetting
        // to the first size.
        initSize(mInnerRgSizeSelect, false);
    }
    /**
     * Same as the inner version but targets the inline rows. It needs mRadioGroupOutColors and
     * mRadioGroupOutSize bound by showSelectedLayout.
     */
    private void initOutColorAndSizeView() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DimenUtils.dp2px(getContext(), 26), DimenUtils.dp2px(getContext(), 26));
        layoutParams.rightMargin = DimenUtils.dp2px(getContext(), 10);
        int smallRaduis = DimenUtils.dp2px(getContext(), 6);
        int bigRaduis = DimenUtils.dp2px(getContext(), 11);
        mRadioGroupOutColors.removeAllViews();
        mRadioGroupOutSize.removeAllViews();
        for (int i = 0; i < mOutSkusBeans.size(); i++) {
            GoodsData.SkusBean sizeItem = mOutSkusBeans.get(i);
            initColor(mRadioGroupOutColors, layoutParams, smallRaduis, bigRaduis, i, sizeItem);
        }
        initSize(mRadioGroupOutSize, false);
    }

    /**
     * isClickColor true (a new color was picked) selects the first size and makes its first inner
     * SKU current. false marks the size equal to the current one. With no current group it falls
     * back to the first, if there is one.
     */
    private void initSize(final ViewGroup layoutParent, boolean isClickColor) {
            // Falls back to the first color group when none is current. With no groups at all,
            // nothing is built.
            if (mCurrentSkus == null && !mOutSkusBeans.isEmpty()) {
                mCurrentSkus = mOutSkusBeans.get(0);
            }
            if (mCurrentSkus != null) {
                // The row is rebuilt from scratch on each call. A null sizes list hides the row,
                // while an empty list leaves it visible and empty.
                layoutParent.removeAllViews();
                List<GoodsData.SkusBean.SizesBean> sizesBeans = mCurrentSkus.getSizes();
                if (sizesBeans != null) {
                    for (int i = 0; i < sizesBeans.size(); i++) {
                        GoodsData.SkusBean.SizesBean item = sizesBeans.get(i);
                        if (item != null) {
                            TextView view = (TextView) mInflater.inflate(R.layout.item_goodsdetai_size, layoutParent, false);
                            // A new color was picked, so the first size is selected and its first
                            // inner SKU becomes current. The inner panel's prices are refreshed
                            // only when building the panel row.
                            if (isClickColor) {
                                if (i == 0 && item.getSkus() != null && !item.getSkus().isEmpty()) {
                                    //默认第一个选中
                                    mCurrentSizeBean = item.getSkus().get(0);
                                    if (layoutParent == mInnerRgSizeSelect) {
                                        setGoodsPrice(mTvGoodsCrossPriceInner, mTvGoodsPriceInner, mTvCrossGoodsCouponInner);
                                    }
                                }
                                view.setSelected(i == 0);
                            } else {
                                // Sizes are matched by their size string. With no current SKU, no
                                // item is marked selected.
                                if (mCurrentSizeBean != null) {
                                    if (mCurrentSizeBean.getSize().equals(item.getSize())) {
                                        view.setSelected(true);
                                        if (layoutParent == mInnerRgSizeSelect) {
                                            setGoodsPrice(mTvGoodsCrossPriceInner, mTvGoodsPriceInner, mTvGoodsCrossPriceCoupon);
                                        }
                                    } else {
                                        view.setSelected(false);
                                    }
                                }
                            }
                            view.setText(item.getSize());
                            view.setSingleLine();
                            // TruncateAt.valueOf("END") resolves to TruncateAt.END.
                            view.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                            // The tag carries the SizesBean so the click handler can read its
                            // inner SKUs.
                            view.setTag(item);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Selects only the tapped item and makes its first inner SKU
                                    // current. It then refreshes the description and, in the
                                    // panel, the inner prices. A size with no inner SKUs changes
                                    // only the highlight.
                                    for (int i = 0; i < layoutParent.getChildCount(); i++) {
                                        View view = layoutParent.getChildAt(i);
                                        view.setSelected(view == v);
                                        if (view == v) {
                                            SizesBean sizesBean = (SizesBean) v.getTag();
                                            if (sizesBean != null) {
                                                List<SizesBean.InnerSkusBean> innerSkusBeans = sizesBean.getSkus();
                                                if (innerSkusBeans != null && !innerSkusBeans.isEmpty()) {
                                                    mCurrentSizeBean = innerSkusBeans.get(0);
                                                    setGoodsDesc(mCurrentSizeBean);
                                                    if (layoutParent == mInnerRgSizeSelect) {
                                                        setGoodsPrice(mTvGoodsCrossPriceInner, mTvGoodsPriceInner, mTvCrossGoodsCouponInner);
                                                    }
                                                    // isInit true keeps the tapped SKU, and selectColor
                                                    // re-renders the header images and outer prices for
                                                    // it.
                                                    selectColor(true);
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                            layoutParent.addView(view);
                        }
                    }
                    // Shown whenever the sizes list exists, even if every item in it was null.
                    layoutParent.setVisibility(View.VISIBLE);
                } else {
                    layoutParent.setVisibility(View.GONE);
                }
            }
        }

    /**
     * Adds one circle colored from the group's rgb string and tags it with the group. The circle
     * gets the double ring when its rgb equals the current SKU's rgb, or, with no current SKU,
     * when it is the first circle.
     */
    private void initColor(final ViewGroup layoutParant, ViewGroup.LayoutParams layoutParams, final int smallRaduis, final int bigRaduis, int index, GoodsData.SkusBean item) {
        final CustomRectAndCircleView child = ColorUtils.createCircleColorView(getActivity(), ColorUtils.parseColor(item.getRgb()));
        if (mCurrentSizeBean != null) {
            if (mCurrentSizeBean.getRgb().equals(item.getRgb())) {
                child.setDoubleCircle(bigRaduis, smallRaduis);
                child.setGraph(CustomRectAndCircleView.GRAPH.DUBELCIRCLE);
            } else {
                child.setSingleCircle(smallRaduis);
            }
        } else {
            if (index == 0) {
                //默认第一个选中
                child.setDoubleCircle(bigRaduis, smallRaduis);
                child.setGraph(CustomRectAndCircleView.GRAPH.DUBELCIRCLE);
            } else {
                child.setSingleCircle(smallRaduis);
            }
        }

        // The tag is read back on click to make this group current.
        child.setTag(item);
        layoutParant.addView(child, layoutParams);
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < layoutParant.getChildCount(); i++) {
                    CustomRectAndCircleView view = (CustomRectAndCircleView) layoutParant.getChildAt(i);
                    if (view == v) {
                        view.setGraph(CustomRectAndCircleView.GRAPH.DUBELCIRCLE);
                        view.setDoubleCircle(bigRaduis, smallRaduis);
                        // Every other circle in the row is reset to a single circle, so exactly
                        // one shows the double ring.
                        mCurrentSkus = (GoodsData.SkusBean) view.getTag();
                        if (mCurrentSkus != null) {
                            // selectColor(false) runs first and may switch the SKU. initSize(true)
                            // then makes the first size's first inner SKU current for the new
                            // group.
                            selectColor(false);
                            // The row's identity decides which size row is rebuilt, keeping the
                            // panel and the inline pickers independent.
                            if (layoutParant == mInnerRgColorSelect) {
                                initSize(mInnerRgSizeSelect, true);
                            } else if (layoutParant == mRadioGroupOutColors) {
                                initSize(mRadioGroupOutSize, true);
                            }
                        }
                    } else {
                        view.setGraph(CustomRectAndCircleView.GRAPH.CIRCLE);
                        view.setSingleCircle(smallRaduis);
                    }
                }
            }
        });
    }

    /**
     * Returns the first inner SKU of the first size of mCurrentSkus, or null when any level is
     * null or empty.
     */
    private GoodsData.SkusBean.SizesBean.InnerSkusBean isInnerSkuNull() {
        GoodsData.SkusBean.SizesBean.InnerSkusBean innerSkusBean = null;
        if (mCurrentSkus != null && mCurrentSkus.getSizes() != null && !mCurrentSkus.getSizes().isEmpty() && mCurrentSkus.getSizes().get(0) != null && mCurrentSkus.getSizes().get(0).getSkus() != null && !mCurrentSkus.getSizes().get(0).getSkus().isEmpty() && mCurrentSkus.getSizes().get(0).getSkus().get(0) != null) {
            innerSkusBean = mCurrentSkus.getSizes().get(0).getSkus().get(0);
        }
        return innerSkusBean;
    }

    /**
     * Copies text from the outer header views, so doGoodsInfo and selectColor must already have
     * filled them.
     */
    private void doInnerGoodsInfo(GoodsData data) {
        mTvGoodsStatusInner.setText(mTvGoodsStatus.getText());
        mTvGoodsStatusInner.setVisibility(View.VISIBLE);
        mTvGoodsStatusInner.setTextColor(mTvGoodsStatus.getTextColors());
        mTvGoodsBrandInner.setText(mTvGoodsBrand.getText());
        mTvGoodsNameInner.setText(mTvGoodsName.getText());
        mTvGoodsPriceInner.setText(mTvGoodsPrice.getText());
        // The crossed price is copied only while the outer one is visible. Otherwise the inner
        // view keeps its earlier state.
        if (mTvGoodsCrossPrice.getVisibility() == View.VISIBLE) {
            mTvGoodsCrossPriceInner.setText(mTvGoodsCrossPrice.getText());
            mTvGoodsCrossPriceInner.setVisibility(View.VISIBLE);
        }
        // The serial number comes from the payload, not from the outer views.
        mGoodsNum.setText("货号：" + data.getProduct_sn());
    }

    /**
     * Writes the top label, brand and series-plus-name, and shows the presell countdown only for
     * choice_id 1.
     */
    private void doGoodsInfo(GoodsData data) {
        //这里处理类型
        mTvGoodsStatus.setText(data.getTop_label());
        mTvGoodsStatus.setVisibility(View.VISIBLE);
        // choice_id 5 uses color_59A052 and every other value uses color_red_ff0000.
        if (data.getChoice_id() == 5) {
            mTvGoodsStatus.setTextColor(getResources().getColor(R.color.color_59A052));
        } else {
            mTvGoodsStatus.setTextColor(getResources().getColor(R.color.color_red_ff0000));
        }
        //当为预售商品,处理预售的时间
        if (data.getChoice_id() == 1) {
            changeImageLayoutLocation();
            //预售时间倒计时
            if (mPreSellActivitiesManager == null) {
                mPreSellActivitiesManager = new PreSellActivitiesManager(getActivity(), mTvPresellCountDown,mTvPresellEndText);
                mPreSellActivitiesManager.setListener(this::onBackData);
            }
            mPreSellActivitiesManager.start(data.getStart_time(), data.getEnd_time(), mServerTime);
            findViewByRes(R.id.layout_presell_count_down).setVisibility(View.VISIBLE);
        } else {
            findViewByRes(R.id.layout_presell_count_down).setVisibility(View.GONE);
        }
        mTvGoodsBrand.setText(data.getDesigner_name());
        // The series and the name are joined by two spaces.
        mTvGoodsName.setText(data.getProduct_series() + "  " + data.getProduct_name());
    }

    /**
     * 更改轮播的位置
     */
    private void changeImageLayoutLocation() {
        // Places the image carousel below wrap_time and gives that block a white background.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mProductHeadView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, R.id.wrap_time);
        mProductHeadView.setLayoutParams(layoutParams);
        findViewByRes(R.id.wrap_time).setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Joins the description lines with newlines and drops the final one. For example, ["Cotton",
     * "Dry clean"] becomes "Cotton\nDry clean". An empty or null list hides the description block
     * instead.
     */
    private void setGoodsDesc(GoodsData.SkusBean.SizesBean.InnerSkusBean item) {
        List<String> descs = item.getSku_desc();
        if (descs != null && !descs.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            for (String itemDesc : descs) {
                sb.append(itemDesc + "\n");
            }
            // substring up to lastIndexOf removes only the trailing newline added after the last
            // item.
            mGoodsDiscrib.setText(sb.substring(0, sb.lastIndexOf("\n")).toString());
            findViewByRes(R.id.layout_detail).setVisibility(View.VISIBLE);
            findViewByRes(R.id.layout_label_detail).setVisibility(View.VISIBLE);
        } else {
            findViewByRes(R.id.layout_detail).setVisibility(View.GONE);
            findViewByRes(R.id.layout_label_detail).setVisibility(View.GONE);
        }

    }

    /**
     * Stops the countdown started in doGoodsInfo, if one was created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPreSellActivitiesManager != null) {
            mPreSellActivitiesManager.stop();
        }
    }

    /**
     * Only the action code matters; data is not read. Unknown codes change nothing.
     */
    @Override
    public void onBackData(int action, Object data) {
        switch (action) {
            case 0://活动尚未开始
                mIsActivitesIng = false;
                tipsText = "活动尚未开始";
                break;
            case 1: //活动进行中
                mIsActivitesIng = true;
                break;
            case 2://活动已结束
                mIsActivitesIng = false;
                tipsText = "活动已结束";
                // When the activity ends, only the countdown digits are hidden, not its
                // surrounding layout.
                mTvPresellCountDown.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Forwards every activity result to UMShareAPI for the share flow started from the share
     * button.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Registered in initRecommandViewPager. IndicatorViewPager calls it with the previous and new
     * page indexes.
     */
    @Override
    public void onIndicatorPageChange(int preItem, int currentItem) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mFixedIndicatorView.getChildAt(preItem).getLayoutParams();
    }
}
