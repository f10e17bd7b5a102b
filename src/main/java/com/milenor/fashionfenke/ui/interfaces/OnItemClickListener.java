/*
 * Declares a single click callback that receives the containing view, the clicked view and its
 * position.
 */
package com.milenor.fashionfenke.ui.interfaces;

import android.view.View;

/**
 * Item点击监听接口
 */
public interface OnItemClickListener {
    void onItemClick(View adapterView, View view, int position);
}
