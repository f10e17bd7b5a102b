/*
 * Holds one consult card and converts it to and from the JSON carried in a message; the card has
 * goods, a status, the amount payable, an order number and payment methods. toJson writes the
 * fields and, when there are goods, a consult_products array. fromJson parses that JSON back and
 * picks which goods array to read by status. fromJson returns null for empty input, for JSON
 * without consult_status, or when a JSONException is thrown along the way. getStatusLabel turns
 * the integer status into label text, and getStatusType maps it to a ConsultStatusType.
 */
package com.milenor.fashionfenke.jmessage.bean;

import android.text.TextUtils;

import com.milenor.fashionfenke.entity.SettleOrderBean;
import com.milenor.fashionfenke.entity.consult.ConsultGoodsDetailInfo;
import com.milenor.fashionfenke.entity.consult.ConsultGoodsInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Consult card payload. toJson and fromJson must use the same keys; timestamp is not part of
 * that JSON.
 */
public class ConsultMessage {
    /**
     * Goods shown on the card. toJson writes them as consult_products, and fromJson reads them
     * from consult_products or match_products.
     */
    private List<ConsultGoodsInfo> goods;
    private long timestamp;
    private String consultId, amountPayable, statusText, orderNo;
    /**
     * Kept as text rather than a boolean; the shorter constructors set it to "0".
     */
    private String isCreated;
    private List<SettleOrderBean.SettleOrderData.PayMethodsBean> payMethods;
    /**
     * Consult state code. getStatusLabel and getStatusType each interpret values 0 to 5, and
     * fromJson uses the value 1 to choose which goods key to read.
     */
    private int status;

    public ConsultMessage(List<ConsultGoodsInfo> goods, String consultId, int status, String amount, String statusText) {
        // Same as the six-argument form, with no order number.
        this(goods, consultId, status, amount, statusText, null);
    }

    public ConsultMessage(List<ConsultGoodsInfo> goods, String consultId, int status, String amount, String statusText, String orderNo) {
        // Leaves pay methods null and isCreated "0", so toJson writes no pay_methods key.
        this(goods, consultId, status, amount, statusText, orderNo, null, "0");
    }

    public ConsultMessage(List<ConsultGoodsInfo> goods, String consultId, int status, String amount, String statusText,
                          String orderNo, List<SettleOrderBean.SettleOrderData.PayMethodsBean> payMethods, String isCreated) {
        this.goods = goods;
        this.consultId = consultId;
        this.status = status;
        this.amountPayable = amount;
        this.statusText = statusText;
        this.orderNo = orderNo;
        this.payMethods = payMethods;
        this.isCreated = isCreated;
    }

    /**
     * Only states 2, 3, 4 and 5 have a label, and 4 and 5 share one. Any other status, including 0
     * and 1, gives an empty string.
     */
    public String getStatusLabel() {
        String label = "";
        switch (status) {
            case 2:
                label = "确认接受";
                break;
            case 3:
                label = "去支付";
                break;
            case 4:
            case 5:
                label = "查看详情";
                break;
        }
        return label;
    }

    public ConsultGoodsDetailInfo.ConsultStatusType getStatusType() {
        // Starts at the ask-client type, so 0, 1 and any code outside 0 to 5 all map to it; for
        // example, 7 returns CONSULT_STATUS_ASK_CLIENT and 5 returns CONSULT_STATUS_FINISH_PAY.
        ConsultGoodsDetailInfo.ConsultStatusType statusType = ConsultGoodsDetailInfo.ConsultStatusType.CONSULT_STATUS_ASK_CLIENT;
        if (status == 0 || status == 1) {
            statusType = ConsultGoodsDetailInfo.ConsultStatusType.CONSULT_STATUS_ASK_CLIENT;
        } else if (status == 2) {
            statusType = ConsultGoodsDetailInfo.ConsultStatusType.CONSULT_STATUS_ACCEPT;
        } else if (status == 3) {
            statusType = ConsultGoodsDetailInfo.ConsultStatusType.CONSULT_STATUS_TO_PAY;
        } else if (status == 4 || status == 5) {
            statusType = ConsultGoodsDetailInfo.ConsultStatusType.CONSULT_STATUS_FINISH_PAY;
        }
        return statusType;
    }

    public List<ConsultGoodsInfo> getGoods() {
        return goods;
    }

    public void setGoods(List<ConsultGoodsInfo> goods) {
        this.goods = goods;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPayMethods(List<SettleOrderBean.SettleOrderData.PayMethodsBean> methods) {
        this.payMethods = methods;
    }

    /**
     * Alias of setGoods: both set the same field, which getGoods and getGoodsList both read.
     */
    public void setGoodsList(List<ConsultGoodsInfo> goodsList) {
        this.goods = goodsList;
    }

    public List<SettleOrderBean.SettleOrderData.PayMethodsBean> getPayMethods() {
        return this.payMethods;
    }

    /**
     * Alias of setAmountPayable; getAmountPayable and getAmountPayableText return the same field.
     */
    public void setAmountPayableText(String amountPayableText) {
        this.amountPayable = amountPayableText;
    }

    public void setConsultId(String consultId) {
        this.consultId = consultId;
    }

    public String getAmountPayable() {
        return amountPayable;
    }

    public void setAmountPayable(String amountPayable) {
        this.amountPayable = amountPayable;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getStatusText() {
        return statusText;
    }

    public List<ConsultGoodsInfo> getGoodsList() {
        return goods;
    }

    public String getConsultId() {
        return consultId;
    }

    public int getStatus() {
        return status;
    }

    public String getAmountPayableText() {
        return amountPayable;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public JSONObject toJson() {
        JSONObject content = new JSONObject();
        try {
            content.put("consult_id", consultId);
            content.put("consult_status", status);
            content.put("consult_status_text", statusText);
            content.put("amount_payable", amountPayable);
            // Putting a null value removes the key, so a null order number is left out, and
            // fromJson reads it back as an empty string.
            content.put("order_no", orderNo);
            // Written as "0" when null or empty, which is the same default fromJson uses.
            content.put("isCreated", TextUtils.isEmpty(isCreated) ? "0" : isCreated);

            if (payMethods != null && !payMethods.isEmpty()) {
                // Written as a Gson string, not a JSON array; fromJson reads it with getString
                // and Gson, so both sides must change together.
                content.put("pay_methods", new Gson().toJson(payMethods));
            }

            // With no goods, the card is returned without a consult_products key, and fromJson
            // then builds a message whose goods list is null.
            if (goods == null || goods.isEmpty()) {
                return content;
            }

            JSONArray goodsArray = new JSONArray();
            for (int i = 0; i < goods.size(); i++) {
                ConsultGoodsInfo goodsInfo = goods.get(i);
                JSONObject goodsJson = new JSONObject();
                goodsJson.put("consult_product_id", goodsInfo.getConsult_product_id());
                goodsJson.put("designer_name", goodsInfo.getDesigner_name());
                goodsJson.put("product_name", goodsInfo.getProduct_name());
                goodsJson.put("product_qty", goodsInfo.getProduct_qty());
                // Writes every image URL. When there are none, the array holds just the product
                // cover; for example, a product with no URLs and cover c is written as image_urls
                // [c].
                if (goodsInfo.getImage_urls() != null && !goodsInfo.getImage_urls().isEmpty()) {
                    JSONArray array = new JSONArray();
                    for (int j = 0; j < goodsInfo.getImage_urls().size(); j++) {
                        array.put(goodsInfo.getImage_urls().get(j));
                    }
                    goodsJson.put("image_urls", array);
                } else {
                    JSONArray array = new JSONArray();
                    array.put(goodsInfo.getProduct_cover());
                    goodsJson.put("image_urls", array);
                }

                // The remark goes under "mark", the same key fromJson reads.
                goodsJson.put("mark", goodsInfo.getRemark());

                goodsJson.put("size", goodsInfo.getSize());     // 尺码
                goodsJson.put("show_price", goodsInfo.getShow_price());
                goodsArray.put(goodsJson);
            }
            content.put("consult_products", goodsArray);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return content;
    }

    public static ConsultMessage fromJson(String json) {
        ConsultMessage message = null;
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Stays null when the chosen key is absent, which leaves the goods list null.
        JSONArray glist = null;
        try {
            JSONObject obj = new JSONObject(json);
            if (obj.has("consult_status")) {
                // Status 1 reads only consult_products. Any other status prefers match_products
                // and falls back to consult_products; for example, status 3 with both keys present
                // reads match_products.
                if (obj.getInt("consult_status") == 1) {
                    if (obj.has("consult_products")) {
                        glist = obj.getJSONArray("consult_products");
                    }
                } else {
                    if (obj.has("match_products")) {
                        glist = obj.getJSONArray("match_products");
                    } else if (obj.has("consult_products")) {
                        glist = obj.getJSONArray("consult_products");
                    }
                }

                List<ConsultGoodsInfo> goodsList = null;

                if (glist != null) {
                    goodsList = new ArrayList<ConsultGoodsInfo>();
                    for (int i = 0; i < glist.length(); i++) {
                        ConsultGoodsInfo goodsInfo = new ConsultGoodsInfo();
                        JSONObject goodsObj = (JSONObject) glist.get(i);

                        if (goodsObj.has("consult_product_id")) {
                            goodsInfo.setConsult_product_id(goodsObj.getString("consult_product_id"));
                        }
                        if (goodsObj.has("product_name")) {
                            goodsInfo.setProduct_name(goodsObj.getString("product_name"));
                        }
                        if (goodsObj.has("designer_name")) {
                            goodsInfo.setDesigner_name(goodsObj.getString("designer_name"));
                        }
                        if (goodsObj.has("product_qty")) {
                            goodsInfo.setProduct_qty(goodsObj.getString("product_qty"));
                        }
                        if (goodsObj.has("mark")) {
                            goodsInfo.setRemark(goodsObj.getString("mark"));
                        }
                        // image_urls is taken as text and parsed by Gson into a list of strings.
                        // product_cover is read only when image_urls is absent, so output from
                        // toJson, which always has image_urls, never sets the cover here.
                        if (goodsObj.has("image_urls")) {
                            String jsonSring = goodsObj.getString("image_urls");
                            ArrayList<String> array = new Gson().fromJson(jsonSring, new TypeToken<ArrayList<String>>() {}.getType());
                            goodsInfo.setImage_urls(array);
                        } else if (goodsObj.has("product_cover")) {
                            goodsInfo.setProduct_cover(goodsObj.getString("product_cover"));
                        }

                        if (goodsObj.has("size")) {
                            goodsInfo.setSize(goodsObj.getString("size"));
                        }
                        if (goodsObj.has("show_price")) {
                            goodsInfo.setShow_price(goodsObj.getString("show_price"));
                        }
                        goodsList.add(goodsInfo);
                    }
                }

                List<SettleOrderBean.SettleOrderData.PayMethodsBean> payMethods = null;
                // pay_methods is read as a Gson string, the form toJson writes, and stays null
                // when the key is absent.
                if (obj.has("pay_methods")) {
                    String pay = obj.getString("pay_methods");
                    payMethods = new Gson().fromJson(pay, new TypeToken<ArrayList<SettleOrderBean.SettleOrderData.PayMethodsBean>>() {}.getType());
                }

                // A missing string key becomes an empty string, and a missing isCreated becomes
                // "0". consult_status is known to be present here, because this block runs only
                // when it exists.
                message = new ConsultMessage(goodsList,
                        obj.has("consult_id") ? obj.getString("consult_id") : "",
                        obj.has("consult_status") ? obj.getInt("consult_status") : 1,
                        obj.has("amount_payable") ? obj.getString("amount_payable") : "",
                        obj.has("consult_status_text") ? obj.getString("consult_status_text") : "",
                        obj.has("order_no") ? obj.getString("order_no") : "", payMethods,
                        obj.has("isCreated") ? obj.getString("isCreated") : "0");
            }
        } catch (JSONException e) {
            // Any JSON error leaves message null, so a partly parsed card is never returned.
            e.printStackTrace();
        }

        return message;
    }
}
