/*
 * Extends ListView into a fixed-height picker. onMeasure sizes it to wheelSize rows, the adapter
 * gets the loop and visible-row settings, and setSelection moves a data index into the middle row.
 * A scroll listener restyles the rows on every scroll step; when scrolling stops, snap either
 * scrolls the nearest row edge into place or, once aligned, maps the first row back to a data
 * index and reports it. In loop mode the list rows run far past the data, so snap reduces row
 * numbers modulo data.size(). currentPosition links setSelection, snap and the listener.
 */
package com.milenor.fashionfenke.util.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.milenor.fashionfenke.util.wheelview.adapter.BaseWheelAdapter;
import com.milenor.fashionfenke.util.wheelview.common.WheelColors;
import com.milenor.fashionfenke.util.wheelview.util.WheelUtils;
import com.milenor.fashionfenke.util.wheelview.utils.DensityUtil;

import java.util.List;

/**
 * A scroll wheel: a list of wheelSize rows whose middle row is the selected one. Scrolling snaps
 * to whole rows; the listener hears the selected index and item after each settle, and after
 * setSelection / setWheelData once the rows are laid out.
 */
public class WheelView<T> extends ListView {

    public enum Skin {
        /** plain, with the style's background colour */
        Common,
        /** two lines around the selected row */
        Holo,
        /**
         * None: neither a background change nor lines.
         */
        None
    }

    /** -1 keeps the default of each value. Text sizes in sp. */
    public static class WheelStyle {
        /**
         * A colour of -1 leaves the background as it is; it is applied only with the Common skin.
         */
        public int backgroundColor = -1;
        public int holoBorderColor = -1;
        public int lineColor = -1;
        public int normalColor = -1;
        public int selectedColor = -1;
        public int textSize = -1;
        public int selectedTextSize = -1;
        /**
         * Multiplier on the normal size for the middle row, used only when selectedTextSize is not
         * positive; for example 16 sp × 1.2 = 19.2 sp.
         */
        public float selectedScale = -1;
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    /**
     * Size in sp used when style.textSize is not positive.
     */
    private static final int DEFAULT_TEXT_SIZE = 16;
    /**
     * Milliseconds of each snap scroll.
     */
    private static final int SNAP_DURATION = 100;

    /**
     * Pixel height of one row; onMeasure, snap and refreshItems all assume every row is exactly
     * this tall.
     */
    private int itemHeight;
    /**
     * Kept odd and at least 3 by setWheelSize, so one row sits exactly in the middle with
     * wheelSize / 2 rows above it.
     */
    private int wheelSize = 3;
    private boolean loop;
    private List<T> data;
    private BaseWheelAdapter<T> adapter;
    private Skin skin = Skin.None;
    private WheelStyle style = new WheelStyle();
    private OnWheelItemSelectedListener<T> listener;
    /**
     * Data index last selected, -1 while there is no data; snap compares against it so that only
     * changes are reported.
     */
    private int currentPosition = -1;
    private final Paint linePaint = new Paint();

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        itemHeight = DensityUtil.dpToPx(getContext(), WheelItem.ITEM_HEIGHT_DP);
        setVerticalScrollBarEnabled(false);
        setScrollingCacheEnabled(false);
        setCacheColorHint(Color.TRANSPARENT);
        setFadingEdgeLength(0);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setDividerHeight(0);
        // On idle, snap may start a smoothScrollBy; when that ends, the state goes idle again and
        // snap runs once more, now finds top 0, and selects.
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    snap();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Runs on every scroll step, so the middle-row style follows the finger.
                refreshItems();
            }
        });
    }

    public void setWheelAdapter(BaseWheelAdapter<T> wheelAdapter) {
        adapter = wheelAdapter;
        // The adapter is configured, and given any data set earlier, before setAdapter, so its
        // first rows already follow these settings.
        adapter.setLooped(loop);
        adapter.setVisibleItems(wheelSize);
        if (data != null) {
            adapter.setItems(data);
        }
        super.setAdapter(adapter);
    }

    public void setWheelData(List<T> list) {
        data = list;
        if (adapter != null) {
            adapter.setItems(list);
        }
        if (!WheelUtils.isEmpty(list)) {
            // Keeps the previous index when it still fits. With currentPosition 7 and a new list
            // of 5 items, index 4 is selected; on a first list currentPosition is -1, so index 0
            // is selected.
            setSelection(Math.min(Math.max(currentPosition, 0), list.size() - 1));
        } else {
            // Clears the selection without calling the listener.
            currentPosition = -1;
        }
    }

    /** Rows shown at once; an odd number, at least 3. */
    public void setWheelSize(int size) {
        // Sizes that are even or below 3 are ignored, and the old size stays.
        if (size < 3 || size % 2 == 0) {
            return;
        }
        wheelSize = size;
        if (adapter != null) {
            adapter.setVisibleItems(size);
        }
        // onMeasure reads wheelSize, so the height has to be measured again.
        requestLayout();
    }

    public void setLoop(boolean loop) {
        // Only a real change repositions the list, since loop decides how row numbers map to data
        // indexes.
        if (this.loop != loop) {
            this.loop = loop;
            if (adapter != null) {
                adapter.setLooped(loop);
            }
            if (!WheelUtils.isEmpty(data)) {
                setSelection(Math.max(currentPosition, 0));
            }
        }
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        applyBackground();
        invalidate();
    }

    public void setStyle(WheelStyle style) {
        // null resets every style value to its default instead of being stored.
        this.style = style != null ? style : new WheelStyle();
        applyBackground();
        refreshItems();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    /** Index in the data of the selected row; -1 with no data. */
    public int getCurrentPosition() {
        return currentPosition;
    }

    /** Brings the item at this data index to the middle row. */
    @Override
    public void setSelection(int selection) {
        if (WheelUtils.isEmpty(data)) {
            return;
        }
        int size = data.size();
        // Out-of-range requests are clamped: -3 gives 0, and 99 with 10 items gives 9.
        int index = Math.min(Math.max(selection, 0), size - 1);
        // Without loop, the item's own row number becomes the first visible row, and snap maps the
        // first visible row back to the index the same way.
        int firstRow = index;
        if (loop) {
            // 从中间的一圈开始，使上下都能继续滚动
            int rounds = (Integer.MAX_VALUE / 2) / size;
            // With 10 items, wheelSize 5 and index 3: rounds = 1073741823 / 10 = 107374182, so
            // firstRow = 1073741820 + 3 - 2 = 1073741821, two rows above the item, which puts the
            // item in the middle.
            firstRow = rounds * size + index - wheelSize / 2;
        }
        super.setSelection(firstRow);
        // Set at once, so code running before the posted task already sees the new index.
        currentPosition = index;
        // The listener hears the selection once the rows are laid out, after the caller's setup.
        post(new Runnable() {
            @Override
            public void run() {
                refreshItems();
                // select always notifies here, even when the index did not change.
                select(index);
            }
        });
    }

    /**
     * Callers clamp index into the data range before calling, so data.get does not go out of
     * bounds.
     */
    private void select(int index) {
        currentPosition = index;
        if (listener != null && !WheelUtils.isEmpty(data)) {
            listener.onItemSelected(index, data.get(index));
        }
    }

    /** Scrolls the nearest row into the middle, or settles when already there. */
    private void snap() {
        // a row scrolled wholly out above may still be the first child
        int hidden = getChildAt(0) != null && getChildAt(0).getBottom() <= 0 ? 1 : 0;
        View first = getChildAt(hidden);
        if (first == null || WheelUtils.isEmpty(data)) {
            return;
        }
        int top = first.getTop();
        // Aligned: the first row's top edge sits exactly at the top, so the first visible row
        // number is exact.
        if (top == 0) {
            int firstRow = getFirstVisiblePosition() + hidden;
            // Loop example: firstRow 1073741821, wheelSize 5 and 10 items give (1073741821 + 2) %
            // 10 = 3, the index setSelection placed there.
            int index = loop ? (firstRow + wheelSize / 2) % data.size() : firstRow;
            // The clamp keeps data.get in range when row numbers run past the data.
            index = Math.min(Math.max(index, 0), data.size() - 1);
            // The second idle that follows a snap scroll finds the same index and does not notify
            // twice.
            if (index != currentPosition) {
                select(index);
            }
            refreshItems();
        } else if (Math.abs(top) > itemHeight / 2) {
            // More than half a row is hidden, so the list scrolls forward to the next row:
            // itemHeight 135 and top -90 scroll by 45.
            smoothScrollBy(itemHeight + top, SNAP_DURATION);
        } else {
            // Less than half is hidden, so the list scrolls back by the hidden part: top -30
            // scrolls by -30.
            smoothScrollBy(top, SNAP_DURATION);
        }
    }

    /** Colours and sizes the rows: the one in the middle as selected. */
    private void refreshItems() {
        View first = getChildAt(0);
        if (first == null) {
            return;
        }
        // The middle child is wheelSize / 2, plus one when the first child is more than half
        // scrolled away; wheelSize 5, itemHeight 135 and top -80 give child 3.
        int middle = wheelSize / 2 + (Math.abs(first.getTop()) > itemHeight / 2 ? 1 : 0);
        int normalSize = style.textSize > 0 ? style.textSize : DEFAULT_TEXT_SIZE;
        // Size order for the middle row: selectedTextSize if positive, otherwise the normal size
        // times selectedScale, or times 1 when no scale is set.
        float selectedSize = style.selectedTextSize > 0 ? style.selectedTextSize
                : normalSize * (style.selectedScale > 0 ? style.selectedScale : 1f);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Rows that are a WheelItem or a plain TextView are styled; any other view is skipped.
            TextView text = child instanceof WheelItem ? ((WheelItem) child).getTextView()
                    : child instanceof TextView ? (TextView) child : null;
            if (text == null) {
                continue;
            }
            boolean selected = i == middle;
            text.setTextColor(selected
                    ? (style.selectedColor != -1 ? style.selectedColor : WheelColors.THEME_COLOR)
                    : (style.normalColor != -1 ? style.normalColor : WheelColors.NORMAL_TEXT_COLOR));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selectedSize : normalSize);
        }
    }

    private void applyBackground() {
        // Only the Common skin with a set colour changes the background; switching to another skin
        // keeps whatever background was set before.
        if (skin == Skin.Common && style.backgroundColor != -1) {
            setBackgroundColor(style.backgroundColor);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to wheelSize rows whatever the parent offers (3 rows of 135 px give
        // 405 px); the width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * wheelSize, MeasureSpec.EXACTLY));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The lines are drawn after the children, so they sit on top of the rows.
        super.dispatchDraw(canvas);
        if (skin == Skin.Holo) {
            // lineColor wins over holoBorderColor, and both fall back to HOLO_LINE_COLOR.
            int color = style.lineColor != -1 ? style.lineColor
                    : style.holoBorderColor != -1 ? style.holoBorderColor : WheelColors.HOLO_LINE_COLOR;
            linePaint.setColor(color);
            linePaint.setStrokeWidth(DensityUtil.dpToPx(getContext(), 1));
            // The lines mark the middle row's edges: with wheelSize 5 and itemHeight 135 they fall
            // at 270 and 405.
            float top = itemHeight * (wheelSize / 2);
            float bottom = top + itemHeight;
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
        }
    }
}
