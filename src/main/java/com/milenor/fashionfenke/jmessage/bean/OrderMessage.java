/*
 * Holds an order's number, id and link plus its product lines, and converts them to and from a
 * JSON object with snake_case keys. toJson writes each product's fields under "products" and then
 * the three order fields. fromJson reads them back, tolerating missing keys and accepting
 * alternate keys for the cover image. In toJson a JSONException is printed and the partly filled
 * object is still returned; in fromJson any exception is printed and null is returned.
 */
package com.milenor.fashionfenke.jmessage.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderMessage {

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * The products list is stored by reference, so later changes the caller makes to that list
     * show through here and in toJson.
     */
    public OrderMessage(String orderNo, String orderId, String linkUrl, List<ProductInfo> products) {
        this.orderNo = orderNo;
        this.orderId = orderId;
        this.linkUrl = linkUrl;
        this.products = products;
    }

    private String orderNo;

    private String orderId;

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    private String linkUrl;

    private List<ProductInfo> products;

    public List<ProductInfo> getProducts() {
        return products;
    }

    public void setProducts(List<ProductInfo> products) {
        this.products = products;
    }

    /**
     * When products is null the "products" key is left out entirely rather than written as an
     * empty array. A null order field also leaves its key out, since org.json's put with a null
     * value stores no mapping.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            if (products != null) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < products.size(); i++) {
                    JSONObject jO = new JSONObject();
                    ProductInfo pi = products.get(i);
                    jO.put("show_price", pi.getShow_price());
                    jO.put("product_id", pi.getProduct_id());
                    jO.put("product_qty", pi.getProduct_qty());
                    jO.put("designer_name", pi.getDesigner_name());
                    jO.put("product_sku_id", pi.getProduct_sku_id());
                    jO.put("size", pi.getSize());
                    jO.put("cover", pi.getCover());
                    jO.put("currency_logo", pi.getCurrency_logo());
                    jO.put("product_name", pi.getProduct_name());
                    array.put(jO);
                }
                json.put("products", array);
            }
            json.put("order_no", orderNo);
            json.put("order_id", orderId);
            json.put("link_url", linkUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Returns null for null or empty input without parsing. Absent order fields default to ""
     * while products stays null unless a "products" key is present; for example {"order_no":"A1"}
     * gives orderNo "A1", orderId "", linkUrl "" and products null.
     */
    public static OrderMessage fromJson(String json) {
        OrderMessage message = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jo = new JSONObject(json);
                String orderNo = "";
                String orderId = "";
                String linkUrl = "";
                List<ProductInfo> cls = null;
                if (jo.has("products")) {
                    // getJSONArray throws if "products" holds something other than an array, and
                    // the catch-all below then turns the whole result into null.
                    JSONArray jA = jo.getJSONArray("products");
                    if (jA != null) {
                        cls = new ArrayList<>();
                        for (int i = 0; i < jA.length(); i++) {
                            ProductInfo entity = new ProductInfo();
                            // A non-object element makes this cast throw ClassCastException, so
                            // one bad entry discards the entire message, not just that product.
                            JSONObject json2 = (JSONObject) jA.get(i);
                            entity.setDesigner_name(json2.has("designer_name") ? json2.getString("designer_name") : null);
                            // Cover keys are tried in priority order "cover", then
                            // "product_cover", then "sku_cover". If none is present the cover is
                            // left unset.
                            if (json2.has("cover")) {
                                entity.setCover(json2.has("cover") ? json2.getString("cover") : null);
                            } else if (json2.has("product_cover")) {
                                entity.setCover(json2.has("product_cover") ? json2.getString("product_cover") : null);
                            } else if (json2.has("sku_cover")) {
                                entity.setCover(json2.has("sku_cover") ? json2.getString("sku_cover") : null);
                            }
                            entity.setProduct_id(json2.has("product_id") ? json2.getString("product_id") : null);
                            entity.setProduct_name(json2.has("product_name") ? json2.getString("product_name") : null);
                            // getString coerces non-string values, so a numeric product_qty of 2
                            // is stored as "2".
                            entity.setProduct_qty(json2.has("product_qty") ? json2.getString("product_qty") : null);
                            entity.setProduct_sku_id(json2.has("product_sku_id") ? json2.getString("product_sku_id") : null);
                            entity.setShow_price(json2.has("show_price") ? json2.getString("show_price") : null);
                            entity.setCurrency_logo(json2.has("currency_logo") ? json2.getString("currency_logo") : null);
                            entity.setSize(json2.has("size") ? json2.getString("size") : null);
                            cls.add(entity);
                        }
                    }
                }

                orderNo = jo.has("order_no") ? jo.getString("order_no") : orderNo;
                orderId = jo.has("order_id") ? jo.getString("order_id") : orderId;
                linkUrl = jo.has("link_url") ? jo.getString("link_url") : linkUrl;
                message = new OrderMessage(orderNo, orderId, linkUrl, cls);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

}
