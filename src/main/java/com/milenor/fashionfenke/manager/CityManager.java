/*
 * Turns the user's saved province, city, area and street into address records and serves their
 * codes. loadSavedLocation reads the four preference keys, writes a default province and city if
 * no city is stored, and looks the values up through DBAddressmanager. saveLocation does a fresh
 * lookup and rewrites the preferences. The getters read the resulting array by slot, 0 for
 * province, 1 for city and 2 for area, and return fixed fallback codes while the array is null or
 * a slot is empty.
 */
package com.milenor.fashionfenke.manager;

import android.content.Context;
import android.text.TextUtils;

import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.entity.Citys;
import com.milenor.fashionfenke.manager.db.DBAddressmanager;
import com.milenor.fashionfenke.util.PreferenceHelper;
import com.brinetor.app.util.Logger;

public class CityManager {

    private static final String DEFAULT_PROVINCE = "湖南";
    private static final String DEFAULT_CITY = "长沙市";

    private static CityManager instance = null;

    public static final String KEY_SWITCH_CITY = "switchcity";
    public static final String KEY_STREET_CODE = "streetCode";


    /**
     * Null until loadSavedLocation or saveLocation runs, and replaced as a whole by each of them.
     */
    private Citys[] cities;

    public static CityManager getInstance() {
        if (instance == null) {
            instance = new CityManager();
        }
        return instance;
    }

    private CityManager() {
    }

    public void loadSavedLocation() {
        Context ctx = MyApplication.getInstance().getApplicationContext();
        // fall back to the default province and city when no city has been saved yet
        if (TextUtils.isEmpty(PreferenceHelper.getString(ctx, "preference_key_city"))) {
            PreferenceHelper.putString(ctx, "preference_key_province", DEFAULT_PROVINCE);
            PreferenceHelper.putString(MyApplication.getInstance(), "preference_key_city", DEFAULT_CITY);
        }
        String province = PreferenceHelper.getString(MyApplication.getInstance().getApplicationContext(), "preference_key_province");
        String city = PreferenceHelper.getString(MyApplication.getInstance().getApplicationContext(), "preference_key_city");
        String area = PreferenceHelper.getString(MyApplication.getInstance().getApplicationContext(), "preference_key_area");
        String street = PreferenceHelper.getString(MyApplication.getInstance().getApplicationContext(), "preference_key_street");
        Logger.debug("lsj", "province==" + province + ">>>city==" + city + ">>area==" + area + ">>>street==" + street);
        // The lookup gets whatever was stored for area and street, which may be nothing when only
        // a province and city were saved.
        cities = DBAddressmanager.getAddressInfo(MyApplication.getInstance().getApplicationContext(), province, city, area, street, null);
    }


    public String getParentId() {
        // The parentId comes from the province slot, not the city slot.
        if (cities != null && cities[0] != null) {
            return cities[0].parentId;
        } else {
            return "43";
        }
    }

    public String getProvinceCode() {
        if (cities != null && cities[0] != null) {
            return cities[0].code;
        } else {
            return "430100000000";
        }
    }


    public String getCityCode() {
        if (cities != null && cities[1] != null) {
            return cities[1].code;
        } else {
            return "430102000000";
        }
    }

    public String getAreaCode() {
        if (cities != null && cities[2] != null) {
            return cities[2].code;
        } else {
            return "430102010000";
        }
    }

    public void saveLocation(String province, String city) {
        // The lookup runs before the preferences are written, and it is given no area or street.
        cities = DBAddressmanager.getAddressInfo(MyApplication.getInstance().getApplicationContext(), province, city, null, null, null);
        // Passing null for area and street overwrites any earlier area and street, so the next
        // loadSavedLocation looks up only the saved province and city.
        savePreferences(province, city, null, null);
    }

    private void savePreferences(String province, String city, String area, String street) {
        Context context = MyApplication.getInstance().getApplicationContext();
        PreferenceHelper.putString(context, "preference_key_province", province);
        PreferenceHelper.putString(context, "preference_key_city", city);
        PreferenceHelper.putString(context, "preference_key_area", area);
        PreferenceHelper.putString(context, "preference_key_street", street);
    }
}
