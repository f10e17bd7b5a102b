/*
 * Home page daily special offer: a non-looping paged banner of discounted goods and a countdown to
 * the end of the current local day. setTehuiData fills the banner, setServerTime starts the
 * countdown and hides it when it finishes, and setH5Url links the toH5 view to a web page. Tapping
 * a page records two analytics events and opens that product's detail screen. release stops the
 * countdown.
 */
package com.milenor.fashionfenke.ui.view.layout.newhome;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.ToxicBakery.viewpager.transforms.DepthPageTransformer;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.home.NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo.GoodDatas;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.holder.OddSaleHolder;
import com.milenor.fashionfenke.ui.view.widget.countdown.TimeCountDownView;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.util.ViewUtils;
import com.brinetor.app.view.autoviewpager.ConvenientBanner;
import com.brinetor.app.view.autoviewpager.HolderCreator;
import com.brinetor.app.view.autoviewpager.OnItemClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeOddsSaleView extends BaseView implements ViewPager.OnPageChangeListener, OnItemClickListener {

    private ConvenientBanner banner;
    private OddSaleHolder saleItem;
    private List<GoodDatas> goodsList;
    private TimeCountDownView countDownView;
    private LayoutInflater inflater;
    /**
     * In seconds, like endTime; setServerTime multiplies both by 1000.
     */
    public long serverTime;

    /**
     * Evaluated once at construction, in epoch seconds.
     */
    private long endTime = todayEndTimestamp(); //今日结束时间

    public HomeOddsSaleView(Context context) {
        this(context, null);
    }

    public HomeOddsSaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeOddsSaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_oddsale, this);
        initViews();
    }

    public void setServerTime(long serverTime){
        this.serverTime = serverTime;
        // Both values go from seconds to milliseconds before reaching the countdown; e.g. 86399
        // becomes 86399000.
        countDownView.setTimeNotxt(endTime*1000, this.serverTime *1000);
        countDownView.setTimeCountDownCompleteLinstener(new TimeCountDownView.CountDownCompleteListener() {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onComplete() {
                // At zero the countdown is removed from the layout.
                countDownView.setVisibility(GONE);
            }
        });
        countDownView.start();
    }

    /**
     * Formats today's date in the default time zone, appends 23:59:59 and parses it back, giving
     * the last second of today in epoch seconds. If parsing fails, date still holds the current
     * time, so the result is the present moment.
     */
    public static int todayEndTimestamp(){
        Date date = new Date();
        SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd");
        String currentTime = d.format(date)+" 23:59:59";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = sdf.parse(currentTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (int)(date.getTime()/1000);
    }

    public void stopCountDown(){
       if(countDownView!=null){
           countDownView.stop();
       }
    }


    private void initViews() {
        countDownView = (TimeCountDownView) findViewById(R.id.timeCountDown);
        countDownView.init();

        banner = (ConvenientBanner) findViewById(R.id.convenient);
        // Banner height is half the shorter screen side, e.g. 540 px for a 1080 px side.
        ViewUtils.setViewSize(banner, MyApplication.screenMinSide, MyApplication.screenMinSide / 2); //1:2尺寸

    }



    public void setTehuiData(List<GoodDatas> goodsList) {
        this.goodsList = goodsList;
        banner.setCanLoop(false);
        // goodsList must not be null here; indicator dots appear only when there is more than one
        // item.
        banner.setPointViewVisible(this.goodsList.size() > 1);
        banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        banner.setIndicatorPadding(5);
        banner.setPageIndicator(new int[]{R.drawable.icon_unselected_avd_circle, R.drawable.icon_selected_avd_circle})
                .setOnItemClickListener(this)
                .setOnPageChangeListener(this)
                .setPageTransformer(new DepthPageTransformer())
                .setPages(new HolderCreator() {
                    @Override
                    public Object createHolder() {
                        if (saleItem == null) {
                            saleItem = new OddSaleHolder();
                        }
                        return saleItem;
                    }
                }, this.goodsList);
    }


    @Override
    public void onItemClick(int position) {
        //商品详情
        Map<String, String> objclick = new HashMap<String, String>();
        objclick.put("productID", String.valueOf(goodsList.get(position).getProduct_id()));
        objclick.put("productName", String.valueOf(goodsList.get(position).getDesigner_name()));
        EventTracker.getInstance().recordEventWithParams(getContext(), "product_detail_enter", objclick);

        /** 进入特卖详情 */
        Map<String, String> map = new HashMap<>();
        map.put("product_id", String.valueOf("" + goodsList.get(position).getProduct_id()));
        EventTracker.getInstance().recordEventWithParams(getContext(), "special_offer_day", map);

        ProductDetailActivity.launch(getContext(), "" + goodsList.get(position).getProduct_id());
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

    @Override
    public void release() {
        super.release();
        // The countdown is stopped after the base release.
        stopCountDown();
    }

    /**
     * A null or empty url leaves the toH5 view with no new click listener.
     */
    public void setH5Url(final String url) {
        if(!TextUtils.isEmpty(url)){
            findViewById(R.id.toH5).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebviewActivity.start(getContext(), "", url);
                }
            });
        }


    }
}
