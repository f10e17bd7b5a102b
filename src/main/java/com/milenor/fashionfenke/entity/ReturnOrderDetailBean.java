/*
 * Models a refund detail response: data wraps refund_detail, which holds the refund's identifiers,
 * status text, money amounts, a price summary, a refund price breakdown and the refunded products.
 * Money is stored as doubles here, while ReturnOrderDetailInfo keeps the same amounts as strings.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.util.List;

public class ReturnOrderDetailBean extends OkResponse {
    public ReturnOrderDetailData data;

    public static class ReturnOrderDetailData {
        public RefundDetailBean refund_detail;

        public static class RefundDetailBean {
            public long order_id;
            public long apply_time;
            public String order_no;
            /**
             * Amounts are doubles, so binary rounding can appear in sums and values should be
             * formatted before display.
             */
            public double amount_applied;
            public double amount_payable;
            public String refund_id;
            /**
             * A string here, while ReturnOrderDetailInfo and ReturnOrderBean hold refund_status as
             * an int.
             */
            public String refund_status;
            public String refund_text;
            public String refund_illustration;
            public String refund_illustration_extra;
            public String refund_status_tip;
            public PricesBean prices;
            public int total_qty;
            public RefundPriceBean refund_price;
            public List<OrderListBean.OrderListData.OrdersBean.ProductInfo> products;

            /**
             * Breakdown of the refund in doubles; nothing here checks that refundAmount agrees
             * with the other parts.
             */
            public static class RefundPriceBean {
                public double productAmount;
                public double refundAmount;
                public String tips;
                public double freight;
                public double couponAmount;
                public double actualPaid;
                public double coinYuan;
                public double tariffProtection;
                public double codeAmount;
                public double tax;
            }

            /**
             * Summary with total as a string and discount as a float, which reads 0.0f when never
             * set.
             */
            public static class PricesBean {
                public String total;
                public float discount;
            }
        }
    }
}
