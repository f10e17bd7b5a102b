/*
 * Lets the user pick a country on a scroll wheel, using the list that CountryManager loads on the
 * first page show. Once the list arrives, the wheel is filled with each country's Chinese name and
 * starts at the entry matching preCountryName, or at index 0. Turning the wheel reports each new
 * country through the callback. The header or the OK button reports the final choice and then
 * hides the view.
 */
package com.milenor.fashionfenke.ui.view.layout.consult;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.CountryModel;
import com.milenor.fashionfenke.manager.CountryManager;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.view.widget.wheel.WheelView;
import com.milenor.fashionfenke.ui.view.widget.wheel.adapter.ArrayWheelAdapter;
import com.milenor.fashionfenke.ui.view.widget.wheel.WheelChangeListener;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择国家
 */
public class SelectCountryView extends BaseView implements View.OnClickListener, CountryManager.CountryCallback, WheelChangeListener {
    /**
     * Action code sent with the country under the wheel each time the wheel turns.
     */
    public static final int COUNTRY_SELECTED_CODE = 0x6e;//选中
    /**
     * Action code sent on confirm, with the chosen country or null.
     */
    public static final int COUNTRY_CONFIRMED_CODE = 0X6f;//selected ok

    private WheelView countryWheel;
    private boolean firstLoad = true;
    /**
     * Holds a copy of the loaded models whose order matches countryNames, so a wheel index maps
     * straight to a country.
     */
    private List<CountryModel.CountryModelData.CountryCode> countryList = new ArrayList<>();
    private ArrayWheelAdapter countryAdapter;

    private OnItemActionListener callBack;
    /**
     * Wheel labels; once non-null, setCountryList also ignores any later list.
     */
    private String[] countryNames;
    /**
     * Stays -1 until the country list is shown; confirming in that state reports null.
     */
    private int selectedIndex = -1;// NO selected
    /**
     * Compared with each country's Chinese name to pick the starting wheel position; it must be
     * set before the list loads to take effect.
     */
    private String preCountryName;//默认已经选中的国家名称

    public void setCallBack(OnItemActionListener callBack) {
        this.callBack = callBack;
    }

    public SelectCountryView(Context context) {
        this(context, null);
    }

    public SelectCountryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectCountryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_selectcountry, this);
        countryWheel = (WheelView) findViewById(R.id.countrySelect);
        findViewById(R.id.layout_head).setOnClickListener(this);
        findViewById(R.id.btn_countryOk).setOnClickListener(this);
        countryWheel.addChangingListener(this);
        // The wheel shows 7 rows at once.
        countryWheel.setVisibleItems(7);
        countryWheel.setWheelBackground(R.color.white);
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        if (firstLoad) {
            loadCountries();
            firstLoad = false;
        }
    }

    private void loadCountries() {
        CountryManager.getInstance(getContext()).loadCountries(false, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_head:
            case R.id.btn_countryOk:
                // Without a callback the confirm is not reported, but the view still hides.
                if (callBack != null) {
                    if (selectedIndex >= 0) {
                        callBack.onItemAction(COUNTRY_CONFIRMED_CODE, countryList.get(selectedIndex));
                    } else {
                        callBack.onItemAction(COUNTRY_CONFIRMED_CODE, null);
                    }
                }
                setVisibility(GONE);
                break;
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (callBack != null) {
            // The index is stored only while a callback is set, and the country is looked up at
            // that index in countryList.
            selectedIndex = newValue;
            callBack.onItemAction(COUNTRY_SELECTED_CODE, countryList.get(selectedIndex));
        }
    }

    public void setPreCountryName(String preCountryName) {
        this.preCountryName = preCountryName;
    }

    @Override
    public void onCountriesLoaded(Object data, boolean isFromCache) {
        // CountryManager passes either a Response or the country list; a successful Response shows
        // the "no country available" message.
        if (data instanceof Response) {
            hideEmpty();
            Response response = (Response) data;
            if (response.isSuccess()) {
                showEmpty(getString(R.string.has_no_country_enter_platform));
            } else {
                // On failure, the full error page with retry appears only if nothing is loaded
                // yet; an already filled wheel stays and a toast shows the error.
                if (countryList == null || countryList.isEmpty()) {
                    showErrorState(response);
                } else {
                    showLongToast(((Response) data).getErrorMessage());
                }
            }
        } else if (data instanceof List) {
            hideEmpty();
            setCountryList((List<CountryModel.CountryModelData.CountryCode>) data);
        }
    }

    private void showErrorState(Response response) {
        showEmptyMessage(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.base_ic_empty, response.getErrorMessage(), getString(R.string.try_again), new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCountries();
            }
        });
    }

    private void setCountryList(List<CountryModel.CountryModelData.CountryCode> countryList) {
        // Only the first non-empty list is applied; after countryNames is built, later calls (for
        // example a second delivery) do nothing.
        if (countryNames == null) {
            this.countryList.clear();
            this.countryList.addAll(countryList);
            countryNames = getCountryNames();
            countryAdapter = new ArrayWheelAdapter<>(getContext(), countryNames);
            countryWheel.setViewAdapter(countryAdapter);
            int preIndex = getPreItemIndex();
            countryWheel.setCurrentItem(preIndex);
            // Setting selectedIndex here lets a confirm without any wheel movement still return
            // the preset country.
            selectedIndex = preIndex;
        }
    }

    private int getPreItemIndex() {//默认选中的国家index
        // For example, with preCountryName equal to the third entry's Chinese name this returns 2;
        // an empty name or no match returns 0.
        int index = 0;
        if (!TextUtils.isEmpty(preCountryName)) {
            for (int i = 0; i < countryList.size(); i++) {
                if (TextUtils.equals(countryList.get(i).getChinese_name(), preCountryName)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    private String[] getCountryNames() {
        // With an empty list countryNames is left as it was, so it can still be null when
        // returned.
        if (countryList != null && !countryList.isEmpty()) {
            countryNames = new String[countryList.size()];
            for (int i = 0; i < countryList.size(); i++) {
                countryNames[i] = countryList.get(i).getChinese_name();
            }
        }
        return countryNames;
    }
}
