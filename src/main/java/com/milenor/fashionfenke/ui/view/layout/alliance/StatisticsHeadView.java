/*
 * Header for the wallet page that shows the balance, the invite count, and this month's and last
 * month's income from a WalletStatictisData. It sends its three buttons to the withdraw detail
 * screen, the withdraw screen and a bottom share sheet. The owner supplies data through
 * setStatictisData; a null value is reported back through the ResultCallback instead of being
 * shown.
 */
package com.milenor.fashionfenke.ui.view.layout.alliance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.milenor.fashionfenke.ApiConstants;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.WalletStatictisBean;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.manager.share.ShareData;
import com.milenor.fashionfenke.manager.share.ShareHelper;
import com.milenor.fashionfenke.ui.activitys.alliance.WithdrawActivity;
import com.milenor.fashionfenke.ui.activitys.alliance.WithdrawDetailActivity;
import com.milenor.fashionfenke.ui.callback.ResultCallback;
import com.brinetor.app.base.BaseView;

/**
 * 钱包统计显示的View
 */
public class StatisticsHeadView extends BaseView implements View.OnClickListener {
	private static final int CALLBACK_TYPE_STATISTICS = 1;
	private TextView balanceText, inviteCountText, currentIncomeText, preMonthIncomeText;
	/**
	 * Last data passed to setStatictisData, null until then; the withdraw-detail button reads its
	 * draw amount.
	 */
	private WalletStatictisBean.WalletStatictisData walletData;
	private TextView shareButton;
	/**
	 * Created on the first share tap and reused for later taps.
	 */
	private ShareHelper shareDialog;

	public void setCallBack(ResultCallback callBack) {
		this.callBack = callBack;
	}

	private ResultCallback callBack;

	public StatisticsHeadView(Context context) {
		this(context, null);
	}

	public StatisticsHeadView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StatisticsHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(R.layout.layout_statisticsheadview, this);
		initView();
	}

	private void initView() {
		balanceText = (TextView) findViewById(R.id.balance);
		inviteCountText = (TextView) findViewById(R.id.invitePersonCount);
		currentIncomeText = (TextView) findViewById(R.id.currentIncomeCount);
		preMonthIncomeText = (TextView) findViewById(R.id.preMouthIncome);
		shareButton = (TextView) findViewById(R.id.btn_share);
		findViewById(R.id.lookWithdraw).setOnClickListener(this);
		shareButton.setOnClickListener(this);
		findViewById(R.id.btn_withdraw).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.lookWithdraw:
				if (walletData != null) {
					// Taps before any data arrives do nothing.
					WithdrawDetailActivity.start(getContext(), walletData.getDraw_amount());
				}
				break;
			case R.id.btn_withdraw:
				// Passes whatever text the balance field holds at that moment, so before data is
				// bound it is the layout's initial text.
				WithdrawActivity.start(getContext(), balanceText.getText().toString());
				break;
			case R.id.btn_share:
				if (shareDialog == null) {
					shareDialog = new ShareHelper(getContext());
				}
				ShareData.ShareInfo shareContentBuilder = new ShareData.ShareInfo();
				shareContentBuilder.shareType = R.mipmap.icon_sharegrey;
				// The share content is the invite share URL with the current user's uid appended.
				shareContentBuilder.content = ApiConstants.INVITE_SHARE_URL + UserManager.getInstance(getContext()).getUid();
				shareContentBuilder.targetUrl = "点击下载OFF APP获取优惠券";
				shareContentBuilder.title = "1000元优惠券礼包";
				shareDialog.showBottomShareSheet(shareContentBuilder);
				break;
		}
	}

	/**
	 * Non-null data overwrites all four text fields. Null data leaves them unchanged and, when a
	 * callback is set, sends CALLBACK_TYPE_STATISTICS with a null payload so the owner can react.
	 */
	public void setStatictisData(WalletStatictisBean.WalletStatictisData walletData) {
		this.walletData = walletData;
		if (walletData != null) {
			balanceText.setText(walletData.getAvailable_amount());
			inviteCountText.setText(walletData.getInvite_cnt());
			currentIncomeText.setText(walletData.getThis_month_amount());
			preMonthIncomeText.setText(walletData.getLast_month_amount());
		}else if (callBack != null) {
			callBack.onItemAction(CALLBACK_TYPE_STATISTICS,null);
		}
	}

}
