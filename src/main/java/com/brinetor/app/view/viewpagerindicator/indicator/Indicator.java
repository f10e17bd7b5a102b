/*
 * Contract between a tab strip such as FixedIndicatorView and IndicatorViewPager, which drives it.
 * The adapter supplies tab views, the strip reports clicks through OnItemSelectedListener, and the
 * pager feeds onPageScrolled and setCurrentItem back into it. IndicatorAdapter wraps a
 * DataSetObservable, so notifyDataSetChanged reaches each registered strip, which then rebuilds
 * its tabs.
 */
package com.brinetor.app.view.viewpagerindicator.indicator;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import com.brinetor.app.view.viewpagerindicator.indicator.slidebar.ScrollBar;

/**
 * 一排 tab：点击选中、选中项和滚动条跟随页面滑动、文字颜色和大小随滑动渐变。
 */
public interface Indicator {

    void setAdapter(IndicatorAdapter adapter);

    void setOnItemSelectListener(OnItemSelectedListener listener);

    void setOnTransitionListener(OnTransitionListener listener);

    void setScrollBar(ScrollBar scrollBar);

    void setCurrentItem(int item);

    void setCurrentItem(int item, boolean anim);

    int getCurrentItem();

    /** position 处的 tab 视图（即适配器返回的视图），没有时为 null */
    View getItemView(int position);

    /** 由 IndicatorViewPager 在页面滑动时调用：position 页向右滑出 positionOffset 的比例 */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    interface OnItemSelectedListener {
        /**
         * select is the clicked index and preSelect is the index selected before the click.
         */
        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    /** selectPercent：1 为完全选中，0 为未选中，滑动时介于两者之间 */
    interface OnTransitionListener {
        void transformPage(View view, int position, float selectPercent);
    }

    abstract class IndicatorAdapter {

        private final DataSetObservable observable = new DataSetObservable();

        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup container);

        public void notifyDataSetChanged() {
            observable.notifyChanged();
        }

        /**
         * Package-private, so only indicators in this package attach observers.
         */
        void registerDataSetObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        void unregisterDataSetObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }
    }
}
