/*
 * Holder contract: initView finds views, then bindData fills them by position.
 */
package com.milenor.fashionfenke.ui.holder;

import android.view.View;

public abstract class ViewHolder {

    public abstract void initView(View root);

    public abstract void bindData(int position);

}
