/*
 * Describes one product found by a tag, nested as ProductFindResultBean, then ProductsBean, then
 * ColorsBean. A product carries its ids, name, cover, designer, price, top label and a list of
 * colour swatches, each holding one rgb string.
 */
package com.milenor.fashionfenke.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Goods found by a tag.
 */
public class FindProByTagBean {
    public static class ProductFindResultBean implements Serializable {
        /**
         * Has getters and no setters, so code outside can only read what was filled in.
         */
        public static class ProductsBean implements Serializable {
            /**
             * choice_id is a primitive int, reading 0 when absent, while collection_id is a
             * String, so compare them by different means (== versus equals).
             */
            private int choice_id;
            private String collection_id;
            private String product_name;
            private String product_cover;
            private String designer_name;
            /**
             * The price is a String, so any arithmetic needs parsing first.
             */
            private String product_price;
            private String top_label;
            /**
             * Null until filled, not empty; every element must stay Serializable for the product
             * to serialize.
             */
            private List<ColorsBean> colors;

            public int getChoice_id() {
                return choice_id;
            }

            public String getCollection_id() {
                return collection_id;
            }

            public String getProduct_name() {
                return product_name;
            }

            public String getProduct_cover() {
                return product_cover;
            }

            public String getDesigner_name() {
                return designer_name;
            }

            public String getProduct_price() {
                return product_price;
            }

            public String getTop_label() {
                return top_label;
            }

            public List<ColorsBean> getColors() {
                return colors;
            }

            public static class ColorsBean implements Serializable {
                private String rgb;

                public String getRgb() {
                    return rgb;
                }
            }
        }
    }
}
