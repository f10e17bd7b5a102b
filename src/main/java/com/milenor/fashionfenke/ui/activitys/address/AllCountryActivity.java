/*
 * Hosts a country list view and returns the country the user selects to the calling activity. The
 * view reports actions through onItemAction, and a selection finishes the screen with RESULT_OK.
 */
package com.milenor.fashionfenke.ui.activitys.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.CountryModel;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.view.layout.country.CountryView;
import com.brinetor.app.base.BaseActivity;

public class AllCountryActivity extends BaseActivity implements OnItemActionListener{
    private String ChoiceCountry;

    /**
     * The context is cast to Activity, so it must be one.
     */
    public static void startForResult(Context context,int requestCode) {
        Intent intent = new Intent(context, AllCountryActivity.class);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allcountry);
        setMessageRes(R.string.all_country);
        setIconRes(R.drawable.icon_black_arrow_left);
        CountryView countryView = (CountryView) findViewById(R.id.countryList);
        countryView.setCallBack(this);
        countryView.onPageShow();
    }

    @Override
    public void onItemAction(int actionCode, Object param) {
        switch (actionCode){
            // Action 11 is a country selection; its CountryCode goes back under "ChoiceCountry". A
            // null param leaves the screen open, and other action codes are ignored.
            case 11:// 选中某个国家
                if (param!=null){
                    CountryModel.CountryModelData.CountryCode code = (CountryModel.CountryModelData.CountryCode) param;
                    Intent intent = new Intent();
                    intent.putExtra("ChoiceCountry",code);
                    setResult(RESULT_OK,intent);
                    finish();


                }
                break;
        }
    }
}
