/*
 * Response whose data is the refund detail record itself, without the wrapper
 * ReturnOrderDetailBean uses.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

public class ReturnOrderDetailInfoBean extends OkResponse {
    public ReturnOrderDetailBean.ReturnOrderDetailData.RefundDetailBean data;
}
