/*
 * Holds one product card's fields as strings and converts them to and from a flat JSON object.
 * toJson writes each field under a fixed key, with the cover under product_cover. fromJson reads
 * those keys back, accepts cover or sku_cover when product_cover is missing, and turns any absent
 * key into an empty string. It returns null for empty input or when parsing throws.
 */
package com.milenor.fashionfenke.jmessage.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductMessage {
    private String size, showPrice, productName, productId, skuId, cover;
    private String currencyLogo, linkUrl, designerName;

    /**
     * The arguments are not in field order: designer name and link URL come first and currency
     * logo last, and both MessageJsonBuilder and fromJson pass them in this order.
     */
    public ProductMessage(String designerName, String linkUrl, String cover, String productId, String productName, String showPrice, String size, String skuId, String currencyLogo) {
        this.size = size;
        this.showPrice = showPrice;
        this.productName = productName;
        this.productId = productId;
        this.currencyLogo = currencyLogo;
        this.cover = cover;
        this.linkUrl = linkUrl;
        this.designerName = designerName;
        this.skuId = skuId;
    }

    public String getCurrencyLogo() {
        return currencyLogo;
    }

    public void setCurrencyLogo(String currencyLogo) {
        this.currencyLogo = currencyLogo;
    }

    public String getDesignerName() {
        return designerName;
    }

    public void setDesignerName(String designerName) {
        this.designerName = designerName;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getShowPrice() {
        return showPrice;
    }

    public void setShowPrice(String showPrice) {
        this.showPrice = showPrice;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * Putting a null value removes the key, so null fields are missing from the output and
     * fromJson reads them back as empty strings.
     */
    public JSONObject toJson() {
        JSONObject goodsObj = new JSONObject();
        try {
            goodsObj.put("size", size);
            goodsObj.put("show_price", showPrice);
            goodsObj.put("product_name", productName);
            goodsObj.put("product_id", productId);
            goodsObj.put("product_sku_id", skuId);
            goodsObj.put("product_cover", cover);
            goodsObj.put("currency_logo", currencyLogo);
            goodsObj.put("link_url", linkUrl);
            goodsObj.put("designer_name", designerName);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return goodsObj;
    }

    public static ProductMessage fromJson(String json) {
        ProductMessage message = null;
        try {
            if (TextUtils.isEmpty(json)) {
                return null;
            }

            JSONObject goodsObj = new JSONObject(json);
            // Every field starts as an empty string, so the result never holds a null field.
            String size = "", price = "", name = "", productId = "",
                    linkUrl = "", skuId = "", cover = "", currencyType = "", designerName = "";
            if (goodsObj.has("show_price")) price = goodsObj.getString("show_price");
            // Cover keys are tried in the order product_cover, cover, sku_cover; for example, JSON
            // with only sku_cover yields that value, and JSON with both cover and sku_cover yields
            // cover.
            if (goodsObj.has("product_cover")) {
                cover = goodsObj.getString("product_cover");
            } else if(goodsObj.has("cover")){
                cover = goodsObj.getString("cover");
            } else if(goodsObj.has("sku_cover")){
                cover = goodsObj.getString("sku_cover");
            }

            if (goodsObj.has("size")) size = goodsObj.getString("size");
            if (goodsObj.has("product_name")) name = goodsObj.getString("product_name");
            if (goodsObj.has("product_id")) productId = goodsObj.getString("product_id");
            if (goodsObj.has("link_url")) linkUrl = goodsObj.getString("link_url");
            if (goodsObj.has("designer_name")) designerName = goodsObj.getString("designer_name");
            if (goodsObj.has("product_sku_id")) skuId = goodsObj.getString("product_sku_id");
            if (goodsObj.has("currency_logo")) currencyType = goodsObj.getString("currency_logo");

            message = new ProductMessage(designerName, linkUrl, cover, productId, name, price, size, skuId, currencyType);
        } catch (Exception je) {
            je.printStackTrace();
        }
        return message;
    }
}
