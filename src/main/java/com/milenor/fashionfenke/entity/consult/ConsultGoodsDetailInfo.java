/*
 * Holds one consult record: its id, status code and text, an order number, payment details for the
 * bottom area, and two product lists. The status string drives both derived getters: getBtnText
 * for the action label and getListFlag for the enum category, which must stay aligned when codes
 * change. Unlike the wrapper beans it is Serializable, so it can be written out with its lists,
 * provided their elements and the pay method entries are serializable too.
 */
package com.milenor.fashionfenke.entity.consult;

import android.text.TextUtils;

import com.milenor.fashionfenke.entity.SettleOrderBean;

import java.io.Serializable;
import java.util.List;

/**
 * 买手款 潜在订单详情，不一定是一个具体商品
 */
public class ConsultGoodsDetailInfo implements Serializable {
    private String consult_id;
    /**
     * Status is kept as a string code; both derived getters compare it with TextUtils.equals,
     * which handles null without throwing.
     */
    private String consult_status;
    private String consult_status_text;
    private String order_no;    // consult_status 为4，5时有返回

    /** 构成 底部界面 开始 */
    // 支付剩余时间
    private long expire_time;
    //应付款金额
    private String amount_payable;
    //payment_way  支付方式数组
    private List<SettleOrderBean.SettleOrderData.PayMethodsBean> pay_methods;

    /** 构成 底部界面 结束 */

    /**
     * 咨询中的商品
     */
    private List<ConsultGoodsInfo> consult_products;

    /**
     * 搭配款
     */
    private List<ConsultGoodsInfo> match_products;

    public List<SettleOrderBean.SettleOrderData.PayMethodsBean> getPay_methods() {
        return pay_methods;
    }

    public void setPay_methods(List<SettleOrderBean.SettleOrderData.PayMethodsBean> pay_methods) {
        this.pay_methods = pay_methods;
    }

    public String getAmount_payable() {
        return amount_payable;
    }

    public void setAmount_payable(String amount_payable) {
        this.amount_payable = amount_payable;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }

    public List<ConsultGoodsInfo> getConsult_products() {
        return consult_products;
    }

    public void setConsult_products(List<ConsultGoodsInfo> consult_products) {
        this.consult_products = consult_products;
    }

    public List<ConsultGoodsInfo> getMatch_products() {
        return match_products;
    }

    public void setMatch_products(List<ConsultGoodsInfo> match_products) {
        this.match_products = match_products;
    }

    public String getConsult_id() {
        return consult_id;
    }

    public void setConsult_id(String consult_id) {
        this.consult_id = consult_id;
    }

    public String getConsult_status() {
        return consult_status;
    }

    public void setConsult_status(String consult_status) {
        this.consult_status = consult_status;
    }

    public String getConsult_status_text() {
        return consult_status_text;
    }

    public void setConsult_status_text(String consult_status_text) {
        this.consult_status_text = consult_status_text;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    /**
     * 获取按钮的文案
     */
    public String getBtnText() {
        // Starts empty, so any status outside "2" to "5", including "1" and null, returns ""
        // rather than null; callers can test for an empty label.
        String btnText = "";
        if (TextUtils.equals(consult_status, "2")) {
            btnText = "确认接受";
        } else if (TextUtils.equals(consult_status, "3")) {
            // 待支付
            btnText = "去支付";
        } else if (TextUtils.equals(consult_status, "4") || TextUtils.equals(consult_status, "5")) {
            // "4" and "5" share this label, matching how getListFlag groups both under
            // CONSULT_STATUS_FINISH_PAY.
            btnText = "查看详情";
        }
        return btnText;
    }


    /**
     * Four categories that getListFlag derives from consult_status; CONSULT_STATUS_ASK_CLIENT
     * doubles as the fallback for unknown codes.
     */
    public enum ConsultStatusType {
        // 待客户确认
        CONSULT_STATUS_ASK_CLIENT,
        // 设计师确认
        CONSULT_STATUS_ACCEPT,
        // 已完成, 已组装，已付款，组装中。。。。。。,
        CONSULT_STATUS_FINISH_PAY,
        // 待支付
        CONSULT_STATUS_TO_PAY,
    }

    /**
     * Only "2", "3", "4" and "5" map to their own constants ("4" and "5" share one). Any other value, null included, gives
     * CONSULT_STATUS_ASK_CLIENT, so this never returns null.
     */
    public ConsultStatusType getListFlag() {
        // Checked in the same order as in getBtnText, so status "3" gives both "去支付" and
        // CONSULT_STATUS_TO_PAY.
        if (TextUtils.equals(consult_status, "2")) {
            return ConsultStatusType.CONSULT_STATUS_ACCEPT;
        } else if (TextUtils.equals(consult_status, "3")) {
            // 待支付
            return ConsultStatusType.CONSULT_STATUS_TO_PAY;
        } else if (TextUtils.equals(consult_status, "4") || TextUtils.equals(consult_status, "5")) {
            return ConsultStatusType.CONSULT_STATUS_FINISH_PAY;
        }
        // Reached for "1", null or any unmatched code; getBtnText gives "" for the same inputs, so
        // this category pairs with no button label.
        return ConsultStatusType.CONSULT_STATUS_ASK_CLIENT;
    }

}
