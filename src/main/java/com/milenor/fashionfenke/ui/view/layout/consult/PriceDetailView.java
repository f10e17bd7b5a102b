/*
 * Price breakdown panel inside the order-confirmation panel: setPriceData writes the product
 * total, fee and tariff amounts into three labels, and the two clickable areas post global
 * EventDispatcher actions instead of calling the parent directly. The header posts the hide action
 * and the commit button posts the commit action; PopPayView listens for both, closing this panel
 * or committing the order.
 */
package com.milenor.fashionfenke.ui.view.layout.consult;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.SettleOrderBean;
import com.milenor.fashionfenke.manager.EventDispatcher;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.util.CommonUtils;

public class PriceDetailView extends BaseView implements View.OnClickListener {

	public PriceDetailView(Context context) {
		this(context, null);
	}
	
	public PriceDetailView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PriceDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(
				R.layout.layout_pricedetail,
				this);
		
		findViewById(R.id.layout_head).setOnClickListener(this);
		findViewById(R.id.commit).setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_head:
			// 隐藏该视图
			EventDispatcher.getInstance().notifyListeners("action_hide_price", null);
			break;
			
		case R.id.commit:
			// PopPayView forwards this as REQUEST_COMMIT and then closes this panel.
			EventDispatcher.getInstance().notifyListeners("action_commit_consult_order", null);
			break;
		}
	}

	/**
	 * 设置价格数据
	 */
	public void setPriceData(SettleOrderBean.SettleOrderData.PricesBean priceBean) {
		// The labels are looked up on every call; a null bean leaves their previous text.
		if (priceBean != null) {
			TextView totalText = (TextView) findViewById(R.id.totalMoney);
			TextView totalFeeText = (TextView) findViewById(R.id.freightMoney);
			TextView taxFeeText = (TextView) findViewById(R.id.tariff_money);
			
			totalText.setText("¥" + CommonUtils.formatGrouped(priceBean.getTotalProductPrice()));
			totalFeeText.setText("¥" + CommonUtils.formatGrouped(priceBean.getTotalTaxFee()));
			// The tariff amount uses the integer formatter, while the other two use grouped
			// formatting.
			taxFeeText.setText("¥" + CommonUtils.formatInteger(priceBean.getTariffProtection()));
		}
	}

}
