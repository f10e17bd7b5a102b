/*
 * Serializable carrier of the values MessageJsonBuilder turns into a message: order fields for
 * type 4, product fields for type 3 and consult fields for type 5, left null or zero where a type
 * does not use them.
 */
package com.milenor.fashionfenke.jmessage.bean;

import com.milenor.fashionfenke.entity.consult.ConsultGoodsInfo;

import java.io.Serializable;
import java.util.List;

public class SimpleMessageEntity implements Serializable {
    public String order_no;
    public String order_id;
    public String link_url;
    public List<ProductInfo> products;

    public String size;
    public String show_price;
    public String product_name;
    public String product_id;
    public String product_sku_id;
    public String cover;
    public String currency_logo;
    public String designer_name;

    public String consult_id;
    public int consult_status;
    public String consult_status_text;
    public String actualPay;
    public String isCreated;

    public List<ConsultGoodsInfo> consultGoodsInfoList;
}
