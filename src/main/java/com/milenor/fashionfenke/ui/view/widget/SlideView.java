/*
 * A LinearLayout segment selector: it paints a rounded background and a rounded selector one child
 * wide, and slides the selector under whichever child is tapped or chosen through setCurrentIndex.
 * Taps reach onClick because each child inflated from XML gets this view as its click listener.
 * Both paths animate selectorTranslateX through ObjectAnimator, whose setter redraws, then store
 * the index and notify the listener.
 */
package com.milenor.fashionfenke.ui.view.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.milenor.fashionfenke.R;

/**
 * @Description: 滑动View
 */
public class SlideView extends LinearLayout implements View.OnClickListener {

    /** 背景默认颜色 */
    private static final int DEFAULT_BACKGROUND_COLOR = 0xff666666;

    /** 选中的默认颜色 */
    private static final int DEFAULT_SELECTOR_COLOR = 0xffff3300;

    /** 选中框平移动画 */
    private ValueAnimator translateAnimator;

    /** 转化监听 */
    private OnViewClickedListener viewClickedListener;

    /** 当前索引 */
    private int currentIndex;

    private int backgroundColor;

    private int selectorColor;

    private RectF backgroundRect = null;

    private RectF selectorRect = null;

    private Paint paint = null;

    private int cornerRadiusX;

    private int cornerRadiusY;

    private int selectorInset;

    /**
     * Horizontal offset in pixels applied to the selector in onDraw; the animator drives it.
     */
    private int selectorTranslateX = 0;

    public SlideView(Context context){
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs){
        super(context, attrs);
        // Styleable indices: 0 background colour, 4 selector colour, 2 and 3 corner radii, 1
        // selector inset; dimensions default to 0.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.SlideView);
        backgroundColor = array.getColor(0, DEFAULT_BACKGROUND_COLOR);
        selectorColor = array.getColor(4, DEFAULT_SELECTOR_COLOR);
        cornerRadiusX = array.getDimensionPixelSize(2, 0);
        cornerRadiusY = array.getDimensionPixelSize(3, 0);
        selectorInset = array.getDimensionPixelSize(1, 0);
        array.recycle();
        setWillNotDraw(false);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Only children present when inflation finishes get the listener; views added later do
        // not.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
    }

    /**
     * 设置 转换监听器
     * @param listenter
     */
    public void setOnViewClickedListenter(OnViewClickedListener listenter) {
        this.viewClickedListener = listenter;
    }

    /**
     * LinearLayout skips onDraw while willNotDraw is set, which is its default without a
     * background, so the constructor clears it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ensureDrawables();
        //绘制背景矩形
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(backgroundRect, cornerRadiusX, cornerRadiusY, paint);
        // 绘制选中框
        paint.setColor(selectorColor);
        canvas.save();
        canvas.translate(selectorTranslateX, 0);
        canvas.drawRoundRect(selectorRect, cornerRadiusX, cornerRadiusY, paint);
        canvas.restore();
    }

    private void ensureDrawables() {
        // 设置背景 矩形区域
        if (backgroundRect == null) {
            // Both rectangles are built on the first draw and kept, so they follow the size and
            // child count at that moment.
            backgroundRect = new RectF(0, 0, getWidth(), getHeight());
        }
        //设置绘制选中矩形区域
        if (selectorRect == null) {
            // One child wide minus the inset on every side: a 300-pixel view with 3 children and
            // an inset of 4 gives a selector from (4, 4) to (96, height - 4).
            selectorRect = new RectF(selectorInset + 0, selectorInset + 0, getWidth() / getChildCount() - selectorInset,
                    getHeight() - selectorInset);
        }
        
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
        }
    }

    private void animateSelector(int index) {
        // The target offset is one child width per index, so index 2 in a 300-pixel, three-child
        // view slides to 200.
        int translateX = getWidth() / getChildCount() * index;
        if (translateAnimator != null) {
            translateAnimator.cancel();
        }
        // The setter is looked up by the property name among public methods, so
        // setSelectorTranslateX must stay public and keep this name. Starting from the current
        // offset lets a cancelled slide continue from where it stopped.
        translateAnimator = ObjectAnimator.ofInt(this, "selectorTranslateX", selectorTranslateX, translateX);
        translateAnimator.setDuration(250);
        translateAnimator.start();
    }

    public void setSelectorTranslateX(int selectorTranslateX) {
        this.selectorTranslateX = selectorTranslateX;
        invalidate();//重新绘制
    }

    /**
     * 获得当前选中的索引
     * @return
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * 设置当前选中的索引
     * @param index
     */
    public void setCurrentIndex(int index) {
        // Unlike onClick, the listener gets getChildAt(index), which is null when the index is out
        // of range.
        animateSelector(index);
        currentIndex = index;
        if (viewClickedListener != null) {
            viewClickedListener.onViewClicked(getChildAt(index), index);
        }
    }

    @Override
    public void onClick(View v) {
        // The listener fires even when the tapped child is already selected.
        int index = indexOfChild(v);
        animateSelector(index);
        currentIndex = index;
        if (viewClickedListener != null) {
            viewClickedListener.onViewClicked(v, index);
        }
    }

    /**
     * @Description: 转换监听
     */
    public interface OnViewClickedListener {
        void onViewClicked(View view, int position);
    }
}
