/*
 * Shows the outcome of a payment: the static launcher packs the order number, status, method,
 * amount and origin into Intent extras, onCreate reads them back, and initViews builds the success
 * or failure screen from them. The extras must be read before the views are set up, because every
 * label, image and button action branches on those fields. fromType decides whether the buttons
 * open the order detail screen or just close this one.
 */
package com.milenor.fashionfenke.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.activitys.orders.OrderDetailActivity;
import com.milenor.fashionfenke.util.DateUtils;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.util.CommonUtils;

import java.util.Date;

/**
 * 支付结果界面
 */
public class PayResultActivity extends BaseActivity {
	private static final String keyPayMethod = "key_payMethod";
	private static final String keySuccess = "key_success";
	private static final String keyTotalMoney = "key_totalMoney";
	private static final String keyOrderNo = "key_orderno";
	private static final String keyCode = "key_code";
	private static final String keyScene = "key_sence";
	private static final String keyFrom = "key_from";

	private LinearLayout tipsLayout;
	// 页面元素
	private TextView tipsView;
	private TextView contentView;
	private TextView specialTipsView;
	private ImageView resultImage;
	private Button leftButton;
	private Button rightButton;
	// 参数
	private String payStatus;// 支付状态
	private String orderNo;// 订单号
	private String payMethod;// 支付方式
	private int fromType;// 从哪里跳转过来
	private double totalMoney;

	/**
	 * Each extra is written under the same key constant that readIntentExtras reads, so renaming
	 * one key on only one side silently loses that value.
	 */
	public static void launch(Context context, String orderNo, String payStatus, String paymethod,
			double totalMoney, int from) {
		Intent intent = new Intent(context, PayResultActivity.class);
		intent.putExtra(keyPayMethod, paymethod);
		intent.putExtra(keySuccess, payStatus);
		intent.putExtra(keyTotalMoney, totalMoney);
		intent.putExtra(keyOrderNo, orderNo);
		intent.putExtra(keyFrom, from);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// readIntentExtras must run before initViews, since initViews chooses text, images and
		// click behaviour from payStatus, payMethod and fromType.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payresult);
		readIntentExtras();
		initViews();
	}

	private void initViews() {
		tipsView = (TextView) findViewById(R.id.payResultTips);
		contentView = (TextView) findViewById(R.id.payResultContent);
		specialTipsView = (TextView) findViewById(R.id.special_tips);
		tipsLayout = (LinearLayout) findViewById(R.id.llyt_tips);
		resultImage = (ImageView) findViewById(R.id.payResultImg);
		leftButton = (Button) findViewById(R.id.left);
		rightButton = (Button) findViewById(R.id.right);

		findViewById(R.id.icon_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		leftButton.setText(getString(R.string.look_order_));
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Origin 3 only closes this screen; any other value, including the default -1,
				// first opens the order detail for orderNo.
				if (fromType == 3) {
					finish();
				} else {
					OrderDetailActivity.start(PayResultActivity.this, orderNo);
					finish();
				}
			}
		});
		// Only the exact string "SUCCESS" takes this branch; a null or any other status falls
		// through to the failure layout.
		if (TextUtils.equals(payStatus, "SUCCESS")) {
			resultImage.setImageResource(R.drawable.icon_pay_result_success);
			tipsView.setText(getString(R.string.order_pay_success));
			contentView.setText("支付金额：" + "¥" + CommonUtils.formatInteger(totalMoney) + "，我们将尽快为您发货!");
			rightButton.setText(getString(R.string.go_on_look));
			rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity.start(PayResultActivity.this, "0");
				}
			});
		} else {
			// The session time is multiplied by 1000 because Date expects milliseconds, so it is
			// treated as seconds; for example 1,700,000,000 becomes 1,700,000,000,000 ms.
			contentView.setText("支付金额：" + "¥" + CommonUtils.formatInteger(totalMoney) + "，该订单将会为您保留到" + DateUtils.formatDate(new Date(MyApplication.getInstance().getSessionTime() * 1000L)) + "，之后将会自动取消，请您尽快支付！");
			resultImage.setImageResource(R.drawable.icon_pay_result_fail);
			tipsView.setText(getString(R.string.order_pay_fail));
			// Called after tipsView gets the failure text so that, for method "3", its message
			// replaces that text rather than being overwritten by it.
			showUnpaidTips();
			rightButton.setText(getString(R.string.pay_again));
			rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Origin 1 reopens the order detail, while origins 2 and 3 only close this
					// screen; any other value, including -1, leaves the button with no effect.
					if (fromType == 1) {
						OrderDetailActivity.start(PayResultActivity.this, orderNo);
						finish();
					} else if (fromType == 2) {
						finish();
					} else if (fromType == 3) {
						finish();
					}
				}
			});
		}
		// 支付方式为3且支付成功时，展示特殊的文案
		if(TextUtils.equals(payMethod, "3") && TextUtils.equals(payStatus, 
				"SUCCESS")){
			tipsLayout.setVisibility(View.VISIBLE);
			specialTipsView.setVisibility(View.VISIBLE);
			// The colour span starts where the phrase begins and runs four characters, the
			// phrase's length; for example, a match at index 5 colours characters 5 through 8.
			int index_before = specialTipsView.getText().toString().indexOf("米么钱包");
			//创建一个 SpannableStringBuilder对象  
			SpannableStringBuilder sb = new SpannableStringBuilder(specialTipsView.getText().toString());
			sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ff4545)), index_before, index_before + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			specialTipsView.setText(sb);
		}else{
			specialTipsView.setVisibility(View.GONE);
			tipsLayout.setVisibility(View.GONE);
		}
	}

	// 提示订单支付未完成
	private void showUnpaidTips() {
		if (TextUtils.equals(payMethod, "3")) {
			tipsView.setText("订单支付未完成");
		}
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		payMethod = intent.getStringExtra(keyPayMethod);
		payStatus = intent.getStringExtra(keySuccess);
		orderNo = intent.getStringExtra(keyOrderNo);
		// With missing extras the amount defaults to 0 and the origin to -1, which matches none of
		// the origin checks above.
		totalMoney = intent.getDoubleExtra(keyTotalMoney, 0);
		fromType = intent.getIntExtra(keyFrom, -1);
	}
}
