/*
 * Wires an Indicator to a ViewPager in its constructor. Tab clicks move the pager with animation,
 * pager scroll events feed the indicator's bar and transitions, and a newly selected page becomes
 * the indicator's current item and is reported along with the previous page. currentItem remembers
 * the last selected page only for that report. IndicatorViewPagerAdapter presents one data source
 * as both an IndicatorAdapter and a PagerAdapter. setAdapter installs both halves and syncs the
 * indicator to the pager's page.
 */
package com.brinetor.app.view.viewpagerindicator.indicator;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.brinetor.app.view.viewpagerindicator.indicator.slidebar.ScrollBar;

/**
 * 把一排 tab（Indicator）和 ViewPager 连起来：tab 跟随页面滑动，点击 tab 切到对应页面，
 * 页面切换时回调 OnIndicatorPageChangeListener。
 */
public class IndicatorViewPager {

    private final Indicator indicatorView;
    private final ViewPager viewPager;
    private OnIndicatorPageChangeListener onIndicatorPageChangeListener;
    private int currentItem;

    public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
        this.indicatorView = indicator;
        this.viewPager = viewPager;
        indicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                // Replaces any selection listener set earlier on the indicator. The pager's
                // resulting onPageSelected updates the indicator again to the same item.
                IndicatorViewPager.this.viewPager.setCurrentItem(select, true);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicatorView.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator in step when the user swipes pages, not only when tabs are
                // clicked.
                indicatorView.setCurrentItem(position, true);
                // The previous page is read before currentItem is overwritten, so the listener
                // gets both values.
                int preItem = currentItem;
                currentItem = position;
                if (onIndicatorPageChangeListener != null) {
                    onIndicatorPageChangeListener.onIndicatorPageChange(preItem, position);
                }
            }
        });
    }

    public void setAdapter(IndicatorViewPagerAdapter adapter) {
        // The pager gets its adapter first, so getCurrentItem refers to it when the indicator is
        // synced below.
        viewPager.setAdapter(adapter.pagerAdapter);
        indicatorView.setAdapter(adapter.indicatorAdapter);
        currentItem = viewPager.getCurrentItem();
        // Not animated, so the indicator starts on the pager's page. currentItem is reset so the
        // next report's preItem is right.
        indicatorView.setCurrentItem(currentItem, false);
    }

    public void setCurrentItem(int item, boolean anim) {
        // Both are set directly. If the pager then fires onPageSelected, the indicator is set
        // again to the same item and the change is reported.
        viewPager.setCurrentItem(item, anim);
        indicatorView.setCurrentItem(item, anim);
    }

    public void setIndicatorScrollBar(ScrollBar scrollBar) {
        indicatorView.setScrollBar(scrollBar);
    }

    public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
        this.onIndicatorPageChangeListener = listener;
    }

    public interface OnIndicatorPageChangeListener {
        void onIndicatorPageChange(int preItem, int currentItem);
    }

    /**
     * 同一份数据给出 tab 视图和页面视图。
     */
    public static abstract class IndicatorViewPagerAdapter {

        /**
         * The tab half delegates its count and views to the outer abstract methods.
         */
        private final Indicator.IndicatorAdapter indicatorAdapter = new Indicator.IndicatorAdapter() {
            @Override
            public int getCount() {
                return IndicatorViewPagerAdapter.this.getCount();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup container) {
                return getViewForTab(position, convertView, container);
            }
        };

        /**
         * The page half builds pages on demand through getViewForPage with a null convertView, so
         * this adapter never recycles pages.
         */
        private final PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return IndicatorViewPagerAdapter.this.getCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page views themselves are the key objects that instantiateItem returns.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = getViewForPage(position, null, container);
                // A page view still attached to another parent is detached first, because addView
                // rejects a child that already has a parent.
                if (page.getParent() instanceof ViewGroup) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // Forwarded to the overridable method below.
                return IndicatorViewPagerAdapter.this.getItemPosition(object);
            }
        };

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract View getViewForPage(int position, View convertView, ViewGroup container);

        public int getItemPosition(Object object) {
            // POSITION_UNCHANGED keeps existing pages on notifyDataSetChanged. Overriding this to
            // return POSITION_NONE makes the pager recreate them.
            return PagerAdapter.POSITION_UNCHANGED;
        }

        public void notifyDataSetChanged() {
            // Notifies both halves, so the tabs are rebuilt and the pager re-reads its count.
            indicatorAdapter.notifyDataSetChanged();
            pagerAdapter.notifyDataSetChanged();
        }
    }
}
