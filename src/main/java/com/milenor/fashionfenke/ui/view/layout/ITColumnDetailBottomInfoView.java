/*
 * Shows the text, price, page indicator and like, share and buy controls that sit beneath a
 * multi-page column detail. setITColumnInfo binds a column and the current page; the headline,
 * designer and prices appear only on page 0, and the indicator is sized once after the first
 * layout. updateIndicator then slides that indicator as pages scroll. A click sends a like or
 * unlike request, opens a size picker whose chosen SKU sends a buy-now request, or fetches a
 * coupon and then opens a share sheet. onResponse handles each reply by request type, updating the
 * shared column object and notifying ObjectNotifier listeners, or opening checkout.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.ITColumnListBean;
import com.milenor.fashionfenke.entity.PraiseBean;
import com.milenor.fashionfenke.entity.SettleOrderBean;
import com.milenor.fashionfenke.entity.newgooddetail.GoodsDetailBean;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.manager.share.ShareData;
import com.milenor.fashionfenke.manager.share.ShareHelper;
import com.milenor.fashionfenke.manager.ObjectNotifier;
import com.milenor.fashionfenke.manager.CouponManager;
import com.milenor.fashionfenke.ui.activitys.CheckstandActivity;
import com.milenor.fashionfenke.ui.view.popup.GoodsInfoPopup;
import com.milenor.fashionfenke.util.AnimationUtil;
import com.milenor.fashionfenke.util.InvalidTokenHandler;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;
import com.brinetor.app.util.DimenUtils;
import com.brinetor.app.util.CommonUtils;
import com.brinetor.app.util.ViewUtils;

import java.util.Map;

public class ITColumnDetailBottomInfoView extends BaseView implements View.OnClickListener {
    /**
     * Request-type codes passed to sendBackgroundRequest and matched again in onResponse to tell
     * the replies apart.
     */
    private static final int TYPE_PRAISE = 1;
    private static final int TYPE_CANCEL_PRAISE = 2;
    private static final int TYPE_BUY = 3;

    private TextView titleView;
    private TextView designerView;
    private TextView realPriceView;
    private TextView crossPriceView;
    private TextView descView;
    private TextView showAttrButton;
    private LinearLayout indexLayout;
    private TextView indexText;
    private ImageView praiseImage, shareImage;

    private int detailCount;// 深度列表数目
    /**
     * One page's share of the indicator width, set in the global layout callback: for example, a
     * 600 px wide indexLayout with 4 pages gives 150 px. It stays 0 until that callback runs.
     */
    private int itemWidth;
    private int indexLayoutWidth = 0;// 指示器控件宽度
    private ITColumnListBean.ITColumnListData.ITColumnInfo itColumnInfo;
    private GoodsInfoPopup skuPopup;
    private int currentIndex = 0;
    /**
     * True until the first bind with a non-empty detail list, so the layout listener and the
     * initial like icon are set up once per view.
     */
    private boolean firstLayout = true;
    /**
     * Created on the first share and reused for later ones.
     */
    private ShareHelper shareDialog;

    public ITColumnDetailBottomInfoView(Context context) {
        this(context, null);
    }

    public ITColumnDetailBottomInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ITColumnDetailBottomInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates into this view itself, so the findViewById calls below find the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.layout_itcolumndetailbottominfo, this);
        titleView = (TextView) findViewById(R.id.it_title);
        designerView = (TextView) findViewById(R.id.it_daoyu);
        realPriceView = (TextView) findViewById(R.id.it_real_price);
        crossPriceView = (TextView) findViewById(R.id.it_cross_price);
        descView = (TextView) findViewById(R.id.it_desc);
        showAttrButton = (TextView) findViewById(R.id.btn_show_attr);
        indexLayout = (LinearLayout) findViewById(R.id.layout_index);
        indexText = (TextView) findViewById(R.id.tv_index);
        praiseImage = (ImageView) findViewById(R.id.parise);
        shareImage = (ImageView) findViewById(R.id.share);
    }

    /**
     * Precondition: when detail is non-empty, position must be a valid index into it, because that
     * page's desc is read directly. A null column is ignored and no click listeners are set. With
     * an empty or null detail list, only the listeners are set.
     */
    public void setITColumnInfo(ITColumnListBean.ITColumnListData.ITColumnInfo itColumnInfo,
                                final int position) {
        if (itColumnInfo != null) {
            this.itColumnInfo = itColumnInfo;
            detailCount = this.itColumnInfo.detail == null ? 0 : this.itColumnInfo.detail.size();
            currentIndex = position;
            if (itColumnInfo.detail != null && !itColumnInfo.detail.isEmpty()) {
                // Pages after the first show only "designer|product" in the title slot. INVISIBLE
                // hides the designer and price lines but keeps their space, so the layout does not
                // shift between pages.
                if (position != 0) {
                    titleView.setText(itColumnInfo.designer_name + "|"
                            + itColumnInfo.product_name);
                    designerView.setVisibility(View.INVISIBLE);
                    crossPriceView.setVisibility(View.INVISIBLE);
                    realPriceView.setVisibility(View.INVISIBLE);
                } else {
                    titleView.setText(itColumnInfo.news_title);
                    designerView.setText(itColumnInfo.designer_name + "|"
                            + itColumnInfo.product_name);
                    // The retail price is drawn with a strike-through as the crossed-out original
                    // beside show_price.
                    crossPriceView.setText("¥" + CommonUtils.formatStringInteger(itColumnInfo.retail_price));
                    Paint paint = crossPriceView.getPaint();
                    paint.setAntiAlias(true);
                    paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    realPriceView.setText("¥" + CommonUtils.formatStringInteger(itColumnInfo.show_price));
                    designerView.setVisibility(VISIBLE);
                    crossPriceView.setVisibility(VISIBLE);
                    realPriceView.setVisibility(VISIBLE);
                }

                descView.setText(this.itColumnInfo.detail.get(position).desc);
                // The page number is 1-based: position 2 of 5 pages shows "3/5".
                indexText.setText((position + 1) + "/" + detailCount);
                if (firstLayout) {
                    // indexLayout has no width until it has been laid out, so this waits for the
                    // first global layout. It removes itself so it runs only once, then sizes
                    // indexText to one page's share of the width.
                    indexLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {

                                @Override
                                public void onGlobalLayout() {
                                    indexLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                    indexLayoutWidth = indexLayout.getWidth();
                                    itemWidth = indexLayoutWidth / detailCount;
                                    ViewUtils.setViewSize(indexText, itemWidth,
                                            ViewGroup.LayoutParams.WRAP_CONTENT);
                                }
                            });

                    // An empty zambia_id means the column is not liked. This sets the icon only on
                    // the first bind; later changes come from onResponse.
                    if (TextUtils.isEmpty(this.itColumnInfo.zambia_id)) {
                        praiseImage.setImageResource(R.drawable.icon_unpraised);
                    } else {
                        praiseImage.setImageResource(R.drawable.icon_praised);
                    }
                    firstLayout = false;
                }
            }

            // These listeners are set on every non-null bind, even when the detail list is empty.
            praiseImage.setOnClickListener(this);
            shareImage.setOnClickListener(this);
            showAttrButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // showAttrButton is matched by identity; the other buttons are matched by id in the switch
        // below.
        if (v == showAttrButton) {
            if (itColumnInfo != null) {
                // The popup is built once and reused. Its width is the screen's short side and its
                // height is this view's height at the first click plus 30dp.
                if (skuPopup == null) {
                    skuPopup = new GoodsInfoPopup(getContext(), itColumnInfo,
                            MyApplication.screenMinSide, getHeight() + DimenUtils.dp2px(getContext(), 30.0F));
                    skuPopup.setListener(new GoodsInfoPopup.OnSkuSelectedListener() {
                        @Override
                        public void onSkuSelected(GoodsDetailBean.GoodsData.SkusBean.SizesBean.InnerSkusBean selectedSku) {
                            // A null SKU shows a toast. Otherwise the access token and SKU id go
                            // into a buy-now request, whose reply arrives under TYPE_BUY.
                            if (selectedSku == null) {
                                showLongToast("该商品不存在或已下架");
                            } else {
                                Map<String, String> params = NetApi.newParams();
                                params.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
                                params.put("product_sku_id", String.valueOf(selectedSku.getProduct_sku_id()));
                                sendBackgroundRequest(
                                        TYPE_BUY, NetApi.get("settle/buynow", params, SettleOrderBean.class));
                            }
                        }
                    });
                }
                skuPopup.showAtLocation(this, Gravity.BOTTOM, 0, 0);
            }
        } else {
            if (itColumnInfo == null) {
                showLongToast("该资讯不存在!");
                return;
            }

            switch (v.getId()) {
                case R.id.parise: {
                    Map<String, String> params = NetApi.newParams();
                    params.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
                    // Like toggle: an empty zambia_id sends a like for news_id, and otherwise the
                    // stored zambia_id is sent to remove the like.
                    if (TextUtils.isEmpty(itColumnInfo.zambia_id)) {
                        params.put("news_id", String.valueOf(itColumnInfo.news_id));
                        sendBackgroundRequest(TYPE_PRAISE, NetApi.get("news/addNewsZambia", params, PraiseBean.class));
                    } else {
                        params.put("zambia_id", itColumnInfo.zambia_id);
                        sendBackgroundRequest(TYPE_CANCEL_PRAISE, NetApi.get("news/cancelNewsZambia", params, OkResponse.class));
                    }
                }
                break;
                case R.id.share:
                    // Sharing first asks CouponManager for a coupon. The share sheet opens only
                    // inside its callback, so the coupon id can be part of the shared link.
                    CouponManager.getInstance().addCoupon(getContext(), new CouponManager.CouponCallback() {
                        @Override
                        public void onCouponAdded(String couponId) {
                            ShareData.ShareInfo share = new ShareData.ShareInfo();
                            share.summary = itColumnInfo.news_cover + "?x-oss-process=image/format,jpg/quality,q_70";
                            share.title = itColumnInfo.designer_name;
                            // Builds news_url plus "?news_id=<id>&coupon_id=<coupon>". When no
                            // coupon id came back, the coupon_id value is left empty.
                            share.content = itColumnInfo.news_url + "?" + "news_id"
                                    + "=" + itColumnInfo.news_id + "&coupon_id=" + (TextUtils.isEmpty(couponId) ? "" : couponId);
                            share.targetUrl = itColumnInfo.designer_name + " "
                                    + itColumnInfo.news_styles;

                            if (shareDialog == null) {
                                shareDialog = new ShareHelper(getContext());
                            }
                            shareDialog.showBottomShareSheet(share);
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public void onResponse(int requestType, Response response) {
        super.onResponse(requestType, response);
        // Ends the loading state before any branch, so it stops whether the reply succeeds or
        // fails.
        stopLoading();

        switch (requestType) {
            case TYPE_PRAISE:
                // When handleInvalidToken returns true, the reply is left to it and nothing more
                // happens here.
                if (!InvalidTokenHandler.handleInvalidToken(getContext(), response)) {
                    if (response.isSuccess()) {
                        PraiseBean data = (PraiseBean) response;
                        // A like counts only if the reply carries a non-empty zambia_id. Storing
                        // it makes the next tap send an unlike, and the like count rises by one.
                        if (data.getData() != null && !TextUtils.isEmpty(data.getData().getZambia_id())) {
                            itColumnInfo.zambia_id = data.getData().getZambia_id();
                            itColumnInfo.zambias++;

                            AnimationUtil.animate(praiseImage, new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) { }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // The icon changes only when the animation ends, so the old
                                    // image animates first.
                                    praiseImage.setImageResource(R.drawable.icon_praised);
                                }
                            });
                            // Lets other listeners, such as list cells with the same news_id,
                            // redraw their like state from this object.
                            ObjectNotifier.getInstance().notifyObject(itColumnInfo);
                        } else {
                            showLongToast("点赞失败!");
                        }
                    } else {
                        showLongToast("点赞失败!");
                    }
                }
                break;
            case TYPE_CANCEL_PRAISE:
                if (!InvalidTokenHandler.handleInvalidToken(getContext(), response)) {
                    if (response.isSuccess()) {
                        // Clearing zambia_id makes the next tap send a like again.
                        itColumnInfo.zambia_id = "";
                        itColumnInfo.zambias--;

                        AnimationUtil.animate(praiseImage, new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) { }

                            @Override
                            public void onAnimationRepeat(Animation animation) { }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                praiseImage.setImageResource(R.drawable.icon_unpraised);
                            }
                        });
                        ObjectNotifier.getInstance().notifyObject(itColumnInfo);
                    } else {
                        showLongToast("取消点赞失败!");
                    }
                }
                break;
            case TYPE_BUY:
                if (!InvalidTokenHandler.handleInvalidToken(getContext(), response)) {
                    if (response.isSuccess()) {
                        SettleOrderBean.SettleOrderData data = ((SettleOrderBean) response).getData();
                        if (data != null) {
                            // Opens checkout with the settle data. The remaining arguments are
                            // fixed values.
                            CheckstandActivity.start(getContext(),
                                    data, 10, "", "");
                        } else {
                            // A successful reply with no data is treated as a failure and shows
                            // the server's message.
                            showLongToast(response.getErrorMessage());
                        }
                    } else {
                        showLongToast(response.getErrorMessage());
                    }
                }
                break;
        }
    }

    /**
     * Moves indexText by whole and partial pages: left = (position + positionOffset) * itemWidth.
     * For example, position 1, offset 0.5 and itemWidth 150 gives left 225 and right 375. Setting
     * left and right directly moves the view without a new layout pass.
     */
    public void updateIndicator(int position, float positionOffset, int positionOffsetPixels) {
        int left = (int) (position * itemWidth + positionOffset * itemWidth);
        indexText.setLeft(left);
        indexText.setRight(left + itemWidth);
    }
}
