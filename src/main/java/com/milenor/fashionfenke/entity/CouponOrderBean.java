/*
 * Response payload for orders linked to a coupon code: data holds a total amount and a list of
 * per-order records. Unlike the public-field beans, every field here is private behind a getter
 * and setter that only store or return it. Nothing is validated or defaulted, so a missing data
 * block or list reads back as null and numeric fields read back as 0.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.util.List;

public class CouponOrderBean extends OkResponse {

    private CouponOrderData data;

    public CouponOrderData getData() {
        return data;
    }

    public void setData(CouponOrderData data) {
        this.data = data;
    }

    /**
     * Does not implement Serializable, unlike the coupon holders in CouponBean, so Java
     * serialization of this object throws NotSerializableException.
     */
    public static class CouponOrderData {

        /**
         * Kept as a double, so sums of money values can carry binary rounding, e.g. 0.1 + 0.2
         * reads back as 0.30000000000000004, and display code must round it.
         */
        private double amount;
        private List<CouponOrderInfo> order_codes;

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public List<CouponOrderInfo> getOrder_codes() {
            return order_codes;
        }

        public void setOrder_codes(List<CouponOrderInfo> order_codes) {
            this.order_codes = order_codes;
        }

        public static class CouponOrderInfo {

            private double amount_payable;
            private String code_status_text;
            private String consignee;
            private String consignee_telephone;
            private String order_no;
            private String order_status_text;
            /**
             * rebate_amount and amount_payable are separate stored values; nothing here relates
             * one to the other or to the outer amount.
             */
            private double rebate_amount;
            /**
             * Only a long is stored here, and nothing in this class fixes its time unit.
             */
            private long submit_time;

            public double getAmount_payable() {
                return amount_payable;
            }

            public void setAmount_payable(double amount_payable) {
                this.amount_payable = amount_payable;
            }

            public String getCode_status_text() {
                return code_status_text;
            }

            public void setCode_status_text(String code_status_text) {
                this.code_status_text = code_status_text;
            }

            public String getConsignee() {
                return consignee;
            }

            public void setConsignee(String consignee) {
                this.consignee = consignee;
            }

            public String getConsignee_telephone() {
                return consignee_telephone;
            }

            public void setConsignee_telephone(String consignee_telephone) {
                this.consignee_telephone = consignee_telephone;
            }

            public String getOrder_no() {
                return order_no;
            }

            public void setOrder_no(String order_no) {
                this.order_no = order_no;
            }

            public String getOrder_status_text() {
                return order_status_text;
            }

            public void setOrder_status_text(String order_status_text) {
                this.order_status_text = order_status_text;
            }

            public double getRebate_amount() {
                return rebate_amount;
            }

            public void setRebate_amount(double rebate_amount) {
                this.rebate_amount = rebate_amount;
            }

            public long getSubmit_time() {
                return submit_time;
            }

            public void setSubmit_time(long submit_time) {
                this.submit_time = submit_time;
            }
        }
    }
}
