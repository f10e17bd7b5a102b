/*
 * Shows two swipeable tabs, followed brands and followed self-media, in a ViewPager driven by a
 * scrolling tab indicator. Both pages are BaseView objects built once in createViews and kept in
 * pageViews. The order of pageViews must match titles, because the adapter indexes both by the
 * same position. The brand page gets onPageShow when it is created, and onDestroy releases every
 * page.
 */
package com.milenor.fashionfenke.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.view.layout.attention.AttentionBrandView;
import com.milenor.fashionfenke.ui.view.layout.attention.AttentionMedieView;
import com.brinetor.app.base.BaseFragmentActivity;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.view.viewpagerindicator.indicator.IndicatorViewPager;
import com.brinetor.app.view.viewpagerindicator.indicator.ScrollIndicatorView;
import com.brinetor.app.view.viewpagerindicator.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

public class ConcernedBrandActivity extends BaseFragmentActivity implements IndicatorViewPager.OnIndicatorPageChangeListener {

    private ViewPager viewPager;//屏幕viewPager
    private IndicatorViewPager pagerIndicator;
    private TabAdapter tabAdapter;
    /**
     * 标题定义
     */
    private String titles[] = new String[]{"品牌", "自媒体"};

    /**
     * 分页view列表（关注品牌，关注自媒体）
     */
    private List<BaseView> pageViews = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, ConcernedBrandActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favirate);
        dismissDialog();
        setPositiveButton(R.drawable.icon_black_arrow_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePages();
    }

    /**
     * Releases each page, including one that was never shown.
     */
    private void releasePages() {
        for (int i = 0; i < pageViews.size(); i++) {
            pageViews.get(i).release();
        }
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.collectPager);
        ScrollIndicatorView titleIndicator = (ScrollIndicatorView) findViewById(R.id.top_title);
        // Selected tabs are black and the rest use color_9; both size arguments are 15, so the tab
        // text keeps one size.
        titleIndicator.setOnTransitionListener(new OnTransitionTextListener().setColor(getResources().getColor(R.color.black), getResources().getColor(R.color.color_9)).setSize(1f * 15, 15));
        titleIndicator.setSplitAuto(true);

        // Pages must exist before the adapter is set, since getViewForPage reads them from
        // pageViews.
        createViews();

        pagerIndicator = new IndicatorViewPager(titleIndicator, viewPager);
        pagerIndicator.setOnIndicatorPageChangeListener(this);
        pagerIndicator.setAdapter(tabAdapter = new TabAdapter());
    }

    private void createViews() {
        AttentionBrandView attentionBrandView = new AttentionBrandView(this);
        pageViews.add(attentionBrandView);
        attentionBrandView.onPageShow();

        AttentionMedieView attentionMedieView = new AttentionMedieView(this);
        pageViews.add(attentionMedieView);
    }


    @Override
    public void onIndicatorPageChange(int position, int prePosition) {
        pageViews.get(prePosition).onPageShow();
    }

    public class TabAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {
        private LayoutInflater inflater;

        public TabAdapter() {
            inflater = LayoutInflater.from(ConcernedBrandActivity.this);
        }

        @Override
        public int getCount() {
            // The tab count comes from titles, so adding a tab needs a matching entry in
            // pageViews.
            return titles != null ? titles.length : 0;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            View view;
            if (convertView == null) {
                // The root of layout_simple_tab must be a TextView, as the cast below assumes.
                view = inflater.inflate(R.layout.layout_simple_tab, container, false);
            } else {
                view = convertView;
            }
            TextView textView = (TextView) view;
            textView.setText(titles[position]);
            return view;
        }

        @Override
        public View getViewForPage(int position, View convertView, ViewGroup container) {
            View pageView;
            if (convertView == null) {
                // Pages are not inflated here; the prebuilt view for the position is returned.
                pageView = pageViews.get(position);
            } else {
                pageView = convertView;
            }
            // A View can have only one parent, so it is detached from any previous container
            // before the pager adds it again; otherwise adding it would throw.
            if (pageView.getParent() != null) {
                ((ViewGroup) pageView.getParent()).removeView(pageView);
            }
            return pageView;
        }
    }
}
