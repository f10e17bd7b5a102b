/*
 * Binds a phone number to a third-party login. The caller passes a login type, token and openid,
 * the user enters a phone number and a six-character code, and a successful bind returns the
 * LoginBean to the caller and closes the screen. Each request goes out through
 * startRequestDeferred with an id, and handleResponse switches on that id to react to the
 * SMS-code, voice-code and bind replies. Two text watchers keep phoneValid and vcodeValid current,
 * and the bind button is enabled only while both hold. A successful SMS-code request starts a
 * 30-second countdown, whose callbacks relabel the get-code button and, when it ends, reveal the
 * voice-code option.
 */
package com.milenor.fashionfenke.ui.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.CountryModel;
import com.milenor.fashionfenke.entity.LoginBean;
import com.milenor.fashionfenke.ui.activitys.address.AllCountryActivity;
import com.milenor.fashionfenke.ui.view.dialog.CommonDialogs;
import com.milenor.fashionfenke.util.KeyboardUtil;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;
import com.brinetor.app.manager.CountdownTimer;
import com.brinetor.app.util.CallUtil;
import com.umeng.socialize.UMShareAPI;

import java.util.Map;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener, CountdownTimer.CountdownCallback {
    /**
     * Length of the label float animations, in seconds; it is converted to milliseconds when set
     * on each AnimationSet, so 0.5 becomes 500.
     */
    private float animDuration = 0.5f;
    /**
     * Vertical shift of a floating label, in pixels; the negative value moves the label up.
     */
    private float animOffset = -7f;
    /**
     * Exact length required for +86 numbers, and the upper bound for every other country code.
     */
    private static final int PHONE_LENGTH = 11;
    /**
     * Request ids passed to startRequestDeferred and matched again in handleResponse, so each must
     * stay distinct.
     */
    private static final int REQUEST_SEND_VCODE = 1;
    private static final int REQUEST_BIND = 2;
    private static final int REQUEST_VOICE_CODE = 5;
    /**
     * Request code handed to CallUtil and checked in onRequestPermissionsResult.
     */
    private static final int REQUEST_CALL_PERMISSION = 789;
    /**
     * Starting country code; while countryCode equals it, the stricter exactly-11 phone rule
     * applies.
     */
    private static final String DEFAULT_COUNTRY_CODE = "+86";
    private static final String KEY_TYPE = "key_type";
    private static final String KEY_PF = "key_pf";
    private static final String KEY_TOKEN = "key_token";
    private static final String KEY_OPENID = "key_openid";

    /*国家代码*/
    private String countryCode = DEFAULT_COUNTRY_CODE;
    private Button bindButton;
    private TextView phoneLabel;
    private TextView vcodeLabel;
    private EditText phoneEdit;
    private EditText vcodeEdit;
    /**
     * Third-party login type from the intent, sent as the bind request's type parameter.
     */
    private int loginType;
    private String openId;
    private String token;
    /**
     * Results of the last length checks on the two inputs, combined by updateBindButton.
     */
    private boolean phoneValid;
    private boolean vcodeValid;
    private Button getVcodeButton;
    /**
     * Drives the resend countdown; it is configured and started only after a successful SMS-code
     * request, and stopped in onDestroy.
     */
    public CountdownTimer countDown;
    private TextView countryCodeView;

    /**
     * Opens this screen for a result. The context must be an Activity because of the cast below,
     * and the result arrives in that Activity's onActivityResult under requestCode, carrying the
     * LoginBean as key_userinfo when binding succeeds.
     */
    public static void start(Context context, int loginType, String token, String openId, int requestCode) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra(KEY_TYPE, loginType);
        intent.putExtra(KEY_TOKEN, token);
        intent.putExtra(KEY_OPENID, openId);

        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bindphone);

        readIntent();
        initViews();
    }

    private void readIntent() {
        Intent intent = getIntent();
        // Missing extras give type 1 and a null token and openid, and those values are passed
        // as-is into the bind parameters.
        loginType = intent.getIntExtra(KEY_TYPE, 1);
        token = intent.getStringExtra(KEY_TOKEN);
        openId = intent.getStringExtra(KEY_OPENID);
    }

    private void initViews() {
        /** 初始化标题栏*/
        initTitleBar();
        dismissDialog();
        countDown = CountdownTimer.newInstance();
        // The back arrow asks for confirmation instead of closing directly.
        setPositiveButton(R.drawable.icon_black_arrow_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        findViewById(R.id.use_voice_msg).setOnClickListener(this);
        findViewById(R.id.tv_call_number).setOnClickListener(this);
        bindButton = (Button) findViewById(R.id.bt_bind_phone);
        phoneLabel = (TextView) findViewById(R.id.tv_phone_number_register);
        vcodeLabel = (TextView) findViewById(R.id.tv_phone_vcode_register);
        getVcodeButton = (Button) findViewById(R.id.bt_get_pass_card);
        phoneEdit = (EditText) findViewById(R.id.et_phone_register);
        vcodeEdit = (EditText) findViewById(R.id.et_phone_vcode_register);
        countryCodeView = (TextView) findViewById(R.id.tv_phone_number_code);

        // Tapping either field's container runs the label float animation that reveals that
        // field's input.
        findViewById(R.id.layout_phone_register).setOnClickListener(this);
        findViewById(R.id.layout_phone_vcode_register).setOnClickListener(this);
        countryCodeView.setOnClickListener(this);
        getVcodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();

                // The length rule depends on the selected country code. With +86, only exactly 11
                // characters pass, so 11 is valid and 10 is not. With any other code, 5 to 11
                // characters pass, so 4 fails and 8 passes.
                if (TextUtils.equals(DEFAULT_COUNTRY_CODE, countryCode)) {
                    phoneValid = length == PHONE_LENGTH;
                    getVcodeButton.setEnabled(true);
                } else {
                    phoneValid = length > 4 && length <= PHONE_LENGTH;
                    getVcodeButton.setEnabled(true);
                }

                // Re-evaluated after every edit so the bind button tracks both flags.
                updateBindButton();
            }
        });
        vcodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The code counts as complete at exactly six characters; five or seven leaves the
                // bind button disabled.
                vcodeValid = s.length() == 6;
                updateBindButton();
            }
        });
    }

    /**
     * The first button only closes the dialog. The second finishes without calling setResult, so
     * the caller receives RESULT_CANCELED.
     */
    private void showExitDialog() {
        // Exceptions thrown while building the dialog are caught and printed, so a failure here
        // does not propagate out of the back-arrow click.
        try {
            CommonDialogs.showAlert(this, "绑定手机才能使用，确认退出吗？", "否", "是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateBindButton() {
        if (phoneValid && vcodeValid) {
            bindButton.setEnabled(true);
        } else {
            bindButton.setEnabled(false);
        }
    }

    /** 初始化标题栏*/
    private void initTitleBar() {
        dismissDialog();
        setMessageRes(R.string.bind_phone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_bind_phone:
                bindPhone();
                break;
            case R.id.bt_get_pass_card:
                sendVcode();
                break;
            case R.id.layout_phone_register:
                showPhoneInput();
                break;
            case R.id.layout_phone_vcode_register:
                showVcodeInput();
                break;
            case R.id.tv_call_number:
                // CallUtil receives the permission request code so that a later grant can repeat
                // the call from onRequestPermissionsResult.
                CallUtil.callPhone(this, REQUEST_CALL_PERMISSION, getString(R.string.client_phone));
                break;
            case R.id.tv_phone_number_code://选择国家代码
                // 1001 is the request code matched in onActivityResult to read the chosen country.
                AllCountryActivity.startForResult(this, 1001);
                break;
            case R.id.use_voice_msg:
                sendVoiceCode();
                break;
        }
    }

    private void sendVoiceCode() {
        // The number is the displayed country code followed by the typed text, so "+86" and
        // "12345678901" give "+8612345678901"; the phone text is not trimmed.
        String phone = countryCodeView.getText().toString() + phoneEdit.getText().toString();
        Map<String, String> params = NetApi.newParams();
        params.put("phone", phone);
        params.put("type", "1");
        // Uses its own request id, so handleResponse shows the voice-code notice rather than
        // starting the countdown.
        startRequestDeferred(REQUEST_VOICE_CODE, NetApi.get("user/sendVoice", params, OkResponse.class));

    }

    private void bindPhone() {
        String phone = countryCodeView.getText().toString() + phoneEdit.getText().toString();
        // Only the code is trimmed; the phone part goes in as typed.
        String vcode = vcodeEdit.getText().toString().trim();

        Map<String, String> params = NetApi.newParams();

        params.put("openid", openId);
        params.put("token", token);
        params.put("phone", phone);
        params.put("vcode", vcode);
        // openid, token and type come from the launching intent and tie the phone to that
        // third-party account.
        params.put("type", String.valueOf(loginType));
        startRequestDeferred(REQUEST_BIND, NetApi.get("user/bindThirdParty", params, LoginBean.class));
    }

    private void sendVcode() {
        String phone = countryCodeView.getText().toString() + phoneEdit.getText().toString();
        Map<String, String> params = NetApi.newParams();
        params.put("phone", phone);
        params.put("type", "1");
        // On success, handleResponse disables the get-code button and starts the countdown.
        startRequestDeferred(REQUEST_SEND_VCODE, NetApi.get("user/sendVcode", params, OkResponse.class));
    }

    /**
     * Floats the code label up and reveals the code input if it is hidden. If the phone input is
     * showing but blank, it also drops the phone label back and hides that input, so an empty
     * field collapses when the other one opens.
     */
    private void showVcodeInput() {
        if (vcodeEdit.getVisibility() == View.GONE) {
            AnimationSet builder = new AnimationSet(true);
            TranslateAnimation translate = new TranslateAnimation(0, 0, 0, animOffset);
            // Scales from 1 to 0.8 around the label's own top-left corner (pivot 0,0), so the
            // label shrinks toward its start while it moves up by animOffset.
            ScaleAnimation scale = new ScaleAnimation(1, 0.8f, 1, 0.8f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            builder.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The input is shown only after the label has finished moving, and then the
                    // keyboard is requested for it.
                    vcodeEdit.setVisibility(View.VISIBLE);
                    KeyboardUtil.showKeyboard(vcodeEdit, BindPhoneActivity.this);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            builder.setDuration((long) (animDuration * 1000));
            builder.setInterpolator(new LinearInterpolator());
            // fillAfter keeps the label in its raised, shrunken pose after the 500 ms run; without
            // it, the label would jump back to its starting place.
            builder.setFillAfter(true);
            builder.addAnimation(translate);
            builder.addAnimation(scale);
            vcodeLabel.startAnimation(builder);
        }

        // Blankness is judged after trimming, so a phone field holding only spaces also collapses.
        if (phoneEdit.getVisibility() == View.VISIBLE && phoneEdit.getText().toString().trim().equals("")) {
            AnimationSet builder = new AnimationSet(true);
            // The reverse of the raise: from animOffset back to 0, and from 0.8 back to full size.
            TranslateAnimation translate = new TranslateAnimation(0, 0, animOffset, 0);
            ScaleAnimation scale = new ScaleAnimation(0.8f, 1, 0.8f, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            builder.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    phoneEdit.setVisibility(View.GONE);
                    KeyboardUtil.showKeyboard(phoneEdit, BindPhoneActivity.this);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            builder.setDuration((long) (animDuration * 1000));
            builder.setInterpolator(new LinearInterpolator());
            builder.setFillAfter(true);
            builder.addAnimation(translate);
            builder.addAnimation(scale);
            phoneLabel.startAnimation(builder);
        }
    }

    /**
     * Mirror of showVcodeInput, with the roles of the phone and code fields swapped.
     */
    private void showPhoneInput() {
        if (phoneEdit.getVisibility() == View.GONE) {
            AnimationSet builder = new AnimationSet(true);
            TranslateAnimation translate = new TranslateAnimation(0, 0, 0, animOffset);
            ScaleAnimation scale = new ScaleAnimation(1, 0.8f, 1, 0.8f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            builder.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    phoneEdit.setVisibility(View.VISIBLE);
                    KeyboardUtil.showKeyboard(phoneEdit, BindPhoneActivity.this);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            builder.setDuration((long) (animDuration * 1000));
            builder.setInterpolator(new LinearInterpolator());
            builder.setFillAfter(true);
            builder.addAnimation(translate);
            builder.addAnimation(scale);
            phoneLabel.startAnimation(builder);
        }

        if (vcodeEdit.getVisibility() == View.VISIBLE && vcodeEdit.getText().toString().trim().equals("")) {
            AnimationSet builder = new AnimationSet(true);
            TranslateAnimation translate = new TranslateAnimation(0, 0, animOffset, 0);
            ScaleAnimation scale = new ScaleAnimation(0.8f, 1, 0.8f, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            builder.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    vcodeEdit.setVisibility(View.GONE);
                    KeyboardUtil.showKeyboard(vcodeEdit, BindPhoneActivity.this);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            builder.setDuration((long) (animDuration * 1000));
            builder.setInterpolator(new LinearInterpolator());
            builder.setFillAfter(true);
            builder.addAnimation(translate);
            builder.addAnimation(scale);
            vcodeLabel.startAnimation(builder);
        }
    }

    @Override
    public void handleResponse(int requestId, Response response) {
        super.handleResponse(requestId, response);
        stopTracking();
        switch (requestId) {
            case REQUEST_SEND_VCODE:
                if (response.isSuccess()) {
                    showMessage("获取验证码成功，请留意接收手机的短信");
                    // The get-code button stays disabled through the countdown, and onFinish
                    // re-enables it.
                    getVcodeButton.setEnabled(false);
                    updateBindButton();
                    // Runs for 30 seconds with a tick each second, and this activity's onTick and
                    // onFinish receive the callbacks.
                    countDown.configure(30 * 1000, 1000).setCallback(this).start();
                } else {
                    showMessage(response.getErrorMessage());
                }
                break;
            case REQUEST_BIND:
                if (response.isSuccess()) {
                    // The cast matches the LoginBean class given to the bind request; the bean is
                    // then handed back to the caller.
                    saveLoginResult((LoginBean) response);
                    showMessage("绑定成功！");
                } else {
                    showMessage(response.getErrorMessage());
                }
                break;
            case REQUEST_VOICE_CODE:
                if (response.isSuccess()) {
                    try {
                        // Success shows an informational dialog with one acknowledge button and no
                        // listeners; the countdown is not started for voice codes.
                        CommonDialogs.showTitledAlert(this, getString(R.string.voice_ps), getString(R.string.content_voice), getString(R.string.i_know), null, null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showMessage(response.getErrorMessage());
                }
                break;
        }
    }

    /**
     * Returns the bound account to the caller through the result intent and closes the screen;
     * this is the only path that sets RESULT_OK.
     */
    private void saveLoginResult(LoginBean bean) {
        Intent intent = new Intent();
        intent.putExtra("key_userinfo", bean);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CALL_PERMISSION:
                // An empty grant array is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // With the permission granted, the call is started again.
                    CallUtil.callPhone(this, 789, getString(R.string.client_phone));
                } else {
                    // Permission Denied
                    try {
                        String permission = "";
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                            permission = "电话拨打权限";
                        }
                        // The first button of the denial dialog opens this app's settings screen
                        // through LoginNavigator; the other button gets a null listener.
                        CommonDialogs.showAlert(this, getString(R.string.app_name) + "app需要" + permission,
                                getString(R.string.to_setting), getString(R.string.suanle),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = LoginNavigator.getAppSettingsIntent(BindPhoneActivity.this);
                                        startActivity(intent);
                                    }
                                }, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the remainder, so 29400 ms left shows as (29)S.
        getVcodeButton.setText("(" + millisUntilFinished / 1000 + ")S");
    }

    @Override
    public void onFinish() {
        // Restores the label, re-enables the button and makes the voice_msg area visible, offering
        // the voice code once the countdown has run out.
        getVcodeButton.setText("获取验证码");
        getVcodeButton.setEnabled(true);
        findViewById(R.id.voice_msg).setVisibility(View.VISIBLE);
        findViewById(R.id.use_voice_msg).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown that a code request may have started.
        countDown.stop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also passed to the Umeng share SDK before the country pick is handled.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1001://国家代码
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // The picker returns its choice as the serializable extra ChoiceCountry; a
                        // missing intent or extra leaves the current code unchanged.
                        CountryModel.CountryModelData.CountryCode countryCodeModel = (CountryModel.CountryModelData.CountryCode) data.getSerializableExtra("ChoiceCountry");
                        if (countryCodeModel != null) {
                            // Both the field and the view are updated: countryCode decides the
                            // length rule, while the view's text is what requests send. The new
                            // rule applies at the next edit of the phone field.
                            countryCode = countryCodeModel.getCode();
                            countryCodeView.setText(countryCodeModel.getCode());
                        }
                    }
                }
                break;
        }
    }

}
