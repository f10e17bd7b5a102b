/*
 * Callback for clicks on child views within rows, with the row position.
 */
package com.milenor.fashionfenke.ui.listener;

import android.view.View;

/**
 * 列表点击监听器
 */
public interface OnItemChildClickListener {
	void onItemChildClick(View parent, View view, int position);
}
