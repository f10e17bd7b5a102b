/*
 * Home list holder contract: initView finds views, then bindData fills them.
 */
package com.milenor.fashionfenke.ui.holder;

import android.view.View;

public abstract class HomeItemViewHolder<T> {

    public abstract void bindData(T data);

    public abstract void initView(View root);
}
