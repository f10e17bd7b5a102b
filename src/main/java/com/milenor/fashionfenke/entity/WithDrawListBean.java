/*
 * Response model whose data holds a list of withdrawal records under draws. Each record keeps the
 * bank details, the holder's real name, the amount, a status code with its display text, a
 * create_time and the uid. Every field except create_time is a string, so numeric or status checks
 * need parsing or string comparison.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.util.List;

public class WithDrawListBean extends OkResponse {
    /**
     * Null until setData is called; all withdrawal records are reached through this wrapper.
     */
    private WithDrawListWrap data;

    public WithDrawListWrap getData() {
        return this.data;
    }

    public void setData(WithDrawListWrap data) {
        this.data = data;
    }

    public static class WithDrawListWrap {
        /**
         * May be null or empty when there are no withdrawals; the getter returns the list itself,
         * not a copy.
         */
        private List<WithDrawItemData> draws;

        public List<WithDrawItemData> getDraws() {
            return this.draws;
        }

        public void setDraws(List<WithDrawItemData> draws) {
            this.draws = draws;
        }

        public static class WithDrawItemData {
            private String bank_address;
            private String bankcard;
            /**
             * The only numeric field in a record; the code does not fix its unit.
             */
            private long create_time;
            /**
             * Unlike the other fields, drawId is camelCase, and its getter and setter follow that
             * spelling.
             */
            private String drawId;
            private String draw_amount;
            private String real_name;
            /**
             * status and status_text are stored separately, and nothing here keeps them
             * consistent; whoever sets them must set both.
             */
            private String status;
            private String status_text;
            private String uid;

            public String getBank_address() {
                return this.bank_address;
            }

            public void setBank_address(String bank_address) {
                this.bank_address = bank_address;
            }

            public String getBankcard() {
                return this.bankcard;
            }

            public void setBankcard(String bankcard) {
                this.bankcard = bankcard;
            }

            public long getCreate_time() {
                return this.create_time;
            }

            public void setCreate_time(long create_time) {
                this.create_time = create_time;
            }

            public String getDrawId() {
                return this.drawId;
            }

            public void setDrawId(String drawId) {
                this.drawId = drawId;
            }

            public String getDraw_amount() {
                return this.draw_amount;
            }

            public void setDraw_amount(String draw_amount) {
                this.draw_amount = draw_amount;
            }

            public String getReal_name() {
                return this.real_name;
            }

            public void setReal_name(String real_name) {
                this.real_name = real_name;
            }

            public String getStatus() {
                return this.status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getStatus_text() {
                return this.status_text;
            }

            public void setStatus_text(String status_text) {
                this.status_text = status_text;
            }

            public String getUid() {
                return this.uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }
        }
    }
}
