/*
 * Response payload for a single coupon: data carries the same fields as CouponBean's CouponInfo
 * except coupon_desc, as a flat public-field record with a nested rule.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;

public class CouponCheckBean extends OkResponse {
    public CouponData data;

    public static class CouponData implements Serializable {
        public String coupon_type_id;
        public String title;
        public String type_name;
        public long coupon_start;
        public long coupon_end;
        public CounponRule coupon_rules;
        public String amount_yuan;
        public String sn;
        public String use_time;
        public long start_time;
        public long end_time;
        public int status;
        public String coupon_type;
        public String rules_desc;
        public String deleted;
        public long create_time;
        public String coupon_id;
        public String union_id;
        public String uid;

        /**
         * A type distinct from CouponBean's CounponRule, so a rule from one response cannot be
         * stored in the other without copying amount and check_amount.
         */
        public static class CounponRule implements Serializable {
            public float amount;
            public float check_amount;
        }
    }
}
