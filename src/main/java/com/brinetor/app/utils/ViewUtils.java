/*
 * Sets a view's width and height by casting its current layout params to the class a given parent
 * layout uses. The params are updated in place, or created fresh when there are none, then set
 * again on the view. Every helper logs and returns on a null view. The caller must pick the helper
 * that matches the view's actual parent, because params of another class make the cast throw
 * ClassCastException.
 */
package com.brinetor.app.utils;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ViewUtils {

    public static void setLayoutParams(View v, int w, int h) {
        if (v == null) {
            Log.e("viewManager", "v is null");
            return;
        }
        LinearLayout.LayoutParams lp;
        // Reusing the existing params keeps margins, weight and gravity; only width and height
        // change.
        lp = (LinearLayout.LayoutParams) v.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(w, h);
        } else {
            lp.width = w;
            lp.height = h;
        }
        // Calling setLayoutParams is still needed after editing in place, because it triggers
        // requestLayout so the new size takes effect.
        v.setLayoutParams(lp);
    }
    public static void setRecyclerViewLayoutParams(View v, int w, int h) {
        if (v == null) {
            Log.e("viewManager", "v is null");
            return;
        }
        RecyclerView.LayoutParams lp;
        lp = (RecyclerView.LayoutParams) v.getLayoutParams();
        if (lp == null) {
            lp = new RecyclerView.LayoutParams(w, h);
        } else {
            lp.width = w;
            lp.height = h;
        }
        v.setLayoutParams(lp);
    }

    /**
     * Works like the three-argument version but also replaces all four margins, in pixels.
     */
    public static void setLayoutParams(View v, int w, int h, int l, int t, int r, int b) {
        if (v == null) {
            Log.e("viewManager", "v is null");
            return;
        }
        LinearLayout.LayoutParams lp;
        lp = (LinearLayout.LayoutParams) v.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(w, h);
        } else {
            lp.width = w;
            lp.height = h;
        }
        lp.setMargins(l, t, r, b);
        v.setLayoutParams(lp);
    }

    public static void setReLayoutParams(View v, int w, int h) {
        if (v == null) {
            Log.e("viewManager", "v is null");
            return;
        }
        RelativeLayout.LayoutParams lp;
        lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(w, h);
        } else {
            lp.width = w;
            lp.height = h;
        }
        v.setLayoutParams(lp);
    }
    public static void setFrameLayoutParams(View v, int w, int h) {
        if (v == null) {
            Log.e("viewManager", "v is null");
            return;
        }
        FrameLayout.LayoutParams lp;
        lp = (FrameLayout.LayoutParams) v.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(w, h);
        } else {
            lp.width = w;
            lp.height = h;
        }
        // Margins are reset to zero on every call, even when the reused params had margins.
        lp.setMargins(0,0,0,0);
        v.setLayoutParams(lp);
    }

    /**
     * For rows of a ListView or GridView; these params have no margins to keep.
     */
    public static void setAbsListViewParams(View v, int w, int h) {
        if (v == null) {
            Log.e("viewManager", "v is null");
            return;
        }
        AbsListView.LayoutParams lp;
        lp = (AbsListView.LayoutParams) v.getLayoutParams();
        if (lp == null) {
            lp = new AbsListView.LayoutParams(w, h);
        } else {
            lp.width = w;
            lp.height = h;
        }
        v.setLayoutParams(lp);
    }
    public static void setFrameLayoutParams2(View v, int w, int h) {
        if (v == null) {
            Log.e("viewManager", "v is null");
            return;
        }
        Log.e("dbg", "w = " + w + ">>>h = " + h);
        FrameLayout.LayoutParams lp;
        lp = (FrameLayout.LayoutParams) v.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(w, h);
        } else {
            lp.width = w;
            lp.height = h;
        }
        // Unlike setFrameLayoutParams, this leaves margins as they are and centers the child
        // inside its FrameLayout.
        lp.gravity = Gravity.CENTER;
        v.setLayoutParams(lp);
    }
}
