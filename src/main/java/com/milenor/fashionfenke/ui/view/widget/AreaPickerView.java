/*
 * Adds a listener setter and a preset to CityPickerView for the address forms. setListener adapts
 * OnItemActionListener to CallBack and passes the id and result through unchanged. setArea hands
 * the current address to initEditAresInfo as it is.
 */
package com.milenor.fashionfenke.ui.view.widget;

import android.content.Context;

import com.milenor.fashionfenke.ui.interfaces.CallBack;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;

/**
 * 省市区选择: the province / city / district picker (CityPickerView) for the address forms. On
 * confirm the listener gets "province city district" as one space-separated string.
 */
public class AreaPickerView extends CityPickerView {

    public AreaPickerView(Context context) {
        super(context);
    }

    /**
     * Each call replaces the CallBack. The listener must not be null, since it is called with no
     * check.
     */
    public void setListener(final OnItemActionListener listener) {
        setCallBack(new CallBack() {
            @Override
            public void onBackData(int id, Object result) {
                listener.onItemAction(id, result);
            }
        });
    }

    /** Preselects the picker from the names of the current address; county may be null. */
    public void setArea(String province, String city, String county, String address) {
        initEditAresInfo(province, city, county, address);
    }
}
