/*
 * A ViewPager whose height follows a registered page view: onMeasure measures the view for
 * currentPosition with unlimited height and forces that height on the pager.
 * updateHeightForPosition records the position and writes the last measured height into the layout
 * params, and a flag can block all touch paging.
 */
package com.milenor.fashionfenke.ui.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class ViewpagerAutoHeight extends ViewPager {

    private int currentPosition;

    private int measuredHeight = 0;

    /**
     * Pages register their views here by position; LinkedHashMap keeps insertion order, though
     * lookups are by key.
     */
    private HashMap<Integer, View> viewsByPosition = new LinkedHashMap<>();
    
    private boolean scrollable = true;

    /**
     * 创建一个新的实例 ViewpagerAutoHeight.
     * 
     * @param context
     */
    public ViewpagerAutoHeight(Context context) {
        super(context);
    }

    /**
     * 创建一个新的实例 ViewpagerAutoHeight.
     * 
     * @param context
     * @param attrs
     */
    public ViewpagerAutoHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The size check expects positions registered from 0 upward without gaps; until a view
        // covers the position, measuredHeight keeps its last value, 0 at first.
        if (viewsByPosition.size() > currentPosition) {
            View view = viewsByPosition.get(currentPosition);
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            measuredHeight = view.getMeasuredHeight();
        }

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
    }

    /**
     * The params take measuredHeight from the previous measure, and the cast requires the pager to
     * sit in a LinearLayout.
     */
    public void updateHeightForPosition(int position) {
        currentPosition = position;
        if (viewsByPosition.size() > position) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)getLayoutParams();

            if (params == null) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, measuredHeight);
            } else {
                params.height = measuredHeight;
            }

            setLayoutParams(params);
        }
    }

    public void setObjectForPosition(View view, int position) {
        viewsByPosition.put(position, view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch, so neither the pager nor its pages scroll while the
        // flag is off.
        if(!scrollable){
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(!scrollable){
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollble(boolean scrollble) {
        this.scrollable = scrollble;
    }
    
    
}
