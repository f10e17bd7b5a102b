/*
 * Builds a home-screen block with a header image, a "more" link and an auto-scrolling horizontal
 * strip of products. The constructor inflates the layout, gives the AutoPollRecyclerView a
 * horizontal LinearLayoutManager and a GoodsAdapter, and starts it at once; release stops it.
 * setData hands the products to the adapter and then calls bindData. bindData shows or hides the
 * goods section depending on whether the block has a URL, attaches click handlers that log an
 * event and open that URL, and loads the header image, rescaling its height once the image has
 * loaded.
 */
package com.milenor.fashionfenke.ui.view.layout.newhome;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.home.NewHomeInfo;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.util.AutoPollRecyclerView;
import com.milenor.fashionfenke.util.ImageLoader;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.util.Logger;
import com.brinetor.app.util.ViewUtils;

import java.util.List;

public class HomeSpotGoodView extends BaseView {
    private LayoutInflater inflater;
    private SimpleDraweeView spotImage;
    private LinearLayout layoutGoods;
    private AutoPollRecyclerView recyclerView;
    private GoodsAdapter adapter;
    private TextView moreText;

    /**
     * This is the same list instance that is handed to the adapter.
     */
    private List<NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo.GoodDatas> goods;

    private NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo dataInfo;

    public HomeSpotGoodView(Context context) {
        this(context, null);
    }

    public HomeSpotGoodView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeSpotGoodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_recycle_homespot, this);
        initViews();
    }

    /**
     * dataInfo must be non-null, because getProducts is called on it before any check; only
     * bindData tolerates null.
     */
    public void setData(NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo dataInfo) {
        this.dataInfo = dataInfo;
        if (dataInfo.getProducts() != null) {
            // A non-null but empty list still makes the strip visible, even though the adapter
            // then reports zero items.
            goods = dataInfo.getProducts();
            adapter.setItems(goods);
            recyclerView.setVisibility(VISIBLE);
        } else {
            recyclerView.setVisibility(GONE);
        }
        bindData();
    }

    private void initViews() {

        spotImage = (SimpleDraweeView) findViewById(R.id.spot_image);
        moreText = (TextView) findViewById(R.id.tv_more);
        layoutGoods = (LinearLayout) findViewById(R.id.layout_spot_goods);
        recyclerView = (AutoPollRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new GoodsAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // Polling starts at construction, before any data exists, while the adapter still reports
        // a count of 0.
        recyclerView.start();

    }

    private void bindData() {

        // Without a URL, the whole goods layout is hidden, and no listeners or header image are
        // set up.
        if (dataInfo == null || TextUtils.isEmpty(dataInfo.getUrl())) {
            layoutGoods.setVisibility(GONE);
        } else {
            // The header image and the "more" text behave the same way. Each logs
            // domestic_arrival_more and opens dataInfo's URL in a web view, reading the field at
            // tap time, so a later setData changes where the tap goes.
            spotImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dataInfo.getUrl() != null) {
                        EventTracker.getInstance().recordSimpleEvent(getContext(), "domestic_arrival_more");
                        WebviewActivity.startAlternately(getContext(), "", dataInfo.getUrl(), 0);
                    }
                }
            });
            moreText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dataInfo.getUrl() != null) {
                        EventTracker.getInstance().recordSimpleEvent(getContext(), "domestic_arrival_more");
                        WebviewActivity.startAlternately(getContext(), "", dataInfo.getUrl(), 0);
                    }
                }
            });
            ImageLoader.loadImage(spotImage, dataInfo.getImage_url(), new ControllerListener() {
                @Override
                public void onFinalImageSet(String s, Object o, Animatable animatable) {
                    // Only the final image resizes the view. Intermediate images go to an overload
                    // that does nothing.
                    adjustHeight(s, (ImageInfo) o, animatable);
                }

                @Override
                public void onIntermediateImageSet(String s, Object o) {
                    adjustHeight(s, (ImageInfo) o);
                }

                @Override
                public void onIntermediateImageFailed(String s, Throwable throwable) {

                }

                @Override
                public void onFailure(String s, Throwable throwable) {

                }

                @Override
                public void onRelease(String s) {

                }

                @Override
                public void onSubmit(String s, Object o) {

                }


                // scales the image to the screen width while keeping its aspect ratio
                private void adjustHeight(String id, ImageInfo imageInfo, Animatable animatable) {
                    // Despite its name, h holds the image width. ratio is height divided by width.
                    float h = (float) imageInfo.getWidth();
                    float ratio = (float) imageInfo.getHeight() / h;
                    Logger.debug("lsj", "imageInfo.getWidth()==" + imageInfo.getWidth() + ">>imageInfo.getHeight()==" + imageInfo.getHeight());
                    // Worked example: a 750x500 image gives a ratio of about 0.667, so with
                    // screenMinSide at 1080 the view becomes 1080 wide by 720 tall.
                    ViewUtils.setViewSize(spotImage, MyApplication.screenMinSide, (int) (ratio * MyApplication.screenMinSide));
                }

                private void adjustHeight(String id, ImageInfo imageInfo) {

                }
            });
            // The section is made visible again here, because an earlier call may have hidden it.
            layoutGoods.setVisibility(VISIBLE);
        }

    }


    @Override
    public void release() {
        super.release();
        // Stops the auto-polling that the constructor started, after the base release has run.
        recyclerView.stop();
    }
}
