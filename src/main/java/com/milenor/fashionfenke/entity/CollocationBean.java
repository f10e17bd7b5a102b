/*
 * Models a collocation response in which data holds a list of collocations. Each collocation has a
 * name, an image, a list of titled description blocks, one description location entry, and a list
 * of attached products placed by x and y points. Coordinate fields start at -1 rather than 0. Only
 * the top-level collocation image getter appends the image query; the image inside the description
 * location is returned exactly as stored.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.util.ArrayList;

public class CollocationBean extends OkResponse {
    private CollocationData data;

    public CollocationData getData() {
        return data;
    }

    public void setData(CollocationData data) {
        this.data = data;
    }

    public static class CollocationData {
        /**
         * Declared as ArrayList rather than List, so the setter accepts only ArrayList instances;
         * the other list fields in this file follow the same rule.
         */
        private ArrayList<CollocationInfo> collocations;

        public ArrayList<CollocationInfo> getCollocations() {
            return collocations;
        }

        public void setCollocations(ArrayList<CollocationInfo> collocations) {
            this.collocations = collocations;
        }

        public static class CollocationInfo {
            private String collocation_name;
            private String collocation_image;
            private ArrayList<CollocationDesc> collocation_desc;
            /**
             * A single object, not a list, so each collocation has at most one location entry.
             */
            private CollocationDescLocation collocation_desc_location;
            /**
             * products and collocation_desc stay null until set; iterate only after a null check.
             */
            private ArrayList<AttachProducts> products;

            public String getCollocation_name() {
                return collocation_name;
            }

            public void setCollocation_name(String collocation_name) {
                this.collocation_name = collocation_name;
            }

            /**
             * Appends a query asking for jpg at quality 70 on every call. A null field gives the
             * text null plus the query, and feeding the result back into setCollocation_image
             * would add the query twice.
             */
            public String getCollocation_image() {
                return collocation_image + "?x-oss-process=image/format,jpg/quality,q_70";
            }

            public void setCollocation_image(String collocation_image) {
                this.collocation_image = collocation_image;
            }

            public ArrayList<CollocationDesc> getCollocation_desc() {
                return collocation_desc;
            }

            public void setCollocation_desc(ArrayList<CollocationDesc> collocation_desc) {
                this.collocation_desc = collocation_desc;
            }

            public CollocationDescLocation getCollocation_desc_location() {
                return collocation_desc_location;
            }

            public void setCollocation_desc_location(CollocationDescLocation collocation_desc_location) {
                this.collocation_desc_location = collocation_desc_location;
            }

            public ArrayList<AttachProducts> getProducts() {
                return products;
            }

            public void setProducts(ArrayList<AttachProducts> products) {
                this.products = products;
            }

            /**
             * A product id and content string with an x and y point; both points are floats
             * starting at -1, so a product whose coordinates were never set reports -1, not 0.
             */
            public static class AttachProducts {
                private int product_id;
                private float x_point = -1;
                private float y_point = -1;
                private String product_content;

                public String getProduct_content() {
                    return product_content;
                }

                public void setProduct_content(String product_content) {
                    this.product_content = product_content;
                }

                public int getProduct_id() {
                    return product_id;
                }

                public void setProduct_id(int product_id) {
                    this.product_id = product_id;
                }

                public float getX_point() {
                    return x_point;
                }

                public void setX_point(float x_point) {
                    this.x_point = x_point;
                }

                public float getY_point() {
                    return y_point;
                }

                public void setY_point(float y_point) {
                    this.y_point = y_point;
                }
            }

            /**
             * A point and a length on each axis, all floats starting at -1, plus its own
             * collocation_image, which the getter returns without the query that CollocationInfo
             * adds.
             */
            public static class CollocationDescLocation {
                private String collocation_image;
                private float x_length = -1;
                private float x_point = -1;
                private float y_length = -1;
                private float y_point = -1;

                public float getX_length() {
                    return x_length;
                }

                public void setX_length(float x_length) {
                    this.x_length = x_length;
                }

                public float getX_point() {
                    return x_point;
                }

                public void setX_point(float x_point) {
                    this.x_point = x_point;
                }

                public float getY_length() {
                    return y_length;
                }

                public void setY_length(float y_length) {
                    this.y_length = y_length;
                }

                public float getY_point() {
                    return y_point;
                }

                public void setY_point(float y_point) {
                    this.y_point = y_point;
                }

                public String getCollocation_image() {
                    return collocation_image;
                }

                public void setCollocation_image(String collocation_image) {
                    this.collocation_image = collocation_image;
                }
            }

            /**
             * One description block with a title, a sub_title and content, all strings that stay
             * null until set.
             */
            public static class CollocationDesc {
                private String sub_title;
                private String content;
                private String title;

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public String getSub_title() {
                    return sub_title;
                }

                public void setSub_title(String sub_title) {
                    this.sub_title = sub_title;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }
        }
    }
}
