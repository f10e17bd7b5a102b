package com.milenor.fashionfenke.ui.listener;

/**
 * 自定义View属性改变接口
 */
public interface OnValueChangeListener {

	/**
	 * 值变化
	 */
	void onValueChanged(String key, Object value);
}
