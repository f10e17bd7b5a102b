/*
 * Shows a product's related news in a non-scrolling list, filled once from setData. The adapter is
 * created on first use, and dataLoaded tells callers whether the list has already been filled.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.ProductInfoBean;
import com.milenor.fashionfenke.ui.adapter.ProductNewsAdapter;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.view.noscroll.NoScrollListView;

import java.util.List;

/**
 * 商品详情的相关资讯
 */
public class ProductDetailNewsView extends BaseView {

    private ProductNewsAdapter adapter;
    private NoScrollListView newsList;
    private boolean dataLoaded = false;

    public ProductDetailNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_productdetail_news, this);
        newsList = (NoScrollListView) findViewById(R.id.recycle_news);
    }

    public ProductDetailNewsView(Context context) {
        this(context, null);
    }


    public void setData(List<ProductInfoBean.ProductsInfoData.ProductsInfo.ProductNewsBean> newsBeanList) {
        // Fills the list only on the first call with a non-empty list; a null or empty list hides
        // it, and once data is loaded any later call also takes the else branch and hides the
        // list.
        if (newsBeanList != null && !newsBeanList.isEmpty() &&!dataLoaded) {
            if (adapter == null) {
                adapter = new ProductNewsAdapter(getContext());
                newsList.setAdapter(adapter);
            }
            adapter.setItems(newsBeanList);
            this.dataLoaded = true;
        }else {
            newsList.setVisibility(GONE);
        }
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }
}
