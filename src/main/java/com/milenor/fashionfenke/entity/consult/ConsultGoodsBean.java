/*
 * Holds a response whose payload wraps one ConsultGoodsDetailInfo under consult. ConsultGoodsBean
 * exposes data, and ConsultGoodsData holds the detail. Both accessors assign and return directly,
 * so either level may be null.
 */
package com.milenor.fashionfenke.entity.consult;

import com.brinetor.app.bean.OkResponse;

/**
 * 买手款 一个具体的款式
 */
public class ConsultGoodsBean extends OkResponse {

    private ConsultGoodsData data;

    public ConsultGoodsData getData() {
        return data;
    }

    public void setData(ConsultGoodsData data) {
        this.data = data;
    }

    public static class ConsultGoodsData {
        /**
         * 买手款 潜在订单详情，不一定是一个具体商品
         */
        private ConsultGoodsDetailInfo consult;

        public ConsultGoodsDetailInfo getConsult() {
            return consult;
        }

        public void setConsult(ConsultGoodsDetailInfo consult) {
            this.consult = consult;
        }
    }
}
