/*
 * Wraps a week's news in data: a long timestamp, a list of news items and a list of products. Each
 * news item carries its own product list of ProductInfoBean's product type, separate from this
 * file's ProductsBean. On a news item, zambias, zambia_id and the public isLast can change in
 * place, and everything else is read-only.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;
import java.util.List;

/**
 * One week of news (news/getWeekNews); the news item type is also used by HomeInfo and TopicBean.
 */
public class AweekNewsBean extends OkResponse {
    private AweekNewsData data;

    public AweekNewsData getData() {
        return data;
    }

    public static class AweekNewsData implements Serializable {
        private long timestamp;
        /**
         * Either list may be null, since nothing defaults them.
         */
        private List<NewsBean> news;
        private List<ProductsBean> products;

        public long getTimestamp() {
            return timestamp;
        }

        public List<NewsBean> getNews() {
            return news;
        }

        public List<ProductsBean> getProducts() {
            return products;
        }

        public static class NewsBean implements Serializable {
            private int news_id;
            private String news_title;
            private String news_cover;
            private String news_url;
            private String summary;
            private long news_time;
            private int readings;
            private int zambias;
            private String zambia_id;
            /**
             * A different type from ProductsBean below, so the two lists cannot be mixed.
             */
            private List<ProductInfoBean.ProductsInfoData.ProductsInfo> products;
            /**
             * Public and without a getter, unlike every other field here, and false unless set.
             */
            public boolean isLast;

            public int getNews_id() {
                return news_id;
            }

            public String getNews_title() {
                return news_title;
            }

            public String getNews_cover() {
                return news_cover;
            }

            public String getNews_url() {
                return news_url;
            }

            public String getSummary() {
                return summary;
            }

            public long getNews_time() {
                return news_time;
            }

            public int getReadings() {
                return readings;
            }

            public int getZambias() {
                return zambias;
            }

            /**
             * zambias and zambia_id are the only fields with setters, so an item can be updated
             * without reloading it.
             */
            public void setZambias(int zambias) {
                this.zambias = zambias;
            }

            public String getZambia_id() {
                return zambia_id;
            }

            public void setZambia_id(String zambia_id) {
                this.zambia_id = zambia_id;
            }

            public List<ProductInfoBean.ProductsInfoData.ProductsInfo> getProducts() {
                return products;
            }
        }

        public static class ProductsBean implements Serializable {
            private String product_id;
            private String product_cover;
            private String designer_name;
            /**
             * Held as a double, and entries in this list carry only an id, a cover, a designer and
             * a price.
             */
            private double product_price;

            public String getProduct_id() {
                return product_id;
            }

            public String getProduct_cover() {
                return product_cover;
            }

            public String getDesigner_name() {
                return designer_name;
            }

            public double getProduct_price() {
                return product_price;
            }
        }
    }
}
