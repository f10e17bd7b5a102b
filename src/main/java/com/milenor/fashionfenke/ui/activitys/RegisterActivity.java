/*
 * Drives a phone sign-up screen: three floating-label fields (phone, verification code, password)
 * open and close through label animations, text watchers turn each field's content into a validity
 * flag, and updateRegisterButtonState combines those flags with the agreement checkbox to enable
 * the register button. Requesting a code sends a request tagged REQUEST_SEND_VCODE; when it
 * succeeds the button is disabled and a 60-second CountdownTimer, with this activity as its
 * callback, rewrites the button text every second, then re-enables it and reveals the voice-code
 * option. Registration sends the prefixed phone, password, code and the local JMessage user name,
 * and handleResponse routes every server reply by its request code. A successful registration
 * hands the LoginBean back to the caller as the activity result. The country picked in
 * AllCountryActivity returns through onActivityResult and changes both the sent prefix and the
 * phone-length rule.
 */
package com.milenor.fashionfenke.ui.activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milenor.fashionfenke.AppConstants;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.CountryModel;
import com.milenor.fashionfenke.entity.LoginBean;
import com.milenor.fashionfenke.entity.VerycodeBean;
import com.milenor.fashionfenke.jmessage.JMessageHelper;
import com.milenor.fashionfenke.manager.analytics.EventKeys;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.activitys.address.AllCountryActivity;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.view.dialog.CommonDialogs;
import com.milenor.fashionfenke.util.KeyboardUtil;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.qq.e.track.GDTTracker;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;
import com.brinetor.app.manager.CountdownTimer;
import com.brinetor.app.util.CallUtil;
import com.brinetor.app.util.CommonUtils;
import com.umeng.socialize.UMShareAPI;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 注册页的Activity
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, CountdownTimer.CountdownCallback {
    /**
     * Request codes passed to startRequest and switched on in handleResponse; they must stay
     * distinct from each other and from REQUEST_VOICE_CODE, or replies would be routed to the
     * wrong branch.
     */
    private static final int REQUEST_SEND_VCODE = 0;
    private static final int REQUEST_REGISTER = 1;

    private static final int REQUEST_VOICE_CODE = 5;
    /**
     * Request code given to CallUtil.callPhone and matched again in onRequestPermissionsResult,
     * which retries the call when the permission result for this code is a grant.
     */
    private static final int REQUEST_CALL_PHONE = 0x315; // 拨打电话权限
    /**
     * While countryCode equals this value, the phone watcher requires exactly 11 characters and
     * requestVerifyCode also checks the number with CommonUtils.isMobileNumber; any other prefix
     * gets only a loose length check.
     */
    private static final String DEFAULT_COUNTRY_CODE = "+86";
    /**
     * Used both as the input filter's maximum and as the exact length that makes vcodeValid true,
     * so the code field can never hold more than 6 characters and counts as valid only when it is
     * full.
     */
    private static final int MAX_VCODE_LENGTH = 6; // 验证码的长度

    /**
     * Multiplied by 1000 to give every label animation's duration in milliseconds: 0.5 * 1000 =
     * 500 ms, after which the matching field is shown or hidden in onAnimationEnd.
     */
    private float animDurationScale = 0.5f;// 动画持续的时间倍数
    private FrameLayout phoneLayout, vcodeLayout, passwordLayout;
    private TextView phoneLabel, vcodeLabel, passwordLabel, countryCodeView; // 输入框上面的label
    private ImageView vcodeOkIcon;
    private EditText phoneEdit, passwordEdit, vcodeEdit;
    private CheckBox agreementCheck;
    private Button registerButton;

    private LinearLayout agreementLayout;
    /**
     * 记录各个输入框的数据 用于判断点亮注册按钮
     */
    private boolean phoneValid; // 记录手机号码是否符合
    /**
     * Set only by the password watcher; true when the raw text length is between 6 and 16.
     */
    private boolean passwordValid;
    /**
     * Set only by the code watcher; true when the text length equals MAX_VCODE_LENGTH.
     */
    private boolean vcodeValid;
    private Button getVcodeButton; // 获取验证码按钮

    /**
     * In register fullPhone receives only the typed number, while requestVerifyCode stores the
     * prefix plus the number in it; requestVoiceCode uses a local variable of the same name and
     * leaves this field unchanged.
     */
    private String vcode, password, fullPhone; // 验证码、密码、手机号

    /**
     * Replaced by the code picked in AllCountryActivity; compared by value with TextUtils.equals,
     * so any string equal to "+86" selects the domestic rules.
     */
    private String countryCode = DEFAULT_COUNTRY_CODE; // 默认国家代码;

    /**
     * Created in initViews, configured and started only after a code is sent successfully, and
     * stopped in onDestroy.
     */
    public CountdownTimer countDownManager; // 计时器

    private CheckBox passwordVisibleCheck;// 密码是否可见的checkBox

    /**
     * Y offset, in pixels because the translations use Animation.ABSOLUTE, that a label moves to
     * when its field opens; a negative value moves it upward, and closing animations run from this
     * value back to 0.
     */
    private float slideOffset = -7.0f;// 手机密码输入框距离label的位移

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews, because every findViewById there depends on it,
        // and initViews must come before setListeners, which attaches listeners to the views it
        // fills in.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setIconRes(R.drawable.icon_black_arrow_left); // 设置返回按钮
        setMessage("\u6ce8\u518c\u8d26\u6237");
        dismissDialog();
        initViews();
        setListeners();
    }

    private void initViews() {
        countryCodeView = (TextView) findViewById(R.id.tv_phone_code_register);
        passwordVisibleCheck = (CheckBox) findViewById(R.id.cb_see_register_password);
        getVcodeButton = (Button) findViewById(R.id.bt_get_pass_card);
        // Creating the timer here guarantees it exists before onDestroy calls stop on it, even if
        // no code was ever requested.
        countDownManager = CountdownTimer.newInstance();
        registerButton = (Button) findViewById(R.id.bt_register);
        phoneLayout = (FrameLayout) findViewById(R.id.layout_phone_register);
        vcodeLayout = (FrameLayout) findViewById(R.id.layout_phone_vcode_register);
        passwordLayout = (FrameLayout) findViewById(R.id.layout_phone_password_register);
        vcodeLabel = (TextView) findViewById(R.id.tv_phone_vcode_register);
        passwordLabel = (TextView) findViewById(R.id.tv_created_password_register);
        phoneLabel = (TextView) findViewById(R.id.tv_phone_number_register);
        vcodeOkIcon = (ImageView) findViewById(R.id.iv_ok_vcode);
        agreementCheck = (CheckBox) findViewById(R.id.cb_agreen_protect);
        agreementLayout = (LinearLayout) findViewById(R.id.llyt_agreen_protect);

        passwordEdit = (EditText) findViewById(R.id.et_created_password_register);
        vcodeEdit = (EditText) findViewById(R.id.et_phone_vcode_register);

        // The length filter stops typing or pasting past six characters, which keeps the
        // exact-length test in the code watcher reachable.
        vcodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_VCODE_LENGTH)});

        phoneEdit = (EditText) findViewById(R.id.et_phone_register);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any countdown still running so onTick and onFinish are not requested from this
        // activity after it is destroyed.
        countDownManager.stop();
    }

    private void setListeners() {
        // All of these clicks go to the single onClick switch, which tells them apart by view id.
        phoneLayout.setOnClickListener(this);
        vcodeLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        getVcodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        countryCodeView.setOnClickListener(this);
        findViewById(R.id.use_voice_msg).setOnClickListener(this);
        findViewById(R.id.tv_call_number).setOnClickListener(this);

        // 中间各个文本输入框的点亮注册按钮的逻辑-----注册按钮是否能点击的逻辑
        agreementCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (agreementCheck.isChecked()) {
                    registerButton.setEnabled(true);
                    registerButton.setBackgroundColor(Color.parseColor("#000000"));
                } else {
                    registerButton.setEnabled(false);
                    registerButton.setBackgroundColor(Color.parseColor("#9E000000"));
                }
            }
        });

        // 创建密码，可见性点击监听
        passwordVisibleCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // HideReturnsTransformationMethod shows the password as plain text, and
                // PasswordTransformationMethod masks it again.
                if (passwordVisibleCheck.isChecked()) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        findViewById(R.id.register_arguement).setOnClickListener(this);
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length is measured on the raw text, including any spaces, because trimming
                // happens only when the request is built.
                int length = s.length();

                // With the default prefix, 11 characters are valid and 10 or 12 are not; with any
                // other prefix, lengths 5 through 11 are valid, so 4 is rejected and 5 accepted.
                // Both branches re-enable the get-code button on every edit, whatever the length.
                if (TextUtils.equals(DEFAULT_COUNTRY_CODE, countryCode)) { // 如果输入的是国内手机号

                    phoneValid = length == 11;// 判断手机号长度为11位
                    getVcodeButton.setEnabled(true);
                } else {

                    phoneValid = length > 4 && length <= 11;// 其他国家手机长度可能不一样 这里只做了一些简单的长度检测
                    getVcodeButton.setEnabled(true);
                }
                updateRegisterButtonState();
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {// 长度在6~16位

                // Example: a 5-character password gives false, and lengths 6 and 16 give true; 17
                // gives false.
                passwordValid = s.length() >= 6 && s.length() <= 16;
                updateRegisterButtonState();
            }
        });

        vcodeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                vcodeValid = s.length() == MAX_VCODE_LENGTH;
                updateRegisterButtonState();
            }
        });
    }

    //控制注册按钮
    private void updateRegisterButtonState() {
        // Called after every watcher update and after a successful code send, so the button
        // reflects the latest flags plus the live checkbox state.
        if (phoneValid && passwordValid && vcodeValid && agreementCheck.isChecked()) {
            registerButton.setEnabled(true);
        } else
            registerButton.setEnabled(false);
    }

    private void register() {

        // The local JMessage user name is sent as jmessage_name, so when it is empty the method
        // shows an error toast and sends nothing.
        if (TextUtils.isEmpty(JMessageHelper.getInstance().getLocalUserName())) {
            showToastRes(R.string.sevice_error);
            return;
        }
        KeyboardUtil.hideSoftInput(this);
        // Trimmed values are stored in the fields, so leading and trailing spaces are never sent,
        // even though the watchers counted them.
        vcode = vcodeEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        fullPhone = phoneEdit.getText().toString().trim();

        // Each value is only checked for being non-empty here; a message is shown instead of a
        // request when any one of them is empty.
        if (!TextUtils.isEmpty(vcode) && !TextUtils.isEmpty(fullPhone) && !TextUtils.isEmpty(password)) {
            Map<String, String> params = NetApi.newParams();
            // The phone value is the prefix shown in countryCodeView followed by the typed number,
            // for example "+86" plus an 11-digit number.
            params.put("phone", countryCodeView.getText().toString().trim() + fullPhone);
            params.put("passwd", password);
            params.put("jmessage_name", JMessageHelper.getInstance().getLocalUserName());
            params.put("vcode", vcode);
            // The reply arrives in handleResponse under REQUEST_REGISTER and is read as a
            // LoginBean.
            startRequest(REQUEST_REGISTER, NetApi.get("user/register", params, LoginBean.class));
            KeyboardUtil.hideSoftInput(this);
        } else
            showMessage("\u60a8\u8fd8\u6709\u4fe1\u606f\u6ca1\u5b8c\u6574");
    }

    // 请求获取验证码
    private void requestVerifyCode() {
        // The phone field stays GONE until its label is tapped, so a GONE field means nothing
        // could have been entered and a prompt is shown instead of a request.
        int visibility = phoneEdit.getVisibility();
        Map<String, String> params = NetApi.newParams();
        if (visibility == View.GONE) {
            showMessage("\u8bf7\u5148\u8f93\u5165\u624b\u673a\u53f7\u7801\uff01");
        } else {

            String s1 = countryCodeView.getText().toString().trim();
            String s2 = phoneEdit.getText().toString().trim();
            // Because the prefix is included, the emptiness check below fails only when both the
            // prefix text and the number are empty.
            fullPhone = s1 + s2;
            if (TextUtils.isEmpty(fullPhone)) {
                showMessage("\u83b7\u53d6\u9a8c\u8bc1\u7801\u624b\u673a\u53f7\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff01");
            } else {

                if (TextUtils.equals(DEFAULT_COUNTRY_CODE, countryCode)) {

                    // The format check runs on the bare number without the prefix; a failure
                    // clears the field, and the phone watcher then resets phoneValid to false.
                    if ((CommonUtils.isMobileNumber(phoneEdit.getText().toString().trim()))) {
                        phoneEdit.requestFocus();
                        params.put("phone", fullPhone);
                        params.put("type", "1");
                        startRequest(REQUEST_SEND_VCODE, NetApi.get("user/sendVcode", params, VerycodeBean.class));
                    } else {
                        phoneEdit.setText("");
                        showMessage("\u624b\u673a\u53f7\u7801\u683c\u5f0f\u4e0d\u6b63\u786e\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
                        phoneEdit.requestFocus();
                    }
                } else {

                    // Non-default prefixes skip the format check and send the same "phone" and
                    // "type" values as the domestic branch.
                    Map<String, String> replaceAll = NetApi.newParams();

                    replaceAll.put("phone", fullPhone);
                    replaceAll.put("type", "1");
                    startRequest(REQUEST_SEND_VCODE, NetApi.get("user/sendVcode", replaceAll, VerycodeBean.class));
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The keyboard is hidden after super.finish(), so it is dismissed on every exit path that
        // calls finish, including finishWithLogin.
        KeyboardUtil.hideSoftInput(this);
    }

    @Override
    public void handleResponse(int requestCode, Response response) {
        // The base class handles the reply first, then stopTracking runs before the code-specific
        // branch.
        super.handleResponse(requestCode, response);
        stopTracking();
        switch (requestCode) {
            case REQUEST_SEND_VCODE: // 请求验证码
                if (response.isSuccess()) {
                    showMessage("\u83b7\u53d6\u9a8c\u8bc1\u7801\u6210\u529f\uff0c\u8bf7\u7559\u610f\u63a5\u6536\u624b\u673a\u7684\u77ed\u4fe1");
                    // Disabling the button blocks repeated sends until onFinish re-enables it.
                    getVcodeButton.setEnabled(false); // 将添加的点击事件取消，防止连续点击
                    updateRegisterButtonState();
                    // 60000 ms with a 1000 ms step gives one onTick roughly every second for a
                    // minute, then onFinish; this activity is the callback for both.
                    countDownManager.configure(60000L, 1000L).setCallback(RegisterActivity.this).start();
                } else {
                    showMessage(response.getErrorMessage());
                }
                break;
            case REQUEST_REGISTER: // 注册按钮点击
                if (response.isSuccess()) {
                    // finishWithLogin sets the result and finishes before the toast below is
                    // shown.
                    finishWithLogin((LoginBean) response);
                    showMessage("\u6ce8\u518c\u6210\u529f\uff01");
                } else {
                    showMessage(response.getErrorMessage());
                }
                break;
            case REQUEST_VOICE_CODE:
                if (response.isSuccess()) {
                    // Any exception thrown while building or showing the information dialog is
                    // printed and ignored, so a failed dialog does not end the activity.
                    try {
                        CommonDialogs.showTitledAlert(this, getString(R.string.voice_ps), getString(R.string.content_voice),
                                getString(R.string.i_know), (String) null, (DialogInterface.OnClickListener) null,
                                (DialogInterface.OnClickListener) null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    showMessage(response.getErrorMessage());
                }
                break;
        }
    }

    // 获取语音验证码
    private void requestVoiceCode() {
        // Unlike requestVerifyCode, the typed number is not trimmed here and there is no
        // visibility, emptiness or format check before sending.
        String s1 = countryCodeView.getText().toString().trim();
        String s2 = phoneEdit.getText().toString();
        String fullPhone = s1 + s2;

        Map<String, String> p = NetApi.newParams();
        p.put("phone", fullPhone);
        p.put("type", "1");
        // The reply comes back to handleResponse as an OkResponse under REQUEST_VOICE_CODE.
        startRequest(REQUEST_VOICE_CODE, NetApi.get("user/sendVoice", p, OkResponse.class));
    }

    private void finishWithLogin(LoginBean loginData) {
        // The analytics events are recorded only when the reply has data with a non-empty uid; the
        // result and finish below happen in every case.
        if (loginData.getData() != null && !TextUtils.isEmpty(loginData.getData().getUid())) {
            Map<String, String> m = new HashMap<>();
            m.put("userid", loginData.getData().getUid());
            EventTracker.getInstance().recordEventWithParams(this, EventKeys.registerAction, m);
            /*会员注册*/
            GDTTracker.logEvent(this, "MOBILEAPP_REGISTER");
        }
        Intent intent = new Intent();
        // The caller reads the LoginBean under the "key_userinfo" extra together with RESULT_OK.
        intent.putExtra("key_userinfo", loginData);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {

        // One switch serves every registered click; any id not listed falls through to default and
        // does nothing.
        switch (v.getId()) {
            case R.id.layout_phone_register:// 点击了手机号码输入框的label
                animateToPhoneInput();
                break;
            case R.id.layout_phone_password_register:// 点击了创建密码输入框的label
                animateToPasswordInput();
                break;
            case R.id.layout_phone_vcode_register:// 点击了获取验证码输入框的label
                animateToVcodeInput();
                break;
            case R.id.bt_get_pass_card: // 获取验证码点击事件
                requestVerifyCode();
                break;
            case R.id.bt_register: // 注册事件
                register();
                break;
            case R.id.tv_phone_code_register:// 输入手机号码，点击选择国家
                // 1001 is the request code that onActivityResult matches to read the chosen
                // country.
                AllCountryActivity.startForResult(this, 1001);
                break;
            case R.id.use_voice_msg:// 语音验证码
                requestVoiceCode();
                break;
            case R.id.register_arguement:
                WebviewActivity.startAlternately(this, getString(R.string.register_arguement),
                        AppConstants.URL_AGREEMENT, 1);
                break;
            case R.id.tv_call_number:
                // The same REQUEST_CALL_PHONE code is matched in onRequestPermissionsResult, which
                // calls this again once permission is granted.
                CallUtil.callPhone(this, REQUEST_CALL_PHONE, getString(R.string.client_phone));
                break;
            default:
                break;
        }
    }

    /**
     * Opens the password field and closes the code and phone fields if they are empty. Each block
     * runs only in its matching visibility state, so tapping a field that is already open does
     * nothing to it.
     */
    private void animateToPasswordInput() {

        // 点击“请输入密码”时，密码输入框动画
        if (passwordEdit.getVisibility() == View.GONE) {
            // The raise animation moves the label from 0 to slideOffset pixels and shrinks it to
            // 0.8 around its top-left corner (pivot 0,0 relative to itself); fillAfter keeps it in
            // that end state.
            AnimationSet animationSet = new AnimationSet(true);
            Animation translateAnim = new TranslateAnimation(
                    Animation.ABSOLUTE, 0.0f,// X轴开始于初始位置的相对距离
                    Animation.ABSOLUTE, 0.0f,// X轴结束时与初始位置的相对距离
                    Animation.ABSOLUTE, 0f,// Y轴开始位置的相对距离
                    Animation.ABSOLUTE, slideOffset);// Y轴结束时的相对距离
            Animation scaleAnim = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.0f);
            // 添加动画事件监听
            animationSet.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // 动画结束后，重新设置可见属性
                    passwordEdit.setVisibility(View.VISIBLE);
                    // The field becomes visible and gets the keyboard only when the animation
                    // ends, about 500 ms after the tap.
                    KeyboardUtil.showSoftInput(passwordEdit, RegisterActivity.this);

                }
            });
            animationSet.setDuration((long) (animDurationScale * 1000));
            animationSet.setInterpolator(new LinearInterpolator());
            animationSet.setFillAfter(true);
            animationSet.addAnimation(translateAnim);
            animationSet.addAnimation(scaleAnim);
            passwordLabel.startAnimation(animationSet);
        }

        // 验证码输入框label复位动画
        if (vcodeEdit.getVisibility() == View.VISIBLE) {
            String vcodeStr = vcodeEdit.getText().toString().trim();
            // Only an empty field is closed, so the label of a field that already has text stays
            // raised.
            if (vcodeStr.equals("")) { // 验证码输入框不输入内容时才开启动画

                // The close animation is the reverse: from slideOffset back to 0 pixels and from
                // scale 0.8 back to 1.0.
                AnimationSet animationSet = new AnimationSet(true);
                Animation translateAnim = new TranslateAnimation(
                        Animation.ABSOLUTE, 0.0f,// X轴开始于初始位置的相对距离
                        Animation.ABSOLUTE, 0.0f,// X轴结束时与初始位置的相对距离
                        Animation.ABSOLUTE, slideOffset,// Y轴开始位置的相对距离
                        Animation.ABSOLUTE, 0f);// Y轴结束时的相对距离
                Animation scaleAnim = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                        0.0f);
                // 添加动画事件监听
                animationSet.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // 动画结束后，重新设置可见属性
                        vcodeEdit.setVisibility(View.GONE);
                        phoneLayout.setClickable(true);
                        KeyboardUtil.showSoftInput(vcodeEdit, RegisterActivity.this);
                    }
                });
                animationSet.setDuration((long) (animDurationScale * 1000));
                animationSet.setInterpolator(new LinearInterpolator());
                animationSet.setFillAfter(true);
                animationSet.addAnimation(translateAnim);
                animationSet.addAnimation(scaleAnim);
                vcodeLabel.startAnimation(animationSet);
            }
        }

        // 手机号码输入框label复位动画
        if (phoneEdit.getVisibility() == View.VISIBLE) {
            // The phone text is compared without trimming, while the code and password checks trim
            // first.
            String phoneStr = phoneEdit.getText().toString().toString();
            if (phoneStr.equals("")) { // 手机号码输入框不输入内容时才开启动画

                AnimationSet animationSet = new AnimationSet(true);
                Animation translateAnim = new TranslateAnimation(
                        Animation.ABSOLUTE, 0.0f,// X轴开始于初始位置的相对距离
                        Animation.ABSOLUTE, 0.0f,// X轴结束时与初始位置的相对距离
                        Animation.ABSOLUTE, slideOffset,// Y轴开始位置的相对距离
                        Animation.ABSOLUTE, 0f);// Y轴结束时的相对距离
                Animation scaleAnim = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                        0.0f);
                // 添加动画事件监听
                animationSet.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // 动画结束后，重新设置可见属性
                        phoneEdit.setVisibility(View.GONE);
                        phoneLayout.setClickable(true);
                        phoneEdit.setFocusable(true);
                    }
                });
                animationSet.setDuration((long) (animDurationScale * 1000));
                animationSet.setInterpolator(new LinearInterpolator());
                animationSet.setFillAfter(true);
                animationSet.addAnimation(translateAnim);
                animationSet.addAnimation(scaleAnim);
                phoneLabel.startAnimation(animationSet);
            }
        }

    }

    /**
     * Opens the code field with the same raise animation, then closes the phone and password
     * fields if they are empty.
     */
    private void animateToVcodeInput() {
        // 点击验证码label时，验证码输入框动画
        if (vcodeEdit.getVisibility() == View.GONE) {
            AnimationSet animationSet = new AnimationSet(true);
            Animation translateAnim = new TranslateAnimation(
                    Animation.ABSOLUTE, 0.0f,// X轴开始于初始位置的相对距离
                    Animation.ABSOLUTE, 0.0f,// X轴结束时与初始位置的相对距离
                    Animation.ABSOLUTE, 0f,// Y轴开始位置的相对距离
                    Animation.ABSOLUTE, slideOffset);// Y轴结束时的相对距离
            Animation scaleAnim = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.f);
            // 添加动画事件监听
            animationSet.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {// 动画结束后显示验证码输入框

                    vcodeEdit.setVisibility(View.VISIBLE);
                    // Keeps the code label's layout clickable after the field appears, so later
                    // taps still reach onClick.
                    vcodeLayout.setClickable(true);
                    KeyboardUtil.showSoftInput(vcodeEdit, RegisterActivity.this);
                }
            });
            animationSet.setDuration((long) (animDurationScale * 1000));
            animationSet.setInterpolator(new LinearInterpolator());
            animationSet.setFillAfter(true);
            animationSet.addAnimation(translateAnim);
            animationSet.addAnimation(scaleAnim);
            vcodeLabel.startAnimation(animationSet);
        }
        // 手机输入框label下移动画
        if (phoneEdit.getVisibility() == View.VISIBLE) {
            String phoneStr = phoneEdit.getText().toString();
            // An untrimmed comparison: any text at all in the phone field, even spaces, keeps it
            // open.
            if (phoneStr.equals("")) {

                AnimationSet animationSet = new AnimationSet(true);
                Animation translateAnim = new TranslateAnimation(
                        Animation.ABSOLUTE, 0.0f,// X轴开始于初始位置的相对距离
                        Animation.ABSOLUTE, 0.0f,// X轴结束时与初始位置的相对距离
                        Animation.ABSOLUTE, slideOffset,// Y轴开始位置的相对距离
                        Animation.ABSOLUTE, 0f);// Y轴结束时的相对距离
                Animation scaleAnim = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                        0.0f);
                // 添加动画事件监听
                animationSet.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // 动画结束后，重新设置可见属性
                        phoneEdit.setVisibility(View.GONE);
                        phoneLayout.setClickable(true);
                        phoneEdit.setFocusable(true);
                    }
                });
                animationSet.setDuration((long) (animDurationScale * 1000));
                animationSet.setInterpolator(new LinearInterpolator());
                animationSet.setFillAfter(true);
                animationSet.addAnimation(translateAnim);
                animationSet.addAnimation(scaleAnim);
                phoneLabel.startAnimation(animationSet);
            }
        }
        // 如果密码输入框没有输入数据隐藏密码输入框下移界面动画
        if (passwordEdit.getVisibility() == View.VISIBLE) {
            String passwordStr = passwordEdit.getText().toString().trim();
            if (passwordStr.equals("")) {
                AnimationSet animationSet = new AnimationSet(true);
                Animation translateAnim = new TranslateAnimation(
                        Animation.ABSOLUTE, 0.0f,// X轴开始于初始位置的相对距离
                        Animation.ABSOLUTE, 0.0f,// X轴结束时与初始位置的相对距离
                        Animation.ABSOLUTE, slideOffset,// Y轴开始位置的相对距离
                        Animation.ABSOLUTE, 0f);// Y轴结束时的相对距离
                Animation scaleAnim = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                        0.f);
                // 添加动画事件监听
                animationSet.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // 动画结束后，重新设置可见属性
                        passwordEdit.setVisibility(View.GONE);
                    }
                });
                animationSet.setDuration((long) (animDurationScale * 1000));
                animationSet.setInterpolator(new LinearInterpolator());
                animationSet.setFillAfter(true);
                animationSet.addAnimation(translateAnim);
                animationSet.addAnimation(scaleAnim);
                passwordLabel.startAnimation(animationSet);
            }
        }
    }

    /**
     * Opens the phone field and closes the code and password fields if they are empty, the mirror
     * image of the other two animation methods.
     */
    private void animateToPhoneInput() {

        // 点击“请输入手机号码”时，手机号码输入框动画
        if (phoneEdit.getVisibility() == View.GONE) {
            AnimationSet animationSet = new AnimationSet(true);
            Animation translateAnim = new TranslateAnimation(
                    Animation.ABSOLUTE, 0.0f,// X轴开始于初始位置的相对距离
                    Animation.ABSOLUTE, 0.0f,// X轴结束时与初始位置的相对距离
                    Animation.ABSOLUTE, 0f,// Y轴开始位置的相对距离
                    Animation.ABSOLUTE, slideOffset);// Y轴结束时的相对距离

            Animation scaleAnim = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.0f);
            // 添加动画事件监听
            animationSet.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // 动画结束后，重新设置可见属性
                    phoneEdit.setVisibility(View.VISIBLE);
                    // The keyboard is requested only after the field is visible, since it is GONE
                    // for the whole animation.
                    KeyboardUtil.showSoftInput(phoneEdit, RegisterActivity.this);
                }
            });
            animationSet.setDuration((long) (animDurationScale * 1000));
            animationSet.setInterpolator(new LinearInterpolator());
            animationSet.setFillAfter(true);
            animationSet.addAnimation(translateAnim);
            animationSet.addAnimation(scaleAnim);
            phoneLabel.startAnimation(animationSet);
        }

        // 如果验证码输入框没有内容，回到初始界面时的动画
        if (vcodeEdit.getVisibility() == View.VISIBLE) {
            // Trimmed, so a code field holding only spaces is treated as empty and closed.
            String s = vcodeEdit.getText().toString().trim();
            if (s.equals("")) {

                AnimationSet animationSet = new AnimationSet(true);
                Animation translateAnim = new TranslateAnimation(
                        Animation.ABSOLUTE, 0.0f,// X轴开始于初始位置的相对距离
                        Animation.ABSOLUTE, 0.0f,// X轴结束时与初始位置的相对距离
                        Animation.ABSOLUTE, slideOffset,// Y轴开始位置的相对距离
                        Animation.ABSOLUTE, 0f);// Y轴结束时的相对距离
                Animation scaleAnim = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                        0.0f);
                // 添加动画事件监听
                animationSet.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // 动画结束后，重新设置可见属性
                        vcodeEdit.setVisibility(View.GONE);
                        phoneLayout.setClickable(true);
                        KeyboardUtil.showSoftInput(vcodeEdit, RegisterActivity.this);
                    }
                });
                animationSet.setDuration((long) (animDurationScale * 1000));
                animationSet.setInterpolator(new LinearInterpolator());
                animationSet.setFillAfter(true);
                animationSet.addAnimation(translateAnim);
                animationSet.addAnimation(scaleAnim);
                vcodeLabel.startAnimation(animationSet);
            }

        }

        // 如果密码输入框没有内容，回到初始界面时的动画
        if (passwordEdit.getVisibility() == View.VISIBLE) {
            // Same rule for the password: only trimmed-empty content lets its label drop back
            // down.
            String s = passwordEdit.getText().toString().trim();
            if (s.equals("")) {
                AnimationSet animationSet = new AnimationSet(true);
                Animation translateAnim = new TranslateAnimation(
                        Animation.ABSOLUTE, 0.0f,// X轴开始于初始位置的相对距离
                        Animation.ABSOLUTE, 0.0f,// X轴结束时与初始位置的相对距离
                        Animation.ABSOLUTE, slideOffset,// Y轴开始位置的相对距离
                        Animation.ABSOLUTE, 0f);// Y轴结束时的相对距离
                Animation scaleAnim = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                        0.0f);
                // 添加动画事件监听
                animationSet.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // 动画结束后，重新设置可见属性
                        passwordEdit.setVisibility(View.GONE);
                    }
                });
                animationSet.setDuration((long) (animDurationScale * 1000));
                animationSet.setInterpolator(new LinearInterpolator());
                animationSet.setFillAfter(true);
                animationSet.addAnimation(translateAnim);
                animationSet.addAnimation(scaleAnim);
                passwordLabel.startAnimation(animationSet);
            }

        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CALL_PHONE:

                // The length check covers an empty grantResults array, which Android delivers when
                // the permission request is interrupted; only a grant of the first entry retries
                // the call.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CallUtil.callPhone(this, REQUEST_CALL_PHONE, getString(R.string.client_phone));
                } else {
                    try {
                        // The description stays empty unless the first permission is the one
                        // compared below, so the message is built from the app name and fixed text
                        // plus that optional part.
                        String permissionDescription = "";
                        if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permissions[0])) {
                            permissionDescription = "\u7535\u8bdd\u62e8\u6253\u6743\u9650";
                        }
                        String message = getString(R.string.app_name) + "app\u9700\u8981" + permissionDescription;
                        String confirm = getString(R.string.to_setting);
                        String cancel = getString(R.string.suanle);
                        // Confirming opens the intent from LoginNavigator.getSettingsIntent; the
                        // cancel button has no listener. Any exception while building the dialog,
                        // such as an empty permissions array, is caught and printed.
                        CommonDialogs.showAlert(this, message,
                                confirm,
                                cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent in = LoginNavigator.getSettingsIntent(RegisterActivity.this);
                                        startActivity(in);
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
        // Integer division drops the fraction: 59400 ms left gives 59 and the text "(59)S".
        getVcodeButton.setText("(" + millisUntilFinished / 1000 + ")S");
    }

    @Override
    public void onFinish() {
        // Puts back the original label, lets the user request a new code, shows the voice-code
        // container and attaches the click listener to its trigger again.
        getVcodeButton.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
        getVcodeButton.setEnabled(true);
        findViewById(R.id.voice_msg).setVisibility(View.VISIBLE);
        findViewById(R.id.use_voice_msg).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result, whatever its request code, is first passed to UMShareAPI before this
        // activity's own handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001: // 选择国家返回
                    if (data != null) {
                        Serializable extra = data.getSerializableExtra("ChoiceCountry");
                        if (extra != null) {
                            // The extra is cast directly, so a Serializable of any other type
                            // under "ChoiceCountry" would throw a ClassCastException.
                            CountryModel.CountryModelData.CountryCode code
                                    = (CountryModel.CountryModelData.CountryCode) extra;
                            // countryCode switches the validation rule, and the view text is the
                            // prefix that gets sent. phoneValid is not recomputed until the next
                            // edit of the phone field, so it keeps the result of the previous rule
                            // until then.
                            countryCode = code.getCode();
                            countryCodeView.setText(code.getCode());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }


}
