/*
 * Shows a swipeable strip of home-page banners inside a ConvenientBanner, which the constructor
 * inflates and sizes to a 2:1 box. setData stores the list, then sets looping, indicator dots,
 * click and page listeners, a depth transition and the page holder in one chained call. A tap on a
 * page looks up the banner at that index in the stored list and follows its jump page, if it has
 * one. The three page-change callbacks are empty.
 */
package com.milenor.fashionfenke.ui.view.layout.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ToxicBakery.viewpager.transforms.DepthPageTransformer;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.HomeInfo;
import com.milenor.fashionfenke.entity.JumpPage;
import com.milenor.fashionfenke.ui.view.layout.banner.item.BannerItemView;
import com.brinetor.app.util.ViewUtils;
import com.brinetor.app.view.autoviewpager.ConvenientBanner;
import com.brinetor.app.view.autoviewpager.HolderCreator;
import com.brinetor.app.view.autoviewpager.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class BrandBannerView extends RelativeLayout implements ViewPager.OnPageChangeListener, OnItemClickListener {
    private List<HomeInfo.HomeInfoData.Banner.BannerBean> banners = new ArrayList<>();
    private ConvenientBanner bannerView;
    private BannerItemView itemView;

    public BrandBannerView(Context context) {
        this(context, null);
    }

    public BrandBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrandBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.layout_banner, this);
        bannerView = (ConvenientBanner) findViewById(R.id.convenientBanner);

        // The width is the screen's shorter side and the height is half of it, so 1080 gives a
        // 1080 by 540 banner.
        int minSide = MyApplication.screenMinSide;
        int h = minSide / 2;
        ViewUtils.setViewSize(bannerView, minSide, h);
    }

    /**
     * The list is stored even when it is null or empty, but the banner is set up only for a
     * non-empty list. A single banner neither loops nor shows dots.
     */
    public void setData(List<HomeInfo.HomeInfoData.Banner.BannerBean> banners) {
        this.banners = banners;
        if (this.banners != null && !this.banners.isEmpty()) {
            bannerView.setCanLoop(this.banners.size() > 1);
            bannerView.setPointViewVisible(this.banners.size() > 1);
            bannerView.setPageIndicator(new int[]{R.drawable.ic_page_indicator,
                            R.drawable.ic_page_indicator_focused})
                    .setOnItemClickListener((OnItemClickListener) this)
                    .setOnPageChangeListener((ViewPager.OnPageChangeListener) this)
                    .setPageTransformer(new DepthPageTransformer())
                    .setPages(new HolderCreator() {
                        @Override
                        public Object createHolder() {
                            // The holder is built on the first call, and the same instance is
                            // returned on every later call.
                            if (itemView == null) {
                                itemView = new BannerItemView();
                            }
                            return itemView;
                        }
                    }, banners);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onItemClick(int i) {
        // The clicked index is used directly against the list handed to setPages, so both must be
        // the same list.
        JumpPage jump_page = banners.get(i).getJump_page();
        if (jump_page != null) {
            jump_page.JumpToNewPage(getContext());
        }
    }
}
