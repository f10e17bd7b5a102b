/*
 * Holds the server's system parameters in memory and in ObjectStore under "key_system_params", and
 * derives the discount settings from them.
 */
package com.milenor.fashionfenke.manager;

import android.content.Context;

import com.milenor.fashionfenke.entity.SystemParamBean;
import com.milenor.fashionfenke.util.ObjectStore;

import java.util.Map;

public class SystemParamManager {
    public static SystemParamManager instance;
    public Map<String, String> extraParams;
    public SystemParamBean.SystemParamData systemParams;
    private Context context;

    public static SystemParamManager getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the shared instance does not hold on to the
            // caller's Activity.
            instance = new SystemParamManager(context.getApplicationContext());
        }

        return instance;
    }

    public SystemParamManager(Context context) {
        this.context = context;
    }

    public void setSystemParams(SystemParamBean.SystemParamData params) {
        systemParams = params;
        ObjectStore.saveObject(context, params, "key_system_params");
    }

    public SystemParamBean.SystemParamData getSystemParams() {
        if (systemParams != null) {
            return systemParams;
        }

        // The stored copy is read again on every call while the field is null; it is not kept in
        // the field.
        return (SystemParamBean.SystemParamData) ObjectStore.getObject(context, "key_system_params");
    }

    public float getDiscount() {
        if (getSystemParams() == null || getSystemParams().discount_config == null) {
            // No parameters or no discount_config falls back to 1.0f.
            return 1.0f;
        }
        return getSystemParams().discount_config.discount;
    }

    public long getDiscountEndTime() {
        if (getSystemParams() == null) {
            // Falls back to the current time in whole seconds; for example 5,999 ms gives 5 after
            // integer division.
            return System.currentTimeMillis() / 1000;
        }
        if (getSystemParams().discount_config == null) {
            return System.currentTimeMillis() / 1000;
        } else {
            return getSystemParams().discount_config.end_time;
        }
    }
}
