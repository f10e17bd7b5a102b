package com.milenor.fashionfenke.entity;

/**
 * @Description: picker_view的数据接口
 */
public interface IPickerViewData {

    /**
     * 获取pickerview 显示的内容
     */
    String getPickerViewText();
}
