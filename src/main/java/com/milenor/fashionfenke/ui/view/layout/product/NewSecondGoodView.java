/*
 * Shows part of a product detail page: up to two news items, the designer's brand row, and the
 * description lines for the currently selected size. setGoodsData decides whether the news and
 * brand rows are visible. setCurrentSizeBean fills the description block from the size bean it is
 * given. Taps on the brand, online-service and call rows go to callBack with the TYPE_ codes
 * defined here; the view's own onItemAction does nothing.
 */
package com.milenor.fashionfenke.ui.view.layout.product;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.ProductInfoBean;
import com.milenor.fashionfenke.entity.newgooddetail.GoodsDetailBean;
import com.milenor.fashionfenke.ui.adapter.ProductNewsAdapter;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.view.noscroll.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class NewSecondGoodView extends BaseView implements View.OnClickListener, OnItemActionListener {

    private OnItemActionListener callBack;

    /**
     * Action codes passed to callBack by onClick, one for each tappable row.
     */
    public static final int TYPE_SERVICE = 1010;
    public static final int TYPE_BRAND = 1004;
    public static final int TYPE_CALL = 997;

    private LinearLayout brandLayout;
    private LinearLayout serviceLayout;
    private TextView infoText;
    private NoScrollListView newsList;
    private LayoutInflater inflater;
    private TextView brandNameText;
    private LinearLayout newsLayout;
    private LinearLayout callLayout;

    private ProductNewsAdapter newsAdapter;
    private List<ProductInfoBean.ProductsInfoData.ProductsInfo.ProductNewsBean> news;
    /**
     * Assigned only when the news row is shown, so it keeps its earlier value when the news row is
     * hidden.
     */
    private GoodsDetailBean.GoodsData goodsData;
    private GoodsDetailBean.GoodsData.SkusBean.NewSizes selectedSize;
    /**
     * Reused buffer holding the first two news items when there are more than two.
     */
    private List<ProductInfoBean.ProductsInfoData.ProductsInfo.ProductNewsBean> displayedNews = new ArrayList<ProductInfoBean.ProductsInfoData.ProductsInfo.ProductNewsBean>();

    public NewSecondGoodView(Context context) {
        this(context, null);
    }

    public NewSecondGoodView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewSecondGoodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_good_second, this);
        initViews();
    }

    private void initViews() {
        brandLayout = (LinearLayout) findViewById(R.id.llyt_brand);
        serviceLayout = (LinearLayout) findViewById(R.id.llyt_lineservice);
        infoText = (TextView) findViewById(R.id.tv_infomation);
        newsList = (NoScrollListView) findViewById(R.id.recycle_news);
        brandNameText = (TextView) findViewById(R.id.brandname);
        newsLayout = (LinearLayout) findViewById(R.id.llyt_news);
        callLayout = (LinearLayout) findViewById(R.id.llytcall);
        bindClickListeners();
    }

    private void bindClickListeners() {
        serviceLayout.setOnClickListener(this);
        brandLayout.setOnClickListener(this);
        callLayout.setOnClickListener(this);
    }

    public void setCallBack(OnItemActionListener callBack) {
        this.callBack = callBack;
    }

    public void setGoodsData(GoodsDetailBean.GoodsData goodsData) {
        // news are hidden for goods whose source is "customer"
        if (goodsData == null || goodsData.getNews() == null || TextUtils.equals(goodsData.getSource(),"customer")) {
            newsLayout.setVisibility(GONE);
        } else {
            this.goodsData = goodsData;
            news = goodsData.getNews();
            newsLayout.setVisibility(VISIBLE);
            updateNewsList();
        }

        // getDesigner_name is trimmed without a null check, so it must be non-null. A name such as
        // "  " trims to empty and hides the brand row.
        if (goodsData == null || TextUtils.isEmpty(goodsData.getDesigner_name().trim()) || TextUtils.equals(goodsData.getSource(),"customer")) {
            brandLayout.setVisibility(GONE);
        } else {
            brandLayout.setVisibility(VISIBLE);
            brandNameText.setText(goodsData.getDesigner_name().trim());
        }
    }

    /**
     * Joins the description lines with newlines and drops the last one, so ["Cotton", "Slim"]
     * becomes "Cotton\nSlim". An empty or null list hides the info block. selectedSize is non-null
     * here because only setCurrentSizeBean calls this.
     */
    private void updateSkuInfo() {

        List<String> sku_desc = selectedSize.getSku_desc();
        if (sku_desc != null && !sku_desc.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            for (String str : sku_desc) {
                sb.append(str + "\n");
            }
            infoText.setText(sb.substring(0, sb.lastIndexOf("\n")).toString());
            findViewById(R.id.llyt_goodinfo).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.llyt_goodinfo).setVisibility(View.GONE);
        }
    }

    private void updateNewsList() {
        if (news == null || news.isEmpty()) {
            newsLayout.setVisibility(GONE);
            return;
        }
        // Created once and reused; each call gives it a new item list.
        if (newsAdapter == null) {
            newsAdapter = new ProductNewsAdapter(getContext());
        }
        // Two items or fewer pass the goods' own list; longer lists are cut into displayedNews.
        if (news.size() <= 2) {
            newsAdapter.setItems(news);
        } else {
            // only the first two news are shown
            displayedNews.clear();
            displayedNews.add(news.get(0));
            displayedNews.add(news.get(1));
            newsAdapter.setItems(displayedNews);
        }
        // The adapter is set again on every call, so the list shows the items set just above.
        newsList.setAdapter(newsAdapter);
    }

    @Override
    public void onItemAction(int type, Object data) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.llyt_brand:// 品牌
                if (callBack != null) {
                    callBack.onItemAction(TYPE_BRAND, serviceLayout);
                }
                break;
            case R.id.llyt_lineservice:// 在线客服
                if (callBack != null) {
                    callBack.onItemAction(TYPE_SERVICE, null);
                }
                break;

            case R.id.llytcall: //拨打电话
                if (callBack != null) {
                    callBack.onItemAction(TYPE_CALL, null);
                }
                break;

            default:
                break;
        }

    }

    /**
     * A null bean is ignored, which leaves the previous size's description on screen.
     */
    public void setCurrentSizeBean(GoodsDetailBean.GoodsData.SkusBean.NewSizes sizeBean) {
        if (sizeBean != null) {
            this.selectedSize = sizeBean;
            updateSkuInfo();
        }
    }
}
