/*
 * Holds a response listing consult records: data wraps ConsultGoodsData, whose consults list holds
 * ConsultGoodsDetailInfo entries, each deriving its own label and category from its status.
 */
package com.milenor.fashionfenke.entity.consult;

import com.brinetor.app.bean.OkResponse;

import java.util.List;

/**
 * 潜在订单列表
 */
public class ConsultGoodsListBean extends OkResponse {

    private ConsultGoodsData data;

    public ConsultGoodsData getData() {
        return data;
    }

    public void setData(ConsultGoodsData data) {
        this.data = data;
    }

    public static class ConsultGoodsData {
        /**
         * Null until set; the setter keeps the caller's list reference rather than a copy.
         */
        private List<ConsultGoodsDetailInfo> consults;

        public List<ConsultGoodsDetailInfo> getConsults() {
            return consults;
        }

        public void setConsults(List<ConsultGoodsDetailInfo> consults) {
            this.consults = consults;
        }
    }
}
