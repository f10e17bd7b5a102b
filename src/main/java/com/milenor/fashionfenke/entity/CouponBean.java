/*
 * Response payload for a coupon listing. The data field holds two lists, coupons and
 * other_coupons, and their entries are CouponInfo records with nested rule amounts. Every nested
 * type is a plain public-field holder with no logic, so callers read and write fields directly and
 * must handle a null data or a null list themselves.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;
import java.util.List;

public class CouponBean extends OkResponse {
    public CouponData data;

    public static class CouponData implements Serializable {
        public List<CouponInfo> coupons;
        /**
         * Typed with CouponInfo, not OtherCouponInfo, so entries here expose the full CouponInfo
         * field set, including sn, status and uid.
         */
        public List<CouponInfo> other_coupons;

        public static class CouponInfo implements Serializable {
            public String coupon_desc;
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
             * This type is separate from OtherCouponInfo.CounponRule and from CouponCheckBean's
             * rule type, despite the same name and fields, so a value of one cannot be assigned to
             * a field of another.
             */
            public static class CounponRule implements Serializable {
                public float amount;
                public float check_amount;
            }
        }

        public static class OtherCouponInfo implements Serializable {
            public String coupon_desc;
            public long end_time;
            public long coupon_start;
            public String coupon_type;
            public long coupon_end;
            public String type_name;
            public long start_time;
            public String amount_yuan;
            public String title;
            public long create_time;
            public String coupon_id;
            public String rules_desc;
            public CounponRule coupon_rules;

            public static class CounponRule implements Serializable {
                public float amount;
                public float check_amount;
            }
        }
    }
}
