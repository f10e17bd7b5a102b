/*
 * Tints the status and navigation bars by adding plain colored views over the top and bottom edges
 * of the window's DecorView. The views are sized from the system's bar height dimens. Each view is
 * created lazily the first time its tint is enabled and is only shown or hidden after that.
 * Because of this, colors set before enabling are not applied.
 */
package com.brinetor.app.manager;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 透明状态栏(API 19/20)下的着色: 在 DecorView 顶部(导航栏在底部)放一个系统栏高度的色块
 */
public class StatusBarHelper {

    private final Activity activity;
    private View statusBarView;
    private View navigationBarView;

    public StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        if (enabled && statusBarView == null) {
            // The view is created once. Later calls only toggle its visibility, so enabling twice
            // never adds a second view.
            statusBarView = addTintView(Gravity.TOP, getSystemBarHeight("status_bar_height"));
        }
        if (statusBarView != null) {
            statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        if (enabled && navigationBarView == null) {
            navigationBarView = addTintView(Gravity.BOTTOM, getSystemBarHeight("navigation_bar_height"));
        }
        if (navigationBarView != null) {
            navigationBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 状态栏色块的颜色(颜色资源 id)
     */
    public void setStatusBarTintResource(int colorRes) {
        if (statusBarView != null) {
            statusBarView.setBackgroundColor(activity.getResources().getColor(colorRes));
        }
    }

    /**
     * 状态栏和导航栏色块的颜色(ARGB)
     */
    public void setTintColor(int color) {
        if (statusBarView != null) {
            statusBarView.setBackgroundColor(color);
        }
        if (navigationBarView != null) {
            navigationBarView.setBackgroundColor(color);
        }
    }

    private View addTintView(int gravity, int height) {
        // The DecorView is a FrameLayout, so FrameLayout params with a gravity pin the view to the
        // top or bottom edge.
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View view = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, height);
        params.gravity = gravity;
        decorView.addView(view, params);
        return view;
    }

    private int getSystemBarHeight(String name) {
        Resources res = activity.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimen, which gives a tint view of
        // zero height.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
