/*
 * Shows the passed total at once and loads the withdrawal list in onCreate. handleResponse
 * rebuilds the row container from scratch, with one inflated row per record holding its amount,
 * formatted time and status text.
 */
package com.milenor.fashionfenke.ui.activitys.alliance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.WithDrawListBean;
import com.milenor.fashionfenke.entity.WithDrawListBean.WithDrawListWrap.WithDrawItemData;
import com.milenor.fashionfenke.manager.UserManager;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.bean.Response;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 提现记录: the total drawn, as the reward statistics showed it, and one row per withdrawal with
 * its amount, date and state.
 */
public class WithdrawDetailActivity extends BaseActivity {
    private final static int REQUEST_DRAWS = 1;

    /**
     * Fixed pattern and Chinese locale; one instance formats every row of this screen.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public static void start(Context context, String drawAmount) {
        Intent intent = new Intent(context, WithdrawDetailActivity.class);
        intent.putExtra("draw_amount", drawAmount);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawdetail);
        setIconRes(R.drawable.icon_black_arrow_left);
        setMessage("提现记录");
        ((TextView) findViewById(R.id.draw_total)).setText("¥" + getIntent().getStringExtra("draw_amount"));
        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserManager.getInstance(this).getAccessToken());
        startRequestDeferred(REQUEST_DRAWS, NetApi.get("api/v1/blogger/wallet/draws", params, WithDrawListBean.class));
    }

    @Override
    public void handleResponse(int requestCode, Response response) {
        super.handleResponse(requestCode, response);
        stopTracking();
        // A failed response and a successful one without data both end in the error toast.
        WithDrawListBean bean = response.isSuccess() ? (WithDrawListBean) response : null;
        if (bean == null || bean.getData() == null) {
            showToast(response.getErrorMessage());
            return;
        }
        LinearLayout list = (LinearLayout) findViewById(R.id.draw_list);
        // Emptied first, so a second response does not add duplicate rows.
        list.removeAllViews();
        for (WithDrawItemData draw : bean.getData().getDraws()) {
            View row = LayoutInflater.from(this).inflate(R.layout.item_withdraw, list, false);
            ((TextView) row.findViewById(R.id.draw_amount)).setText("¥" + draw.getDraw_amount());
            ((TextView) row.findViewById(R.id.draw_time)).setText(dateFormat.format(new Date(draw.getCreate_time() * 1000L)));
            ((TextView) row.findViewById(R.id.draw_status)).setText(draw.getStatus_text());
            list.addView(row);
        }
    }
}
