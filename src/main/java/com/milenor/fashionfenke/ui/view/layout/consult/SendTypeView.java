/*
 * Lists shipping methods from a settle-order reply and broadcasts the user's choice through
 * EventDispatcher instead of a callback. The adapter holds the selected row, and a row tap moves
 * it. The header hides the view and sends "action_hide_ship_methods". The OK button sends
 * "action_selected_ship_methods" with the selected item but leaves hiding to whoever receives the
 * event.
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
import com.milenor.fashionfenke.manager.EventDispatcher;
import com.milenor.fashionfenke.ui.adapter.ShippingMethodAdapter;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.brinetor.app.base.BaseView;

import java.util.List;

/**
 * 选择配送方式
 */
public class SendTypeView extends BaseView implements View.OnClickListener {
    private ShippingMethodAdapter shipAdapter;

    public SendTypeView(Context context) {
        this(context, null);
    }

    public SendTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SendTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_sendtype, this);
        initList();
    }

    private void initList() {
        RecyclerView sendList = (RecyclerView) findViewById(R.id.sendLsit);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setSmoothScrollbarEnabled(true);
        // Auto-measure with disabled nested scrolling makes the list as tall as its rows, so an
        // enclosing container does the scrolling.
        layoutManager.setAutoMeasureEnabled(true);
        sendList.setLayoutManager(layoutManager);
        sendList.setNestedScrollingEnabled(false);
        shipAdapter = new ShippingMethodAdapter(getContext());
        sendList.setAdapter(shipAdapter);

        findViewById(R.id.layout_head).setOnClickListener(this);
        findViewById(R.id.btn_sendType_ok).setOnClickListener(this);

        // Selection stays inside the adapter; nothing is broadcast until the OK button is pressed.
        shipAdapter.setListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View parent, View view, int position) {
                shipAdapter.setSelectedPosition(position);
            }
        });
    }

    public void setShipMethodData(List<SettleOrderBean.SettleOrderData.ShipMethosBean> payMethods) {
        if (shipAdapter != null) {
            shipAdapter.setItems(payMethods);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_head:
                // Hides this view before broadcasting, so receivers see it already gone.
                setVisibility(GONE);
                EventDispatcher.getInstance().notifyListeners("action_hide_ship_methods", (Object) null);
                break;
            case R.id.btn_sendType_ok:
                // Sends the adapter's current selection; the view itself stays visible.
                EventDispatcher.getInstance().notifyListeners("action_selected_ship_methods", shipAdapter.getSelectedItem());
                break;
        }
    }
}
