/*
 * Abstract binder: initView locates views in a root, bind fills them for a position.
 */
package com.milenor.fashionfenke.ui.holder;

import android.view.View;

public abstract class ViewBinder {
    public abstract void initView(View rootView);
    public abstract void bind(int position);
}
