/*
 * Lists the payment methods from a settle-order reply and lets the user pick one and confirm. The
 * adapter keeps the selected row. Row taps move that selection, the close button reports
 * PAY_CLOSE_CODE with null, and the pay button reports PAY_CONFIRM_CODE with the adapter's
 * selected method through the callback. The view does not hide itself; the callback owner decides
 * what to do.
 */
package com.milenor.fashionfenke.ui.view.layout.consult;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.SettleOrderBean;
import com.milenor.fashionfenke.ui.adapter.PayMethodAdapter;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.brinetor.app.base.BaseView;

import java.util.List;

/**
 * 选择付款方式
 */
public class SelectPayListView extends BaseView implements View.OnClickListener, OnItemChildClickListener {
    /**
     * Codes are the first argument of OnItemActionListener.onItemAction, so the owner can tell
     * close from confirm.
     */
    public static final int PAY_CLOSE_CODE = 97;
    public static final int PAY_CONFIRM_CODE = 98;
    private PayMethodAdapter payAdapter;
    private OnItemActionListener callBack;

    public void setCallBack(OnItemActionListener callBack) {
        this.callBack = callBack;
    }

    public SelectPayListView(Context context) {
        this(context, null);
    }

    public SelectPayListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectPayListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_selectpaylist, this);
        initList();
    }

    private void initList() {
        RecyclerView payList = (RecyclerView) findViewById(R.id.payLsit);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setSmoothScrollbarEnabled(true);
        // Auto-measure plus disabled nested scrolling let the list size itself to its rows and
        // scroll with an enclosing container instead of on its own.
        layoutManager.setAutoMeasureEnabled(true);
        payList.setLayoutManager(layoutManager);
        payList.setNestedScrollingEnabled(false);
        payAdapter = new PayMethodAdapter(getContext());
        payList.setAdapter(payAdapter);
        payAdapter.setListener(this);

        findViewById(R.id.btn_pay).setOnClickListener(this);
        findViewById(R.id.btnClose).setOnClickListener(this);
    }

    public void setPayMethodData(List<SettleOrderBean.SettleOrderData.PayMethodsBean> payMethods) {
        // payAdapter is created in the constructor, so the guard only matters if this is called
        // earlier.
        if (payAdapter != null) {
            payAdapter.setItems(payMethods);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClose:
                if (callBack != null) {
                    callBack.onItemAction(PAY_CLOSE_CODE, null);
                }
                break;
            case R.id.btn_pay:
                if (callBack != null) {
                    // Sends whatever the adapter reports as selected, which may be its default if
                    // the user never tapped a row.
                    callBack.onItemAction(PAY_CONFIRM_CODE, payAdapter.getSelectedMethod());
                }
                break;
        }
    }

    @Override
    public void onItemChildClick(View parent, View view, int position) {
        // Any tap inside a row selects that row; the choice is only reported when the pay button
        // is pressed.
        payAdapter.setSelectedIndex(position);
    }
}
