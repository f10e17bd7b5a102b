/*
 * Response payload for a browsing history list: data holds footmarks, each a product record with
 * an id, name, cover image, display price, currency logo and creation time. All three levels are
 * private fields with getters and setters that pass values through unchanged. List order is
 * whatever was stored, and a missing list reads back as null rather than empty.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.util.List;

public class FooterprintBean extends OkResponse {

    private FooterprintData data;

    public FooterprintData getData() {
        return data;
    }

    public void setData(FooterprintData data) {
        this.data = data;
    }

    public static class FooterprintData {

        private List<FootmarksInfo> footmarks;

        public List<FootmarksInfo> getFootmarks() {
            return footmarks;
        }

        public void setFootmarks(List<FootmarksInfo> footmarks) {
            this.footmarks = footmarks;
        }

        /**
         * show_price is a String rather than a number, so it can be shown as stored but must be
         * parsed before any arithmetic or sorting by price.
         */
        public static class FootmarksInfo {
            private String currency_logo;
            /**
             * create_time is the only non-String field and reads back as 0 when never set.
             */
            private long create_time;
            private String product_id;
            private String show_price;
            private String product_name;
            private String product_cover;

            public String getCurrency_logo() {
                return currency_logo;
            }

            public void setCurrency_logo(String currency_logo) {
                this.currency_logo = currency_logo;
            }

            public long getCreate_time() {
                return create_time;
            }

            public void setCreate_time(long create_time) {
                this.create_time = create_time;
            }

            public String getProduct_id() {
                return product_id;
            }

            public void setProduct_id(String product_id) {
                this.product_id = product_id;
            }

            public String getShow_price() {
                return show_price;
            }

            public void setShow_price(String show_price) {
                this.show_price = show_price;
            }

            public String getProduct_name() {
                return product_name;
            }

            public void setProduct_name(String product_name) {
                this.product_name = product_name;
            }

            public String getProduct_cover() {
                return product_cover;
            }

            public void setProduct_cover(String product_cover) {
                this.product_cover = product_cover;
            }
        }
    }
}
