/*
 * Sets a parent ViewGroup's height to the measured height of one of its children. One variant is
 * for a parent inside a LinearLayout, and the other, for a parent inside a RelativeLayout, adds 50
 * pixels. Nothing changes if there is no child at that index.
 */
package com.milenor.fashionfenke.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class LayoutHeightHelper {
    public static void setParentHeightFromChild(ViewGroup parent, int childIndex){
        View childView = parent.getChildAt(childIndex);
        if(childView != null){
            // A measure spec of 0 is UNSPECIFIED with size 0, so the child reports its natural
            // height without any limit from its parent.
            childView.measure(0, 0);
            int childHeight = childView.getMeasuredHeight();
            // This cast throws ClassCastException unless the parent itself sits in a LinearLayout.
            LinearLayout.LayoutParams parentLp = (LinearLayout.LayoutParams) parent.getLayoutParams();
            parentLp.height = childHeight;
            parent.setLayoutParams(parentLp);
        }
    }

    public static void setRelativeHeightFromChild(ViewGroup parent, int childIndex){
        View childView = parent.getChildAt(childIndex);
        if(childView != null){
            childView.measure(0, 0);
            int childHeight = childView.getMeasuredHeight();
            RelativeLayout.LayoutParams parentLp = (RelativeLayout.LayoutParams) parent.getLayoutParams();
            // The 50 is in raw pixels, not dp.
            parentLp.height = childHeight+50;
            parent.setLayoutParams(parentLp);
        }
    }
}
