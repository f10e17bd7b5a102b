/*
 * Response payload for a payment order: data pairs payment_method with pay_info, both plain
 * strings stored and returned unchanged.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

public class PayAlipayOrderBean extends OkResponse {

    private PayOrderData data;

    public PayOrderData getData() {
        return data;
    }

    public void setData(PayOrderData data) {
        this.data = data;
    }

    public static class PayOrderData {

        /**
         * pay_info is kept as one opaque String; nothing here parses or checks it, so the caller
         * receives it exactly as stored.
         */
        private String pay_info;
        private String payment_method;

        public String getPay_info() {
            return pay_info;
        }

        public void setPay_info(String pay_info) {
            this.pay_info = pay_info;
        }

        public String getPayment_method() {
            return payment_method;
        }

        public void setPayment_method(String payment_method) {
            this.payment_method = payment_method;
        }
    }
}
