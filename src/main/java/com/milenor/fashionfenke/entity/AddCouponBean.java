/*
 * Wraps one coupon's CouponInfo as the data payload of an OkResponse.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

public class AddCouponBean extends OkResponse {

    public CouponBean.CouponData.CouponInfo data;
}
