/*
 * Defines what a view that can be pulled to refresh or zoomed must report: whether each end is
 * ready to pull, whether pull and zoom are on, its header, root and zoom views, and how it reads
 * styled attributes.
 */
package com.milenor.fashionfenke.ui.view.widget.grouppull;

import android.content.res.TypedArray;
import android.view.View;

/**
 * 支持下拉刷新、放大的Target类
 */
public interface PullTarget<T extends View> {
    public boolean isReadyForPullStart();

    public boolean isReadyForPullEnd();

    public boolean isPullEnabled();

    public boolean isZoomEnabled();

    public View getHeaderView();

    public T getPullRootView();

    public View getZoomView();

    public void applyAttributes(TypedArray typedArray);
}
