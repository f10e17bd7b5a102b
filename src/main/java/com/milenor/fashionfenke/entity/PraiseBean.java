/*
 * Response payload whose data carries one zambia_id string, reached through
 * getData().getZambia_id(); both levels stay null unless set.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

public class PraiseBean extends OkResponse{

    private PraiseData data;

    public PraiseData getData() {
        return data;
    }

    public void setData(PraiseData data) {
        this.data = data;
    }

    public static class PraiseData{

        private String zambia_id;

        public String getZambia_id() {
            return zambia_id;
        }

        public void setZambia_id(String zambia_id) {
            this.zambia_id = zambia_id;
        }
    }
}
