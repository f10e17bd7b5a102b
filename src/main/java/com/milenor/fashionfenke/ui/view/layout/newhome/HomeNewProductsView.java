/*
 * Home page new-arrivals tile: shows a title and a background image. A tap on the image records a
 * "new_arrivals" event and opens the item's URL in WebviewActivity. The item travels in the
 * image's tag, so the click handler set once at construction reads the item from the latest
 * setData call.
 */
package com.milenor.fashionfenke.ui.view.layout.newhome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.home.NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.util.ImageLoader;
import com.brinetor.app.base.BaseView;

/** 首页新品view */
public class HomeNewProductsView extends BaseView {

    /**
     * Field initializers run after the super constructor and before initViews, so the inflater is
     * ready when initViews uses it.
     */
    private LayoutInflater inflater = LayoutInflater.from(getContext());
    private TextView tipsView;
    private SimpleDraweeView bgImage;

    public HomeNewProductsView(Context context) {
        this(context, null);
    }

    public HomeNewProductsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeNewProductsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflater.inflate(R.layout.layout_home_new_products, this);
        tipsView = (TextView) findViewById(R.id.tips_info);
        bgImage = (SimpleDraweeView) findViewById(R.id.bgImage);
        bindClickListener();
    }

    private void bindClickListener(){
        bgImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag stays null until setData receives a non-null item, so earlier taps do
                // nothing.
                DataInfo itemObj = (DataInfo) v.getTag();
                if (itemObj != null) {
                    EventTracker.getInstance().recordSimpleEvent(getContext(), "new_arrivals");
                    WebviewActivity.start(getContext(), "", itemObj.getUrl());
                }
            }
        });
    }


    /**
     * A null item leaves the previous title, tag and image in place.
     */
    public void setData(DataInfo newProducts) {
        if (newProducts != null) {
            tipsView.setText(newProducts.getTitle());
            bgImage.setTag(newProducts);
            ImageLoader.loadImage(bgImage, newProducts.getImage_url());
        }
    }

    @Override
    public void release() {
        super.release();
    }
}
