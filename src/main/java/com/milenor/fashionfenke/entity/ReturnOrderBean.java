/*
 * Models a refund list response in which data holds two lists, refund and refund_orders, that
 * share one record type. Each record mixes strings and ints, and reuses the coupon type from order
 * detail and the product type from order list.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.util.List;

public class ReturnOrderBean extends OkResponse {
    public ReturnOrderData data;

    public static class ReturnOrderData {
        public List<ReturnOrderInfo> refund;
        public List<ReturnOrderInfo> refund_orders;

        public static class ReturnOrderInfo {
            public String uid;
            /**
             * An Integer, not an int, so it can be null, and unboxing it without a check throws
             * NullPointerException.
             */
            public Integer order_status;
            public String apply_time;
            public String refund_text;
            public String status_text;
            public int total_qty;

            public int refund_status;
            /**
             * Amounts are strings here, so they need parsing before any arithmetic.
             */
            public String amount_applied;
            public String order_no;
            public String refund_id;
            public String amount_payable;

            public OrderDetailBean.OrderDetailData.OrderDetailInfo.CouponBean coupon;
            public List<OrderListBean.OrderListData.OrdersBean.ProductInfo> products;
        }
    }
}
