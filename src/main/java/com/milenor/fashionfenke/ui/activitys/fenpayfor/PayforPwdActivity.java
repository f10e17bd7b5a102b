/*
 * Lets a logged-in user create or change the coin payment password, confirmed with a six-character
 * SMS code. The stored need-pay-password flag drives the screen: "0" means modify mode and any
 * other value means create mode. The mode picks the button label, the code type and the submit
 * endpoint. Two text watchers keep codeValid and passwordValid up to date and gate the submit
 * button. A successful code request starts a 60-second countdown, and when it ends a voice code is
 * offered. The activity registers with LifecycleNotifier in onCreate, and onDestroy unregisters it
 * and stops the timer.
 */
package com.milenor.fashionfenke.ui.activitys.fenpayfor;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.VerycodeBean;
import com.milenor.fashionfenke.manager.LifecycleNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.view.dialog.CommonDialogs;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;
import com.brinetor.app.manager.CountdownTimer;
import com.brinetor.app.util.CallUtil;
import com.brinetor.app.view.ClearEditText;

import java.util.Map;

/**
 * 粉币支付密码设置
 */
public class PayforPwdActivity extends BaseActivity implements View.OnClickListener, LifecycleNotifier.LifecycleListener, CountdownTimer.CountdownCallback {
    /**
     * Request codes matched in handleResponse. REQ_CALL_PERMISSION is instead handed to CallUtil
     * and matched in onRequestPermissionsResult.
     */
    private static final int REQ_SET_PASSWORD = 999;
    private static final int REQ_MODIFY_PASSWORD = 9997;
    private static final int REQ_CALL_PERMISSION = 789;
    private static final int REQ_VOICE_CODE = 5;
    private static final int REQ_VERIFY_CODE = 0;
    private ClearEditText codeInput;
    private TextView phoneCodeView;

    private TextView phoneView;
    /**
     * phone is the stored number with the country code removed unless it is +86. maskedPhone is
     * the form shown on screen.
     */
    private String maskedPhone;
    private String phone;
    private String password;
    private String code;
    private Button sendCodeButton;
    private TextView countdownView;
    public CountdownTimer countdownTimer;
    private ClearEditText passwordInput;
    private Button commitButton;
    private float alpha = 0.5f;
    /**
     * Validity of the two inputs, updated by the text watchers. Submit is enabled only when both
     * are true.
     */
    private boolean codeValid;
    private boolean passwordValid;
    private TextView passwordHintView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payfor_pwd);
        dismissDialog();
        setMessage("设置");
        setIconRes(R.drawable.icon_black_arrow_left);
        dismissDialog();
        initViews();
        bindClickListeners();
        LifecycleNotifier.getInstance().addListener(this);
    }

    private void initViews() {
        commitButton = (Button) findViewById(R.id.bt_commit);
        // The flag is set to "0" after a password is created successfully. So "0" labels the
        // button modify, and any other value labels it create.
        if (TextUtils.equals(UserManager.getInstance(this).getNeedPayPasswd(), "0")) {
            commitButton.setText(getResources().getString(R.string.modify));
        }else {
            commitButton.setText(getResources().getString(R.string.creatpwd));
        }
        sendCodeButton = (Button) findViewById(R.id.bt_get_pass_card);
        phoneView = (TextView) findViewById(R.id.et_phone_register);
        // For users whose country code is not +86, that code text is stripped from the stored
        // phone before masking. +86 numbers are used as stored.
        if (!TextUtils.equals(UserManager.getInstance(PayforPwdActivity.this).getCountryCode(),"+86")){
            phone = UserManager.getInstance(PayforPwdActivity.this).getPhone();
            phone = phone.replace(UserManager.getInstance(PayforPwdActivity.this).getCountryCode(), "");
        }else {
            phone = UserManager.getInstance(PayforPwdActivity.this).getPhone();
        }
        //遮掩手机号
        maskedPhone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
        // Characters 0 to 2 and everything from index 7 on stay visible, and the four characters
        // between become asterisks. An 11-character number therefore shows 3 + 4 + 4 characters.
        // requestVerifyCode later checks the length of this masked text.
        phoneView.setText(maskedPhone);
        phoneCodeView = (TextView) findViewById(R.id.tv_phone_code);
        passwordInput = (ClearEditText) findViewById(R.id.et_created_password_register);
        codeInput = (ClearEditText) findViewById(R.id.et_phone_vcode_register);
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)}); //最大输入长度
        // The timer is created here but configured and started only when a code request succeeds.
        countdownTimer = CountdownTimer.newInstance();
        countdownView = (TextView) findViewById(R.id.tv_phone_vcode_register);
        passwordHintView = (TextView) findViewById(R.id.tv_created_password_register);
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // Each watcher shows its hint before a change and hides it during the change.
        // afterTextChanged then settles the final state: the trimmed text must be exactly 6
        // characters. A 5-character code leaves the hint visible and codeValid false.
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                countdownView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                countdownView.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(codeInput.getText().toString().trim()) || codeInput.getText().toString().trim().length() != 6) {
                    countdownView.setVisibility(View.VISIBLE);
                    codeValid = false;
                } else {
                    countdownView.setVisibility(View.GONE);
                    codeValid = true;
                }
                updateSubmitState();
            }
        });

        // Same rule for the password: exactly 6 trimmed characters, otherwise the hint stays shown
        // and passwordValid is false.
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                passwordHintView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                passwordHintView.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(passwordInput.getText().toString().trim()) || passwordInput.getText().toString().trim().length() != 6) {
                    passwordHintView.setVisibility(View.VISIBLE);
                    passwordValid = false;
                } else {
                    passwordHintView.setVisibility(View.GONE);
                    passwordValid = true;
                }
                updateSubmitState();
            }
        });
    }

    /**
     * Submit is enabled on a black background only when both fields are valid; otherwise it is
     * disabled and grey.
     */
    private void updateSubmitState() {
        if (codeValid && passwordValid) {
            commitButton.setEnabled(true);
            commitButton.setBackgroundColor(getResources().getColor(R.color.black));
        } else {
            commitButton.setEnabled(false);
            commitButton.setBackgroundColor(getResources().getColor(R.color.gray_pressed));
        }
    }

    /**
     * use_voice_msg is not bound here. onFinish binds it when the countdown ends, so the
     * voice-code case in onClick can only fire after that.
     */
    private void bindClickListeners() {
        phoneCodeView.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        findViewById(R.id.tv_call_number).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.bt_commit:
                commitButton.setBackgroundColor(getResources().getColor(R.color.black));
                submitPassword();
                break;
            case R.id.bt_get_pass_card:
                requestVerifyCode();
                break;
            case R.id.tv_call_number:
                // Passes REQ_CALL_PERMISSION, the code that onRequestPermissionsResult listens
                // for.
                CallUtil.callPhone(PayforPwdActivity.this,REQ_CALL_PERMISSION, getString(R.string.client_phone));
                break;
            case R.id.use_voice_msg:
                requestVoiceCode();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQ_CALL_PERMISSION:
                // If the permission was granted, the call is tried again. Otherwise an alert
                // offers to open the settings intent from LoginNavigator.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { //有权限
                    CallUtil.callPhone(PayforPwdActivity.this,REQ_CALL_PERMISSION, getString(R.string.client_phone));
                } else {
                    try {
                        // suffix stays empty unless the first permission equals
                        // WRITE_EXTERNAL_STORAGE. The alert text is the app name followed by this
                        // suffix, and any exception while showing the alert is only printed.
                        String suffix = "";
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                            suffix = "电话拨打权限";
                        }
                        CommonDialogs.showAlert(this, getString(R.string.app_name) + "app需要" + suffix, getString(R.string.to_setting), getString(R.string.suanle), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent localIntent;
                                localIntent = LoginNavigator.getSettingsIntent(PayforPwdActivity.this);
                                PayforPwdActivity.this.startActivity(localIntent);
                            }
                        }, null);
                    } catch (Exception exce) {
                        exce.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Uses the stored phone directly, not the stripped phone field, with type "2".
     */
    private void requestVoiceCode() {
        String phones = UserManager.getInstance(this).getPhone();
        Map<String, String> params = NetApi.newParams();
        params.put("phone", phones);
        params.put("type", "2");
        startRequestDeferred(REQ_VOICE_CODE, NetApi.get("user/sendVoice", params, OkResponse.class));
    }

    /**
     * Reads and trims both inputs, then sends them only for a logged-in user; otherwise it opens
     * login. Both branches send the same parameters: token, md5Hex of the password, stored phone
     * and code. They differ only in endpoint and request code: create when the flag is not "0",
     * modify when it is.
     */
    private void submitPassword() {
        password = passwordInput.getText().toString().trim();
        code = codeInput.getText().toString().trim();
        if (!UserManager.getInstance(this).isLogin()) {
            LoginNavigator.toLogin(this);
        } else {
            Map<String, String> params = NetApi.newParams();
            if (!TextUtils.equals(UserManager.getInstance(this).getNeedPayPasswd(),"0")) {
                //用于开通
                params.put("access_token", UserManager.getInstance(this).getAccessToken());
                params.put("pay_passwd", md5Hex(password));
                params.put("phone", UserManager.getInstance(this).getPhone());
                params.put("vcode", code);
                startRequestDeferred(REQ_SET_PASSWORD, NetApi.get("user/setCoinPayPasswd", params, OkResponse.class));
            } else {
                params.put("access_token", UserManager.getInstance(this).getAccessToken());
                params.put("pay_passwd", md5Hex(password));
                params.put("phone", UserManager.getInstance(this).getPhone());
                params.put("vcode", code);
                startRequestDeferred(REQ_MODIFY_PASSWORD, NetApi.get("user/modifyCoinPayPasswd", params, OkResponse.class));
            }
        }
    }

    /**
     * Requests an SMS code for the trimmed stored phone: type "5" in modify mode and "4" in create
     * mode. Both sides of the length-11 check on the masked text build the same requests, so only
     * the flag changes the result.
     */
    private void requestVerifyCode() {
        Map<String, String> params = NetApi.newParams();

        if (phoneView.getText().toString().length() == 11) {
            if (TextUtils.equals(UserManager.getInstance(this).getNeedPayPasswd(), "0")) {
                params.put("phone", UserManager.getInstance(this).getPhone().trim());
                params.put("type", "5");
                startRequestDeferred(REQ_VERIFY_CODE, NetApi.get("user/sendVcode", params, VerycodeBean.class));
            } else {
                params.put("phone", UserManager.getInstance(this).getPhone().trim());
                params.put("type", "4");
                startRequestDeferred(REQ_VERIFY_CODE, NetApi.get("user/sendVcode", params, VerycodeBean.class));
            }
        }else {
            if (TextUtils.equals(UserManager.getInstance(this).getNeedPayPasswd(), "0")) {
                Map<String, String> paramss = NetApi.newParams();
                paramss.put("phone", UserManager.getInstance(this).getPhone().trim());
                paramss.put("type", "5");
                startRequestDeferred(REQ_VERIFY_CODE, NetApi.get("user/sendVcode", paramss, VerycodeBean.class));
            } else {
                Map<String, String> paramss = NetApi.newParams();
                paramss.put("phone", UserManager.getInstance(this).getPhone().trim());
                paramss.put("type", "4");
                startRequestDeferred(REQ_VERIFY_CODE, NetApi.get("user/sendVcode", paramss, VerycodeBean.class));
            }
        }
    }

    /**
     * Tracking is stopped for every response. For each request code, a failure shows the server's
     * error message.
     */
    @Override
    public void handleResponse(int requestCode, Response response) {
        super.handleResponse(requestCode, response);
        stopTracking();
        switch (requestCode) {
            case REQ_VERIFY_CODE:
                if (response.isSuccess()) {
                    showMessage("获取验证码成功，请留意接收手机的短信");
                    // After a code is sent, the button is disabled and a 60000 ms countdown
                    // starts, ticking every 1000 ms. This activity receives onTick and onFinish.
                    sendCodeButton.setEnabled(false);
                    countdownTimer.configure(60000L, 1000L).setCallback(this).start();
                } else {
                    showMessage(response.getErrorMessage());
                }
                break;
            case REQ_VOICE_CODE:
                // A successful voice request only shows an informational dialog, and any exception
                // from showing it is printed.
                if (response.isSuccess()) {
                    try {
                        CommonDialogs.showTitledAlert(PayforPwdActivity.this,
                                getString(R.string.voice_ps),
                                getString(R.string.content_voice),
                                getString(R.string.i_know),
                                (String) null,
                                (DialogInterface.OnClickListener) null, (DialogInterface.OnClickListener) null);
                    } catch (Exception exc) {
                        exc.printStackTrace();
                    }
                } else {
                    showMessage(response.getErrorMessage());
                }
                break;
            case REQ_SET_PASSWORD:
                if (response.isSuccess()) {
                    OkResponse bean = (OkResponse) response;
                    // Setting the flag to "0" puts the screen in modify mode the next time
                    // initViews and submitPassword read it.
                    UserManager.getInstance(this).setNeedPayPasswd("0");
                    showMessage("您粉币支付密码设置成功");
                    finish();
                } else {
                    showMessage(response.getErrorMessage());
                }
                break;
            case REQ_MODIFY_PASSWORD:
                if (response.isSuccess()) {
                    OkResponse bean = (OkResponse) response;
                    showMessage("您粉币支付密码修改成功");
                    finish();
                } else {
                    showMessage(response.getErrorMessage());
                }
                break;
        }
    }

    /**
     * Integer division turns the remaining milliseconds into whole seconds, so 59500 ms shows
     * "(59)S".
     */
    @Override
    public void onTick(long millisUntilFinished) {
        sendCodeButton.setText("(" + millisUntilFinished / 1000 + ")S");
    }


    /**
     * When the countdown ends, the send button comes back, and the voice-code row appears with its
     * click listener bound for the first time.
     */
    @Override
    public void onFinish() {
        sendCodeButton.setText("获取验证码");
        sendCodeButton.setEnabled(true);
        findViewById(R.id.voice_msg).setVisibility(View.VISIBLE);
        findViewById(R.id.use_voice_msg).setOnClickListener(this);
    }

    /**
     * When LifecycleNotifier reports a start and UserManager says the user is not the same,
     * submitPassword runs. It opens login if no one is logged in, and otherwise submits the
     * current inputs.
     */
    @Override
    public void onLifecycleStart() {
        if (!UserManager.getInstance(PayforPwdActivity.this).isSameUser()) {
            submitPassword();
        }
    }

    @Override
    public void onLifecycleStop() {

    }

    /**
     * Stops the countdown so onTick and onFinish stop changing this screen's views, and removes
     * the listener added in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        countdownTimer.stop();
        LifecycleNotifier.getInstance().removeListener(this);
    }
}
