/*
 * A centred row inflated from a layout resource with a small indicator image and a title TextView;
 * its methods show, hide, size or replace the indicator and switch the title between text and a
 * left icon.
 */
package com.milenor.fashionfenke.ui.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milenor.fashionfenke.R;

/**
 * 带提示小点的文本view
 */
public class PointTextView extends LinearLayout {

    private ImageView pointView;
    private TextView titleView;

    /**
     * 创建一个新的实例 PointTextView.
     * 
     * @param context
     */
    public PointTextView(Context context){
        this(context, null);
    }

    /**
     * 创建一个新的实例 PointTextView.
     * 
     * @param context
     * @param attrs
     */
    public PointTextView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public PointTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout is inflated into this view, so the two lookups below find its children; both
        // ids must exist in layout_point_textview.
        LayoutInflater.from(context).inflate(R.layout.layout_point_textview, this);
        pointView = (ImageView)findViewById(R.id.redPoint);
        titleView = (TextView)findViewById(R.id.title_icon);
        this.setGravity(Gravity.CENTER);
    }

    /**
     * Clears the text and shows the resource as a left drawable; setText clears the drawable
     * again, so the two are exclusive.
     */
    public void setIcon(int resid) {
        titleView.setText("");
        titleView.setCompoundDrawablesWithIntrinsicBounds(resid, 0, 0, 0);
    }

    /**
     * 设置字前点的图片
     * 
     * @param bitmap
     */
    public void setPointIcon(Bitmap bitmap) {
        // Setting an image also makes the indicator visible.
        pointView.setImageBitmap(bitmap);
        showPoint();
    }

    /**
     * 设置文本内容
     * 
     * @param resid
     */
    public void setText(int resid) {
        setText(getContext().getString(resid));
    }

    /**
     * 设置文本内容
     * 
     * @param text
     */
    public void setText(String text) {
        titleView.setText(text);
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * 设置点的宽高
     * 
     * @param widthAndheight
     */
    public void setPointSize(int widthAndheight) {
        // The cast requires the indicator to sit in a RelativeLayout in the inflated layout; with
        // no params a new square pair is made.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)pointView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(widthAndheight, widthAndheight);
        } else {
            layoutParams.width = widthAndheight;
            layoutParams.height = widthAndheight;
        }
        pointView.setLayoutParams(layoutParams);
    }

    /**
     * 隐藏小点的图标
     */
    public void hidePoint() {
        // GONE rather than INVISIBLE, so the indicator takes no space while hidden.
        pointView.setVisibility(View.GONE);
    }

    public void showPoint() {
        pointView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置字体的颜色
     * 
     * @param color
     */
    public void setTextColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * 设置文字的大小
     * 
     * @param unit
     * @param size
     */
    public void setTextSize(int unit, float size) {
        // unit is a TypedValue COMPLEX_UNIT constant; the one-argument form below uses sp.
        titleView.setTextSize(unit, size);
    }

    /**
     * 设置文字的大小
     * 
     * @param fontSize
     */
    public void setTextSize(float fontSize) {
        titleView.setTextSize(fontSize);
    }
}
