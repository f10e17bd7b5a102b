/*
 * Supplies the text a picker shows for one data item.
 */
package com.milenor.fashionfenke.ui.view.widget.picker.model;

/**
 * PickerView的通用数据接口
 */
public interface IPickerViewData {
    String getPickerViewText();
}
