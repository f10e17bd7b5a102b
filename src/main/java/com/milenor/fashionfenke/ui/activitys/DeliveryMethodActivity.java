/*
 * Shows the shipping methods of a settlement order in a pull-to-refresh list and returns the one
 * the user taps. start() packs the order data and a source flag into the intent and launches for a
 * result. initViews reads the order back, fills the adapter and finds the index whose selected
 * flag is "1". A tap on a row or its checkbox moves that flag to the tapped method, puts it in the
 * result intent and closes the screen. Refresh and load-more only redraw the existing list and end
 * the pull state.
 */
package com.milenor.fashionfenke.ui.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.SettleOrderBean;
import com.milenor.fashionfenke.ui.adapter.ShipMethodAdapter;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.view.PageListView;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;

import java.util.HashMap;
import java.util.Map;

public class DeliveryMethodActivity extends BaseActivity implements OnItemChildClickListener,
        PageListView.ListPageListener {
    /**
     * Public request code that callers may pass to start() and match in onActivityResult.
     */
    public static final int REQUEST_CODE = 9991;
    public static final String KEY_SETTLE_ORDER = "key_settle_order";
    public static final String KEY_FROM = "key_from";
    private PageListView pageListView;
    private ListView listView;
    private ShipMethodAdapter adapter;
    private OnItemActionListener callback;
    private SettleOrderBean.SettleOrderData settleOrderData;
    private View emptyView;
    private Map<Integer, Boolean> checkedMap;
    /**
     * Position of the method currently marked "1"; -1 means none is marked.
     */
    private int selectedIndex = -1;
    private int pendingIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_delivery);
        initViews();
        setMessage("配送说明");
        setIconRes(R.drawable.icon_black_arrow_left);
        // Placed after initViews, so the list is ready before the dialog is dismissed.
        dismissDialog();
    }


    /**
     * The context must be an Activity, since it is cast to one to call startActivityForResult; any
     * other context throws ClassCastException.
     */
    public static void start(Context context,
                             SettleOrderBean.SettleOrderData settleOrderData, int from, int requestCode) {
        Intent intent = new Intent(context, DeliveryMethodActivity.class);
        intent.putExtra(KEY_SETTLE_ORDER, settleOrderData);
        intent.putExtra(KEY_FROM, from);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    private void initViews() {
        // The order data must have been passed by start(); the next lines dereference it without a
        // null check.
        settleOrderData = (SettleOrderBean.SettleOrderData) getIntent().getSerializableExtra(KEY_SETTLE_ORDER);
        pageListView = (PageListView) findViewById(R.id.lv_delivery);
        listView = pageListView.getRefreshableView();
        // BOTH enables pull from top (onReload) and from bottom (onLoadMore).
        pageListView.setMode(PullToRefreshBase.Mode.BOTH);
        pageListView.setPageListListener(this);
        adapter = new ShipMethodAdapter(this);
        adapter.setShipMethods(settleOrderData.getShipping_method());
        // Computed after the adapter holds the list, so positions here match adapter positions.
        selectedIndex = selectedIndex();
        listView.setAdapter(adapter);
        adapter.setListener(this);
        checkedMap = new HashMap<>();
    }

    /**
     * Scans in list order and returns the first method whose selected flag equals "1"; returns -1
     * if the list is null, empty or has no such entry.
     */
    private int selectedIndex() {
        if (settleOrderData.getShipping_method() != null) {
            for (int i = 0; i < settleOrderData.getShipping_method().size(); i++) {
                SettleOrderBean.SettleOrderData.ShipMethosBean method = settleOrderData.getShipping_method().get(i);
                if (TextUtils.equals(method.getSelected(), "1")) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onItemChildClick(View childView, View parentView, int position) {
        switch (childView.getId()) {
            case R.id.cb_methodchoose:
            // Row and checkbox taps are handled the same way.
            case R.id.item_root:
                SettleOrderBean.SettleOrderData.ShipMethosBean data =
                        (SettleOrderBean.SettleOrderData.ShipMethosBean) adapter.getItem(selectedIndex);
                SettleOrderBean.SettleOrderData.ShipMethosBean clickMethod =
                        (SettleOrderBean.SettleOrderData.ShipMethosBean) adapter.getItem(position);
                if (clickMethod != null) {
                    // Example: selectedIndex 1 holds "1" and position 2 holds "0"; both flags
                    // flip, giving 1 → "0" and 2 → "1". Tapping the already selected row skips the
                    // flip and just returns that method.
                    if (data != null && selectedIndex != position) {
                        data.setSelected(TextUtils.equals(data.getSelected(), "0") ? "1" : "0");
                        clickMethod.setSelected(TextUtils.equals(clickMethod.getSelected(), "0") ? "1" : "0");
                    }
                    selectedIndex = position;
                    adapter.notifyDataSetChanged();
                    Intent intent = new Intent();
                    // Callers read the chosen method from the "method" extra when the result is
                    // RESULT_OK.
                    intent.putExtra("method", clickMethod);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onReload() {
        // Nothing is refetched; the list is redrawn and the pull header is released.
        adapter.notifyDataSetChanged();
        pageListView.onRefreshComplete();
    }

    @Override
    public void onLoadMore() {
        adapter.notifyDataSetChanged();
        // Ends the load-more footer state; the list never grows.
        pageListView.setFootState(true, false, false, null);
    }


    public void setCallback(OnItemActionListener callback) {
        this.callback = callback;
    }
}
