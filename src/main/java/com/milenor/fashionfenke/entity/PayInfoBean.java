/*
 * Wraps the order-creation response: the OkResponse status plus a data object that holds the order
 * number and its expiry.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;

/**
 * Answer of order creation: the order number to pay and its deadline.
 */
public class PayInfoBean extends OkResponse {
    private PayInfoData data;

    public PayInfoData getData() {
        return data;
    }

    /**
     * Neither field has a setter, so only parsing fills them. A missing expire_time reads as 0 and
     * a missing order_no as null.
     */
    public static class PayInfoData implements Serializable {
        private String order_no;
        private long expire_time;

        public String getOrder_no() {
            return order_no;
        }

        public long getExpire_time() {
            return expire_time;
        }
    }
}
