/*
 * Lets a user reset a forgotten login password, or change the current one, by confirming a phone
 * verification code. initTitle reads the "action" extra to set alterPassword. initViews then
 * either fills in and locks the stored phone (change mode) or leaves the phone editable under the
 * default +86 code (recovery mode). Three text watchers keep phoneValid, vcodeValid and
 * passwordValid current, and updateCommitButton enables commit only when all three are true. The
 * get-code button sends user/sendVcode, and a successful send starts a countdown that holds the
 * button disabled. Commit sends user/resetUserPasswd. handleResponse routes each reply by its
 * request code and, after a successful reset, finishes with RESULT_OK. Tapping a field's layout
 * animates its floating label up and reveals the input.
 */
package com.milenor.fashionfenke.ui.activitys;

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
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.CountryModel;
import com.milenor.fashionfenke.entity.ResetUserPasswd;
import com.milenor.fashionfenke.entity.VerycodeBean;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.activitys.address.AllCountryActivity;
import com.milenor.fashionfenke.ui.view.dialog.CommonDialogs;
import com.milenor.fashionfenke.util.KeyboardUtil;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;
import com.brinetor.app.manager.CountdownTimer;
import com.brinetor.app.util.CallUtil;
import com.brinetor.app.util.CommonUtils;
import com.umeng.socialize.UMShareAPI;

import java.util.Map;

public class ForgetPassWordActivity extends BaseActivity implements View.OnClickListener, CountdownTimer.CountdownCallback {
    private Button commitButton;
    private Button getCodeButton;
    private CheckBox showPasswordCheck;
    private EditText phoneInput;
    private EditText vcodeInput;
    private EditText passwordInput;
    private FrameLayout phoneLayout;
    private FrameLayout vcodeLayout;
    private FrameLayout passwordLayout;
    private TextView phoneLabel;
    private TextView vcodeLabel;
    private TextView countryCodeView;
    private TextView passwordLabel;
    private ImageView headerImage;
    /**
     * Created once in initViews, configured and started again after each successful code send, and
     * stopped in onDestroy; its onTick and onFinish callbacks land on this activity.
     */
    public CountdownTimer countdownTimer;
    private String tempCode;
    private String tempPhone;
    /**
     * Set by initTitle, which must run before initViews because initViews, onClick and the submit
     * paths all branch on it: true selects the change-password flow for a logged-in user, false
     * the recovery flow.
     */
    private boolean alterPassword;
    /**
     * Written by the phone watcher, or forced true in change mode; together with passwordValid and
     * vcodeValid it is read only by updateCommitButton.
     */
    private boolean phoneValid;
    private boolean passwordValid;
    private boolean vcodeValid;
    /**
     * Caps the code input through a LengthFilter, so the vcode watcher's "exactly 6" test is also
     * the largest length the field accepts.
     */
    private static final int VCODE_MAX_LENGTH = 6;
    private String vcode;
    /**
     * Stored phone of the current user, taken once in initViews; submitAlterPassword sends it, and
     * a successful reset returns it as the "userNo" extra.
     */
    private String phoneNumber;
    /**
     * The request codes 0, 1 and 5 must stay distinct, because handleResponse tells the three
     * server calls apart only by these values.
     */
    private static final int VOICE_VCODE_REQUEST = 5;
    /**
     * Multiplies a 1000 ms base, so each label animation lasts 1000 * 0.5 = 500 ms.
     */
    private float animationScale = 0.5f;
    private static final String DEFAULT_COUNTRY_CODE = "+86";
    /**
     * Drives the phone length rule and the +86 format check; only a country chosen in
     * onActivityResult changes it, while the label text is what gets sent to the server.
     */
    private String selectedCountryCode = DEFAULT_COUNTRY_CODE;
    private String password;
    /**
     * TranslateAnimation deltas are in pixels, so a focused label rises 10 px; the reverse
     * animations start from this value and return to 0.
     */
    private float slideDistance = -10.0f;
    /**
     * Filled from UserManager by sendVcodeLoggedIn and submitAlterPassword just before each
     * request, so it always holds the stored code, never the label text.
     */
    private String countryCode;
    private static final int SEND_VCODE_REQUEST = 0;
    private static final int RESET_PASSWORD_REQUEST = 1;
    /**
     * Passed to CallUtil.callPhone and matched again in onRequestPermissionsResult, so the call
     * can be retried after the permission prompt.
     */
    private static final int PERMISSION_REQUEST_CODE2 = 789;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initTitle must precede initViews because initViews reads alterPassword, and initViews
        // must precede initListeners because the listeners attach to the views it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass_word);
        dismissDialog();

        initTitle();
        setIconRes(R.drawable.icon_black_arrow_left);

        dismissDialog();

        initViews();
        initListeners();
    }

    /**
     * initialize the header view
     */
    private void initTitle() {
        // Only the exact value "alterePSW" selects change mode; any other value selects recovery
        // mode and its title.
        String action = getIntent().getStringExtra("action");
        if (action.equals("alterePSW")) {
            setMessage("修改登录密码");
            alterPassword = true;
        } else {
            setMessage("找回密码");
            alterPassword = false;
        }

    }


    /**
     * 初始化Views
     */
    private void initViews() {
        showPasswordCheck = (CheckBox) findViewById(R.id.cb_see_register_password);
        getCodeButton = (Button) findViewById(R.id.bt_get_pass_card);
        countdownTimer = CountdownTimer.newInstance();
        countryCodeView = (TextView) findViewById(R.id.tv_phone_code);
        commitButton = (Button) findViewById(R.id.bt_commit);

        phoneLayout = (FrameLayout) findViewById(R.id.layout_phone_register);
        vcodeLayout = (FrameLayout) findViewById(R.id.layout_phone_vcode_register);
        passwordLayout = (FrameLayout) findViewById(R.id.layout_phone_password_register);
        vcodeLabel = (TextView) findViewById(R.id.tv_phone_vcode_register);
        passwordLabel = (TextView) findViewById(R.id.tv_created_password_register);
        phoneLabel = (TextView) findViewById(R.id.tv_phone_number_register);

        passwordInput = (EditText) findViewById(R.id.et_created_password_register);
        vcodeInput = (EditText) findViewById(R.id.et_phone_vcode_register);

        vcodeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(VCODE_MAX_LENGTH)});
        phoneInput = (EditText) findViewById(R.id.et_phone_register);

        countryCodeView.setOnClickListener(this);
        // For a non-+86 stored code, every occurrence of that code is stripped from the trimmed
        // stored phone, e.g. code "+1" and phone "+15551234" give "5551234"; a +86 phone is only
        // trimmed.
        if (!TextUtils.equals(UserManager.getInstance(this).getCountryCode(), "+86")) {
            phoneNumber = UserManager.getInstance(this).getPhone().trim();
            phoneNumber = phoneNumber.replace(UserManager.getInstance(this).getCountryCode(), "");
        } else {
            phoneNumber = UserManager.getInstance(this).getPhone().trim();
        }
        // The watchers are not attached yet, so setText here fires no phone watcher; that is why
        // phoneValid is set to true by hand. showPhoneField raises the phone label and reveals the
        // prefilled input.
        if (alterPassword) {
            showPhoneField();
            phoneValid = true;
            getCodeButton.setEnabled(true);
            countryCodeView.setEnabled(false);
            countryCodeView.setText(UserManager.getInstance(ForgetPassWordActivity.this).getCountryCode());

            phoneInput.setText(phoneNumber);
            phoneInput.setEnabled(false);
        } else {
            // In recovery mode the get-code button starts enabled even with an empty phone; after
            // the first edit, the phone watcher decides its state.
            phoneInput.setEnabled(true);
            getCodeButton.setEnabled(true);
            countryCodeView.setText(DEFAULT_COUNTRY_CODE);
            countryCodeView.setEnabled(true);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When the permission is granted, the call to the client phone number is retried.
        // Otherwise an alert offers a button that opens the app settings page, and any exception
        // from building the dialog is printed instead of thrown.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CallUtil.callPhone(this, PERMISSION_REQUEST_CODE2, getString(R.string.client_phone));
                } else {
                    try {
                        String permssionString = "";
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                            permssionString += "电话拨打权限";
                        }
                        CommonDialogs.showAlert(ForgetPassWordActivity.this, getString(R.string.app_name) + "app需要" + permssionString,
                                getString(R.string.to_setting), getString(R.string.suanle),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = LoginNavigator.getAppSettingsIntent(ForgetPassWordActivity.this);
                                        startActivity(intent);
                                    }
                                }, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * 为各个元素添加监听事件
     */
    private void initListeners() {
        // The activity is the single click listener for every tappable view here; onClick picks
        // the action by view id.
        phoneLayout.setOnClickListener(this);
        vcodeLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        findViewById(R.id.use_voice_msg).setOnClickListener(this);
        findViewById(R.id.tv_call_number).setOnClickListener(this);

        // This watcher's callbacks change no state; vcode validity comes from the second watcher
        // on the same field, added further down.
        vcodeInput.addTextChangedListener(new VcodeTextWatcher());
        showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text, unchecked masks it again; the check
                // reads the box itself rather than isChecked.
                if (showPasswordCheck.isChecked()) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With +86 the phone must be exactly 11 characters; with any other code it may be
                // 5 to 11, e.g. 4 fails, 5 passes and 12 fails. Each change sets the get-code
                // button from this result and recomputes the commit button.
                int length = s.length();
                if (TextUtils.equals("+86", selectedCountryCode)) {
                    if (length == 11) {
                        phoneValid = true;
                        getCodeButton.setEnabled(true);
                    } else {
                        phoneValid = false;
                        getCodeButton.setEnabled(false);
                    }
                } else {
                    if (length > 4 && length <= 11) {
                        phoneValid = true;
                        getCodeButton.setEnabled(true);
                    } else {
                        phoneValid = false;
                        getCodeButton.setEnabled(false);
                    }
                }
                updateCommitButton();
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Valid from 6 to 16 characters inclusive, counted before trimming, e.g. 5 fails,
                // 16 passes and 17 fails.
                passwordValid = s.length() >= 6 && s.length() <= 16;
                updateCommitButton();
            }
        });
        // This watcher sets vcodeValid; exactly 6 characters is also the filter's maximum, so any
        // shorter code keeps commit disabled.
        vcodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                vcodeValid = s.length() == 6;
                updateCommitButton();
            }
        });
    }

    /**
     * Commit is enabled only when all three flags are true; every watcher and a successful code
     * send call this to keep the button in step.
     */
    private void updateCommitButton() {
        if (phoneValid && passwordValid && vcodeValid) {
            commitButton.setEnabled(true);
        } else {
            commitButton.setEnabled(false);

        }
    }

    /**
     * Its only conditions have empty bodies, so attaching it leaves validity and buttons
     * untouched.
     */
    class VcodeTextWatcher implements TextWatcher {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() < 6) {
            }
        }

        public void afterTextChanged(Editable s) {
            if (s.length() == 6) {
            }
        }
    }

    public void finish() {
        // The keyboard is hidden after super.finish, which covers both back navigation and the
        // finish after a successful reset.
        super.finish();

        KeyboardUtil.hideKeyboard(this);
    }

    /**
     * 通过htp请求重置密码，返回是否成功或失败信息*
     */
    private void submitResetPassword() {

        // Recovery submit: it sends what is typed in the country label, phone and inputs, not the
        // stored user data.
        KeyboardUtil.hideKeyboard(this);

        vcode = vcodeInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();

        // If any of code, country label, phone or password is empty after trimming, a prompt is
        // shown and nothing is sent.
        if (TextUtils.isEmpty(vcode) || TextUtils.isEmpty(countryCodeView.getText().toString().trim())
                || TextUtils.isEmpty(phoneInput.getText().toString().trim()) || TextUtils.isEmpty(password)) {
            showMessage("您还有信息没完整");
        } else {
            Map<String, String> params = NetApi.newParams();
            params.put("country_code", countryCodeView.getText().toString().trim());
            params.put("phone", phoneInput.getText().toString().trim());
            params.put("passwd", password);
            params.put("vcode", vcode);
            // Uses the same endpoint and request code as the change flow, so handleResponse treats
            // both replies alike.
            startRequestDeferred(RESET_PASSWORD_REQUEST, NetApi.get("user/resetUserPasswd", params,
                    ResetUserPasswd.class));

            KeyboardUtil.hideKeyboard(this);
        }
    }

    /**
     * 通过htp请求修改登录密码
     */
    private void submitAlterPassword() {

        KeyboardUtil.hideKeyboard(this);

        // Change submit: country and phone come from the stored user (phoneNumber was stripped of
        // its country code in initViews), and only code and password are read from inputs.
        countryCode = UserManager.getInstance(this).getCountryCode().trim();
        vcode = vcodeInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        // Any empty value among code, stored phone, password or stored country code stops the
        // request and shows a prompt.
        if (TextUtils.isEmpty(vcode) || TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(password) ||
                TextUtils.isEmpty(countryCode)) {
            showMessage("您还有信息没完整");
        } else {
            Map<String, String> params = NetApi.newParams();
            params.put("country_code", countryCode);
            params.put("phone", phoneNumber);
            params.put("passwd", password);
            params.put("vcode", vcode);
            startRequestDeferred(RESET_PASSWORD_REQUEST, NetApi.get("user/resetUserPasswd", params,
                    ResetUserPasswd.class));

            KeyboardUtil.hideKeyboard(this);
        }
    }

    /**
     * 已经登录的用户，根据userPhone获取验证码
     */
    private void sendVcodeLoggedIn() {
        // A user who is not logged in is sent to login and no code is requested; the return ends
        // the method there.
        if (!UserManager.getInstance(this).isLogin()) {
            LoginNavigator.startLogin(this);
            return;
        } else {
            // The phone is read untrimmed from the locked input, which holds phoneNumber in change
            // mode.
            String phone = phoneInput.getText().toString();
            countryCode = UserManager.getInstance(this).getCountryCode().trim();
            Map<String, String> params = NetApi.newParams();
            params.put("country_code", countryCode);
            params.put("phone", phone);
            params.put("type", "2");
            startRequest(SEND_VCODE_REQUEST, NetApi.get("user/sendVcode", params, VerycodeBean.class));
        }
    }

    /**
     * Checks run in order: country label, then phone, then, only for +86, the mobile-number
     * format; each failure stops with a message before any request.
     */
    private void sendVcodeForRegister() {
        Map<String, String> params = NetApi.newParams();
        if (TextUtils.isEmpty(countryCodeView.getText().toString().trim())) {
            showMessage("请您选择国家");
        } else {
            if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
                showMessage("获取验证码手机号码不能为空");
            } else {
                if (TextUtils.equals("+86", selectedCountryCode)) { //country code is china
                    // A badly formatted +86 number is cleared, which fires the phone watcher and
                    // disables get-code again until 11 characters are typed.
                    if (CommonUtils.isMobileNumber(phoneInput.getText().toString().trim())) {
                        phoneInput.requestFocus();
                        params.put("country_code", countryCodeView.getText().toString().trim());
                        params.put("phone", phoneInput.getText().toString().trim());
                        params.put("type", "2");
                        startRequest(SEND_VCODE_REQUEST, NetApi.get("user/sendVcode", params,
                                VerycodeBean.class));
                    } else {
                        phoneInput.setText("");
                        showMessage("手机号码格式不正确，请重新输入");
                        phoneInput.requestFocus();
                    }
                } else {
                    // Numbers under other country codes skip the format check; only the watcher's
                    // 5 to 11 length rule applies to them.
                    Map<String, String> params2 = NetApi.newParams();
                    params2.put("country_code", countryCodeView.getText().toString().trim());
                    params2.put("phone", phoneInput.getText().toString().trim());
                    params2.put("type", "2");
                    startRequest(SEND_VCODE_REQUEST, NetApi.get("user/sendVcode", params2,
                            VerycodeBean.class));
                }
            }
        }

    }

    @Override
    public void handleResponse(int requestCode, Response response) {
        super.handleResponse(requestCode, response);
        // Tracking is stopped for every reply, success or failure, before the request code is
        // examined.
        stopTracking();

        switch (requestCode) {
            case SEND_VCODE_REQUEST:// 发送验证码
                if (response.isSuccess()) {
                    showMessage("获取验证码成功，请留意接收手机的短信");
                    // The code button stays disabled through the countdown: 60000 ms in 1000 ms
                    // ticks. onTick shows the seconds left, and onFinish enables the button
                    // again.
                    getCodeButton.setEnabled(false);
                    // Recomputes commit from the three flags; the disabled get-code button has no
                    // effect on it.
                    updateCommitButton();
                    countdownTimer.configure(60000L, 1000L).setCallback(ForgetPassWordActivity.this).start();
                } else {
                    showMessage(response.getErrorMessage());
                }
                break;

            case RESET_PASSWORD_REQUEST:
                if (response.isSuccess()) {
                    Intent intent = new Intent();
                    // The result extra is the stored phone, not the typed one, even in recovery
                    // mode; an empty stored phone yields "" instead of a missing extra.
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        intent.putExtra("userNo", phoneNumber);
                    } else {
                        intent.putExtra("userNo", "");
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showMessage(response.getErrorMessage());
                }
                break;
            case VOICE_VCODE_REQUEST:
                if (response.isSuccess()) {
                    try {
                        // On a successful voice request an info dialog is shown; any exception
                        // while showing it is printed instead of thrown.
                        CommonDialogs.showTitledAlert(this, getString(R.string.voice_ps), getString(R.string.content_voice), getString(R.string.i_know), (String) null, (DialogInterface.OnClickListener) null, (DialogInterface.OnClickListener) null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showMessage(response.getErrorMessage());
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_phone_code:
                // 选择注册国家
                AllCountryActivity.startForResult(this, 1001);
                break;
            case R.id.bt_commit:
                // Commit and get-code both branch on alterPassword: change mode uses the stored
                // account data, recovery mode uses the typed inputs.
                if (alterPassword) {
                    submitAlterPassword();
                } else {
                    submitResetPassword();
                }
                break;
            case R.id.bt_get_pass_card:
                if (alterPassword) {
                    sendVcodeLoggedIn();
                } else {
                    sendVcodeForRegister();
                }
                break;
            case R.id.layout_phone_password_register:
                showPasswordField();
                break;
            case R.id.layout_phone_register:
                showPhoneField();
                break;
            case R.id.layout_phone_vcode_register:
                showVcodeField();
                break;
            case R.id.use_voice_msg:
                sendVoiceVcode();
                break;
            case R.id.tv_call_number:
                CallUtil.callPhone(this, PERMISSION_REQUEST_CODE2, getString(R.string.client_phone));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share SDK first, before the activity checks for its own
        // country choice.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A chosen country updates both the validation rule and the label; the phone
                // watcher does not run again, so phoneValid keeps the old rule's verdict until the
                // phone is next edited.
                case 1001:  //choice country
                    if (data != null) {
                        CountryModel.CountryModelData.CountryCode countryCode = (CountryModel.CountryModelData.CountryCode)
                                data.getSerializableExtra("ChoiceCountry");
                        if (countryCode != null) {
                            selectedCountryCode = countryCode.getCode();
                            countryCodeView.setText(countryCode.getCode());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * send voice vcode
     */
    private void sendVoiceVcode() {
        // The voice request sends the phone untrimmed, with the country code as the sms request
        // does. Its result is handled under VOICE_VCODE_REQUEST.
        String phone = phoneInput.getText().toString();
        Map<String, String> params = NetApi.newParams();
        params.put("country_code", countryCodeView.getText().toString().trim());
        params.put("phone", phone);
        params.put("type", "2");
        startRequestDeferred(VOICE_VCODE_REQUEST, NetApi.get("user/sendVoice", params, OkResponse.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown started after a successful send.
        countdownTimer.stop();
    }

    /**
     * Floating-label behaviour, shared by all three show methods: a hidden field's label slides up
     * and shrinks to 0.8 around its top-left corner over 500 ms, and its input appears at the end.
     * Any other field that is visible but empty gets the reverse animation and is hidden again.
     * Fields holding text stay open.
     */
    private void showPasswordField() {
        // 隐藏手机号和验证码的提示
        if (passwordInput.getVisibility() == View.GONE) {
            // 上移并缩小提示
            AnimationSet animSet = new AnimationSet(true);
            TranslateAnimation translateAnim = new TranslateAnimation(0.0f, 0.0f, 0.0f, slideDistance);
            ScaleAnimation scaleAnim = new ScaleAnimation(1, 0.8f, 1, 0.8f, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
            animSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    // The input is revealed and the keyboard opened only when the animation ends,
                    // so the rising label does not overlap the input.
                    passwordInput.setVisibility(View.VISIBLE);
                    KeyboardUtil.showKeyboard(passwordInput, ForgetPassWordActivity.this);
                }
            });

            animSet.setDuration((long) (1000 * animationScale));
            animSet.setInterpolator(new LinearInterpolator());// 不停顿
            animSet.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
            animSet.addAnimation(translateAnim);
            animSet.addAnimation(scaleAnim);

            passwordLabel.startAnimation(animSet);
        }

        // A visible but empty vcode field collapses: its label returns from the raised position at
        // 0.8 scale to its resting place at full size.
        if (vcodeInput.getVisibility() == View.VISIBLE && vcodeInput.getText().toString().trim().equals("")) {
            // 还原提示
            AnimationSet animSet = new AnimationSet(true);
            TranslateAnimation translateAnim = new TranslateAnimation(0.0f, 0.0f, slideDistance, 0.0f);
            ScaleAnimation scaleAnim = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
            animSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    vcodeInput.setVisibility(View.GONE);
                    phoneLayout.setClickable(true);
                    KeyboardUtil.showKeyboard(vcodeInput, ForgetPassWordActivity.this);
                }
            });

            animSet.setDuration((long) (1000 * animationScale));
            animSet.setInterpolator(new LinearInterpolator());// 不停顿
            animSet.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
            animSet.addAnimation(translateAnim);
            animSet.addAnimation(scaleAnim);
            vcodeLabel.startAnimation(animSet);
        }

        // The phone field collapses the same way only when it is empty; the input text is not
        // trimmed for this check, so whitespace counts as content.
        if (phoneInput.getVisibility() == View.VISIBLE && phoneInput.getText().toString().toString().equals("")) {
            // 还原提示
            AnimationSet animSet = new AnimationSet(true);
            TranslateAnimation translateAnim = new TranslateAnimation(0.0f, 0.0f, slideDistance, 0.0f);
            ScaleAnimation scaleAnim = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
            animSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    phoneInput.setVisibility(View.GONE);
                    // phoneInput becomes focusable again once hidden, so a later tap on its layout
                    // can reopen and focus it.
                    phoneLayout.setClickable(true);
                    phoneInput.setFocusable(true);
                }
            });

            animSet.setDuration((long) (1000 * animationScale));
            animSet.setInterpolator(new LinearInterpolator());// 不停顿
            animSet.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
            animSet.addAnimation(translateAnim);
            animSet.addAnimation(scaleAnim);
            phoneLabel.startAnimation(animSet);
        }
    }

    /**
     * Same floating-label pattern with the vcode field as the target; the other two fields
     * collapse only when empty.
     */
    private void showVcodeField() {
        // 隐藏密码和手机号的提示
        if (vcodeInput.getVisibility() == View.GONE) {
            // 上移并缩小提示
            AnimationSet animSet = new AnimationSet(true);
            TranslateAnimation translateAnim = new TranslateAnimation(0.0f, 0.0f, 0.0f, slideDistance);
            ScaleAnimation scaleAnim = new ScaleAnimation(1, 0.8f, 1, 0.8f, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
            animSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    vcodeInput.setVisibility(View.VISIBLE);
                    // The layout is kept clickable after the field opens, so repeated taps call
                    // showVcodeField again; the visibility check then skips the raise animation.
                    vcodeLayout.setClickable(true);
                    KeyboardUtil.showKeyboard(vcodeInput, ForgetPassWordActivity.this);
                }
            });

            animSet.setDuration((long) (1000 * animationScale));
            animSet.setInterpolator(new LinearInterpolator());// 不停顿
            animSet.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
            animSet.addAnimation(translateAnim);
            animSet.addAnimation(scaleAnim);

            vcodeLabel.startAnimation(animSet);
        }

        if (phoneInput.getVisibility() == View.VISIBLE && phoneInput.getText().toString().toString().equals("")) {
            // 还原提示
            AnimationSet animSet = new AnimationSet(true);
            TranslateAnimation translateAnim = new TranslateAnimation(0.0f, 0.0f, slideDistance, 0.0f);
            ScaleAnimation scaleAnim = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
            animSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    phoneInput.setVisibility(View.GONE);
                    phoneLayout.setClickable(true);
                    phoneInput.setFocusable(true);
                }
            });

            animSet.setDuration((long) (1000 * animationScale));
            animSet.setInterpolator(new LinearInterpolator());// 不停顿
            animSet.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
            animSet.addAnimation(translateAnim);
            animSet.addAnimation(scaleAnim);

            phoneLabel.startAnimation(animSet);
        }

        // The password field collapses only when its trimmed text is empty, so a password made
        // only of spaces counts as empty here.
        if (passwordInput.getVisibility() == View.VISIBLE && passwordInput.getText().toString().trim().equals("")) {
            // 还原提示
            AnimationSet animSet = new AnimationSet(true);
            TranslateAnimation translateAnim = new TranslateAnimation(0.0f, 0.0f, slideDistance, 0.0f);
            ScaleAnimation scaleAnim = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
            animSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    passwordInput.setVisibility(View.GONE);
                }
            });

            animSet.setDuration((long) (1000 * animationScale));
            animSet.setInterpolator(new LinearInterpolator());// 不停顿
            animSet.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
            animSet.addAnimation(translateAnim);
            animSet.addAnimation(scaleAnim);
            passwordLabel.startAnimation(animSet);
        }
    }

    /**
     * Same floating-label pattern with the phone field as the target; change mode calls it from
     * initViews to show the locked phone.
     */
    private void showPhoneField() {
        // 隐藏验证码和密码的提示
        if (phoneInput.getVisibility() == View.GONE) {
            // 上移并缩小提示
            AnimationSet animSet = new AnimationSet(true);
            TranslateAnimation translateAnim = new TranslateAnimation(0.0f, 0.0f, 0.0f, slideDistance);
            ScaleAnimation scaleAnim = new ScaleAnimation(1, 0.8f, 1, 0.8f, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
            animSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    phoneInput.setVisibility(View.VISIBLE);
                    KeyboardUtil.showKeyboard(phoneInput, ForgetPassWordActivity.this);
                }
            });

            animSet.setDuration((long) (1000 * animationScale));
            animSet.setInterpolator(new LinearInterpolator());// 不停顿
            animSet.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
            animSet.addAnimation(translateAnim);
            animSet.addAnimation(scaleAnim);

            phoneLabel.startAnimation(animSet);
        }

        // Collapsing the vcode field here also sets phoneLayout clickable in the end callback.
        if (vcodeInput.getVisibility() == View.VISIBLE && vcodeInput.getText().toString().trim().equals("")) {
            // 还原提示
            AnimationSet animSet = new AnimationSet(true);
            TranslateAnimation translateAnim = new TranslateAnimation(0.0f, 0.0f, slideDistance, 0.0f);
            ScaleAnimation scaleAnim = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
            animSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    vcodeInput.setVisibility(View.GONE);
                    phoneLayout.setClickable(true);
                    KeyboardUtil.showKeyboard(vcodeInput, ForgetPassWordActivity.this);
                }
            });

            animSet.setDuration((long) (1000 * animationScale));
            animSet.setInterpolator(new LinearInterpolator());// 不停顿
            animSet.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
            animSet.addAnimation(translateAnim);
            animSet.addAnimation(scaleAnim);

            vcodeLabel.startAnimation(animSet);
        }

        if (passwordInput.getVisibility() == View.VISIBLE && passwordInput.getText().toString().trim().equals("")) {
            // 还原提示
            AnimationSet animSet = new AnimationSet(true);
            TranslateAnimation translateAnim = new TranslateAnimation(0.0f, 0.0f, slideDistance, 0.0f);
            ScaleAnimation scaleAnim = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
            animSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    passwordInput.setVisibility(View.GONE);
                }
            });

            animSet.setDuration((long) (1000 * animationScale));
            animSet.setInterpolator(new LinearInterpolator());// 不停顿
            animSet.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
            animSet.addAnimation(translateAnim);
            animSet.addAnimation(scaleAnim);
            passwordLabel.startAnimation(animSet);
        }
    }

    @Override
    public void onTick(long timeLeft) {
        // timeLeft is in milliseconds and integer division drops the fraction, e.g. 59500 ms shows
        // "(59)S".
        getCodeButton.setText("(" + (timeLeft / 1000) + ")S");
    }

    @Override
    public void onFinish() {
        // Restores the button label and enables it, reveals the voice-code row, and registers the
        // click listener on its link again.
        getCodeButton.setText("获取验证码");
        getCodeButton.setEnabled(true);
        findViewById(R.id.voice_msg).setVisibility(View.VISIBLE);
        findViewById(R.id.use_voice_msg).setOnClickListener(this);
    }
}
