/*
 * Screen for adding or editing a delivery address. It has a domestic layout (region, detail, ID
 * card) and an overseas layout (two address lines, city, state, postcode), and it shows one or the
 * other depending on whether the country text equals "中国". onCreate reads the intent extras, binds
 * the views and fills them from the passed address, if there is one. onResume walks the permission
 * list and, once nothing is denied and no address was passed, starts locating so that empty fields
 * receive the located country, region and area text. The country, ID-card and area-picker screens
 * report back through onActivityResult and onItemAction. submit validates the visible layout and
 * sends either an add or a modify request, and handleResponse turns the reply into a RESULT_OK
 * finish or a toast.
 */
package com.milenor.fashionfenke.ui.activitys.address;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClientOption;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.AddressBean;
import com.milenor.fashionfenke.entity.CountryModel;
import com.milenor.fashionfenke.entity.DeliveryAddAddressBean;
import com.milenor.fashionfenke.entity.MapLocation;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.manager.location.LocationManager;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.view.dialog.CommonDialogs;
import com.milenor.fashionfenke.ui.view.widget.AreaPickerView;
import com.milenor.fashionfenke.util.InvalidTokenHandler;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.milenor.fashionfenke.util.PermissionHelper;
import com.milenor.fashionfenke.util.XmlCharUtils;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.ClearEditText;

import java.util.Arrays;
import java.util.Map;

/**
 * 项目名称：FashionFenke
 * 类描述：地址添加或编辑页面
 */
public class AddOrEditAddressActivity extends BaseActivity implements View.OnClickListener, LocationManager.LocationListener, OnItemActionListener {
    /**
     * Initial value of countryCode. validatePhone also compares countryCode with it to choose
     * between the strict 11-character phone rule and the looser 4 to 11 rule.
     */
    private static final String DEFAULT_COUNTRY_CODE = "+86";
    /**
     * Network request codes passed to startRequestDeferred and matched again in handleResponse.
     * They are separate from the activity request codes 100 and 1001 used in onActivityResult.
     */
    private static final int REQUEST_ADD_ADDRESS = 4;
    private static final int REQUEST_EDIT_ADDRESS = 5;
    /**
     * Intent extra keys. ADDRESS_INFO_KEY carries the address into this screen and, in
     * finishWithAddress, carries the created address back out in the result.
     */
    private static final String FROM_KEY = "key_from";
    private static final String ADDRESS_INFO_KEY = "addressinfo_key";
    private TextView tv_backcode;
    private TextView idcard_status;
    private TextView tv_words;
    private ClearEditText etAddressfirst_oversea;
    private ClearEditText etAddressSecond_oversea;
    private ClearEditText etCity_oversea;
    private ClearEditText etState_oversea;
    private ClearEditText etPostcode_oversea;
    /**
     * Set by the text watchers from whether the consignee name or detail field holds any text, and
     * forced true in the read-only branch of fillUI.
     */
    private boolean nameKegal;
    private boolean addressKegal;
    private boolean isEdit;
    /**
     * True once a region is known, either because fillUI loaded a stored address or because the
     * picker returned a non-empty value in onItemAction.
     */
    private boolean haspickedArea;
    private String proCityCounty;
    private AreaPickerView mPickerView;
    /**
     * Read from FROM_KEY and 0 when the extra is absent. The value 2 makes fillUI disable every
     * input, and the value 1 makes finishWithAddress put the new address into the result intent.
     */
    private int from = 0;
    /**
     * Image paths returned by the ID-card screen (request 100). submit sends them as the ID-card
     * front and back parameters.
     */
    private String backImgPath, forntpath;
    private LocationManager locationManager;
    /**
     * Becomes true after the first successful location result. startLocation checks it so that
     * later onResume calls do not start locating again.
     */
    private boolean firstLocate;
    /**
     * Last values taken from a successful location result. They are only copied into fields that
     * are still empty.
     */
    private String defeultCountry, defeulProCityCounty, defeultAddress;
    private TextView tvCountry;
    private LinearLayout llyt_oversea;
    private LinearLayout ll_jump_idcard;
    /**
     * Non-null means edit mode. It decides the title, the prefill in fillUI, whether location
     * starts, and whether submit sends a modify or an add request.
     */
    private AddressBean.AddressData.DeliveryAddressesBean addsInfo;
    private ClearEditText etConsigntee;
    private LinearLayout llyt_china;
    private ClearEditText etPhoneNum;
    private TextView btnCommit;
    private CheckBox cbSaveDefault;
    private ClearEditText etAddressDetail;
    private TextView etProCityCounty;
    /**
     * Updated from the stored address in fillUI and from the country chosen in onActivityResult.
     * validatePhone is the only method that reads it.
     */
    private String countryCode = DEFAULT_COUNTRY_CODE;
    private com.amap.api.location.AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // readIntent must run before initViews because initTitleBar reads addsInfo. fillUI runs
        // last because it writes into the views that initViews binds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addoreditaddress);
        readIntent();
        initViews();
        fillUI();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the system permission prompt or the settings
        // screen re-checks the permissions and continues with the next denied one.
        checkPermissions();
    }

    /**
     * Asks for at most one permission per call, namely the first denied one in array order. For
     * example, with coarse location granted and fine location denied, it requests fine location
     * with code 888 and stops. Only when none of the five is denied, and no address was passed,
     * does it start locating.
     */
    private void checkPermissions() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }
        if (permissionHelper.isPermissionDenied(permissions[0])) {
            requestPermission(permissions[0], REQUEST_CODE_COARSE_LOCATION);
        } else if (permissionHelper.isPermissionDenied(permissions[1])) {
            requestPermission(permissions[1], REQUEST_CODE_FINE_LOCATION);
        } else if (permissionHelper.isPermissionDenied(permissions[2])) {
            requestPermission(permissions[2], REQUEST_CODE_WRITE_STORAGE);
        } else if (permissionHelper.isPermissionDenied(permissions[3])) {
            requestPermission(permissions[3], REQUEST_CODE_READ_STORAGE);
        } else if (permissionHelper.isPermissionDenied(permissions[4])) {
            requestPermission(permissions[4], REQUEST_CODE_PHONE_STATE);
        } else if (addsInfo == null) {
            startLocation();
        }
    }

    /**
     * The array indexes match the order of the checks in checkPermissions.
     * onRequestPermissionsResult also passes the whole array to isAnyPermissionDenied.
     */
    private static final String[] permissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,

    };
    /**
     * Codes for the permission requests. showPermissionDialog passes the same codes to
     * openAppSettings.
     */
    private static final int REQUEST_CODE_COARSE_LOCATION = 999;
    private static final int REQUEST_CODE_FINE_LOCATION = 888;
    private static final int REQUEST_CODE_WRITE_STORAGE = 777;
    private static final int REQUEST_CODE_READ_STORAGE = 666;
    private static final int REQUEST_CODE_PHONE_STATE = 555;
    private ClearEditText CeIdCard;
    private PermissionHelper permissionHelper;

    /**
     * A denied result shows the matching settings dialog and returns before the all-granted check.
     * A granted result starts locating only when every one of the five permissions is now granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_CODE_COARSE_LOCATION:
            case REQUEST_CODE_FINE_LOCATION:
                // An empty grantResults array, for example from a cancelled prompt, is not treated
                // as a denial and falls through to the all-granted check.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showPermissionDialog("客官，小纷没有定位权限哟！请设置权限!");
                    return; //用户拒绝
                }
                break;
            case REQUEST_CODE_WRITE_STORAGE:
            case REQUEST_CODE_READ_STORAGE:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showPermissionDialog("客官，小纷没有存储权限哟！请设置权限!");
                    return; //用户拒绝
                }
                break;
            case REQUEST_CODE_PHONE_STATE:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showPermissionDialog("客官，小纷没有电话权限哟！请设置权限!");
                    return; //用户拒绝
                }
                break;
        }

        // startLocation applies its own guard as well, so this call does nothing in edit mode or
        // after a location has already been found.
        if (!permissionHelper.isAnyPermissionDenied(AddOrEditAddressActivity.permissions)) {
            startLocation();
        }

    }

    /**
     * When the system reports that a rationale should be shown, this method shows the settings
     * dialog for that permission group instead of asking again. Otherwise it asks the system for
     * this single permission with the given request code, and the answer arrives in
     * onRequestPermissionsResult.
     */
    private void requestPermission(final String permission, int requestCode) {

        if (ActivityCompat.shouldShowRequestPermissionRationale(AddOrEditAddressActivity.this, permission)) {
            // 曾经申请过，被拒绝过了
            switch (requestCode) {
                case REQUEST_CODE_COARSE_LOCATION:
                case REQUEST_CODE_FINE_LOCATION:
                    showPermissionDialog("客官，小纷没有定位权限哟！请设置权限!");
                    return; //用户拒绝
                case REQUEST_CODE_WRITE_STORAGE:
                case REQUEST_CODE_READ_STORAGE:
                    showPermissionDialog("客官，小纷没有存储权限哟！请设置权限!");
                    return; //用户拒绝
                case REQUEST_CODE_PHONE_STATE:
                    showPermissionDialog("客官，小纷没有电话权限哟！请设置权限!");
                    return; //用户拒绝
            }
        } else {
            // 申请权限
            ActivityCompat.requestPermissions(AddOrEditAddressActivity.this, new String[]{permission}, requestCode);
        }
    }


    /**
     * The tip text is both the dialog message and the key that decides which settings requests the
     * positive button opens. The negative button has no listener and only closes the dialog. Any
     * exception while showing the dialog is printed and swallowed.
     */
    private void showPermissionDialog(String tip) {
        try {
            final String message = tip;
            CommonDialogs.showAlert(this, message, getString(R.string.setting),
                    "暂不设置",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface paramDialogInterface,
                                            int paramInt) {

                            // The message is matched by exact text, so callers must pass one of
                            // these three literals. Any other tip leaves the positive button with
                            // nothing to open.
                            if (TextUtils.equals(message, "客官，小纷没有定位权限哟！请设置权限!")) {
                                // Both codes of the location pair are passed, which results in two
                                // openAppSettings calls for a single tap.
                                LoginNavigator.openAppSettings(AddOrEditAddressActivity.this, REQUEST_CODE_COARSE_LOCATION);
                                LoginNavigator.openAppSettings(AddOrEditAddressActivity.this, REQUEST_CODE_FINE_LOCATION);

                            } else if (TextUtils.equals(message, "客官，小纷没有存储权限哟！请设置权限!")) {
                                LoginNavigator.openAppSettings(AddOrEditAddressActivity.this, REQUEST_CODE_WRITE_STORAGE);
                                LoginNavigator.openAppSettings(AddOrEditAddressActivity.this, REQUEST_CODE_READ_STORAGE);
                            } else if (TextUtils.equals(message, "客官，小纷没有电话权限哟！请设置权限!")) {
                                LoginNavigator.openAppSettings(AddOrEditAddressActivity.this, REQUEST_CODE_PHONE_STATE);
                            }
                        }
                    }, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers this activity as a listener on the shared LocationManager instance before starting
     * it. onDestroy stops it and removes the listener again. In edit mode, or after a first fix,
     * nothing is started.
     */
    private void startLocation() {
        if (!firstLocate && addsInfo == null) {
            locationManager = LocationManager.getInstance(this);
            locationManager.addListener(this);
            locationManager.start();
        }
    }

    /**
     * Does nothing in add mode. With an address it first applies the read-only setup when from is
     * 2, then chooses the domestic or overseas layout from the stored country name and copies the
     * stored fields into it.
     */
    private void fillUI() {
        if (addsInfo != null) {
            if (from == 2) {
                tvCountry.setEnabled(false);
                etConsigntee.setClear(false);
                etConsigntee.setEnabled(false);
                etPhoneNum.setEnabled(false);
                etPhoneNum.setClear(false);
                etProCityCounty.setEnabled(false);
                etAddressDetail.setEnabled(false);
                etAddressDetail.setClear(false);
                cbSaveDefault.setEnabled(false);
                CeIdCard.setEnabled(false);
                CeIdCard.setClear(false);
                nameKegal = true;
                isEdit = true;
                addressKegal = true;
            }

            // A stored address already includes a region, so the area counts as picked without
            // opening the picker.
            haspickedArea = true;
            tvCountry.setText(addsInfo.getAddress_country());
            etConsigntee.setText(addsInfo.getConsignee_name());
            etPhoneNum.setText(addsInfo.getConsignee_phone());
            // Taken from the stored address so that validatePhone applies the rule for that
            // address's code rather than for "+86".
            countryCode = addsInfo.getCountry_code();

            // Compares the country text set just above, which is the stored country name.
            if (tvCountry.getText().toString().equals("中国")) {
                llyt_oversea.setVisibility(View.GONE);
                llyt_china.setVisibility(View.VISIBLE);
                ll_jump_idcard.setVisibility(View.VISIBLE);
                tv_words.setText(getString(R.string.ID_EXPLAIN_LONG));
                tv_backcode.setText(addsInfo.getCountry_code());
                CeIdCard.setText(addsInfo.getConsignee_idcard());
                // The domestic address is stored as region and detail joined by single spaces, the
                // same way submit builds it. For example, "广东省 深圳市 南山区 科技园" gives a region of "广东省
                // 深圳市 南山区" and a detail of "科技园". With fewer than three tokens, the region shows
                // the tokens there are. All tokens after the region are rejoined by single spaces
                // as the detail, so a detail that itself contains spaces is shown whole.
                String[] strings = addsInfo.getAddress().split(" ");
                etProCityCounty.setText(TextUtils.join(" ", Arrays.copyOf(strings, Math.min(strings.length, 3))));
                if (strings.length > 3) {
                    // An empty fourth token comes from two spaces in a row. The tokens after it
                    // then form the detail.
                    if (TextUtils.isEmpty(strings[3])) {
                        if (strings.length >= 4) {
                            etAddressDetail.setText(TextUtils.join(" ", Arrays.copyOfRange(strings, 4, strings.length)));
                        }
                    } else {
                        etAddressDetail.setText(TextUtils.join(" ", Arrays.copyOfRange(strings, 3, strings.length)));
                    }
                } else {
                    etAddressDetail.setText("");
                }
                cbSaveDefault.setChecked(addsInfo.is_default());
                // Maps the audit status to a label. "PASSED" shows the label meaning bound,
                // "REIVEW" shows the label meaning under review, and an empty or any other value
                // leaves the label blank.
                if (TextUtils.isEmpty(addsInfo.getAudit_status())) {
                    idcard_status.setText("");
                } else {
                    if (addsInfo.getAudit_status().equals("PASSED")) {
                        idcard_status.setText("已绑定");
                    } else if (addsInfo.getAudit_status().equals("REIVEW")) {
                        idcard_status.setText("审核中");
                    } else {
                        idcard_status.setText("");
                    }
                }
            } else {
                // Overseas layout: the stored address fills the first line and address2 fills the
                // second. The stored district appears in the state field.
                llyt_china.setVisibility(View.GONE);
                ll_jump_idcard.setVisibility(View.GONE);
                llyt_oversea.setVisibility(View.VISIBLE);
                tv_words.setText(getString(R.string.tv_overseavords));
                etAddressfirst_oversea.setText(addsInfo.getAddress());
                etAddressSecond_oversea.setText(addsInfo.getAddress2());
                etCity_oversea.setText(addsInfo.getCity());
                etState_oversea.setText(addsInfo.getDistrict());
                etPostcode_oversea.setText(addsInfo.getPostcode());
                tv_backcode.setText(addsInfo.getCountry_code());
                cbSaveDefault.setChecked(addsInfo.is_default());
            }
        }
    }

    /**
     * addsInfo stays null when the screen is opened through launchFromSource, and from stays 0
     * when the extra is missing.
     */
    private void readIntent() {
        Intent intent = getIntent();
        addsInfo = (AddressBean.AddressData.DeliveryAddressesBean) intent.getSerializableExtra(ADDRESS_INFO_KEY);
        from = intent.getIntExtra(FROM_KEY, 0);

    }

    /**
     * 地址编辑
     */
    public static void launch(Context cxt, AddressBean.AddressData.DeliveryAddressesBean addressinfo, int requestCode) {
        // Opens in edit mode without FROM_KEY, so from stays 0 and every field remains editable.
        // cxt must be an Activity, otherwise the cast throws ClassCastException.
        Intent intent = new Intent(cxt, AddOrEditAddressActivity.class);
        intent.putExtra(ADDRESS_INFO_KEY, addressinfo);
        ((Activity) cxt).startActivityForResult(intent, requestCode);
    }

    /**
     * 地址编辑
     */
    public static void launchWithSource(Context cxt, int from, AddressBean.AddressData.DeliveryAddressesBean addressinfo, int requestCode) {
        // Edit mode with a from value. Passing 2 opens the address read-only, and passing 1
        // returns the address extra on success.
        Intent intent = new Intent(cxt, AddOrEditAddressActivity.class);
        intent.putExtra(ADDRESS_INFO_KEY, addressinfo);
        intent.putExtra(FROM_KEY, from);
        ((Activity) cxt).startActivityForResult(intent, requestCode);
    }

    /**
     * 地址添加
     */
    public static void launchFromSource(Context cxt, int from, int requestCode) {
        // Add mode, because no address extra is set. The from value still controls whether the
        // created address is returned.
        Intent intent = new Intent(cxt, AddOrEditAddressActivity.class);
        intent.putExtra(FROM_KEY, from);
        ((Activity) cxt).startActivityForResult(intent, requestCode);
    }


    /**
     * Binds every view that fillUI, submit and the validators use. It then sets the title and the
     * listeners, which read addsInfo and the bound views.
     */
    private void initViews() {
        llyt_oversea = (LinearLayout) findViewById(R.id.llyt_oversea);
        llyt_china = (LinearLayout) findViewById(R.id.llyt_china);
        //地址认证
        ll_jump_idcard = (LinearLayout) findViewById(R.id.ll_jump_idcard);

        tv_words = (TextView) findViewById(R.id.tv_words);
        tvCountry = (TextView) findViewById(R.id.tvCountry);
        tv_backcode = (TextView) findViewById(R.id.tv_backcode);

        etAddressfirst_oversea = (ClearEditText) findViewById(R.id.etAddressfirst_oversea);
        etAddressSecond_oversea = (ClearEditText) findViewById(R.id.etAddressSecond_oversea);
        etCity_oversea = (ClearEditText) findViewById(R.id.etCity_oversea);
        etState_oversea = (ClearEditText) findViewById(R.id.etState_oversea);
        etPostcode_oversea = (ClearEditText) findViewById(R.id.etPostcode_oversea);

        etConsigntee = (ClearEditText) findViewById(R.id.etConsignee);
        etPhoneNum = (ClearEditText) findViewById(R.id.etPhoneNum);
        CeIdCard = (ClearEditText) findViewById(R.id.etIdentifyCode);
        etProCityCounty = (TextView) findViewById(R.id.etProCityCounty);
        etAddressDetail = (ClearEditText) findViewById(R.id.etAddressDetail);
        cbSaveDefault = (CheckBox) findViewById(R.id.cbSaveDefault);
        btnCommit = (TextView) findViewById(R.id.btnCommit);

        idcard_status = (TextView) findViewById(R.id.idcard_status);
        initTitleBar();
        bindListeners();
    }

    /**
     * Clicks on the country, region, submit and ID-card views all go to onClick below. The two
     * watchers only keep the flags in step with whether their field is empty.
     */
    private void bindListeners() {
        tvCountry.setOnClickListener(this);
        etProCityCounty.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
        findViewById(R.id.ll_jump_idcard).setOnClickListener(this);

        etConsigntee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                nameKegal = !TextUtils.isEmpty(text);
            }
        });

        etAddressDetail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                addressKegal = !TextUtils.isEmpty(text);
            }
        });
    }

    /**
     * The title depends on addsInfo. The back button calls finish without setResult, so the caller
     * receives RESULT_CANCELED.
     */
    private void initTitleBar() {

        if (addsInfo != null) {
            setMessageRes(R.string.address_info_edit);
        } else {
            setMessageRes(R.string.address_info);
        }
        setPositiveButton(R.drawable.icon_black_arrow_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Tracking and the loading indicator are stopped before anything else, so they end even when
     * the token handler takes over. After that, a successful add finishes with the address, a
     * successful edit finishes plainly, and a failure shows the server's error message and keeps
     * the screen open.
     */
    @Override
    public void handleResponse(int requestCode, Response response) {

        super.handleResponse(requestCode, response);
        stopTracking();
        hideLoading();

        if (InvalidTokenHandler.handleInvalidToken(this, response)) {
            return;
        }

        switch (requestCode) {
            case REQUEST_ADD_ADDRESS:
                if (response.isSuccess()) {
                    // The add request is built with DeliveryAddAddressBean.class, so its response
                    // is cast to that type here.
                    DeliveryAddAddressBean addrRes = (DeliveryAddAddressBean) response;
                    finishWithAddress(addrRes.data);
                } else {
                    showToast(response.getErrorMessage());
                }
                break;
            case REQUEST_EDIT_ADDRESS:
                if (response.isSuccess()) {
                    finishOk();
                } else {
                    showToast(response.getErrorMessage());
                }
                break;
        }
    }


    /**
     * Always finishes with RESULT_OK. The intent carries the created address only when from is 1
     * and the response holds a non-null address; otherwise it is empty.
     */
    private void finishWithAddress(DeliveryAddAddressBean.DeliveryAddAddressData data) {
        Intent intent = new Intent();
        if (from == 1) {
            if (data != null && data.address != null) {
                intent.putExtra(ADDRESS_INFO_KEY, data.address);
            }
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    private void finishOk() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCommit:
                submit();
                break;
            case R.id.tvCountry:
                // The country list replies with request code 1001, which onActivityResult handles.
                AllCountryActivity.startForResult(this, 1001);
                break;
            case R.id.etProCityCounty:
                // The picker is created on the first tap and reused afterwards. Its selection
                // reaches onItemAction because this activity is its listener.
                if (mPickerView == null) {
                    mPickerView = new AreaPickerView(this);
                    mPickerView.setListener(this);
                }
                mPickerView.show();
                String text = etProCityCounty.getText().toString();
                // Preselects the picker from the current text. For example, "广东省 深圳市 南山区" splits
                // into three tokens and sets province, city and county, two tokens set province
                // and city only, and any other count leaves the picker as it is.
                if (!TextUtils.isEmpty(etProCityCounty.getText().toString())) {
                    String[] proCityCountyArr = text.split(" ");
                    if (proCityCountyArr.length == 3) {
                        mPickerView.setArea(proCityCountyArr[0], proCityCountyArr[1], proCityCountyArr[2], null);
                    } else if (proCityCountyArr.length == 2) {
                        mPickerView.setArea(proCityCountyArr[0], proCityCountyArr[1], null, null);
                    }
                }
                break;
            case R.id.ll_jump_idcard:
                // Passes addsInfo, which is null in add mode. The upload screen replies with
                // request code 100.
                IDCardUpLoadingActivity.startWithAddress(this, addsInfo, 100);
                break;
        }
    }

    /**
     * Results other than RESULT_OK are ignored, so cancelling the country or ID-card screen leaves
     * the form unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    if (data != null) {
                        // Stores the uploaded image paths for submit and changes the status label
                        // to under review before any server check.
                        forntpath = data.getStringExtra("frontImg");
                        backImgPath = data.getStringExtra("backImg");
                        idcard_status.setText("审核中");
                    }
                    break;
                case 1001:
                    if (data != null) {
                        // A country other than "中国" shows the overseas layout and hides the
                        // ID-card entry, while "中国" shows the domestic layout. Both branches take
                        // countryCode from the chosen entry, which changes the phone rule.
                        CountryModel.CountryModelData.CountryCode code = (CountryModel.CountryModelData.CountryCode) data.getSerializableExtra("ChoiceCountry");
                        if (code != null) {
                            if (!TextUtils.equals(code.getChinese_name(), "中国")) {
                                countryCode = code.getCode();
                                llyt_china.setVisibility(View.GONE);
                                llyt_oversea.setVisibility(View.VISIBLE);
                                ll_jump_idcard.setVisibility(View.GONE);
                                tv_words.setText(getString(R.string.tv_overseavords));
                            } else {
                                ll_jump_idcard.setVisibility(View.VISIBLE);
                                countryCode = code.getCode();
                                llyt_china.setVisibility(View.VISIBLE);
                                llyt_oversea.setVisibility(View.GONE);
                                tv_words.setText(getString(R.string.ID_EXPLAIN_LONG));
                            }
                            tvCountry.setText(code.getChinese_name());
                            // submit sends the text of tv_backcode as country_code, so it must
                            // match the country name shown in tvCountry.
                            tv_backcode.setText(code.getCode());
                        }
                    }
                    break;

                default:
                    break;
            }
        }

    }


    /**
     * Redirects to login and stops if the user is not logged in. Otherwise it picks the modify or
     * add request from addsInfo and the domestic or overseas checks from the country text. Because
     * the checks use ||, only the first failing one shows its toast and nothing is sent.
     */
    private void submit() {
        UserManager user = UserManager.getInstance(this);
        if (!user.isLogin()) {
            LoginNavigator.toLogin(this);
            return;
        }

        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserManager.getInstance(this).getAccessToken());
        // Boolean concatenation sends the text "true" or "false".
        params.put("is_default", cbSaveDefault.isChecked() + "");
        String address_country = tvCountry.getText().toString();
        // Joins the trimmed region and the trimmed detail with a single space, which is the format
        // fillUI splits back apart. For example, "广东省 深圳市 南山区" and "科技园" give "广东省 深圳市 南山区 科技园".
        // This string is built even for overseas addresses, but only the domestic branches send
        // it.
        String address = etProCityCounty.getText().toString().trim() + " " + etAddressDetail.getText().toString().trim();
        //收货人名字
        String consignee_name = etConsigntee.getText().toString();
        String consignee_phone = etPhoneNum.getText().toString();
        String idCard = CeIdCard.getText().toString();
        String address_first_Oversea = etAddressfirst_oversea.getText().toString();
        String address2 = etAddressSecond_oversea.getText().toString();
        String city = etCity_oversea.getText().toString();
        String district = etState_oversea.getText().toString();
        String postcode = etPostcode_oversea.getText().toString();
        String country_code = tv_backcode.getText().toString();

        if (addsInfo != null) {
            // The address_id tells the modify request which stored address to change.
            params.put("address_id", String.valueOf(addsInfo.getAddress_id()));
            if (address_country.equals("中国")) {
                if (!validateCountry() || !validateConsignee() || !validatePhone() || !validateIdCard() || !validateRegion() || !validateDetail()) {
                    return;
                }
                if (!TextUtils.isEmpty(address_country)) {
                    params.put("address_country", address_country);
                }
                if (!TextUtils.isEmpty(address)) {
                    params.put("address", address);
                }
                if (!TextUtils.isEmpty(consignee_name)) {
                    params.put("consignee_name", consignee_name);
                }
                if (!TextUtils.isEmpty(consignee_phone)) {
                    params.put("consignee_phone", consignee_phone);
                }
                if (!TextUtils.isEmpty(country_code)) {
                    params.put("country_code", country_code);
                }
                // ID-card text containing "**" is left out of the modify request, and any other
                // non-empty text is sent. The two image paths are sent independently of each
                // other.
                if (!TextUtils.isEmpty(idCard) && !idCard.contains("**")) {
                    params.put("consignee_idcard", idCard);
                }
                if (!TextUtils.isEmpty(forntpath)) {
                    params.put("consignee_idcard_front", forntpath);
                }
                if (!TextUtils.isEmpty(backImgPath)) {
                    params.put("consignee_idcard_back", backImgPath);
                }
                startRequestDeferred(REQUEST_EDIT_ADDRESS, NetApi.get("user/modifyDeliveryAddress",
                        params, OkResponse.class));
            } else//海外
            if (!address_country.equals("中国")) {
                if (!validateCountry() || !validateConsignee() || !validatePhone() || !validateOverseasAddress() || !validateCity() || !validateState() || !validatePostcode()) {
                    return;
                }
                if (!TextUtils.isEmpty(address_country)) {
                    params.put("address_country", address_country);
                }
                if (!TextUtils.isEmpty(address_first_Oversea)) {
                    params.put("address", address_first_Oversea);
                }

                if (!TextUtils.isEmpty(consignee_name)) {
                    params.put("consignee_name", consignee_name);
                }
                if (!TextUtils.isEmpty(consignee_phone)) {
                    params.put("consignee_phone", consignee_phone);
                }
                if (!TextUtils.isEmpty(address2)) {
                    params.put("address2", address2);
                }
                if (!TextUtils.isEmpty(city)) {
                    params.put("city", city);
                }
                if (!TextUtils.isEmpty(district)) {
                    // The modify request sends the state under the key "stute", while the add
                    // request sends it under "district".
                    params.put("stute", district);
                }
                if (!TextUtils.isEmpty(postcode)) {
                    params.put("postcode", postcode);
                }
                if (!TextUtils.isEmpty(country_code)) {
                    params.put("country_code", country_code);
                }
                startRequestDeferred(REQUEST_EDIT_ADDRESS, NetApi.get("user/modifyDeliveryAddress",
                        params, OkResponse.class));
            }

        } else {
            btnCommit.setEnabled(true);
            //添加一条地址
            if (address_country.equals("中国")) {
                if (!validateCountry() || !validateConsignee() || !validatePhone() || !validateIdCard() || !validateRegion() || !validateDetail()) {
                    return;
                }
                // Unlike modify, the add request sends every field even when it is empty, after
                // passing the user-typed values through XmlCharUtils.removeInvalidChars. Country
                // name and country code are sent as shown.
                params.put("address_country", address_country); //国家
                params.put("address", XmlCharUtils.removeInvalidChars(address));
                params.put("consignee_name", XmlCharUtils.removeInvalidChars(consignee_name));
                params.put("consignee_phone", XmlCharUtils.removeInvalidChars(consignee_phone));
                params.put("consignee_idcard", XmlCharUtils.removeInvalidChars(idCard));
                params.put("country_code", tv_backcode.getText().toString());
                // The images are attached only as a pair. If just one path is set, neither is
                // sent.
                if (!TextUtils.isEmpty(forntpath) && !TextUtils.isEmpty(backImgPath)) {
                    params.put("consignee_idcard_front", forntpath);
                    params.put("consignee_idcard_back", backImgPath);
                }
                startRequestDeferred(REQUEST_ADD_ADDRESS, NetApi.get("user/addDeliveryAddress",
                        params, DeliveryAddAddressBean.class));
            } else
                //海外
                if (!address_country.equals("中国")) {
                    if (!validateCountry() || !validateConsignee() || !validatePhone() || !validateOverseasAddress() || !validateCity() || !validateState() || !validatePostcode()) {
                        return;
                    }
                    // The overseas add request runs every typed field through removeInvalidChars,
                    // including the country code, and sends the state as "district".
                    params.put("address_country", address_country); //国家
                    params.put("consignee_name", XmlCharUtils.removeInvalidChars(consignee_name)); //收货人
                    params.put("consignee_phone", XmlCharUtils.removeInvalidChars(consignee_phone)); //电话
                    params.put("address", XmlCharUtils.removeInvalidChars(etAddressfirst_oversea.getText().toString()));//地址1
                    params.put("address2", XmlCharUtils.removeInvalidChars(etAddressSecond_oversea.getText().toString())); //地址2
                    params.put("city", XmlCharUtils.removeInvalidChars(etCity_oversea.getText().toString())); //城市
                    params.put("district", XmlCharUtils.removeInvalidChars(etState_oversea.getText().toString())); //州|省
                    params.put("postcode", XmlCharUtils.removeInvalidChars(etPostcode_oversea.getText().toString())); //邮编
                    params.put("country_code", XmlCharUtils.removeInvalidChars(tv_backcode.getText().toString())); //国家代码
                    startRequestDeferred(REQUEST_ADD_ADDRESS, NetApi.get("user/addDeliveryAddress",
                            params, DeliveryAddAddressBean.class));
                }
        }
    }

    /**
     * Receives the area picker's selection, converted with String.valueOf. A null item is ignored,
     * so the previous region text stays.
     */
    @Override
    public void onItemAction(int position, Object item) {
        if (item != null) {
            //三级地址联动选中的数据
            proCityCounty = String.valueOf(item);
            etProCityCounty.setText(proCityCounty);
            haspickedArea = !TextUtils.isEmpty(proCityCounty);
        }
    }

    /**
     * 国家
     */
    protected boolean validateCountry() {
        // Like the other single-field checks below, it trims the text, shows a toast and returns
        // false when the result is empty, and returns true otherwise.
        boolean succ = false;
        String country = tvCountry.getText().toString().trim();
        if (TextUtils.isEmpty(country)) {
            showToast("亲，国家不能为空哦");
            succ = false;
        } else {
            succ = true;
        }
        return succ;
    }

    //收货人
    protected boolean validateConsignee() {
        boolean succ = false;
        String identifyname = etConsigntee.getText().toString().trim();
        if (TextUtils.isEmpty(identifyname)) {
            showToast("亲，收货人不能为空哦");
            succ = false;
        } else {
            succ = true;
        }
        return succ;
    }

    //手机号码
    protected boolean validatePhone() {
        // With code "+86" the trimmed phone must be exactly 11 characters. Any other code allows 4
        // to 11 characters. For example, "1380013800" (10 characters) fails under "+86" but passes
        // for other codes. Only length is checked, not whether the characters are digits.
        if (TextUtils.equals(DEFAULT_COUNTRY_CODE, countryCode)) {
            if (TextUtils.isEmpty(etPhoneNum.getText().toString().trim())) {
                showToast("亲，手机号码不能为空哦");
                return false;
            } else if (etPhoneNum.getText().toString().trim().length() != 11) {
                showToast("亲，手机号码输入有误哦");
                return false;
            }
        } else {
            if (TextUtils.isEmpty(etPhoneNum.getText().toString().trim())) {
                showToast("亲，手机号码不能为空哦");
                return false;
            } else {
                int length = etPhoneNum.getText().toString().trim().length();
                if (length < 4 || length > 11) {
                    showToast("亲，手机号码输入有误哦");
                    return false;
                }
            }
        }
        return true;
    }

    //身份证
    protected boolean validateIdCard() {
        boolean succ = false;
        String idcardname = CeIdCard.getText().toString().trim();
        if (TextUtils.isEmpty(idcardname)) {
            showToast("亲，身份证不能为空哦");
            succ = false;
        } else {
            // The length is measured on the untrimmed text. Any length of 18 or more passes, and
            // the format is not checked further.
            if (CeIdCard.getText().length() < 18) {
                showToast("亲，身份证输入有误哦");
                succ = false;
                return succ;
            }
            succ = true;
        }
        return succ;
    }


    //所在省市区
    protected boolean validateRegion() {
        // Only requires non-empty text, so a region typed or located with fewer than three parts
        // still passes.
        boolean succ = false;
        String etProCityCountyname = etProCityCounty.getText().toString().trim();
        if (TextUtils.isEmpty(etProCityCountyname)) {
            showToast("亲，请进行省市区选择");
            succ = false;
        } else {
            succ = true;
        }
        return succ;
    }

    //详细地址
    protected boolean validateDetail() {
        boolean succ = false;
        String etAddressdetailname = etAddressDetail.getText().toString().trim();
        if (TextUtils.isEmpty(etAddressdetailname)) {
            showToast("亲，详细地址不能为空哦");
            succ = false;
        } else {
            succ = true;
        }
        return succ;
    }

    //海外地址
    protected boolean validateOverseasAddress() {
        boolean succ = false;
        String OverseasAddressname = etAddressfirst_oversea.getText().toString().trim();
        if (TextUtils.isEmpty(OverseasAddressname)) {
            showToast("亲，地址不能为空哦");
            succ = false;
        } else {
            succ = true;
        }
        return succ;
    }

    //市
    protected boolean validateCity() {
        boolean succ = false;
        String CityAddressname = etCity_oversea.getText().toString().trim();
        if (TextUtils.isEmpty(CityAddressname)) {
            showToast("亲，市不能为空哦");
            succ = false;
        } else {
            succ = true;
        }
        return succ;
    }

    //州|省
    protected boolean validateState() {
        boolean succ = false;
        String StateAddressname = etState_oversea.getText().toString().trim();
        if (TextUtils.isEmpty(StateAddressname)) {
            showToast("亲，州省区不能为空哦");
            succ = false;
        } else {
            succ = true;
        }
        return succ;
    }

    //邮编
    protected boolean validatePostcode() {
        boolean succ = false;
        String PostcodeAddressname = etPostcode_oversea.getText().toString().trim();
        if (TextUtils.isEmpty(PostcodeAddressname)) {
            showToast("亲，邮编不能为空哦");
            succ = false;
        } else {
            succ = true;
        }
        return succ;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // locationManager is only set when startLocation actually ran, so in edit mode there is
        // nothing to stop.
        if (locationManager != null) {
            locationManager.stop();
            locationManager.removeListener(this);
        }
    }

    @Override
    public void onLocationResult(int result, MapLocation mapLocation) {
        // Only a result of 1 is handled. The region is built only when province, city and district
        // are all present, for example "广东省 深圳市 南山区". Because the defaults are fields, a later fix
        // that lacks a part keeps the earlier value.
        if (result == 1) {
            firstLocate = true;
            if (!TextUtils.isEmpty(mapLocation.getCountry())) {
                defeultCountry = mapLocation.getCountry();
            }
            if (!TextUtils.isEmpty(mapLocation.getProvince()) && !TextUtils.isEmpty(mapLocation.getCity()) && !TextUtils.isEmpty(mapLocation.getDistrict())) {
                defeulProCityCounty = mapLocation.getProvince() + " " + mapLocation.getCity() + " " + mapLocation.getDistrict();
            }
            if (!TextUtils.isEmpty(mapLocation.getAoiinfo())) {
                defeultAddress = mapLocation.getAoiinfo();
            }
            // Each field is filled only while it is empty, so anything the user typed or picked
            // before the fix arrives is kept.
            if (TextUtils.isEmpty(tvCountry.getText().toString())) {
                tvCountry.setText(defeultCountry);
            }
            if (TextUtils.isEmpty(etProCityCounty.getText().toString())) {
                etProCityCounty.setText(defeulProCityCounty);
            }
            if (TextUtils.isEmpty(etAddressDetail.getText().toString())) {
                etAddressDetail.setText(defeultAddress);
            }
        }
    }
}
