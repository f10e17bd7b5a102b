/*
 * Describes a ripple marker through a direction plus measure, layout and tag methods that
 * Android's View already provides.
 */
package com.milenor.fashionfenke.ui.view.widget.lightingpoint;

public interface RippleTarget {
    DIRECTION getDirection();

    void setDirection(DIRECTION direction);

    int getMeasuredWidth();

    int getMeasuredHeight();

    int getLeft();

    int getTop();

    int getRight();

    int getBottom();

    void layout(int l,int t,int r,int b);

    Object getTag();

    void setTag(Object tag);

    void setTag(int key,Object tag);

}
