/*
 * Response model whose data holds a list of TopicInfo entries under promotions.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.util.List;

public class TopicListBean extends OkResponse {
    private TopicListWrap data;

    public TopicListWrap getData() {
        return this.data;
    }

    public void setData(TopicListWrap data) {
        this.data = data;
    }

    public static class TopicListWrap {
        /**
         * Null until setPromotions is called, so callers must check before iterating.
         */
        private List<TopicInfo> promotions;

        public List<TopicInfo> getPromotions() {
            return this.promotions;
        }

        public void setPromotions(List<TopicInfo> promotions) {
            this.promotions = promotions;
        }
    }
}
