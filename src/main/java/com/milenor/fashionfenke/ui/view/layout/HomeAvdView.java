/*
 * Shows a carousel of home-page banners, each opening its url in a web page when tapped. The
 * constructor sizes the banner to the screen's shorter side minus two dp_15 margins, with a height
 * of five eighths of that width. setData configures and fills the carousel, and startAutoPlay and
 * stopAutoPlay turn automatic paging on and off.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ToxicBakery.viewpager.transforms.DepthPageTransformer;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.home.NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo.BannerDatas;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.holder.HomeAdvHolder;
import com.brinetor.app.util.ViewUtils;
import com.brinetor.app.view.autoviewpager.ConvenientBanner;
import com.brinetor.app.view.autoviewpager.HolderCreator;
import com.brinetor.app.view.autoviewpager.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页广告位view
 */
public class HomeAvdView extends RelativeLayout implements ViewPager.OnPageChangeListener,OnItemClickListener{

    private ConvenientBanner banner;
    /**
     * Replaced by setData and read by onItemClick to find the tapped banner.
     */
    private List<BannerDatas> banners = new ArrayList<>();


    public HomeAvdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_home_avd, this);
        banner = (ConvenientBanner)findViewById(R.id.convenientBanner);
        //banner默认大小
        int px  = MyApplication.screenMinSide - (getResources().getDimensionPixelOffset(R.dimen.dp_15) * 2);
        // Example: a 1080 px shorter side with dp_15 at 45 px gives a width of 990 and a height of
        // 990*5/8 = 618 after integer division.
        ViewUtils.setViewSize(banner, px, px * 5 / 8);
    }

    public HomeAvdView(Context context) {
        this(context, null);
    }

    public HomeAvdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public void setData(List<BannerDatas> data){
        // The list is stored before the empty check, so a null or empty list leaves the carousel
        // pages unchanged but makes clicks do nothing.
        this.banners = data;
        if(banners == null || banners.isEmpty()){
            return;
        }
        //设置是否可以循环
        banner.setCanLoop(banners.size() == 1 ? false : true);
        // A single banner neither loops nor shows indicator dots; two or more banners do both.
        banner.setPointViewVisible(banners.size() == 1 ? false : true);
        //指示器位置
        banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        //指示器距离右侧边距
        banner.setIndicatorPadding(5);
        //设置自定义指示点
        banner.setPageIndicator(new int[] {R.drawable.icon_normal_circle,R.drawable.icon_selected_circle});
        //添加点击及翻页监听
        banner.setOnItemClickListener((OnItemClickListener)this);
        banner.setOnPageChangeListener((ViewPager.OnPageChangeListener)this);
        //添加翻页动画
        banner.setPageTransformer(new DepthPageTransformer());
        //设置页面数据
        banner.setPages(new HolderCreator() {
            @Override
            public Object createHolder() {
                // Each page gets its own holder, whose views and image callback are that page's.
                return new HomeAdvHolder(banner);
            }
        }, banners);
    }

    /////////////////////////////////////
    //
    //                   点击广告事件
    //
    /////////////////////////////////////
    @Override
    public void onItemClick(int position) {
        if(banners == null || banners.isEmpty()){
            return;
        }
        // Looks up the tapped banner by position, records its index, then opens its url.
        BannerDatas info = banners.get(position);
        Map<String, String> map = new HashMap<>();
        map.put("index", String.valueOf(position));
        EventTracker.getInstance().recordEventWithParams(getContext(), "home_carousel", map);
        WebviewActivity.startAlternately(getContext(), "", info.getUrl(), 0);
    }

    /**
     * 开始滚动
     * @param duration  滚动时间间隔
     */
    public void startAutoPlay(long duration){
        // Checks isTurning first so that repeated calls do not restart a timer that is already
        // running.
        if(!banner.isTurning()){
            banner.startTurning(duration);
        }
    }

    /**
     * 停止滚动
     */
    public void stopAutoPlay(){
        // Stops only while turning, so calling it when already stopped does nothing.
        if(banner.isTurning()){
            banner.stopTurning();
        }
    }



    /**
     * The page change callbacks are registered in setData but do nothing.
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
