/*
 * Takes the balance text as an extra and shows it. A button click sends a draw request with the
 * access token and the trimmed amount. handleResponse stops the tracking, then either shows a
 * success toast, posts the balance event and closes, or shows the server error and stays open for
 * another try.
 */
package com.milenor.fashionfenke.ui.activitys.alliance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.event.EventMessage;
import com.milenor.fashionfenke.manager.UserManager;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 提现: the balance the reward statistics showed and the amount to draw from it. A withdrawal that
 * the server takes posts "action_balance_change", which reloads the statistics, and closes.
 */
public class WithdrawActivity extends BaseActivity implements View.OnClickListener {
    private final static int REQUEST_DRAW = 1;

    private EditText amountInput;

    public static void start(Context context, String balance) {
        Intent intent = new Intent(context, WithdrawActivity.class);
        intent.putExtra("balance", balance);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        setIconRes(R.drawable.icon_black_arrow_left);
        setMessage("提现");
        ((TextView) findViewById(R.id.withdraw_balance)).setText(getIntent().getStringExtra("balance"));
        amountInput = (EditText) findViewById(R.id.withdraw_amount);
        findViewById(R.id.btn_withdraw).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each click builds a new request from the current field, so an empty field sends an empty
        // draw_amount.
        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserManager.getInstance(this).getAccessToken());
        params.put("draw_amount", amountInput.getText().toString().trim());
        // Deferred; the answer returns through handleResponse.
        startRequestDeferred(REQUEST_DRAW, NetApi.get("api/v1/blogger/wallet/draw", params, OkResponse.class));
    }

    @Override
    public void handleResponse(int requestCode, Response response) {
        super.handleResponse(requestCode, response);
        // Runs for every answer, before the success check.
        stopTracking();
        if (response.isSuccess()) {
            showToast(getString(R.string.taken_success_tips));
            // Posted before finish, so the statistics reload while this screen closes.
            EventBus.getDefault().post(new EventMessage().setAction("action_balance_change"));
            finish();
        } else {
            showToast(response.getErrorMessage());
        }
    }
}
