/*
 * Serializable flat record of push message fields, with numeric types as ints and most identifiers
 * as strings.
 */
package com.milenor.fashionfenke.entity;

import java.io.Serializable;

public class PushMessageBean implements Serializable {

    public String consult_id;
    public int order_type;
    public String news_title;
    public int msg_type;
    public String product_id;
    public String order_no;
    public String news_id;
    public int news_type;
    public String url;
    private String coupon_code;
    public int coupon_code_status;
}
