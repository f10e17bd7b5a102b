/*
 * Builds a three-column address picker (province, city, district) in a dialog and reports the
 * chosen names through a callback. The constructor inflates the layout, loads every province from
 * DBAddressmanager, and preloads the cities and districts for the second entry of each list.
 * Picking a province reloads both lower columns, and picking a city reloads only the district
 * column. The three list fields hold whatever the last reload returned, and initEditAresInfo reads
 * them again. show builds the dialog lazily through WheelController and reuses it until dismiss
 * drops it; the OK button sends getAreaInfo to the callback and then cancels the dialog.
 */
package com.milenor.fashionfenke.ui.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.Citys;
import com.milenor.fashionfenke.manager.db.DBAddressmanager;
import com.milenor.fashionfenke.ui.interfaces.CallBack;
import com.brinetor.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CityPickerView {
    private Context mContext;
    PickerView provincePickView, cityPickView, districtPickView;
    private TextView cancel;
    private TextView okButton;
    private Dialog mDialog;
    private View rootView;
    LinearLayout dialogView = null;
    ViewGroup vg = null;
    /**
     * The three lists hold what each column was last given; every reload assigns a new list
     * instead of changing the old one.
     */
    List<Citys> provinceList = new ArrayList<Citys>();
    List<Citys> cityList = new ArrayList<Citys>();
    List<Citys> districtList = new ArrayList<Citys>();
    private boolean isUpdateStreet = false;
    private CallBack mCallBack;// 地址信息回调

    public CityPickerView(Context context) {
        this.mContext = context;

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int mScreenWidth = dm.widthPixels;

        rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_address_picker, null);
        // The minimum width is the screen width in pixels, so the picker fills the dialog
        // horizontally.
        rootView.setMinimumWidth(mScreenWidth);
        //省级菜单取消按钮
        cancel = (TextView) rootView.findViewById(R.id.cancel);
        //省级菜单取消按钮设置监听
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling only cancels the dialog and never calls the callback.
                cancel();
            }
        });
        okButton = (TextView) rootView.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback gets code 1 and the space-joined names; the dialog is cancelled
                // whether or not a callback is set.
                if (mCallBack != null)
                    mCallBack.onBackData(1, getAreaInfo());
                cancel();
            }
        });

        provincePickView = (PickerView) rootView.findViewById(R.id.province_pv);
        cityPickView = (PickerView) rootView.findViewById(R.id.city_pv);
        districtPickView = (PickerView) rootView.findViewById(R.id.district_pv);

        // Cities are preloaded for provinceList index 1 and districts for cityList index 1, which
        // match the setSelected(1) calls at the end of the constructor. With fewer than two
        // entries, get(1) throws, and the catch only logs it, so the later lists keep their empty
        // initial value.
        try {
            //省级
            provinceList = DBAddressmanager.getProvinceList(mContext);
            //市级
            cityList = DBAddressmanager.getCityInfo(mContext, provinceList.get(1));
            // 地级
            districtList = DBAddressmanager.getDistrictInfo(mContext, cityList.get(1));
            isUpdateStreet = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        //省级
        provincePickView.setData(provinceList);
        provincePickView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(Citys citys) {
                try {
                    isUpdateStreet = false;
                    // A province pick replaces cityList and preselects index 1 when there are at
                    // least two cities, else index 0; for example, a province with one city
                    // selects index 0.
                    cityList = DBAddressmanager.getCityInfo(mContext, citys);
                    cityPickView.setData(cityList);
                    // 默认显示改省份第二项的市
                    if (cityList.size() > 1) {
                        cityPickView.setSelected(1);
                    } else {
                        cityPickView.setSelected(0);
                    }
                    // ------------地区---------------------------------
                    districtList = DBAddressmanager.getDistrictInfo(mContext, cityList.get(cityList.size() > 1 ? 1 : 0));
                    // Districts are loaded for the same city index chosen just above, so the two
                    // columns agree, and they get the same index-1-else-0 default.
                    districtPickView.setData(districtList);
                    if (districtList.size() > 1) {
                        districtPickView.setSelected(1);
                    } else {
                        districtPickView.setSelected(0);
                    }
                } catch (Exception e) {
                    // When a lookup fails, including get(0) on an empty city list, the failure is
                    // only logged: columns already given new data keep it, and the later ones keep
                    // their old data.
                    e.printStackTrace();
                }
            }
        });

        cityPickView.setData(cityList);
        cityPickView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(Citys citys) {
                // A city pick reloads only the district column, with the same index-1-else-0
                // default; the province column is left as it is.
                try {
                    // ---------------------dis-----------------------------
                    districtList = DBAddressmanager.getDistrictInfo(mContext, citys);
                    districtPickView.setData(districtList);
                    if (districtList.size() > 1) {
                        districtPickView.setSelected(1);
                    } else {
                        districtPickView.setSelected(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        districtPickView.setData(districtList);
        // The starting selection is the second entry of each column, which lines up with the lists
        // preloaded in the try block.
        provincePickView.setSelected(1);
        cityPickView.setSelected(1);
        districtPickView.setSelected(1);
    }

    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * Returns the names joined by single spaces, for example "A B C" for province A, city B and
     * district C, or an empty string when no province is selected. Only the province is checked
     * for null, so the city and district columns must also have a selection.
     */
    public String getAreaInfo() {
        if (provincePickView.getSelected() == null) {
            return "";
        }
        String proName = provincePickView.getSelected().getName();
        provincePickView.getSelected().getId();
        String cityName = cityPickView.getSelected().getName();
        cityPickView.getSelected().getId();
        String areaName = districtPickView.getSelected().getName();
        districtPickView.getSelected().getId();
        return proName + " " + cityName + " " + areaName;
    }

    /**
     * Wraps contentView in pull_lay and raises the window 400 px from its gravity anchor. It is shown only
     * when the context is an Activity that is not finishing. The dialog is returned either way.
     */
    public Dialog pull_Dialog(View contentView) {
        // Each call overwrites vg and dialogView with the given view and its new wrapper.
        vg = (ViewGroup) contentView;
        dialogView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.pull_lay, null);
        Dialog dialog = new Dialog(mContext, R.style.CustomDialogOld);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        //获取手机的宽度
        int mScreenWidth = dm.widthPixels;
        contentView.setMinimumWidth(mScreenWidth);
        // contentView must have no parent yet, because addView attaches it to the wrapper and
        // Android refuses a child that already has one.
        dialogView.addView(contentView);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.x = 0;
        layoutParams.y = -400;
        layoutParams.gravity = 68;
        dialogView.setMinimumWidth(mScreenWidth);
        dialog.onWindowAttributesChanged(layoutParams);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(dialogView);
        if (mContext instanceof Activity) {
            Activity aty = (Activity) mContext;
            if (!aty.isFinishing()) {
                dialog.show();
            }
        }
        return dialog;
    }

    public void show() {
        // The dialog is built on the first call and kept; the isShowing check skips show on a
        // dialog that is already visible, for example on repeated calls.
        if (Utils.isNull(mDialog)) {
            mDialog = WheelController.pull_Dialog(mContext, rootView);
        }

        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Dismiss drops the reference, so the next show builds a new dialog; cancel, which both
     * buttons use, keeps the reference so show can reuse it.
     */
    public void dismiss() {
        if (!Utils.isNull(mDialog)) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public void cancel() {
        if (!Utils.isNull(mDialog)) {
            mDialog.cancel();
        }
    }

    public void destory() {
        dismiss();
    }

    /**
     * 根据传入的值初始化地址信息
     *
     * @param sqProvinces
     * @param sqCity
     * @param sqCounty
     * @param sqAddress
     */
    public void initEditAresInfo(String sqProvinces, String sqCity, String sqCounty, String sqAddress) {
        // Provinces and cities match by substring: the first entry whose name is contained in the
        // given text wins, so "X Province" matches an entry named "X". sqProvinces and sqCity must
        // not be null, since contains is called on them.
        for (int i = 0; i < provinceList.size(); i++) {
            if (sqProvinces.contains(provinceList.get(i).name)) {
                try {
                    List<Citys> cities = DBAddressmanager.getCityInfo(mContext, provinceList.get(i));
                    if (cities != null) {
                        cityList = cities;
                        cityPickView.setData(cityList);
                        // The province is selected only after its city list loads without error
                        // and is non-null; either way, the loop stops at the first match.
                        provincePickView.setSelected(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }

        // This search runs over cityList as the province step left it, or over the earlier list if
        // no province matched; no index-1 default is applied here.
        for (int i = 0; i < cityList.size(); i++) {
            if (sqCity.contains(cityList.get(i).name)) {
                try {
                    List<Citys> districts = DBAddressmanager.getDistrictInfo(mContext, cityList.get(i));
                    if (districts != null) {
                        districtList = districts;
                        districtPickView.setData(districtList);
                        cityPickView.setSelected(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }

        // The district must equal sqCounty exactly; if none does, the district column keeps its
        // current selection.
        for (int i = 0; i < districtList.size(); i++) {
            if (districtList.get(i).name.equals(sqCounty)) {
                districtPickView.setSelected(i);
                break;
            }
        }
    }
}
