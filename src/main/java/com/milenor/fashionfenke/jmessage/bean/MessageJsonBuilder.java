/*
 * Builds the JSON body of a custom message from a SimpleMessageEntity, chosen by type: 3 makes a
 * product card, 4 an order card and 5 a consult card, each through that card's toJson. Any other
 * type returns null.
 */
package com.milenor.fashionfenke.jmessage.bean;

import org.json.JSONObject;

public class MessageJsonBuilder {

    public static JSONObject buildJson(int type, SimpleMessageEntity entity) {

        JSONObject jsonObject = null;
        switch (type) {
            case 3:
                jsonObject = new ProductMessage(entity.designer_name, entity.link_url, entity
                        .cover, entity.product_id, entity.product_name, entity
                        .show_price, entity.size, entity.product_sku_id, entity.currency_logo)
                        .toJson();
                break;
            case 4:
                jsonObject = new OrderMessage(entity.order_no, entity.order_id, entity.link_url, entity.products).toJson();
                break;
            case 5:
                // The consult card takes actualPay as its amount payable and gets no pay methods,
                // so no pay_methods key is written.
                jsonObject = new ConsultMessage(entity.consultGoodsInfoList, entity.consult_id,
                        entity.consult_status, entity.actualPay, entity.consult_status_text,
                        entity.order_no, null, entity.isCreated).toJson();
                break;
            default:
                break;
        }
        return jsonObject;
    }

}
