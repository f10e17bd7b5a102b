/*
 * One banner page: the adapter calls createView, then updateView with that page's data index and
 * item.
 */
package com.brinetor.app.view.autoviewpager;

import android.content.Context;
import android.view.View;

/**
 * 轮播的一页：先 createView 建出视图，紧接着 updateView 填入该页数据。
 */
public interface BannerHolder<T> {

    View createView(Context context);

    void updateView(Context context, int position, T data);
}
