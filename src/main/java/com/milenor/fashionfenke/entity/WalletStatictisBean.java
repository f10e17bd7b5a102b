/*
 * Response model for wallet totals: available and drawn amounts, an invite count, and last month's
 * and this month's amounts. Every value, the count included, is held as a string and is returned
 * exactly as it was set.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

public class WalletStatictisBean extends OkResponse {
    /**
     * Null until setData is called; callers read all totals through this one nested object.
     */
    private WalletStatictisData data;

    public WalletStatictisData getData() {
        return this.data;
    }

    public void setData(WalletStatictisData data) {
        this.data = data;
    }

    public static class WalletStatictisData {
        /**
         * Amounts are strings, so callers must parse them before adding or comparing, and must
         * expect null for any total that was never set.
         */
        private String available_amount;
        private String draw_amount;
        /**
         * A count that is still stored as a string, so a numeric use needs parsing, for example
         * Integer.parseInt, and must cope with null.
         */
        private String invite_cnt;
        private String last_month_amount;
        private String this_month_amount;

        public String getAvailable_amount() {
            return this.available_amount;
        }

        public void setAvailable_amount(String available_amount) {
            this.available_amount = available_amount;
        }

        public String getDraw_amount() {
            return this.draw_amount;
        }

        public void setDraw_amount(String draw_amount) {
            this.draw_amount = draw_amount;
        }

        public String getInvite_cnt() {
            return this.invite_cnt;
        }

        public void setInvite_cnt(String invite_cnt) {
            this.invite_cnt = invite_cnt;
        }

        public String getLast_month_amount() {
            return this.last_month_amount;
        }

        public void setLast_month_amount(String last_month_amount) {
            this.last_month_amount = last_month_amount;
        }

        public String getThis_month_amount() {
            return this.this_month_amount;
        }

        public void setThis_month_amount(String this_month_amount) {
            this.this_month_amount = this_month_amount;
        }
    }
}
