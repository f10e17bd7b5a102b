/*
 * Models the news home answer: getData gives NewsInfoData, which holds the blockbuster banners and
 * the news columns. Each banner is only a cover image, and each column is a column id with its
 * cover. BlockbustersBean also nests ProductsBean for goods, with ids and prices kept as Strings.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;
import java.util.List;

/**
 * News home (news/home): the blockbuster banners and the news columns.
 */
public class NewsInfoBean extends OkResponse {
    private NewsInfoData data;

    public NewsInfoData getData() {
        return data;
    }

    public static class NewsInfoData implements Serializable {
        private List<BlockbustersBean> blockbusters;
        /**
         * Both lists are null until filled, not empty, so check them before iterating.
         */
        private List<NewsBean> news;

        public List<BlockbustersBean> getBlockbusters() {
            return blockbusters;
        }

        public List<NewsBean> getNews() {
            return news;
        }

        public static class BlockbustersBean implements Serializable {
            private String cover;

            public String getCover() {
                return cover;
            }

            /**
             * No field of BlockbustersBean holds this type, so it is filled separately from a
             * banner.
             */
            public static class ProductsBean implements Serializable {
                private String product_id;
                private String product_cover;
                private String product_name;
                private String product_price;

                public String getProduct_id() {
                    return product_id;
                }

                public String getProduct_cover() {
                    return product_cover;
                }

                public String getProduct_name() {
                    return product_name;
                }

                public String getProduct_price() {
                    return product_price;
                }
            }
        }

        public static class NewsBean implements Serializable {
            /**
             * column_id is a primitive int, so a missing id reads as 0.
             */
            private int column_id;
            private String news_cover;

            public int getColumn_id() {
                return column_id;
            }

            public String getNews_cover() {
                return news_cover;
            }
        }
    }
}
