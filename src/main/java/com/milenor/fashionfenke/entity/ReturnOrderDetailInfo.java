/*
 * Refund detail response parallel to ReturnOrderDetailBean, but with amounts and apply_time as
 * strings and refund_status as an int.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.util.List;

public class ReturnOrderDetailInfo extends OkResponse {
    public ReturnOrderDetailData data;

    public static class ReturnOrderDetailData {
        public ReturnOrderDetail refund_detail;

        public static class ReturnOrderDetail {
            public String uid;
            public String order_no;
            /**
             * An int here, while ReturnOrderDetailBean keeps refund_status as a string, so moving
             * values between them needs conversion.
             */
            public int refund_status;
            public int total_qty;
            public String apply_time;
            public String amount_applied;
            public String amount_payable;
            public String refund_text;
            public String refund_illustration;
            public PriceOrderBean prices;

            public List<OrderListBean.OrderListData.OrdersBean.ProductInfo> products;

            /**
             * Same shape as PricesBean in ReturnOrderDetailBean but a distinct type, so values
             * must be copied field by field between them.
             */
            public static class PriceOrderBean {
                public String total;
                public float discount;
            }
        }

    }
}
