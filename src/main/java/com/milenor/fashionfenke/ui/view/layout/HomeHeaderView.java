/*
 * Builds the home screen header from three sections: a carousel, a presell card and a horizontal
 * blogger list. setData stores the home data and server timestamp, then fills each section and
 * hides any whose data is missing. The timestamp goes to the presell card, which uses it for its
 * countdown. The host drives the carousel with startPlay and stopPlay and ends the presell
 * countdown with destroy.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.FirstHome;
import com.milenor.fashionfenke.entity.home.NewHomeInfo;
import com.milenor.fashionfenke.ui.adapter.FashionBlogAdapter;
import com.milenor.fashionfenke.ui.view.CommonListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class HomeHeaderView extends LinearLayout{
    private HomeAvdView mHomeAvdView;
    private HomePresellView mLayoutPresell;
    private CommonListView mLayoutBloger;
    private FirstHome.FirstHomeBean mAllData;
    private FashionBlogAdapter mFashionBlogAdapter;
    /**
     * Interval handed to the carousel's startAutoPlay each time play starts.
     */
    private long PLAY_TIME = 4000;
    private long mTimestamp;

    public HomeHeaderView(Context context) {
        this(context, null);
    }

    public HomeHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_home_header, this);
        mHomeAvdView = (HomeAvdView) findViewById(R.id.layout_adv);
        mLayoutPresell = (HomePresellView) findViewById(R.id.layout_presell);
        mLayoutBloger = (CommonListView) findViewById(R.id.layout_bloger);
        mLayoutPresell.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dp_10), getResources().getDimensionPixelSize(R.dimen.dp_10), 0);
    }

    public void setData(FirstHome.FirstHomeBean allData, long timestamp) {
        mAllData = allData;
        mTimestamp = timestamp;
        initAvd();
        initPreSell();
        initBloger();
    }

    /**
     * Shows the bloggers in a horizontal list, or hides the list when there are none.
     */
    private void initBloger() {
        if (null != mAllData && null != mAllData.getBloggers() && !mAllData.getBloggers().isEmpty()) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mLayoutBloger.getListView().setLayoutManager(linearLayoutManager);
            // A new layout manager and adapter are created on every setData call, so each call
            // rebinds the list from scratch.
            mFashionBlogAdapter = new FashionBlogAdapter(getContext());
            mLayoutBloger.setAdapter(mFashionBlogAdapter);
            mFashionBlogAdapter.setDatas(mAllData.getBloggers());
            mLayoutBloger.setVisibility(VISIBLE);
        } else {
            mLayoutBloger.setVisibility(GONE);
        }
    }

    public void isShowGoodNews(boolean iShow) {
        findViewById(R.id.good_news).setVisibility(iShow ? VISIBLE : GONE);
    }

    private void initPreSell() {
        if (null != mAllData && null != mAllData.getPresell()) {
            mLayoutPresell.setPresellData(mAllData.getPresell(), mTimestamp);
            mLayoutPresell.setVisibility(VISIBLE);
        } else {
            mLayoutPresell.setVisibility(GONE);
        }
    }

    private void initAvd() {
        if (null != mAllData) {
            List<FirstHome.FirstHomeBean.Carousel> carousels = mAllData.getCarousels();
            if (null != carousels) {
                // The copy into a list of BannerDatas compiles only because Carousel is a subtype
                // of BannerDatas. An empty but non-null list still counts as present, and
                // startPlay runs on every setData that has carousels.
                mHomeAvdView.setData(new ArrayList<NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo.BannerDatas>(carousels));
                startPlay();
                mHomeAvdView.setVisibility(VISIBLE);
            } else {
                mHomeAvdView.setVisibility(GONE);
            }
        } else {
            mHomeAvdView.setVisibility(GONE);
        }
    }

    /**
     * Reads a static int field of class c by name through reflection and returns -1 when the field
     * is missing or unreadable. getInt ignores its argument for a static field, so passing the
     * Field itself works there. For an instance field getInt throws, the exception is caught, and
     * -1 is returned.
     */
    public static int getResId(String variableName, Class<?> c) {
        int resId = -1;
        try {
            Field idField = c.getDeclaredField(variableName);
            resId = idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }

    public void startPlay() {
        if (null != mHomeAvdView) {
            mHomeAvdView.startAutoPlay(PLAY_TIME);
        }
    }

    public void stopPlay() {
        if (null != mHomeAvdView) {
            mHomeAvdView.stopAutoPlay();
        }
    }

    /**
     * Only the presell countdown is stopped here; carousel autoplay is stopped separately through
     * stopPlay.
     */
    public void destroy() {
        if (null != mLayoutPresell) {
            mLayoutPresell.stop();
        }
    }
}
