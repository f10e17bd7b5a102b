/*
 * Response payload for a payment request: data names a payment_method and carries pay_info, a
 * small record of a merchantOrderNo and a thdUserId. Each level is private fields with
 * pass-through getters and setters, so the caller reads getData().getPay_info() and must
 * null-check each step.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

public class MiMePayInfo extends OkResponse {

    private MiMePaymentData data;

    public MiMePaymentData getData() {
        return data;
    }

    public void setData(MiMePaymentData data) {
        this.data = data;
    }

    public static class MiMePaymentData {

        private MiMePayBaseInfo pay_info;
        private String payment_method;

        public MiMePayBaseInfo getPay_info() {
            return pay_info;
        }

        public void setPay_info(MiMePayBaseInfo pay_info) {
            this.pay_info = pay_info;
        }

        public String getPayment_method() {
            return payment_method;
        }

        public void setPayment_method(String payment_method) {
            this.payment_method = payment_method;
        }

        /**
         * Unlike PayAlipayOrderBean, where pay_info is a single String, pay_info here is a nested
         * object with two string fields.
         */
        public static class MiMePayBaseInfo {

            private String merchantOrderNo;
            private String thdUserId;

            public String getThdUserId() {
                return thdUserId;
            }

            public void setThdUserId(String thdUserId) {
                this.thdUserId = thdUserId;
            }

            public String getMerchantOrderNo() {
                return merchantOrderNo;
            }

            public void setMerchantOrderNo(String merchantOrderNo) {
                this.merchantOrderNo = merchantOrderNo;
            }
        }
    }
}
