/*
 * Wraps a response whose data holds a single attention_id integer, which callers read through
 * getData().getAttention_id().
 */
package com.milenor.fashionfenke.entity.discoery;

import com.brinetor.app.bean.OkResponse;

public class AttentionBean extends OkResponse {
    private AttentionData data;

    public AttentionData getData() {
        return data;
    }

    public void setData(AttentionData data) {
        this.data = data;
    }

    public static class AttentionData {
        /**
         * Defaults to 0 when never set, so a 0 cannot be told apart from a missing value.
         */
        private int attention_id;

        public int getAttention_id() {
            return attention_id;
        }

        public void setAttention_id(int attention_id) {
            this.attention_id = attention_id;
        }
    }
}
