/*
 * Shows a horizontally paged carousel of promotional cards. initViews sets up a NoScrollViewPager
 * with a PageWidthPagerAdapter, a page-width value of 0.66, a dp_14 gap between pages and a height
 * tied to the screen's shorter side. setWonderfulContentData builds one WonderfulContentSubView
 * per entry and attaches a tap that logs a home_ad event and follows the entry's jump page. It
 * then hands the new views to the adapter, and turns swiping off when there is only one entry.
 */
package com.milenor.fashionfenke.ui.view.layout.newhome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.HomeInfo;
import com.milenor.fashionfenke.entity.JumpPage;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.adapter.PageWidthPagerAdapter;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.ui.view.widget.NoScrollViewPager;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeWoderfulView extends BaseView implements OnItemChildClickListener {
    private LayoutInflater inflater;
    private NoScrollViewPager pager;
    private PageWidthPagerAdapter pagerAdapter;
    private List<View> views = new ArrayList<>();

    public HomeWoderfulView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.inflater = LayoutInflater.from(getContext());
        initViews();
    }

    public HomeWoderfulView(Context context) {
        this(context, null);
    }

    private void initViews() {
        inflater.inflate(R.layout.layout_home_wonderful, this);
        pager = (NoScrollViewPager) findViewById(R.id.layout_wonderful);
        pagerAdapter = new PageWidthPagerAdapter(getContext());
        pagerAdapter.setPageWidth(0.66f);
        pager.setAdapter(pagerAdapter);
        pager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.dp_14));

        // The pager's height is 60% of the shorter screen side. With screenMinSide at 1080, the
        // pager is 648 pixels tall.
        ViewUtils.setViewSize(pager, ViewGroup.LayoutParams.MATCH_PARENT, (int) (MyApplication.screenMinSide * 0.6));

    }

    @Override
    public void onPageShow() {
        super.onPageShow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
    }

    @Override
    public void onItemChildClick(View parentView, View childView, int pos) {

    }

    public void setWonderfulContentData(ArrayList<HomeInfo.HomeInfoData.WonderfulContent.WonderfulContentData> wonderfulContentData) {
        // Null or empty input is ignored, so the pager keeps its current pages.
        if (wonderfulContentData != null && !wonderfulContentData.isEmpty()) {
            // With a single card there is nothing to page to, so scrolling is turned off. Any
            // larger count turns it back on, which matters when the same view receives new data.
            if (wonderfulContentData.size() <= 1){
                pager.setIsCanScroll(false);
            } else {
                pager.setIsCanScroll(true);
            }
            // Each call starts a fresh views list, so pages from earlier calls are replaced
            // before the new pages are handed to the adapter.
            views = new ArrayList<>();
            for (int i = 0; i < wonderfulContentData.size(); i++) {
                WonderfulContentSubView wonderfulContentSubView = new WonderfulContentSubView(getContext());
                // content is declared final, so each anonymous listener captures its own entry
                // rather than the loop's last one.
                final HomeInfo.HomeInfoData.WonderfulContent.WonderfulContentData content = wonderfulContentData.get(i);
                wonderfulContentSubView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Map<String, String> params = new HashMap<>();
                        params.put("advertID", String.valueOf(content.getSetting_id()));
                        params.put("advertTitle", content.getTitle());
                        EventTracker.getInstance().recordEventWithParams(getContext(), "home_ad", params);


                        JumpPage jump_page = content.getJump_page();
                        // An entry without a jump page still logs the home_ad event, but the tap
                        // opens nothing.
                        if (jump_page != null) {
                            jump_page.JumpToNewPage(HomeWoderfulView.this.getContext());
                        }
                    }
                });
                // Setting the data also makes the subview log its own home_ad_wonderful event, so
                // one such event is recorded per card built.
                wonderfulContentSubView.setWonderfulContentData(content);
                views.add(wonderfulContentSubView);
            }
            pagerAdapter.setViews(views);
        }
    }
}
