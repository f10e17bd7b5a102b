/*
 * Carries the WeChat pay parameters of an order. The path runs from the OkResponse status to data,
 * then to pay_info, which holds six string fields, and each level is reached through a getter.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;

/**
 * WeChat pay parameters for an order.
 */
public class PayWechatBean extends OkResponse {
    private PayWechatData data;

    public PayWechatData getData() {
        return data;
    }

    public static class PayWechatData implements Serializable {
        private PayInfoBean pay_info;

        public PayInfoBean getPay_info() {
            return pay_info;
        }

        /**
         * Inside PayWechatData this nested class shadows the top-level entity PayInfoBean of the
         * same package. Here the name means these WeChat fields, not the order number and
         * deadline.
         */
        public static class PayInfoBean implements Serializable {
            private String appid;
            private String partnerid;
            private String prepayid;
            private String noncestr;
            /**
             * Like every field here it is kept as a String, so it comes back exactly as the server
             * sent it, with no numeric conversion.
             */
            private String timestamp;
            private String sign;

            public String getAppid() {
                return appid;
            }

            public String getPartnerid() {
                return partnerid;
            }

            public String getPrepayid() {
                return prepayid;
            }

            public String getNoncestr() {
                return noncestr;
            }

            public String getTimestamp() {
                return timestamp;
            }

            public String getSign() {
                return sign;
            }
        }
    }
}
