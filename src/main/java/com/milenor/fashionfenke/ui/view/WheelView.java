/*
 * The wheel keeps initPosition as the base item and totalScrollY as the pixel scroll from it, and
 * both getCurrentItem and onDraw derive the visible items from these two. onTouchEvent drags the
 * wheel directly on the UI thread. On release, unless the gesture detector handled the event, it
 * schedules a settle. scrollBy and smoothScroll run their tasks on one shared background thread
 * and replace any running task through cancelFuture. notifyItemSelected posts the listener call
 * back to the UI thread. With no adapter the wheel has zero items.
 */
package com.milenor.fashionfenke.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.milenor.fashionfenke.ui.view.widget.picker.adapter.WheelAdapter;
import com.milenor.fashionfenke.ui.view.widget.picker.model.IPickerViewData;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 滚轮选择器: a vertical wheel of items with the selected one in the middle band. It is dragged,
 * flung (WheelFlingTask) and settled on a whole item (WheelSettleTask) from a timer thread that
 * asks for redraws through WheelHandler; once settled, the listener gets the selected index.
 * totalScrollY is the scroll in pixels from initPosition; a cyclic wheel wraps around.
 */
public class WheelView extends View {

    /**
     * The ways a scroll can end. Only CLICK changes how smoothScroll picks its offset; FLING and
     * DAGGLE both snap to the nearest item.
     */
    public enum ACTION {
        CLICK, FLING, DAGGLE
    }

    /**
     * One daemon thread serves every wheel, so the scroll tasks of all wheels run one after
     * another and never keep the process alive.
     */
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "wheel-scroll");
            thread.setDaemon(true);
            return thread;
        }
    });

    final WheelHandler handler;
    OnItemSelectedListener onItemSelectedListener;
    /**
     * volatile because the background tasks and the UI thread both read and write it. Negative
     * values mean the wheel has moved toward earlier items.
     */
    volatile int totalScrollY;
    /**
     * Pixel height of one row, fixed in the constructor at 2.2 times the text size.
     */
    float itemHeight;
    int initPosition;
    boolean isLoop = true;

    private WheelAdapter adapter;
    /**
     * The fling or settle task now running. The synchronized methods guard it so that only one
     * task runs at a time.
     */
    private ScheduledFuture<?> future;
    private final GestureDetector gestureDetector;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private int itemsVisible = 7;
    private String label;
    private float lastY;
    private float downY;
    /**
     * Pixel distance to the tapped row. onTouchEvent sets it before smoothScroll(ACTION.CLICK)
     * reads it.
     */
    private int clickOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new WheelHandler(this);
        gestureDetector = new GestureDetector(context, new WheelGestureListener(this));
        gestureDetector.setIsLongpressEnabled(false);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#a8a8a8"));
        centerTextPaint.setTextSize(textSize);
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setColor(Color.parseColor("#2a2a2a"));
        linePaint.setColor(Color.parseColor("#d5d5d5"));
        // With 17sp text this makes each row 37.4sp tall.
        itemHeight = textSize * 2.2f;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // requestLayout is needed because the measured width depends on the widest item text.
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.isLoop = cyclic;
    }

    /** Text drawn after the selected item, e.g. "年"; null for none. */
    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /** Rows shown at once; an even count is raised to the next odd one. */
    public void setItemsVisible(int count) {
        itemsVisible = count % 2 == 0 ? count + 1 : count;
        requestLayout();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setCurrentItem(int index) {
        cancelFuture();
        initPosition = index;
        // Zeroing the scroll makes index the new base, so any offset from dragging is dropped
        // rather than added to it.
        totalScrollY = 0;
        invalidate();
    }

    public final int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    public final int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0) return 0;
        // Rounds the pixel scroll to whole rows. With 10 items, initPosition 8 and a scroll of 3
        // rows, index is 11, which wraps to 1 on a cyclic wheel and is clamped to 9 otherwise.
        int index = initPosition + Math.round(totalScrollY / itemHeight);
        // The double modulo keeps negative indices in range: -1 becomes 9 for 10 items.
        if (isLoop) return ((index % count) + count) % count;
        return Math.max(0, Math.min(count - 1, index));
    }

    /** The text shown for an item. */
    protected String itemText(Object item) {
        // Items that implement IPickerViewData supply their own text. Anything else goes through
        // String.valueOf, so null shows as "null".
        if (item instanceof IPickerViewData) return ((IPickerViewData) item).getPickerViewText();
        return String.valueOf(item);
    }

    synchronized void cancelFuture() {
        if (future != null && !future.isCancelled()) {
            // cancel(true) also interrupts a task that is running. The field is cleared so that a
            // new task can be stored.
            future.cancel(true);
            future = null;
        }
    }

    /** Starts a fling with the finger's vertical speed in pixels per second. */
    synchronized void scrollBy(float velocityY) {
        cancelFuture();
        // Starts at once and runs again 5 ms after each run ends, until it is cancelled.
        future = EXECUTOR.scheduleWithFixedDelay(new WheelFlingTask(this, velocityY), 0, 5, TimeUnit.MILLISECONDS);
    }

    /** Moves to the nearest whole item, or for CLICK to the tapped one. */
    synchronized void smoothScroll(ACTION action) {
        cancelFuture();
        int offset;
        if (action == ACTION.CLICK) {
            offset = clickOffset;
        } else {
            // rest is the pixel distance past the last whole row, kept within 0 to itemHeight even
            // for a negative scroll. With itemHeight 40, a scroll of -50 gives rest 30, more than
            // half a row, so the offset is +10 to the next row. A scroll of 50 gives rest 10 and
            // an offset of -10 back.
            float rest = ((totalScrollY % itemHeight) + itemHeight) % itemHeight;
            offset = (int) (rest > itemHeight / 2 ? itemHeight - rest : -rest);
        }
        // The settle task gets only the pixel distance to cover and runs every 10 ms.
        future = EXECUTOR.scheduleWithFixedDelay(new WheelSettleTask(this, offset), 0, 10, TimeUnit.MILLISECONDS);
    }

    void notifyItemSelected() {
        if (onItemSelectedListener != null) {
            // Posted to the view's message queue, so the listener runs on the UI thread 200 ms
            // after this call.
            postDelayed(new SelectedItemNotifier(this), 200L);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits itemsVisible rows plus padding; 7 rows of 40 px make 280 px.
        int height = (int) (itemHeight * itemsVisible) + getPaddingTop() + getPaddingBottom();
        int width = getSuggestedMinimumWidth();
        for (int i = 0; i < getItemsCount(); i++) {
            // Every item's text is measured with the center paint, so measuring takes longer as
            // the adapter grows.
            width = Math.max(width, (int) centerTextPaint.measureText(itemText(adapter.getItem(i))));
        }
        // Adds one row height of horizontal room to the widest text.
        width += (int) itemHeight;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        int half = itemsVisible / 2;
        // Top of the middle band; the two lines drawn next mark its edges.
        float centerTop = (getHeight() - itemHeight) / 2f;
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
        if (count == 0) return;
        // Uses floor rather than truncation, so a negative scroll still splits into whole rows
        // plus a positive remainder. A scroll of -50 with itemHeight 40 gives change -2 and rest
        // 30.
        int change = (int) Math.floor(totalScrollY / itemHeight);
        float rest = totalScrollY - change * itemHeight;
        int center = initPosition + change;
        float x = getWidth() / 2f;
        // One extra row past each half is drawn so that rows sliding in at the edges are not cut
        // off.
        for (int i = -half - 1; i <= half + 1; i++) {
            int index = center + i;
            if (isLoop) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float top = centerTop + i * itemHeight - rest;
            // The row within half a row of the band is drawn with the center paint.
            boolean selected = Math.abs(top - centerTop) < itemHeight / 2;
            Paint paint = selected ? centerTextPaint : textPaint;
            String text = itemText(adapter.getItem(index));
            // Centers the text vertically in its row using the font's ascent and descent.
            float baseline = top + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(text, x, baseline, paint);
            if (selected && label != null) {
                // The text is center-aligned, so this puts the label's middle half the label's
                // width plus 4 px past the text's right edge.
                float labelX = x + paint.measureText(text) / 2 + paint.measureText(label) / 2 + 4;
                canvas.drawText(label, labelX, baseline, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                lastY = downY = event.getRawY();
                // Keeps parents such as a scroll view from taking over the drag.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY - event.getRawY();
                lastY = event.getRawY();
                // dy is positive when the finger moves up, which scrolls toward later items.
                int next = (int) (totalScrollY + dy);
                if (!isLoop) {
                    // 非循环时不能滚过首尾
                    float min = -initPosition * itemHeight;
                    float max = (getItemsCount() - 1 - initPosition) * itemHeight;
                    // With initPosition 3, 10 items and itemHeight 40, the scroll stays between
                    // -120 and 240.
                    next = (int) Math.max(min, Math.min(max, next));
                }
                totalScrollY = next;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // When the gesture detector handled the event, no settle is started here.
                // Otherwise a short move counts as a tap and a longer one as a drag.
                if (!flung) {
                    // A move shorter than a quarter of a row counts as a tap.
                    if (Math.abs(event.getRawY() - downY) < itemHeight / 4) {
                        // a tap moves the tapped row into the middle
                        float centerTop = (getHeight() - itemHeight) / 2f;
                        float rest = ((totalScrollY % itemHeight) + itemHeight) % itemHeight;
                        // row is the tapped row counted from the band. With centerTop 120,
                        // itemHeight 40 and rest 0, a tap at y 170 gives row 1 and a clickOffset
                        // of 40.
                        int row = (int) Math.floor((event.getY() - centerTop + rest) / itemHeight);
                        clickOffset = (int) (row * itemHeight - rest);
                        if (!isLoop) {
                            int target = getCurrentItem() + row;
                            // A tap past the first or last item only snaps back to the current
                            // one.
                            if (target < 0 || target >= getItemsCount()) clickOffset = (int) -rest;
                        }
                        smoothScroll(ACTION.CLICK);
                    } else {
                        smoothScroll(ACTION.DAGGLE);
                    }
                }
                break;
        }
        // The event is always consumed so that the wheel receives the rest of the gesture.
        return true;
    }
}
