/*
 * Lets the user type a coupon code, check it with the server and pass it to a listener.
 * setCodeEnable decides whether the OK button submits anything. A click trims the input, checks
 * the login and sends a background validation request. onResponse then gives the submitted code to
 * the callback with REQUEST_CODE_INPUT, or shows the server's error.
 */
package com.milenor.fashionfenke.ui.view.layout.coupon;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.ClearEditText;

import java.util.Map;

/**
 * 优惠码输入界面
 */
public class CouponsCodeInputView extends BaseView {
    private final ClearEditText codeInput;
    private String couponCode;
    /**
     * Action code passed to the callback when the server accepts a typed code.
     */
    public static final int REQUEST_CODE_INPUT = 104;
    private static final int ENABLED_FLAG = 1;
    /**
     * Holds the last value given to setCodeEnable; only the value 1 turns on submission.
     */
    private int codeEnable;
    private OnItemActionListener callBack;
    private Button okButton;

    public CouponsCodeInputView(Context context) {
        this(context, null);
    }

    public CouponsCodeInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponsCodeInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_coupon_code_input, this);
        codeInput = (ClearEditText) findViewById(R.id.couponsCode);
    }

    public void setCallBack(OnItemActionListener callBack) {
        this.callBack = callBack;
    }

    /**
     * 设置该界面是否可输入优惠码
     *
     * @param enable 为1时可输入
     */
    public void setCodeEnable(int enable) {
        codeEnable = enable;
        // The button is looked up here, so okButton stays null until setCodeEnable has run at
        // least once.
        okButton = (Button) findViewById(R.id.btn_ok);
        if (codeEnable == ENABLED_FLAG) {//可使用优惠码
            okButton.setEnabled(true);
            okButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The trimmed text is kept in the field because onResponse later reports this
                    // exact value, not the current input.
                    couponCode = codeInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(couponCode)) submitCouponCode(couponCode);
                    else showLongToast("请输入优惠码");
                }

            });
            codeInput.setHint(getString(R.string.input_coupon_code));
        } else {//不可使用优惠码
            codeInput.setHint("不能使用优惠码");
            okButton.setEnabled(false);
            // Removing the listener as well as disabling the button means an earlier enabled call
            // leaves no submit handler behind.
            okButton.setOnClickListener(null);
        }
    }

    private void submitCouponCode(String code) {
        Map<String, String> map = NetApi.newParams();
        // A user who is not logged in is sent to login and no request goes out, so no onResponse
        // follows.
        if (!UserManager.getInstance(getContext()).isLogin()) {
            LoginNavigator.navigateToLogin(getContext());
        } else {
            map.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
            map.put("code", code);
            // Request id 1 is the only one this view sends, and onResponse does not check it.
            sendBackgroundRequest(1, NetApi.get("user/validPromotionCode", map, OkResponse.class));
        }
    }

    @Override
    public void onResponse(int i, Response response) {
        super.onResponse(i, response);
        stopLoading();
        if (response.isSuccess()) {
            if (callBack != null) {
                // The callback gets the code stored at click time, so text edited while the
                // request was running is not what gets reported.
                callBack.onItemAction(REQUEST_CODE_INPUT, couponCode);
            }
        } else showLongToast(response.getErrorMessage());
    }

    public void setCouponCode(String code) {
        codeInput.setText(code);
    }

    /**
     * Unlike the submitted value, this returns the raw text without trimming.
     */
    public String getCouponCode() {
        return codeInput.getText().toString();
    }
}
