/*
 * Runs the sign-in screen, with four ways to log in: phone and password, phone and SMS code, a
 * third-party authorization, or a stored fingerprint token. Each path builds a parameter map with
 * NetApi, starts a deferred request tagged with a REQ_ constant, and handleResponse dispatches the
 * reply by that tag. Every successful login reaches handleLoginResult, which either offers
 * fingerprint setup through handleLoginSuccess or stores the user and closes with RESULT_OK
 * through finishWithLogin. Shared fields tie the flow together: the validity flags drive the
 * single login button, isFastLoginMode picks which form submitLogin reads, and fingerprintAction
 * decides what a recognized finger triggers. initViews must run before the listener binding, and
 * the SMS form's views are looked up lazily the first time that mode opens.
 */
package com.milenor.fashionfenke.ui.activitys.login;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.api.BasicCallback;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.CountryModel;
import com.milenor.fashionfenke.entity.FingerTouchTokenBean;
import com.milenor.fashionfenke.entity.LoginBean;
import com.milenor.fashionfenke.jmessage.JMessageHelper;
import com.milenor.fashionfenke.jmessage.LocalUserInfo;
import com.milenor.fashionfenke.jmessage.chatting.login.JMessageLoginHelper;
import com.milenor.fashionfenke.manager.BooleanNotifier;
import com.milenor.fashionfenke.manager.LifecycleNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.manager.analytics.EventKeys;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.manager.share.AuthManager;
import com.milenor.fashionfenke.ui.activitys.BindPhoneActivity;
import com.milenor.fashionfenke.ui.activitys.ForgetPassWordActivity;
import com.milenor.fashionfenke.ui.activitys.RegisterActivity;
import com.milenor.fashionfenke.ui.activitys.address.AllCountryActivity;
import com.milenor.fashionfenke.ui.view.dialog.AlertDialogHelper;
import com.milenor.fashionfenke.ui.view.dialog.CommonDialogs;
import com.milenor.fashionfenke.util.KeyboardUtil;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.milenor.fashionfenke.util.PreferenceHelper;
import com.milenor.fashionfenke.util.fingerprint.FingerprintHelper;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;
import com.brinetor.app.manager.CountdownTimer;
import com.brinetor.app.util.CallUtil;
import com.brinetor.app.util.CommonUtils;
import com.brinetor.app.util.Logger;
import com.brinetor.app.util.StatusBarUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, AuthManager.AuthListener, CountdownTimer.CountdownCallback {

    /**
     * Container of the password form; toggleRegisterMode shows it or fastLoginLayout, never both.
     */
    private View accountLayout;
    private EditText passwordInput;
    private CheckBox showPasswordCheck;
    private Button loginButton;
    private EditText phoneInput;
    private TextView phoneLabel;
    private TextView passwordLabel;
    private FrameLayout phoneLayout;
    private FrameLayout passwordLayout;
    private TextView registerLink;

    /**
     * Codes 1 to 7 are request ids given to startRequestDeferred and received back as reqId in
     * handleResponse; 123, 234, 345 and 789 are activity-result and permission request codes.
     */
    private static final int REQ_SEND_VCODE = 1;
    private static final int REQ_FAST_LOGIN = 2;
    private static final int REQ_PASSWORD_LOGIN = 3;
    private static final int REQ_THIRD_LOGIN = 4;
    private static final int REQ_BIND_PHONE = 234;
    private static final int REQ_REGISTER = 345;
    private static final int REQ_SEND_VOICE = 5;
    private static final int REQ_CALL_PERMISSION = 789;
    /**
     * Compared with countryCode to choose the phone-length rule in the text watchers: with this
     * code a number must be exactly PHONE_MAX_LENGTH characters, with any other code 5 to
     * PHONE_MAX_LENGTH.
     */
    private static final String DEFAULT_COUNTRY_CODE = "+86";
    private static final int PHONE_MAX_LENGTH = 11;
    private static final int REQ_SET_TOUCH = 6;
    private static final int REQ_TOUCH_LOGIN = 7;
    private static final int REQ_FORGET_PASSWORD = 123;
    /**
     * Changed only in onActivityResult when a country is picked; the request builders send the
     * country views' text, which is updated at the same time.
     */
    private String countryCode = DEFAULT_COUNTRY_CODE;
    /**
     * Seconds, turned into milliseconds by multiplying by 1000, so 0.5f gives 500 ms for every
     * login-form label animation.
     */
    private float loginAnimDuration = 0.5f;
    /**
     * The button is recomputed only when a watcher fires, so its state before the first keystroke
     * comes from the layout, not from these initial flag values.
     */
    private boolean phoneValid = true;
    private TextView forgetPasswordView;
    /**
     * Extra key under which RegisterActivity and BindPhoneActivity results are read back in
     * onActivityResult as a serializable LoginBean.
     */
    public static final String USER_INFO_KEY = "key_userinfo";
    private boolean registerPhoneValid = true;
    private Button getCodeButton;
    private EditText registerPhoneInput;
    private EditText registerCodeInput;
    /**
     * Becomes true only when the SMS code field holds exactly 6 characters.
     */
    private boolean registerCodeValid;
    private float registerAnimDuration = 0.5f;
    private TextView registerPhoneLabel;
    private TextView registerCodeLabel;
    private View fastLoginLayout;
    private TextView switchLoginModeView;
    /**
     * True while the SMS-code form is shown; submitLogin uses it to choose requestFastLogin over
     * requestPasswordLogin.
     */
    private boolean isFastLoginMode;
    /**
     * Guards initRegisterViews so the SMS form's watchers and listeners are attached only once, on
     * the first switch into that mode.
     */
    private boolean fastLoginInited;
    /**
     * Guards the extra bindInputWatchers call made the first time the user switches back from the
     * SMS form.
     */
    private boolean registerViewsInited;
    private boolean passwordValid;
    private TextView countryCodeView;
    /**
     * Created in initViews, configured and started when a verification code is sent, and stopped
     * in onDestroy.
     */
    public CountdownTimer countdownTimer;
    private RelativeLayout countryCodeLayout;
    private RelativeLayout fastCountryCodeLayout;
    private TextView fastCountryCodeView;
    /**
     * Built in configureThirdPartyLogin with this activity as listener, so authorizations report
     * back through onAuthComplete.
     */
    private AuthManager thirdPartyLogin;
    /**
     * Stays -1 until an authorization completes, then holds 1, 2 or 3; handleLoginResult stamps it
     * on every LoginBean, so a password login after an earlier authorization in the same screen
     * carries that platform value.
     */
    private int thirdPlatform = -1;
    /**
     * Together with accessToken, kept from onAuthComplete so startBindPhone can forward both when
     * the server reports no linked account.
     */
    private String openId;
    private String accessToken;
    /**
     * Created on first use in showFingerprintLogin and reused afterwards, so the callback is set
     * only once.
     */
    private FingerprintHelper fingerprintHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar colour resource is chosen by API level: the transparent colour on
        // Lollipop and later, a drawable otherwise.
        StatusBarUtils.setStatusBarColor(LoginActivity.this,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                        R.color.transparent : R.drawable.bg_tran_shape);

        setContentView(R.layout.activity_login);
        dismissDialog();
        setIconRes(R.drawable.icon_delete);
        setLayoutRes(0);
        // Must come first, because bindInputWatchers and bindClickListeners dereference the view
        // fields it fills.
        initViews();
        bindInputWatchers();
        bindClickListeners();
        initThirdPartyLogin();
    }

    /**
     * 初始化第三方登录
     */
    private void initThirdPartyLogin() {
        // Only delegates; all third-party setup lives in configureThirdPartyLogin.
        configureThirdPartyLogin();
    }

    /**
     * Chooses the screen's mode once it is attached. A logged-in user is re-verifying, so
     * third-party buttons and relativeLayout_login are hidden and the phone field is locked to the
     * stored number. A logged-out user with a stored touch token is offered fingerprint login
     * straight away.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (UserManager.getInstance(this).isLogin()) {
            findViewById(R.id.layout_third_login_out).setVisibility(View.GONE);
            findViewById(R.id.relativeLayout_login).setVisibility(View.GONE);
            // With ACTION_INVALID, a fingerprint success just closes the screen with RESULT_OK
            // instead of calling the server.
            fingerprintAction = ACTION_INVALID;
            phoneInput.setEnabled(false);
            phoneInput.setText(UserManager.getInstance(this).getPhone());
            // Opens the phone field so the prefilled number is visible rather than collapsed
            // behind its label.
            showPhoneInput();
        } else {
            String finishFingerprint = PreferenceHelper.getFinishFingerprint(LoginActivity.this);
            // A non-empty stored touch token means fingerprint login was set up earlier through
            // requestSetTouch, so the scan leads to requestTouchLogin.
            if (!TextUtils.isEmpty(finishFingerprint)) {
                fingerprintAction = ACTION_TOUCH;
                showFingerprintLogin();
            }
        }
    }

    /**
     * One of three fingerprintAction values: ACTION_INVALID 0, ACTION_SET 1, ACTION_TOUCH 2.
     */
    private static final int ACTION_TOUCH = 2;

    /*指纹登陆*/
    private void requestTouchLogin() {
        // Sends the token saved by a previous REQ_SET_TOUCH reply; the reply comes back as
        // REQ_TOUCH_LOGIN and is passed on with bind false, so fingerprint setup is not offered
        // again.
        Map<String, String> params = NetApi.newParams();
        String finishFingerprint = PreferenceHelper.getFinishFingerprint(this.getApplicationContext());
        params.put("touch_token", finishFingerprint);
        startRequestDeferred(REQ_TOUCH_LOGIN, NetApi.get("user/touchLogin", params, LoginBean.class));
    }

    private void requestSetTouch() {
        // Uses the access token of the user who just logged in; a reply with a non-empty
        // touch_token is saved and later makes onAttachedToWindow choose ACTION_TOUCH.
        Map<String, String> params = NetApi.newParams();
        String accessToken = UserManager.getInstance(this.getApplicationContext()).getAccessToken();
        params.put("access_token", accessToken);
        params.put("status", "1");
        startRequestDeferred(REQ_SET_TOUCH, NetApi.get("user/setTouch", params, FingerTouchTokenBean.class));
    }


    /**
     * Decides what fingerprintCallback.onSuccess does; set before every showFingerprintLogin call.
     */
    private int fingerprintAction;

    private void showFingerprintLogin() {
        // The helper is created once and its callback set then, so later calls reuse the same
        // instance and callback.
        if (fingerprintHelper == null) {
            fingerprintHelper = new FingerprintHelper(this);
            fingerprintHelper.setCallback(fingerprintCallback);
        }
        // All four checks must pass. If any fails, the method returns without a dialog or a scan,
        // so the calling flow gets no fingerprint callback at all.
        if (PreferenceHelper.isOpenFingerprint(this) &&
                fingerprintHelper.isSupported() &&
                fingerprintHelper.hasEnrolled() &&
                !fingerprintHelper.isLockedOut()) {
            try {
                // The dialog only has a cancel button. Cancelling stops the scan, broadcasts
                // false, and closes the screen only for a logged-in user; a logged-out user in
                // touch mode stays on the login form.
                AlertDialogHelper.getInstance().showAlert(this, R.drawable.icon_finger_print,
                        getString(R.string.finger_recognized_login),
                        getString(R.string.finger_login_msg2),
                        null, getString(R.string.lable_cancel), null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                fingerprintHelper.cancel();
                                BooleanNotifier.getInstance().notifyChanged(false);
                                if (UserManager.getInstance(getApplicationContext()).isLogin()) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }
                        });
                // Scanning starts after the dialog is shown, so failure messages from
                // messageHandler have a dialog whose text they can change.
                fingerprintHelper.authenticate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created as a field initializer, so it is bound to the main looper and changes the dialog
     * text on the UI thread. A single failure shows a retry text, then message 0 restores the
     * normal prompt 700 ms later. The repeated-failure text is left in place.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 识别失败
                case 5:
                    AlertDialogHelper.getInstance().setContentText("指纹识别失败，请稍后重试");
                    sendEmptyMessageDelayed(0, 700);
                    break;

                // 多次失败
                case 7:
                    AlertDialogHelper.getInstance().setContentText("多次验证未通过，请下次再尝试");
                    break;
                case 0:
                    AlertDialogHelper.getInstance().setContentText(getString(R.string.finger_login_msg2));
                    break;
            }
        }
    };

    private FingerprintHelper.FingerprintCallback fingerprintCallback = new FingerprintHelper.FingerprintCallback() {
        @Override
        public void onSuccess() {
            // Broadcasts success before any request, so observers of BooleanNotifier learn the
            // result even if the server call later fails.
            BooleanNotifier.getInstance().notifyChanged(true);
            // ACTION_SET registers the finger with the server, ACTION_TOUCH logs in with the
            // stored token, and any other value simply ends the screen with RESULT_OK.
            if (fingerprintAction == ACTION_SET) {
                requestSetTouch();
            } else if (fingerprintAction == ACTION_TOUCH) {
                requestTouchLogin();
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }

        @Override
        public void onError(int errorType) {

        }

        @Override
        public void onFailed(int errorType) {
            // Only codes 5 and 7 are forwarded to messageHandler; every other failure code, and
            // every onError call, leaves the dialog unchanged.
            if (errorType == 7) {
                messageHandler.sendEmptyMessage(errorType);
            } else if (errorType == 5) {
                messageHandler.sendEmptyMessage(errorType);
            }
        }

        @Override
        public void onBusyChanged(boolean busy) {

        }
    };

    /**
     * 登录成功,设置指纹或直接关闭
     *
     * @param info
     */
    private void handleLoginSuccess(LoginBean info) {
        // Same session setup as finishWithLogin except that gender_version is not stored. The
        // screen then stays open on a dialog: OK switches fingerprintAction to ACTION_SET and
        // starts a scan, while cancel broadcasts false and ends with RESULT_OK.
        UserManager.getInstance(this).setUser(info.getData());
        LifecycleNotifier.getInstance().notifyStart();
        // The alias is read back from UserManager, so setUser must run first or the previous or
        // empty uid would be registered.
        JPushInterface.setAlias(this, UserManager.getInstance(this).getUid(), null);
        loginJMessage();
        try {
            CommonDialogs.showFingerAlert(this, R.drawable.icon_finger_print,
                    getString(R.string.finger_recognized_login),
                    getString(R.string.finger_login_msg),
                    getString(R.string.lable_ok), getString(R.string.lable_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            fingerprintAction = ACTION_SET;
                            showFingerprintLogin();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BooleanNotifier.getInstance().notifyChanged(false);
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登陆极光聊天
     */
    private void loginJMessage() {
        // With a cached chat user, logs in with its stored name and password and shows the
        // returned message for any non-zero result code. Without one, the whole login is handed to
        // JMessageLoginHelper.
        LocalUserInfo localUser = JMessageHelper.getInstance().getLocalUser();
        if (localUser != null) {
            JMessageHelper.getInstance().login(localUser.getJmessage_name(), localUser.getPassword(), new BasicCallback() {

                @Override
                public void gotResult(int i, String s) {
                    Logger.debug("jmessage", "gotResult==" + i + ">>s=" + s);
                    if (i != 0) {
                        showToast(s);
                    }
                }
            });
        } else {
            JMessageLoginHelper.getInstance().login(LoginActivity.this);
        }
    }

    private static final int ACTION_SET = 1;
    private static final int ACTION_INVALID = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Safe to call unconditionally, because initViews creates the timer during onCreate.
        countdownTimer.stop();
    }

    /**
     * 配置第三方登录信息
     */
    private void configureThirdPartyLogin() {
        // QQ and WeChat buttons appear only when AuthManager reports that platform installed,
        // while the Sina button is always shown. Because of that, the divider line always ends up
        // visible.
        thirdPartyLogin = new AuthManager(this);
        thirdPartyLogin.setListener(this);
        View lineView = findViewById(R.id.layout_third_login_line);
        if (thirdPartyLogin.isInstalled(SHARE_MEDIA.QQ)) {
            View view = findViewById(R.id.login_QQ);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(this);
            if (lineView.getVisibility() == View.GONE) {
                lineView.setVisibility(View.VISIBLE);
            }
        }
        if (thirdPartyLogin.isInstalled(SHARE_MEDIA.WEIXIN)) {
            View view = findViewById(R.id.login_Wechat);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(this);
            if (lineView.getVisibility() == View.GONE) {
                lineView.setVisibility(View.VISIBLE);
            }
        }
        View view = findViewById(R.id.login_Sina);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(this);
        if (lineView.getVisibility() == View.GONE) {
            lineView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pixels: the TranslateAnimation constructor used below takes absolute deltas, so labels float
     * 7 px up when a field opens and return when it closes.
     */
    private float slideDistance = -7f;

    private void bindClickListeners() {
        forgetPasswordView.setOnClickListener(this);
        countryCodeLayout.setOnClickListener(this);
        fastCountryCodeLayout.setOnClickListener(this);
        // Registration reports back as REQ_REGISTER; onActivityResult then logs the user in from
        // the returned LoginBean.
        registerLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivityForResult(intent, REQ_REGISTER);
            }
        });
        loginButton.setOnClickListener(this);
        switchLoginModeView.setOnClickListener(this);
    }

    private void bindInputWatchers() {
        // Switches between plain and masked display by swapping the transformation method; the
        // text itself is not changed.
        showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                /*密码是否可见*/
                if (showPasswordCheck.isChecked()) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        /*监听手机号输入*/
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: with "+86", 11 characters are valid and 10 are not; with another code,
                // 4 characters are invalid, 5 to 11 are valid, and 12 are invalid.
                int length = s.length();
                if (TextUtils.equals(DEFAULT_COUNTRY_CODE, countryCode)) {
                    phoneValid = length == PHONE_MAX_LENGTH;
                } else {
                    phoneValid = length > 4 && length <= PHONE_MAX_LENGTH;
                }
                updateLoginButton();
            }
        });

        /*监听密码输入*/
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts characters before trimming: 5 gives false, 6 and 16 give true, 17 gives
                // false.
                passwordValid = s.length() >= 6 && s.length() <= 16;
                updateLoginButton();
            }
        });
        // This replaces the listener set to this in initViews, since a View keeps one click
        // listener, so onClick never receives flyt_phone or layout_password.
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped area stays unclickable until the other field's opening animation ends
                // and turns it back on, which stops a second tap from restarting the animation.
                phoneLayout.setClickable(false);
                showPhoneInput();
            }
        });
        passwordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordLayout.setClickable(false);
                togglePasswordInput();
            }
        });
    }

    /**
     * 切换密码输入框显示
     */
    private void togglePasswordInput() {
        // When the field is hidden, the label floats up and shrinks to 80% over loginAnimDuration;
        // only when the animation ends is the input shown, the phone area made clickable again,
        // and the keyboard raised. In both branches an empty phone field is collapsed.
        if (passwordInput.getVisibility() == View.GONE) {
            AnimationSet animationSet = new AnimationSet(true);
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, slideDistance);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    passwordInput.setVisibility(View.VISIBLE);
                    phoneLayout.setClickable(true);
                    KeyboardUtil.showKeyboard(passwordInput,
                            LoginActivity.this);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animationSet.setDuration((long) (1000 * loginAnimDuration));
            animationSet.setInterpolator(new LinearInterpolator());
            // Fill-after keeps the label at its shrunken, raised end position; without it the
            // label would jump back over the revealed input.
            animationSet.setFillAfter(true);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(scaleAnimation);
            passwordLabel.startAnimation(animationSet);
            hidePhoneInputIfEmpty();
        } else {
            KeyboardUtil.showKeyboard(passwordInput,
                    LoginActivity.this);
            hidePhoneInputIfEmpty();
        }
    }

    /**
     * Reverses the opening animation, from slideDistance back to 0 and from 0.8 to 1.0, then hides
     * the input. Whitespace-only text counts as empty because of the trim, and a field with
     * content stays open.
     */
    private void hidePhoneInputIfEmpty() {
        if (phoneInput.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
                AnimationSet animationSet = new AnimationSet(true);
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, slideDistance, 0);
                ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);

                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        phoneInput.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                animationSet.setDuration((long) (1000 * loginAnimDuration));
                animationSet.setInterpolator(new LinearInterpolator());
                animationSet.setFillAfter(true);
                animationSet.addAnimation(translateAnimation);
                animationSet.addAnimation(scaleAnimation);
                phoneLabel.startAnimation(animationSet);
            }
        }
    }

    /**
     * Mirror of togglePasswordInput for the phone field. It is also used by onAttachedToWindow and
     * onActivityResult so that text set from code is visible.
     */
    private void showPhoneInput() {
        if (phoneInput.getVisibility() == View.GONE) {
            AnimationSet animationSet = new AnimationSet(true);
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, slideDistance);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    phoneInput.setVisibility(View.VISIBLE);
                    // The password area becomes clickable again only now, which ends the guard set
                    // when it was tapped.
                    passwordLayout.setClickable(true);
                    KeyboardUtil.showKeyboard(phoneInput,
                            LoginActivity.this);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animationSet.setDuration((long) (1000 * loginAnimDuration));
            animationSet.setInterpolator(new LinearInterpolator());
            animationSet.setFillAfter(true);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(scaleAnimation);
            phoneLabel.startAnimation(animationSet);
            hidePasswordInputIfEmpty();
        } else {
            KeyboardUtil.showKeyboard(phoneInput,
                    LoginActivity.this);
            hidePasswordInputIfEmpty();
        }
    }

    /**
     * Mirror of hidePhoneInputIfEmpty for the password field: collapses it only when it is visible
     * and its trimmed text is empty.
     */
    private void hidePasswordInputIfEmpty() {
        if (passwordInput.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
                AnimationSet animationSet = new AnimationSet(true);
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, slideDistance, 0);
                ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        passwordInput.setVisibility(View.GONE);
                    }

                    @Override
                    protected Object clone() throws CloneNotSupportedException {
                        return super.clone();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                animationSet.setDuration((long) (1000 * loginAnimDuration));
                animationSet.setInterpolator(new LinearInterpolator());
                animationSet.setFillAfter(true);
                animationSet.addAnimation(translateAnimation);
                animationSet.addAnimation(scaleAnimation);
                passwordLabel.startAnimation(animationSet);
            }
        }
    }

    /**
     * Both phone and password flags must be true; changing the country code does not recompute
     * them until the phone text changes again.
     */
    private void updateLoginButton() {
        if (phoneValid && passwordValid) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    /**
     * Drives the same loginButton as updateLoginButton, so in SMS mode the button reflects the
     * phone and code flags instead.
     */
    private void updateRegisterButton() {
        if (registerPhoneValid && registerCodeValid) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    /*提交登录请求*/
    private void submitLogin() {
        // Every login request sends the chat user name as jmessage_name; when it is empty, only an
        // error toast is shown and no request starts.
        if (TextUtils.isEmpty(JMessageHelper.getInstance().getLocalUserName())) {
            showToastRes(R.string.sevice_error);
        } else {
            if (isFastLoginMode) {
                requestFastLogin();
            } else {
                requestPasswordLogin();
            }
            // The keyboard is hidden after the request is queued, whichever mode was used.
            KeyboardUtil.hideKeyboard(LoginActivity.this);
        }
    }

    private void requestFastLogin() {
        Map<String, String> params = NetApi.newParams();
        // Reads the SMS form: the country code from the second picker's view, and the phone and
        // code from the register fields, all trimmed.
        params.put("country_code", fastCountryCodeView.getText().toString().trim());
        params.put("phone", registerPhoneInput.getText().toString().trim());
        params.put("jmessage_name", JMessageHelper.getInstance().getLocalUserName());
        params.put("vcode", registerCodeInput.getText().toString().trim());
        startRequestDeferred(REQ_FAST_LOGIN, NetApi.get("user/fastlogin", params, LoginBean.class));
    }

    private void requestPasswordLogin() {
        Map<String, String> params = NetApi.newParams();
        params.put("jmessage_name", JMessageHelper.getInstance().getLocalUserName());

        // Only "+86" numbers go through CommonUtils.isMobileNumber. On failure the input is
        // cleared, a red hint is shown, focus returns to the field, and no request is sent. Other
        // country codes rely on the watcher's length rule alone.
        if (TextUtils.equals(DEFAULT_COUNTRY_CODE, countryCode)) {
            if (CommonUtils.isMobileNumber(phoneInput.getText().toString().trim())) {
                String pwd = passwordInput.getText().toString().trim();
                params.put("country_code", countryCodeView.getText().toString().trim());
                params.put("phone", phoneInput.getText().toString().trim());
                params.put("passwd", pwd);
            } else {
                phoneInput.setText("");
                phoneInput.setHint("手机号码格式不正确，请重新输入！");
                phoneInput.setHintTextColor(Color.parseColor("#ff0000"));
                phoneInput.requestFocus();
                return;
            }
            startRequestDeferred(REQ_PASSWORD_LOGIN, NetApi.get("user/login", params, LoginBean.class));
        } else {
            String pwd = passwordInput.getText().toString().trim();
            params.put("country_code", countryCodeView.getText().toString().trim());
            params.put("phone", phoneInput.getText().toString().trim());
            params.put("passwd", pwd);
            startRequestDeferred(REQ_PASSWORD_LOGIN, NetApi.get("user/login", params, LoginBean.class));
        }
    }

    @Override
    public void handleResponse(int reqId, Response response) {
        // The base handling runs first, then stopTracking, for every request id before the switch.
        super.handleResponse(reqId, response);
        stopTracking();
        switch (reqId) {
            case REQ_SEND_VCODE:
                if (response.isSuccess()) {
                    showMessage("获取验证码成功，请留意接收手机的短信");
                    // The button stays disabled until onFinish. The phone watcher can turn it back
                    // on earlier, because it sets enabled from phone validity on every edit.
                    getCodeButton.setEnabled(false);
                    updateRegisterButton();
                    // 60 000 ms total with 1 000 ms ticks, so onTick counts the label down about
                    // once a second and onFinish restores the button.
                    countdownTimer.configure(60 * 1000L, 1000L).setCallback(this).start();
                } else {
                    showMessage(response.getErrorMessage());
                }
                break;
            case REQ_FAST_LOGIN:
            case REQ_PASSWORD_LOGIN:
            case REQ_TOUCH_LOGIN:
                if (response.isSuccess()) {
                    // Touch login passes bind false so the fingerprint-setup dialog is skipped;
                    // password and SMS logins pass true.
                    handleLoginResult((LoginBean) response, reqId != REQ_TOUCH_LOGIN);
                } else {
                    Toast.makeText(this, response.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            case REQ_THIRD_LOGIN:
                if (response.isSuccess()) {
                    LoginBean loginBean = (LoginBean) response;
                    // A reply without data, or with an empty uid, means the authorized account has
                    // no linked user. BindPhoneActivity is then opened with the saved platform,
                    // token and openId, and its result arrives as REQ_BIND_PHONE.
                    if (loginBean.getData() != null) {
                        if (TextUtils.isEmpty(loginBean.getData().getUid())) {
                            startBindPhone();
                        } else {
                            handleLoginResult((LoginBean) response, true);
                        }
                    } else {
                        startBindPhone();
                    }
                } else {

                    showToast(response.getErrorMessage());
                }
                break;
            case REQ_SEND_VOICE:
                if (response.isSuccess()) {
                    try {
                        CommonDialogs.showTitledAlert(this, getString(R.string.voice_ps),
                                getString(R.string.content_voice), getString(R.string.i_know),
                                null, null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showMessage(response.getErrorMessage());
                }
                break;
            case REQ_SET_TOUCH:
                // Success also needs a non-empty touch_token. It is stored, which enables touch
                // login on later visits, and the screen closes with RESULT_OK; otherwise a failure
                // toast keeps it open.
                if (response.isSuccess()) {
                    FingerTouchTokenBean fingerTouchTokenBean = (FingerTouchTokenBean) response;
                    if (fingerTouchTokenBean.getData() != null
                            && !TextUtils.isEmpty(fingerTouchTokenBean.getData().getTouch_token())) {
                        PreferenceHelper.setFinishFingerprint(this.getApplicationContext(),
                                fingerTouchTokenBean.getData().getTouch_token());
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showToast("指纹登录设置失败");
                    }
                } else {
                    showToast(response.getErrorMessage());
                }
                break;
        }
    }

    private void startBindPhone() {
        // Forwards the platform code, token and openId saved by onAuthComplete; values from an
        // earlier authorization are reused if none is newer.
        BindPhoneActivity.start(this, thirdPlatform, accessToken, openId, REQ_BIND_PHONE);
    }

    private void handleLoginResult(LoginBean userInfo, boolean bind) {
        // Dereferences getData before any null check, so every caller passes a LoginBean that has
        // data.
        userInfo.getData().setThirdPlatform(thirdPlatform);
        // Fingerprint setup is offered only when the preference allows it and bind is true;
        // otherwise the user is stored and the screen finishes at once.
        if (PreferenceHelper.isOpenFingerprint(this) && bind) {
            handleLoginSuccess(userInfo);
        } else {
            finishWithLogin(userInfo);
        }
        // The analytics event still runs after finish was requested, since finish does not stop
        // the current method.
        if (userInfo.getData() != null && !TextUtils.isEmpty(userInfo.getData().getUid())) {
            Map<String, String> map = new HashMap<>();
            map.put("userid", userInfo.getData().getUid());
            EventTracker.getInstance().recordEventWithParams(this, EventKeys.loginAction, map);
        }
    }

    private void finishWithLogin(LoginBean response) {
        // Stores the user before the alias and JMessage login, because both read the user back
        // from the stored session.
        UserManager.getInstance(this).setUser(response.getData());
        LifecycleNotifier.getInstance().notifyStart();
        PreferenceHelper.setSexType(this, response.getData().getGender_version());
        loginJMessage();
        JPushInterface.setAlias(this, UserManager.getInstance(this).getUid(), null);
        setResult(RESULT_OK);
        finish();
    }

    private void initViews() {
        fastCountryCodeLayout = (RelativeLayout) findViewById(R.id.rlyt_phonecode_verfy);
        fastCountryCodeView = (TextView) findViewById(R.id.tv_phone_code_verfy);
        countryCodeLayout = (RelativeLayout) findViewById(R.id.rlyt_phonecode);
        countryCodeView = (TextView) findViewById(R.id.tv_phone_code);
        fastLoginLayout = findViewById(R.id.layout_login_fast);
        switchLoginModeView = (TextView) findViewById(R.id.login_opposite);
        // The countdown timer is created here, before any view can start it, so onDestroy can stop
        // it unconditionally.
        countdownTimer = CountdownTimer.newInstance();
        // The screen always starts in password mode; toggleRegisterMode swaps the forms.
        fastLoginLayout.setVisibility(View.GONE);
        accountLayout = findViewById(R.id.layout_login_accout);
        passwordInput = (EditText) findViewById(R.id.et_login_password);
        showPasswordCheck = (CheckBox) findViewById(R.id.cb_see_login_password);
        forgetPasswordView = (TextView) findViewById(R.id.tv_forget_password);
        loginButton = (Button) findViewById(R.id.bt_login);
        phoneInput = (EditText) findViewById(R.id.et_login_phone);
        phoneLabel = (TextView) findViewById(R.id.tv_phone_number);
        phoneLayout = (FrameLayout) findViewById(R.id.flyt_phone);
        passwordLayout = (FrameLayout) findViewById(R.id.layout_password);
        passwordLabel = (TextView) findViewById(R.id.tv_password);
        registerLink = (TextView) findViewById(R.id.tv_register);
        // These listeners are later replaced by the anonymous ones in bindInputWatchers.
        findViewById(R.id.flyt_phone).setOnClickListener(this);
        findViewById(R.id.layout_password).setOnClickListener(this);
    }

    private void toggleRegisterMode() {
        // Switches between the password form and the SMS form. The phone text and its enabled
        // state are copied across in each direction, so a number locked for a logged-in user stays
        // locked in both forms.
        if (!isFastLoginMode) {
            isFastLoginMode = true;
            registerPhoneLabel = (TextView) findViewById(R.id.tv_phone_number_register);
            registerCodeLabel = (TextView) findViewById(R.id.tv_phone_vcode_register);
            accountLayout.setVisibility(View.GONE);
            fastLoginLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.relativeLayout_login).setVisibility(View.GONE);
            findViewById(R.id.voice_msg).setVisibility(View.INVISIBLE);
            switchLoginModeView.setText(getString(R.string.use_pass_login));

            // On the first entry the SMS views are looked up and wired. A logged-in user's phone
            // field is opened right away because it will be prefilled.
            if (!fastLoginInited) {
                initRegisterViews();
                fastLoginInited = true;
                if (UserManager.getInstance(this.getApplicationContext()).isLogin()) {
                    toggleRegisterPhoneInput();
                }
            }
            // Runs after initRegisterViews has attached the watcher, so this setText recomputes
            // registerPhoneValid and the get-code button at once.
            registerPhoneInput.setText(phoneInput.getText().toString());
            registerPhoneInput.setEnabled(phoneInput.isEnabled());
        } else {
            isFastLoginMode = false;
            accountLayout.setVisibility(View.VISIBLE);
            fastLoginLayout.setVisibility(View.GONE);
            findViewById(R.id.relativeLayout_login).setVisibility(View.VISIBLE);
            findViewById(R.id.voice_msg).setVisibility(View.GONE);
            switchLoginModeView.setText(R.string.use_sms_login);
            if (!registerViewsInited) {
                bindInputWatchers();
                registerViewsInited = true;
            }
            // Fires the phone watcher, which recomputes phoneValid and re-enables the login button
            // from the password flags.
            phoneInput.setText(registerPhoneInput.getText().toString());
            phoneInput.setEnabled(registerPhoneInput.isEnabled());
        }
    }

    private void initRegisterViews() {
        getCodeButton = (Button) findViewById(R.id.bt_get_pass_card);
        registerPhoneInput = (EditText) findViewById(R.id.et_phone_register);
        registerCodeInput = (EditText) findViewById(R.id.et_phone_vcode_register);
        // These two layouts go to onClick, which opens the matching field through
        // toggleRegisterPhoneInput or toggleRegisterCodeInput.
        findViewById(R.id.layout_phone_register).setOnClickListener(this);
        findViewById(R.id.layout_phone_vcode_register).setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        registerPhoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                // Same length rule as the password form, and still keyed on countryCode;
                // onActivityResult updates countryCode and both code views together.
                if (TextUtils.equals(DEFAULT_COUNTRY_CODE, countryCode)) {
                    registerPhoneValid = length == PHONE_MAX_LENGTH;
                } else {
                    registerPhoneValid = length > 4 && length <= PHONE_MAX_LENGTH;
                }
                // The get-code button follows phone validity alone, while the login button needs a
                // valid code too.
                getCodeButton.setEnabled(registerPhoneValid);
                updateRegisterButton();
            }
        });
        registerCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly 6 characters; 5 or 7 leave the button disabled.
                registerCodeValid = s.length() == 6;
                updateRegisterButton();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // The keyboard is hidden on every finish, including the success paths that call finish
        // right after starting activities or toasts.
        KeyboardUtil.hideKeyboard(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_QQ:
                // Third-party logins need the chat user name just like submitLogin, because
                // onAuthComplete sends it as jmessage_name.
                if (TextUtils.isEmpty(JMessageHelper.getInstance().getLocalUserName())) {
                    showToastRes(R.string.sevice_error);
                } else {
                    if (thirdPartyLogin != null) {
                        thirdPartyLogin.authorize(SHARE_MEDIA.QQ);
                    }
                }
                break;
            case R.id.login_Wechat:
                if (TextUtils.isEmpty(JMessageHelper.getInstance().getLocalUserName())) {
                    showToastRes(R.string.sevice_error);
                } else {
                    if (thirdPartyLogin != null) {
                        thirdPartyLogin.authorize(SHARE_MEDIA.WEIXIN);
                    }
                }
                break;
            case R.id.login_Sina:
                if (TextUtils.isEmpty(JMessageHelper.getInstance().getLocalUserName())) {
                    showToastRes(R.string.sevice_error);
                } else {
                    if (thirdPartyLogin != null) {
                        thirdPartyLogin.authorize(SHARE_MEDIA.SINA);
                    }
                }
                break;
            case R.id.bt_login:
                Map<String, String> login = new HashMap<>();
                login.put("empty", "empty");
                // Records a tap event before validation, so it is counted even when submitLogin
                // stops on a missing chat user.
                EventTracker.getInstance().recordEventWithParams(this, "login", login);
                submitLogin();
                break;
            case R.id.login_opposite:
                toggleRegisterMode();
                break;
            case R.id.bt_get_pass_card:
                requestVerificationCode();
                break;
            // The voice-code and call listeners are attached only in onFinish, so these two cases
            // are reached only after a countdown has ended.
            case R.id.use_voice_msg:
                requestVoiceCode();
                break;
            case R.id.rlyt_phonecode:
                // Both country-picker codes equal 1001, so onActivityResult handles either picker
                // in one case and updates both code views.
                AllCountryActivity.startForResult(this, REQ_CHOICE_PHONECODE_REGISTER);
                break;
            case R.id.rlyt_phonecode_verfy:
                AllCountryActivity.startForResult(this, REQ_CHOICE_PHONECODE_FORGETPWD);
                break;
            case R.id.layout_phone_register:
                toggleRegisterPhoneInput();
                break;
            case R.id.layout_phone_vcode_register:
                toggleRegisterCodeInput();
                break;
            case R.id.tv_call_number:
                String number = getString(R.string.client_phone);
                // CallUtil is given REQ_CALL_PERMISSION so that a permission request can come back
                // to onRequestPermissionsResult.
                CallUtil.callPhone(LoginActivity.this, REQ_CALL_PERMISSION, number);
                break;
            case R.id.tv_forget_password:
                Intent intent = new Intent(LoginActivity.this, ForgetPassWordActivity.class);
                intent.putExtra("action", "forgotPSW");
                startActivityForResult(intent, REQ_FORGET_PASSWORD);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQ_CALL_PERMISSION:
                // When the permission is granted, the same call is retried. When it is refused, a
                // dialog offers to open the settings screen built by LoginNavigator; failures to
                // show it are only printed.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String numer = getString(R.string.client_phone);
                    CallUtil.callPhone(LoginActivity.this, REQ_CALL_PERMISSION, numer);
                } else {
                    try {
                        String modutle = "";
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                            modutle = "电话拨打权限";
                        }
                        CommonDialogs.showAlert(LoginActivity.this, getString(R.string.app_name) + "app需要" + modutle,
                                getString(R.string.to_setting), getString(R.string.suanle), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = LoginNavigator.createSettingsIntent(LoginActivity.this);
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
     * 切换验证码输入框
     */
    private void toggleRegisterCodeInput() {
        if (registerCodeInput.getVisibility() == View.GONE) {
            AnimationSet animationSet = new AnimationSet(true);
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, slideDistance);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    registerCodeInput.setVisibility(View.VISIBLE);
                    KeyboardUtil.showKeyboard(registerCodeInput, LoginActivity.this);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animationSet.setDuration((long) (1000 * registerAnimDuration));
            animationSet.setInterpolator(new LinearInterpolator());
            // Keeps the label at its raised, shrunken end position after the animation finishes.
            animationSet.setFillAfter(true);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(scaleAnimation);
            registerCodeLabel.startAnimation(animationSet);
        }
        if (registerPhoneInput.getVisibility() == View.VISIBLE) {
            if (registerPhoneInput.getText().toString().trim().equals("")) {
                AnimationSet animationSet = new AnimationSet(true);
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, slideDistance, 0);
                ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        registerPhoneInput.setVisibility(View.GONE);
                        KeyboardUtil.showKeyboard(registerPhoneInput, LoginActivity.this);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                animationSet.setDuration((long) (1000 * registerAnimDuration));
                animationSet.setInterpolator(new LinearInterpolator());
                animationSet.setFillAfter(true);
                animationSet.addAnimation(translateAnimation);
                animationSet.addAnimation(scaleAnimation);
                registerPhoneLabel.startAnimation(animationSet);
            }
        }
    }

    /**
     * 切换手机号输入框
     */
    private void toggleRegisterPhoneInput() {
        // Mirror of toggleRegisterCodeInput: opens the phone field with the same label animation
        // and collapses the code field when its trimmed text is empty.
        if (registerPhoneInput.getVisibility() == View.GONE) {
            AnimationSet animationSet = new AnimationSet(true);
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, slideDistance);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    registerPhoneInput.setVisibility(View.VISIBLE);
                    KeyboardUtil.showKeyboard(registerPhoneInput, LoginActivity.this);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animationSet.setDuration((long) (1000 * registerAnimDuration));
            animationSet.setInterpolator(new LinearInterpolator());
            animationSet.setFillAfter(true);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(scaleAnimation);
            registerPhoneLabel.startAnimation(animationSet);
        }
        if (registerCodeInput.getVisibility() == View.VISIBLE) {
            if (registerCodeInput.getText().toString().trim().equals("")) {
                AnimationSet animationSet = new AnimationSet(true);
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, slideDistance, 0);
                ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        registerCodeInput.setVisibility(View.GONE);
                        KeyboardUtil.showKeyboard(registerCodeInput, LoginActivity.this);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                animationSet.setDuration((long) (1000 * registerAnimDuration));
                animationSet.setInterpolator(new LinearInterpolator());
                animationSet.setFillAfter(true);
                animationSet.addAnimation(translateAnimation);
                animationSet.addAnimation(scaleAnimation);
                registerCodeLabel.startAnimation(animationSet);
            }
        }
    }

    /**
     * 获取验证码
     */
    private void requestVerificationCode() {
        // The reply is handled as REQ_SEND_VCODE, which on success disables this button and starts
        // the 60-second countdown.
        Map<String, String> params = NetApi.newParams();
        params.put("country_code", fastCountryCodeView.getText().toString().trim());
        params.put("phone", registerPhoneInput.getText().toString().trim());
        params.put("type", "3");
        startRequestDeferred(REQ_SEND_VCODE, NetApi.get("user/sendVcode", params, OkResponse.class));
    }

    /**
     * 获取语音验证码
     */
    private void requestVoiceCode() {
        // Same parameters as requestVerificationCode; its reply opens an information dialog and
        // starts no countdown.
        Map<String, String> params = NetApi.newParams();
        params.put("country_code", fastCountryCodeView.getText().toString().trim());
        params.put("phone", registerPhoneInput.getText().toString().trim());
        params.put("type", "3");
        startRequestDeferred(REQ_SEND_VOICE, NetApi.get("user/sendVoice", params, OkResponse.class));
    }

    private static final int REQ_CHOICE_PHONECODE_FORGETPWD = 1001;
    private static final int REQ_CHOICE_PHONECODE_REGISTER = 1001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to UMShareAPI first, whatever its code, so the external
        // authorization flow can finish and call onAuthComplete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; cancelled sub-screens leave this screen unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_REGISTER:
                case REQ_BIND_PHONE:
                    if (data != null) {
                        // Register and bind-phone results both carry a LoginBean under
                        // USER_INFO_KEY and go through handleLoginResult with bind true, so
                        // fingerprint setup may be offered.
                        LoginBean userInfo = (LoginBean) data.getSerializableExtra(LoginActivity.USER_INFO_KEY);
                        if (userInfo != null) {
                            handleLoginResult(userInfo, true);
                            showToast(getString(R.string.login_success));
                        }
                    }
                    break;
                case REQ_FORGET_PASSWORD:
                    if (data != null) {
                        String userId = data.getStringExtra("userNo");
                        // The phone field is opened before its text is set, so the returned number
                        // appears in a visible input.
                        showPhoneInput();
                        phoneInput.setText(userId);
                    }
                    break;
                case REQ_CHOICE_PHONECODE_REGISTER:
                    if (data != null) {
                        // The picked code updates countryCode and both code views, then falls
                        // through to default, which only breaks.
                        CountryModel.CountryModelData.CountryCode modelData = (CountryModel.CountryModelData.CountryCode) data.getSerializableExtra("ChoiceCountry");
                        if (modelData != null) {
                            countryCodeView.setText(modelData.getCode());
                            countryCode = modelData.getCode();
                            fastCountryCodeView.setText(modelData.getCode());
                        }
                    }
                default:
                    break;
            }
        }
    }

    @Override
    public void onTick(long remainMillis) {
        // Integer division drops the fraction: 59 400 ms remaining shows "(59)S".
        getCodeButton.setText("(" + (remainMillis / 1000) + ")S");
    }

    @Override
    public void onFinish() {
        // After the countdown, the button is reset and re-enabled, the voice-code area replaces
        // relativeLayout_login, and its two click targets are wired to onClick.
        getCodeButton.setText("获取验证码");
        getCodeButton.setEnabled(true);
        findViewById(R.id.voice_msg).setVisibility(View.VISIBLE);
        findViewById(R.id.relativeLayout_login).setVisibility(View.GONE);
        findViewById(R.id.use_voice_msg).setOnClickListener(this);
        findViewById(R.id.tv_call_number).setOnClickListener(this);
    }

    @Override
    public void onAuthComplete(SHARE_MEDIA platform, Map<String, String> data) {
        // A null or empty result map is ignored, and no request starts.
        if (data != null && !data.isEmpty()) {
            Map<String, String> params = NetApi.newParams();
            // QQ and WeChat supply "openid" and "access_token". For Sina, "uid" replaces openId
            // and "accessToken" is used when "access_token" was empty. The platform code follows
            // the labels: WeChat 1, Sina 2, QQ 3.
            openId = data.get("openid");
            accessToken = data.get("access_token");
            //QQ
            if (SHARE_MEDIA.QQ == platform) {
                thirdPlatform = 3;
            }
            //WX
            else if (SHARE_MEDIA.WEIXIN == platform) {
                thirdPlatform = 1;
            }
            //XL
            else if (SHARE_MEDIA.SINA == platform) {
                String uid = data.get("uid");
                if (TextUtils.isEmpty(accessToken)) {
                    accessToken = data.get("accessToken");
                }
                openId = uid;
                thirdPlatform = 2;
            }
            // The reply arrives as REQ_THIRD_LOGIN, and handleResponse then either logs the user
            // in or opens BindPhoneActivity.
            params.put("token", accessToken);
            params.put("openid", openId);
            params.put("type", String.valueOf(thirdPlatform));
            params.put("jmessage_name", JMessageHelper.getInstance().getLocalUserName());
            startRequestDeferred(REQ_THIRD_LOGIN, NetApi.get("user/thirdlogin", params, LoginBean.class));
        }
    }

    /**
     * Removing an authorization needs no action on this screen.
     */
    @Override
    public void onDeleteComplete(SHARE_MEDIA platform, Map<String, String> map) {

    }
}
