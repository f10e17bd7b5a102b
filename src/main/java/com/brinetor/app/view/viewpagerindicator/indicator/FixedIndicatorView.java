/*
 * Horizontal LinearLayout whose children are the tab views an IndicatorAdapter returns, rebuilt
 * whenever the adapter reports a change. currentItem drives each tab's selected state and full
 * transition. scrollPosition and scrollOffset, fed by onPageScrolled, drive partial transitions
 * and the scroll bar drawn in dispatchDraw. Clicking a tab selects it and notifies the
 * OnItemSelectedListener, which IndicatorViewPager uses to move its ViewPager. The ScrollBar's
 * slide view is never added as a child; it is measured, laid out and drawn by hand on every draw.
 */
package com.brinetor.app.view.viewpagerindicator.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brinetor.app.view.viewpagerindicator.indicator.slidebar.ScrollBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 不滚动的一排 tab，子视图即适配器返回的 tab 视图。默认各 tab 平分宽度。
 */
public class FixedIndicatorView extends LinearLayout implements Indicator {

    private IndicatorAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private OnTransitionListener onTransitionListener;
    private ScrollBar scrollBar;
    private int currentItem;
    /** 滚动条所在的位置：scrollPosition 项向下一项移出 scrollOffset 的比例 */
    private int scrollPosition;
    /**
     * A fraction from 0 to 1. For example, position 2 with 0.25 puts the bar a quarter of the way
     * from tab 2 to tab 3.
     */
    private float scrollOffset;
    /**
     * True gives every tab width 0 and weight 1, so they share the width equally; false lets each
     * tab wrap its content.
     */
    private boolean splitEqual = true;
    private boolean itemClickable = true;

    /**
     * Registered only on the current adapter; setAdapter moves it, so a replaced adapter no longer
     * rebuilds the tabs.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateTabs();
        }
    };

    public FixedIndicatorView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        // Also runs for a null adapter, which removes every tab.
        updateTabs();
    }

    /** 按适配器重建 tab，旧的 tab 视图作为 convertView 交回适配器复用 */
    private void updateTabs() {
        // Old children are collected before removeAllViews so old tab i can be handed back as
        // convertView for new tab i; old tabs beyond the new count are dropped.
        List<View> oldTabs = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            oldTabs.add(getChildAt(i));
        }
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tab = adapter.getView(i, i < oldTabs.size() ? oldTabs.get(i) : null, this);
            addView(tab, tabLayoutParams(tab));
            // A tab that already has a click listener, such as a reused view from the same index,
            // keeps it. The new listener captures index i.
            if (!tab.hasOnClickListeners()) {
                final int position = i;
                tab.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTabClick(position);
                    }
                });
            }
        }
        // Keeps currentItem inside the new count: after shrinking to 3 tabs, 6 becomes 2, and with
        // no tabs it becomes 0.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        // A rebuild snaps the bar to the current tab with no partial scroll.
        scrollPosition = currentItem;
        scrollOffset = 0;
        updateSelection();
    }

    private LayoutParams tabLayoutParams(View tab) {
        // Existing LinearLayout params are reused and changed in place; other params are replaced
        // with wrap-width, match-height params before width and weight are set.
        LayoutParams lp = tab.getLayoutParams() instanceof LayoutParams
                ? (LayoutParams) tab.getLayoutParams()
                : new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.width = splitEqual ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.weight = splitEqual ? 1 : 0;
        return lp;
    }

    /**
     * Reapplies params to the existing tabs, so the change takes effect without a rebuild.
     */
    void setSplitEqual(boolean splitEqual) {
        this.splitEqual = splitEqual;
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setLayoutParams(tabLayoutParams(tab));
        }
    }

    void setItemClickable(boolean clickable) {
        this.itemClickable = clickable;
    }

    private void onTabClick(int position) {
        if (!itemClickable) {
            return;
        }
        // The old selection is captured before setCurrentItem overwrites it, so the listener
        // receives both.
        int preSelect = currentItem;
        setCurrentItem(position, true);
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(getChildAt(position), position, preSelect);
        }
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener listener) {
        this.onTransitionListener = listener;
        // Reapplies the selection so a new listener styles every tab at once.
        updateSelection();
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean anim) {
        int count = getChildCount();
        // Out-of-range items are ignored while tabs exist. With no tabs any value is accepted, and
        // the next updateTabs clamps it.
        if (count > 0 && (item < 0 || item >= count)) {
            return;
        }
        currentItem = item;
        scrollPosition = item;
        scrollOffset = 0;
        updateSelection();
    }

    @Override
    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public View getItemView(int position) {
        return position >= 0 && position < getChildCount() ? getChildAt(position) : null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Leaves currentItem unchanged; only setCurrentItem moves the selection, which
        // IndicatorViewPager calls on onPageSelected.
        scrollPosition = position;
        scrollOffset = positionOffset;
        if (onTransitionListener != null) {
            for (int i = 0; i < getChildCount(); i++) {
                // The outgoing tab gets 1 - offset, the incoming tab gets offset, and all others
                // get 0. Position 1 with offset 0.3 gives tab 1 0.7 and tab 2 0.3.
                float percent = i == position ? 1 - positionOffset : (i == position + 1 ? positionOffset : 0);
                onTransitionListener.transformPage(getChildAt(i), i, percent);
            }
        }
        invalidate();
    }

    /** 选中项 setSelected(true) 并完全变为选中样式，其余为未选中 */
    private void updateSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == currentItem);
            if (onTransitionListener != null) {
                onTransitionListener.transformPage(tab, i, i == currentItem ? 1 : 0);
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A BOTTOM_FLOAT bar is drawn after the children, on top of them; other gravities are
        // drawn first, behind the tabs.
        boolean floating = scrollBar != null && scrollBar.getGravity() == ScrollBar.Gravity.BOTTOM_FLOAT;
        if (scrollBar != null && !floating) {
            drawScrollBar(canvas);
        }
        super.dispatchDraw(canvas);
        if (floating) {
            drawScrollBar(canvas);
        }
    }

    private void drawScrollBar(Canvas canvas) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        // Clamps into the child range, so a scroll position beyond the last tab still draws under
        // the last tab.
        int position = Math.max(0, Math.min(scrollPosition, count - 1));
        View tab = getChildAt(position);
        float left = tab.getLeft();
        float tabWidth = tab.getWidth();
        // Interpolates left and width toward the next tab. A tab at left 0 with width 200, a next
        // tab at left 200 with width 300, and offset 0.5 give left 100 and width 250.
        if (scrollOffset > 0 && position + 1 < count) {
            View next = getChildAt(position + 1);
            left += (next.getLeft() - tab.getLeft()) * scrollOffset;
            tabWidth += (next.getWidth() - tab.getWidth()) * scrollOffset;
        }
        // The ScrollBar chooses its own size from the interpolated tab width and the view height.
        int barWidth = scrollBar.getWidth(Math.round(tabWidth));
        int barHeight = scrollBar.getHeight(getHeight());
        View slideView = scrollBar.getSlideView();
        // The slide view is not a child, so it is measured and laid out here before each draw.
        slideView.measure(MeasureSpec.makeMeasureSpec(barWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY));
        slideView.layout(0, 0, barWidth, barHeight);
        float top;
        // TOP pins the bar to the top and CENTENT centers it vertically; every other gravity,
        // BOTTOM_FLOAT included, puts it at the bottom.
        switch (scrollBar.getGravity()) {
            case TOP:
                top = 0;
                break;
            case CENTENT:
                top = (getHeight() - barHeight) / 2f;
                break;
            default:
                top = getHeight() - barHeight;
                break;
        }
        int save = canvas.save();
        // Centers the bar under the interpolated tab: continuing the example, a 100-pixel bar
        // starts at 100 + (250 - 100) / 2 = 175.
        canvas.translate(left + (tabWidth - barWidth) / 2f, top);
        slideView.draw(canvas);
        canvas.restoreToCount(save);
    }
}
