/*
 * Models the first home page as one Serializable tree: FirstHomeBean holds the carousel slides, a
 * presell block and the blogger list. Sibling nested types describe IT columns and style rows with
 * their products. None of the types shares state or has behaviour beyond getters, so callers may
 * read the fields in any order once the data is filled. Carousel takes its fields from the newer
 * home page's banner type.
 */
package com.milenor.fashionfenke.entity;

import com.milenor.fashionfenke.entity.home.NewHomeInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The first-generation home page: carousel, presell, bloggers, IT columns and styles.
 */
public class FirstHome {
    public static class FirstHomeBean implements Serializable {
        /**
         * Null until filled, not empty, so check each list and presell before use.
         */
        private List<Carousel> carousels;
        private PresellBean presell;
        private List<BloggersBean> bloggers;

        public List<Carousel> getCarousels() {
            return carousels;
        }

        public PresellBean getPresell() {
            return presell;
        }

        public List<BloggersBean> getBloggers() {
            return bloggers;
        }

        /**
         * Adds no members; every field and getter comes from the extended banner type, so a change
         * there changes this type too.
         */
        public static class Carousel extends NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo.BannerDatas {
        }

        public static class PresellBean implements Serializable {
            private String presell_cover;
            private String presell_coupon;
            /**
             * Both bounds are primitives, so a missing value reads as 0 rather than null, and an
             * unset window reads as 0 to 0.
             */
            private long presell_start;
            private long presell_end;

            public String getPresell_cover() {
                return presell_cover;
            }

            public String getPresell_coupon() {
                return presell_coupon;
            }

            public long getPresell_start() {
                return presell_start;
            }

            public long getPresell_end() {
                return presell_end;
            }
        }

        public static class BloggersBean implements Serializable {
            /**
             * uid is a primitive int, so an absent id reads as 0.
             */
            private int uid;
            private String blogger_name;
            private String blogger_cover;

            public int getUid() {
                return uid;
            }

            public String getBlogger_name() {
                return blogger_name;
            }

            public String getBlogger_cover() {
                return blogger_cover;
            }
        }

        /**
         * No FirstHomeBean field has this type, so it is filled on its own rather than as part of
         * the home tree; news_type reads 0 when absent.
         */
        public static class ITColume implements Serializable {
            private String name;
            private String news_cover;
            private int news_type;

            public String getName() {
                return name;
            }

            public String getNews_cover() {
                return news_cover;
            }

            public int getNews_type() {
                return news_type;
            }
        }

        /**
         * A style row: type and style_text describe the row and products lists its goods; like
         * ITColume, no FirstHomeBean field holds it.
         */
        public static class StyleBean implements Serializable {
            private int type;
            private String style_text;
            private List<StyleProductInfo> products;

            public int getType() {
                return type;
            }

            public String getStyle_text() {
                return style_text;
            }

            public List<StyleProductInfo> getProducts() {
                return products;
            }

            public static class StyleProductInfo implements Serializable {
                /**
                 * product_id is an int here, while JumpPage passes product ids on as Strings, so
                 * convert it before such a call.
                 */
                private int product_id;
                private String product_cover;
                private String designer_name;
                private String label_text;
                /**
                 * label_type is a String, not a number, so compare it with equals.
                 */
                private String label_type;
                /**
                 * show_price is kept as a String, so it holds no numeric value for sums.
                 */
                private String show_price;

                public int getProduct_id() {
                    return product_id;
                }

                public String getProduct_cover() {
                    return product_cover;
                }

                public String getDesigner_name() {
                    return designer_name;
                }

                public String getLabel_text() {
                    return label_text;
                }

                public String getLabel_type() {
                    return label_type;
                }

                public String getShow_price() {
                    return show_price;
                }
            }
        }
    }
}
