/*
 * Models one product in a consult: ids, name, cover, designer, size, quantity, price, remark and
 * image urls, with everything but the list stored as strings. Most fields have setters, so the
 * object can be built or edited in code and, being Serializable, carried inside a chat message.
 * product_id and product_sku_id have getters only, so they come only from parsing and stay null in
 * an object built in code.
 */
package com.milenor.fashionfenke.entity.consult;

import java.io.Serializable;
import java.util.List;

/**
 * One product of a consult; also carried in chat messages.
 */
public class ConsultGoodsInfo implements Serializable {
    private String consult_product_id;
    private String product_id;
    private String product_sku_id;
    private String product_name;
    private String product_cover;
    private String designer_id;
    private String designer_name;
    private String size;
    /**
     * The quantity is text, so a caller that needs a number must parse it. Null means the value is
     * absent.
     */
    private String product_qty;
    /**
     * The price is also a String, so this class does no rounding or currency formatting.
     */
    private String show_price;
    private String remark;
    /**
     * The setter stores the given list itself, not a copy, so later changes to that list show
     * through this object.
     */
    private List<String> image_urls;

    public String getConsult_product_id() {
        return consult_product_id;
    }

    public void setConsult_product_id(String consult_product_id) {
        this.consult_product_id = consult_product_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_sku_id() {
        return product_sku_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_cover() {
        return product_cover;
    }

    public void setProduct_cover(String product_cover) {
        this.product_cover = product_cover;
    }

    public String getDesigner_id() {
        return designer_id;
    }

    public void setDesigner_id(String designer_id) {
        this.designer_id = designer_id;
    }

    public String getDesigner_name() {
        return designer_name;
    }

    public void setDesigner_name(String designer_name) {
        this.designer_name = designer_name;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<String> getImage_urls() {
        return image_urls;
    }

    public void setImage_urls(List<String> image_urls) {
        this.image_urls = image_urls;
    }
}
