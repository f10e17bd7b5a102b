/*
 * Draws a list of letters, each in an equal slice of the padded height, and highlights the chosen
 * one. onTouchEvent maps the finger's y to a slice, reports a change through SideBarListener with
 * the slice's centre y, and reports show on down and hide on up or cancel.
 */
package com.brinetor.app.view.quicksidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.brinetor.app.view.quicksidebar.listener.SideBarListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 竖排的字母索引条: 字母平分高度, 手指按下或滑过时回调当前字母, 并高亮它
 */
public class QuickSideBarView extends View {

    private static final int TEXT_COLOR = 0xFF666666;
    private static final int TEXT_COLOR_CHOSEN = 0xFFFF4545;

    /**
     * The default list, which setLetters replaces.
     */
    private List<String> letters = new ArrayList<>(Arrays.asList(
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"));
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float maxTextSize;
    private SideBarListener listener;
    /**
     * Index of the highlighted letter; -1 means none. Reset on setLetters and when the finger
     * lifts.
     */
    private int choose = -1;

    public QuickSideBarView(Context context) {
        this(context, null);
    }

    public QuickSideBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickSideBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Caps the letter size at 12 sp; smaller slices shrink the text below.
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLetters(List<String> letters) {
        // null becomes an empty list, which makes getItemHeight 0, so nothing is drawn and touches
        // go to the default handling.
        this.letters = letters == null ? new ArrayList<String>() : letters;
        choose = -1;
        invalidate();
    }

    public void setOnQuickSideBarTouchListener(SideBarListener listener) {
        this.listener = listener;
    }

    private float getItemHeight() {
        // Example: height 540 with 10 px padding top and bottom gives 520 / 27 ≈ 19.3 px per
        // letter with the default list.
        return letters.isEmpty() ? 0 : (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / letters.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = getItemHeight();
        // 80 % of a slice leaves a gap between letters; e.g. 19.3 px slices give 15.4 px, which
        // the 12 sp cap may lower further.
        paint.setTextSize(Math.min(maxTextSize, itemHeight * 0.8f));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Baseline offset that puts the middle of the glyph box at the middle of each slice;
        // ascent is negative.
        float baselineOffset = (itemHeight - metrics.ascent - metrics.descent) / 2;
        // Horizontal centre of the padded area.
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? TEXT_COLOR_CHOSEN : TEXT_COLOR);
            paint.setFakeBoldText(i == choose);
            canvas.drawText(letters.get(i), x, getPaddingTop() + itemHeight * i + baselineOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float itemHeight = getItemHeight();
        // With no letters, or before layout, there are no slices, so the touch is not handled
        // here.
        if (itemHeight <= 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            // Down shows the tip and then deliberately falls through, so the letter under the
            // finger is chosen at once.
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onVisibilityChanged(true);
                }
                // 继续按移动处理
            case MotionEvent.ACTION_MOVE:
                // Example: 19.3 px slices, padding 10, y 100 give (100 - 10) / 19.3 = 4.7, so
                // index 4. The clamp keeps a finger dragged above or below the bar on the first or
                // last letter.
                int index = (int) ((event.getY() - getPaddingTop()) / itemHeight);
                index = Math.max(0, Math.min(index, letters.size() - 1));
                // The listener hears only changes, not every move inside the same slice.
                if (index != choose) {
                    choose = index;
                    if (listener != null) {
                        // The y passed is the slice's centre, the value
                        // QuickSideBarTipsView.setText takes to place its bubble.
                        listener.onLetterChanged(letters.get(index), index,
                                getPaddingTop() + itemHeight * index + itemHeight / 2);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clears the highlight and hides the tip when the finger lifts or the gesture is
                // cancelled.
                choose = -1;
                if (listener != null) {
                    listener.onVisibilityChanged(false);
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
