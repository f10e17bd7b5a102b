/*
 * Models one product inside a chat order message as nine strings: ids, name, designer, cover,
 * size, quantity, price and currency symbol. Every field has a getter and a setter, so a product
 * can be built field by field in code. As a Serializable object it then travels with the message.
 */
package com.milenor.fashionfenke.jmessage.bean;

import java.io.Serializable;

/**
 * One product of an order message in the chat.
 */
public class ProductInfo implements Serializable {
    private String product_id;
    private String product_sku_id;
    private String product_name;
    private String designer_name;
    /**
     * Named cover here, while ConsultGoodsInfo uses product_cover, so the two types do not share
     * this field name.
     */
    private String cover;
    private String size;
    /**
     * Quantity and price are text, so they must be parsed before any arithmetic. Each is null when
     * unset.
     */
    private String product_qty;
    private String show_price;
    /**
     * The symbol is held apart from show_price, so showing a price with its currency takes both
     * fields.
     */
    private String currency_logo;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_sku_id() {
        return product_sku_id;
    }

    public void setProduct_sku_id(String product_sku_id) {
        this.product_sku_id = product_sku_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getDesigner_name() {
        return designer_name;
    }

    public void setDesigner_name(String designer_name) {
        this.designer_name = designer_name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getProduct_qty() {
        return product_qty;
    }

    public void setProduct_qty(String product_qty) {
        this.product_qty = product_qty;
    }

    public String getShow_price() {
        return show_price;
    }

    public void setShow_price(String show_price) {
        this.show_price = show_price;
    }

    public String getCurrency_logo() {
        return currency_logo;
    }

    public void setCurrency_logo(String currency_logo) {
        this.currency_logo = currency_logo;
    }
}
