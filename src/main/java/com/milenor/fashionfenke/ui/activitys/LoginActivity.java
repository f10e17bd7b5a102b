/*
 * Runs the phone-and-password login screen. The phone field is capped at 11 characters and the
 * password must be 6 to 16 characters; the login button is enabled only while both text watchers
 * report their field as valid. Tapping a layout animates its label up and shrinks it, reveals its
 * field, and collapses the other field if that one is empty. UserLogin checks the phone number and
 * sends "user/login" tagged ACTION_USER_LOGIN. handleResponse picks up that tag, and on success
 * stores the user, notifies login listeners, returns RESULT_OK and finishes. A phone number
 * returned by the forgot-password screen is written back into the phone field.
 */
package com.milenor.fashionfenke.ui.activitys;

import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.LoginBean;
import com.milenor.fashionfenke.manager.LoginSuccessManager;
import com.milenor.fashionfenke.manager.UserInfoManager;
import com.milenor.fashionfenke.api.NetApi;
import com.brinetor.app.util.DeviceUtils;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.bean.Response;
import com.brinetor.app.manager.TypeFaceManager;
import com.brinetor.app.util.CommonUtils;

import java.util.Map;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText mETPhoneLogin;
    private TextView mTVMove;
    private LinearLayout layout_phone;
    private LinearLayout layout_password;
    private TextView mTVPassword;
    private EditText mETLoginPassWord;
    private CheckBox mCBPassWord;
    private TextView mTvForgotPassWord;
    private TextView mTVRegister;
    private Button mBTLogin;
    private View mIvBtn;


    /**
     * Request code for the forgot-password screen; onActivityResult acts only on this code, so the
     * register screen's request code 0 is ignored there.
     */
    private final static int REQUEST_FINDPASSWORD_CODE = 123;
    /**
     * Tags the login request in startRequest and selects its case in handleResponse, so both
     * places must use the same value.
     */
    private final static int ACTION_USER_LOGIN = 3;
    /**
     * Set by the phone field's watcher and read by handlerCommitBtn together with mPassword_ok.
     */
    private boolean mPhone_ok;
    private boolean mPassword_ok;
    /**
     * Animation duration in seconds; every animation here converts it with (long)(mTime * 1000),
     * so 0.5f becomes 500 ms.
     */
    private float mTime = 0.5f;
    /**
     * Used both as the phone field's input length cap and as the exact length that counts as
     * valid, so the phone is valid only when the field is full.
     */
    private final static int VCODE_LENGHT = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        setMessage("登录");
        dismissDialog();


        // initView must run first: initData attaches listeners to the views it looks up, and those
        // fields are still null before it runs.
        initView();
        initData();
    }
    private void initData() {
        mTvForgotPassWord.setOnClickListener(this);
        mTVRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(LoginActivity.this,RegisterActivity.class),0);
            }
        });
        // Checked shows the password as plain text; unchecked masks it again.
        mCBPassWord.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (mCBPassWord.isChecked()){
                    mETLoginPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else {
                    mETLoginPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        mBTLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserLogin();
            }
        });

        mETPhoneLogin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Valid only at exactly 11 characters; for example 10 digits gives false and
                // disables the button. The length filter means the count can never go above 11.
                if (editable.length() == VCODE_LENGHT) {
                    mPhone_ok = true;
                } else {
                    mPhone_ok = false;
                }

                // The indicator view appears only when all 11 characters are entered.
                mIvBtn.setVisibility(editable.length() != VCODE_LENGHT ? View.INVISIBLE : View.VISIBLE);
                handlerCommitBtn();
            }
        });

        mETLoginPassWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts raw characters, including spaces, with bounds 6 and 16 inclusive: 5
                // characters gives false, 16 gives true. UserLogin later sends the trimmed text.
                if (editable.length()>=6&&editable.length()<=16){
                    mPassword_ok = true;
                }else {
                    mPassword_ok = false;
                }
                handlerCommitBtn();
            }
        });
        layout_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap disables this layout until it is re-enabled in the reveal-animation end
                // of showPassAndHidePhone, so repeated taps cannot start overlapping animations.
                layout_phone.setClickable(false);
               showPhoneAndHidePass();
            }
        });

        layout_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled here and made clickable again only when showPhoneAndHidePass finishes
                // its reveal animation.
                layout_password.setClickable(false);
                showPassAndHidePhone();
            }
        });
    }

    private void showPassAndHidePhone() {
        // Animates only when the password field is hidden; if it is already shown, the else branch
        // just raises the keyboard.
        if (mETLoginPassWord.getVisibility() == View.GONE){
            AnimationSet mAnimationSet = new AnimationSet(true);
            TranslateAnimation translateAnimation = new TranslateAnimation(0,0,0,-25);
            // The pivot is the label's own top-left corner, so it shrinks to 80% toward that
            // corner while moving up 25 px.
            ScaleAnimation mScaleAnimation = new ScaleAnimation(1,(float)0.8,1,(float)0.8,Animation.RELATIVE_TO_SELF ,0,Animation.RELATIVE_TO_SELF,0);

            mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The field appears only after the 500 ms label animation, and only then does
                    // the keyboard open on it.
                    mETLoginPassWord.setVisibility(View.VISIBLE);
                    layout_phone.setClickable(true);

                    DeviceUtils.showKeyboard(mETLoginPassWord,LoginActivity.this);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mAnimationSet.setDuration((long)(mTime * 1000));
            mAnimationSet.setInterpolator(new LinearInterpolator());
            // fillAfter keeps the label raised and shrunk after the animation; without it the
            // label would snap back over the field.
            mAnimationSet.setFillAfter(true);
            mAnimationSet.addAnimation(translateAnimation);
            mAnimationSet.addAnimation(mScaleAnimation);
            mTVPassword.startAnimation(mAnimationSet);
            // hidePhone starts right away, so the phone label's collapse runs at the same time as
            // this reveal.
            hidePhone();
        }else{
            DeviceUtils.showKeyboard(mETLoginPassWord,LoginActivity.this);
            hidePhone();
        }
    }

    private void hidePhone() {
        // Collapses only a visible phone field whose trimmed text is empty, so a field that holds
        // a number stays open.
        if (mETPhoneLogin.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mETPhoneLogin.getText().toString().trim())){
            AnimationSet mAnimationSet = new AnimationSet(true);
            // The reverse of the reveal animation: from 25 px up and 80% back to the label's
            // resting place and full size.
            TranslateAnimation translateAnimation = new TranslateAnimation(0,0,-25,0);
            ScaleAnimation mScaleAnimation = new ScaleAnimation((float)0.8,1,(float)0.8,1,Animation.RELATIVE_TO_SELF ,0,Animation.RELATIVE_TO_SELF,0);

            mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mETPhoneLogin.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mAnimationSet.setDuration((long)(mTime * 1000));
            mAnimationSet.setInterpolator(new LinearInterpolator());
            mAnimationSet.setFillAfter(true);
            mAnimationSet.addAnimation(translateAnimation);
            mAnimationSet.addAnimation(mScaleAnimation);
            mTVMove.startAnimation(mAnimationSet);
    }
    }

    private void showPhoneAndHidePass() {

        // Mirrors showPassAndHidePhone, with the phone field and label mTVMove taking the place of
        // the password ones.
        if (mETPhoneLogin.getVisibility() == View.GONE){

            AnimationSet mAnimationSet = new AnimationSet(true);
            TranslateAnimation translateAnimation = new TranslateAnimation(0,0,0,-25);
            ScaleAnimation mScaleAnimation = new ScaleAnimation(1,(float)0.8,1,(float)0.8,Animation.RELATIVE_TO_SELF ,0,Animation.RELATIVE_TO_SELF,0);

            mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mETPhoneLogin.setVisibility(View.VISIBLE);
                    // Re-enables the password layout that its own click listener disabled.
                    layout_password.setClickable(true);
                    DeviceUtils.showKeyboard(mETPhoneLogin,LoginActivity.this);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mAnimationSet.setDuration((long)(mTime * 1000));
            mAnimationSet.setInterpolator(new LinearInterpolator());
            mAnimationSet.setFillAfter(true);
            mAnimationSet.addAnimation(translateAnimation);
            mAnimationSet.addAnimation(mScaleAnimation);
            mTVMove.startAnimation(mAnimationSet);

            hidePassword();
        }else {
            DeviceUtils.showKeyboard(mETPhoneLogin,LoginActivity.this);
            hidePassword();
        }

    }

    private void hidePassword() {
        // Same rule as hidePhone: a password field is collapsed only when visible and empty after
        // trimming.
        if (mETLoginPassWord.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mETLoginPassWord.getText().toString().trim())){
            AnimationSet mAnimationSet = new AnimationSet(true);
            TranslateAnimation translateAnimation = new TranslateAnimation(0,0,-25,0);
            ScaleAnimation mScaleAnimation = new ScaleAnimation((float)0.8,1,(float)0.8,1,Animation.RELATIVE_TO_SELF ,0,Animation.RELATIVE_TO_SELF,0);

            mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mETLoginPassWord.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mAnimationSet.setDuration((long)(mTime * 1000));
            mAnimationSet.setInterpolator(new LinearInterpolator());
            mAnimationSet.setFillAfter(true);
            mAnimationSet.addAnimation(translateAnimation);
            mAnimationSet.addAnimation(mScaleAnimation);
            mTVPassword.startAnimation(mAnimationSet);
        }
    }
    /**
     *   只有两个输入框都正确输入，登录按钮才可以点击
     */
    private void handlerCommitBtn() {
        // Recomputed after every text change in either field, so the button state always follows
        // the latest pair of flags.
        if (mPhone_ok && mPassword_ok){
            mBTLogin.setEnabled(true);
        }else {
            mBTLogin.setEnabled(false);
        }
    }

    /**
     *  登录接口
     */
    private void UserLogin() {
        Map<String,String> params = NetApi.newParams();
        // If the trimmed text fails CommonUtils.isMobileNumber, no request is sent. Clearing the field also
        // fires afterTextChanged with length 0, which disables the login button again.
        if (CommonUtils.isMobileNumber(mETPhoneLogin.getText().toString().trim())){
            String userPhone = mETPhoneLogin.getText().toString().trim();
            String userPassWord = mETLoginPassWord.getText().toString().trim();

            // The server expects the keys "phone" and "passwd"; the password is sent trimmed.
            params.put("phone",userPhone);
            params.put("passwd",userPassWord);
        }else {
            mETPhoneLogin.setText("");
            mETPhoneLogin.setHint("手机号码格式不正确，请重新输入！");
            mETPhoneLogin.setHintTextColor(Color.parseColor("#ff0000"));
            mETPhoneLogin.requestFocus();
            return;
        }

        // The response comes back through handleResponse under ACTION_USER_LOGIN.
        startRequest(ACTION_USER_LOGIN, NetApi.get(this, "user/login", params, LoginBean.class));
        // The keyboard is hidden only when a request was actually sent; the invalid-number branch
        // leaves focus and keyboard on the phone field.
        DeviceUtils.hideKeyboard(this);
    }

    /**
     * 登录回调
     *
     */
    @Override
    public void handleResponse(int action, Response data) {
        // The base class handles the response first. stopTracking is then called for every action,
        // before the switch, which acts only on the login action.
        super.handleResponse(action, data);

        stopTracking();
        switch (action) {
            case ACTION_USER_LOGIN:
             if (data.isSuccess()){
                 // The cast holds because the login request was built with LoginBean.class; on
                 // failure the server's message is toasted and the form stays filled.
                 onLoginSuccess((LoginBean) data);
             }else {
                 Toast.makeText(this,data.getErrorMessage(),Toast.LENGTH_SHORT).show();
             }
                break;
        }
    }

    private void onLoginSuccess(LoginBean data) {
        // The user is stored before listeners are notified, so they read the new user. setResult
        // comes before finish so the caller receives RESULT_OK.
        UserInfoManager.getInstance(this).setUserBean(data.getData());
        LoginSuccessManager.getInstance().dispatchLoginChanage();
        setResult(RESULT_OK);
        finish();
    }


    /**
     * 实例化
     */
    private void initView() {
       // The views are bound once here; every listener and animation method relies on these fields
       // being set.
       mIvBtn = findViewById(R.id.iv_button);
        mETLoginPassWord = (EditText) findViewById(R.id.et_login_password);
        mCBPassWord = (CheckBox) findViewById(R.id.cb_see_login_password);
        mTvForgotPassWord = (TextView) findViewById(R.id.tv_forget_password);
        mBTLogin = (Button) findViewById(R.id.bt_login);
        mETPhoneLogin = (EditText) findViewById(R.id.et_login_phone);
        mTVMove = (TextView) findViewById(R.id.tv_phone_number);
        layout_phone = (LinearLayout) findViewById(R.id.layout_phone);
        layout_password = (LinearLayout) findViewById(R.id.layout_password);
        mTVPassword = (TextView) findViewById(R.id.tv_password);
        mTVRegister = (TextView) findViewById(R.id.tv_register);
        /*设置EditText*/
        mETPhoneLogin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(VCODE_LENGHT)});

        /*设置字体*/
        TypeFaceManager.getInstance(this).setTypeFace(mTVMove, TypeFaceManager.TYPEFACE.LanTingHei);
        TypeFaceManager.getInstance(this).setTypeFace(mTVPassword, TypeFaceManager.TYPEFACE.LanTingHei);
        TypeFaceManager.getInstance(this).setTypeFace(mBTLogin, TypeFaceManager.TYPEFACE.LanTingHei);
        TypeFaceManager.getInstance(this).setTypeFace(mTVRegister, TypeFaceManager.TYPEFACE.LanTingHei);
    }

    @Override
    public void finish() {
        // Overriding finish hides the keyboard on every exit path, including the success path in
        // onLoginSuccess.
        super.finish();
        DeviceUtils.hideKeyboard(this);
    }

    @Override
    public void onClick(View view) {
        // Only the forgot-password link is routed here; the register link has its own listener in
        // initData.
        switch (view.getId()){
            case R.id.tv_forget_password:
                startActivityForResult(new Intent(this,ForgetPassWordActivity.class),REQUEST_FINDPASSWORD_CODE);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 忘记密码返回的用户名，自动填充到手机编辑框中。
         * */
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case REQUEST_FINDPASSWORD_CODE:
                    // data can be null even with RESULT_OK, so the phone number is read only when
                    // an Intent came back.
                    if (data != null){
                        String userPhone = data.getStringExtra("userNo");
                        // Opens the phone field and collapses an empty password field. setText
                        // then fires the phone watcher, so an 11-digit "userNo" marks the phone as
                        // valid.
                        showPhoneAndHidePass();
                        mETPhoneLogin.setText(userPhone);
                    }
                    break;
            }
        }
    }
}
