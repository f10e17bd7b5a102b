/*
 * Shows one delivery of an order: a list of its products, with an optional carrier header above
 * them, and a list of tracking events. The constructor inflates the layout and attaches an adapter
 * to each list. setData then fills both lists and sets the header's visibility from the delivery
 * it is given.
 */
package com.milenor.fashionfenke.ui.view.layout.order;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.LogisticBean;
import com.milenor.fashionfenke.entity.OrderListBean;
import com.milenor.fashionfenke.ui.adapter.LogisticsAdapter;
import com.milenor.fashionfenke.ui.adapter.OrderProductAdapter;

import java.util.ArrayList;
import java.util.List;

public class LogisticView extends LinearLayout {

    private ListView productListView;
    private ListView traceListView;

    private List<LogisticBean.LogisticsData.Deliveries.LogisticsInfo> traceItems = new ArrayList<>();
    private LogisticsAdapter traceAdapter;
    private OrderProductAdapter productAdapter;

    public LogisticView(Context context) {
        this(context, null);
    }

    public LogisticView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogisticView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.layout_logistic, this);
        productListView = (ListView) findViewById(R.id.productList);
        traceListView = (ListView) findViewById(R.id.logisticsList);
        traceAdapter = new LogisticsAdapter(context);
        traceListView.setAdapter(traceAdapter);
        productAdapter = new OrderProductAdapter(context);
        productAdapter.setClickEnabled(true);
        productListView.setAdapter(productAdapter);
    }

    /**
     * A null delivery changes nothing. A null or empty trace leaves the trace adapter with
     * whatever it held before. An empty product list hides both the product list and the header.
     */
    public void setData(LogisticBean.LogisticsData.Deliveries data) {
        if (data != null) {
            LogisticBean.LogisticsData.Deliveries.OrderDeliveries deliveryInfo = data.getDelivery_info();
            List<LogisticBean.LogisticsData.Deliveries.LogisticsInfo> traceList = data.getTrace();
            if (traceList != null && !traceList.isEmpty()) {
                traceAdapter.setLogistics(traceList);
            }
            List<OrderListBean.OrderListData.OrdersBean.ProductInfo> productList = data.getProducts();
            if (productList != null && !productList.isEmpty()) {
                productListView.setVisibility(View.VISIBLE);
                productAdapter.setProducts(productList);
                // The header needs both a carrier name and a delivery number. Its first line
                // combines the total item count with the carrier name, and its second line shows
                // the delivery number.
                if (deliveryInfo != null && !TextUtils.isEmpty(deliveryInfo.getCompany_name())
                        && !TextUtils.isEmpty(deliveryInfo.getDelivery_number())) {
                    findViewById(R.id.layout_header).setVisibility(View.VISIBLE);
                    TextView deliveryCompay = (TextView) findViewById(R.id.deliveryCompany);
                    TextView deliveryNo = (TextView) findViewById(R.id.deliveryNo);
                    deliveryCompay.setText("共" + deliveryInfo.getTotal_qty() + "件商品 由 【" + deliveryInfo.getCompany_name() + "】承运");
                    deliveryNo.setText("运单编号：" + deliveryInfo.getDelivery_number());
                } else {
                    // Without the header, the product list gets a dp_10 bottom margin by editing
                    // its existing LinearLayout params in place.
                    findViewById(R.id.layout_header).setVisibility(View.GONE);
                    ((LinearLayout.LayoutParams) productListView.getLayoutParams()).bottomMargin =
                            getResources().getDimensionPixelOffset(R.dimen.dp_10);
                }
            } else {
                productListView.setVisibility(View.GONE);
                findViewById(R.id.layout_header).setVisibility(View.GONE);
            }
        }
    }

}
