/*
 * Abstract item holder: initView finds views in a root, then bindData fills them.
 */
package com.milenor.fashionfenke.ui.holder;

import android.view.View;

public abstract class BaseItemHolder<T> {
    public abstract void initView(View rootView);
    public abstract void bindData(T data);
}
