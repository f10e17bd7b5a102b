/*
 * Callback reporting a row's checked change with parent view and position.
 */
package com.milenor.fashionfenke.ui.listener;

import android.view.View;

/**
 * 列表选中监听器
 */
public interface OnItemCheckedListener {
	void onItemChecked(View parent, boolean isChecked, int position);
}
