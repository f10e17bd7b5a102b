/*
 * Puts a FixedIndicatorView inside a horizontal scroll view so that a tab row wider than the
 * screen can scroll. Every Indicator call is passed on to the inner view, and this class adds only
 * the scrolling. setCurrentItem and onPageScrolled both end in scrollToTab, which centres the
 * chosen tab using the inner view's tab positions.
 */
package com.brinetor.app.view.viewpagerindicator.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.brinetor.app.view.viewpagerindicator.indicator.slidebar.ScrollBar;

/**
 * 可横向滚动的一排 tab，唯一的子视图是一个 FixedIndicatorView。选中项滚到中间。
 */
public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {

    /**
     * Owns the tabs, adapter, listeners and current item, so this view keeps no selection state of
     * its own.
     */
    private final FixedIndicatorView fixedIndicatorView;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        fixedIndicatorView = new FixedIndicatorView(context);
        fixedIndicatorView.setSplitEqual(false);
        // WRAP_CONTENT width lets the row grow past the viewport so it can scroll, and its height
        // fills this view.
        addView(fixedIndicatorView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * true：tab 总宽不足一屏时平分整个宽度，超出时按各自宽度滚动；false：始终按各自宽度排列。
     */
    public void setSplitAuto(boolean splitAuto) {
        // fillViewport stretches a narrower row to the viewport width, and equal split then
        // divides that width among the tabs. A wider row keeps its own width and scrolls.
        setFillViewport(splitAuto);
        fixedIndicatorView.setSplitEqual(splitAuto);
        requestLayout();
    }

    /** false 时点击 tab 不再切换 */
    public void setClickble(boolean clickable) {
        fixedIndicatorView.setItemClickable(clickable);
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        fixedIndicatorView.setAdapter(adapter);
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        fixedIndicatorView.setOnItemSelectListener(listener);
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener listener) {
        fixedIndicatorView.setOnTransitionListener(listener);
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        fixedIndicatorView.setScrollBar(scrollBar);
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(final int item, final boolean anim) {
        fixedIndicatorView.setCurrentItem(item, anim);
        if (getWidth() == 0) {
            // 还没有布局时 tab 位置未知，布局后再滚
            post(new Runnable() {
                @Override
                public void run() {
                    // The anim flag is dropped here, so the first placement jumps straight to the
                    // tab.
                    scrollToTab(item, 0, false);
                }
            });
        } else {
            scrollToTab(item, 0, anim);
        }
    }

    @Override
    public int getCurrentItem() {
        return fixedIndicatorView.getCurrentItem();
    }

    @Override
    public View getItemView(int position) {
        return fixedIndicatorView.getItemView(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        fixedIndicatorView.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // This runs on every frame of a page drag, so the row follows the finger without
        // animation.
        scrollToTab(position, positionOffset, false);
    }

    /** 让 position 项（向下一项移出 offset）的中心处在可见区域中间 */
    private void scrollToTab(int position, float offset, boolean smooth) {
        View tab = fixedIndicatorView.getItemView(position);
        if (tab == null) {
            return;
        }
        float center = tab.getLeft() + tab.getWidth() / 2f;
        View next = fixedIndicatorView.getItemView(position + 1);
        if (next != null && offset > 0) {
            // Moves the centre toward the next tab's centre in proportion to offset. A tab at left
            // 100, width 80 has centre 140, and a next tab at 180, width 120 has centre 240, so
            // offset 0.5 gives 190. On the last tab next is null and the centre stays put.
            center += (next.getLeft() + next.getWidth() / 2f - center) * offset;
        }
        // This is the left edge that puts the centre mid-view: with a width of 300, 190 gives 40.
        // HorizontalScrollView clamps values past either end of the content.
        int x = Math.round(center - getWidth() / 2f);
        if (smooth) {
            smoothScrollTo(x, 0);
        } else {
            scrollTo(x, 0);
        }
    }
}
