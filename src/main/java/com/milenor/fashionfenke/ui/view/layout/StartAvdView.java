/*
 * Shows the start screen's ad images in a full-screen banner. setData configures a non-looping
 * banner and supplies the pages. A tap on an image records an event, opens MainActivity with that
 * image's link as the "url" extra, and finishes the hosting activity with a fade transition.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ToxicBakery.viewpager.transforms.DepthPageTransformer;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.SystemParamBean;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.holder.WelcomeAdvHolder;
import com.brinetor.app.util.ViewUtils;
import com.brinetor.app.view.autoviewpager.ConvenientBanner;
import com.brinetor.app.view.autoviewpager.HolderCreator;
import com.brinetor.app.view.autoviewpager.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class StartAvdView extends RelativeLayout implements ViewPager.OnPageChangeListener, OnItemClickListener {
    /**
     * Replaced wholesale by setData and may become null there; onItemClick indexes it by banner
     * position.
     */
    private List<SystemParamBean.SystemParamData.AvdImageBean.AvdImage> avdImages = new ArrayList<>();
    private ConvenientBanner banner;
    private WelcomeAdvHolder holder;

    public StartAvdView(Context context) {
        this(context, null);
    }

    public StartAvdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StartAvdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_start_avd, this);
        banner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        // Sizes the banner to the screen's short side by long side, so it fills a portrait screen.
        ViewUtils.setViewSize(banner, MyApplication.screenMinSide, MyApplication.screenMaxSide);
    }

    /**
     * A null or empty list returns before the banner is configured, leaving it without pages or
     * listeners. Indicator dots show only when there are at least two images.
     */
    public void setData(List<SystemParamBean.SystemParamData.AvdImageBean.AvdImage> avdImageses) {
        this.avdImages = avdImageses;

        if (avdImages == null || avdImages.isEmpty()) {
            return;
        }
        banner.setCanLoop(false);
        banner.setPointViewVisible(avdImages.size() > 1);
        banner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setOnItemClickListener((OnItemClickListener) this)
                .setOnPageChangeListener((ViewPager.OnPageChangeListener) this).setPageTransformer(new DepthPageTransformer()).setPages(new HolderCreator() {
            @Override
            public Object createHolder() {
                // Every call returns the same holder instance, created on the first call.
                if (holder == null) {
                    holder = new WelcomeAdvHolder();
                }
                return holder;
            }

        }, avdImages);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Casts the context to Activity, so the view must be inflated with an Activity context.
     */
    @Override
    public void onItemClick(int position) {
        if (avdImages == null || avdImages.isEmpty()) {
            return;
        }
        EventTracker.getInstance().recordSimpleEvent(getContext(), "Start_ad_enter");
        SystemParamBean.SystemParamData.AvdImageBean.AvdImage avdImage = avdImages.get(position);
        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.putExtra("url", avdImage.link_url);
        getContext().startActivity(intent);
        ((Activity) getContext()).finish();
        ((Activity) getContext()).overridePendingTransition(R.anim.anim_luncher_alpha_enter, R.anim.anim_luncher_alpha_exit);
    }
}
