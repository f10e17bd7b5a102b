/*
 * Draws a bubble with a letter, placed at a given height; setText stores the letter and its y and
 * redraws. onDraw sizes the circle to the view, keeps it inside the view, and centres the text in
 * it.
 */
package com.brinetor.app.view.quicksidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 字母索引条旁的提示: 在索引条当前字母的高度画一个圆(半径最大 30dp), 里面写这个字母
 */
public class QuickSideBarTipsView extends View {

    private static final int BUBBLE_COLOR = 0xCC333333;
    private static final int TEXT_COLOR = 0xFFFFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;
    private float centerY;
    /**
     * 30 dp in pixels; the bubble never grows past this radius.
     */
    private final float maxRadius;

    public QuickSideBarTipsView(Context context) {
        this(context, null);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        maxRadius = 30 * getResources().getDisplayMetrics().density;
    }

    /**
     * @param text     字母
     * @param position 字母的序号
     * @param y        字母中心在索引条里的纵坐标
     */
    public void setText(String text, int position, float y) {
        this.text = text;
        this.centerY = y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before the first setText, or while the view has no width.
        if (text == null || getWidth() == 0) {
            return;
        }
        // Half the smaller side, capped at maxRadius, so the circle always fits across the view.
        float radius = Math.min(Math.min(getWidth(), getHeight()) / 2f, maxRadius);
        float cx = getWidth() / 2f;
        // Keeps the whole circle inside the view: e.g. radius 60 and y 20 give cy 60.
        float cy = Math.max(radius, Math.min(centerY, getHeight() - radius));
        paint.setColor(BUBBLE_COLOR);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(TEXT_COLOR);
        // The text size equals the radius, so the letter scales with the bubble.
        paint.setTextSize(radius);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // ascent is negative and descent positive, so subtracting their average puts the middle of
        // the glyph box on cy.
        canvas.drawText(text, cx, cy - (metrics.ascent + metrics.descent) / 2, paint);
    }
}
