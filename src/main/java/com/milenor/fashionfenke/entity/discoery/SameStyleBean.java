/*
 * Models a response whose data is a list of same-style entries, each describing a news item with
 * cover, title, time, type, link and location. Each entry also holds products, both directly on
 * the entry and inside each of its news modules. Product entries reuse the ProductsInfo type from
 * ProductInfoBean. Only the cover getter changes its value; every other accessor returns or stores
 * the field unchanged.
 */
package com.milenor.fashionfenke.entity.discoery;

import com.milenor.fashionfenke.entity.ProductInfoBean;
import com.brinetor.app.bean.OkResponse;

import java.util.List;

public class SameStyleBean extends OkResponse {

    private SameStyleContentData data;

    public SameStyleContentData getData() {
        return this.data;
    }

    public void setData(SameStyleContentData data) {
        this.data = data;
    }

    public static class SameStyleContentData {
        /**
         * Public as well as reachable through the getter and setter, so code can skip the
         * accessors and read or replace the list directly.
         */
        public List<SameStyleContent> same_styles;

        public List<SameStyleContent> getSame_styles() {
            return same_styles;
        }

        public void setSame_styles(List<SameStyleContent> same_styles) {
            this.same_styles = same_styles;
        }

        public static class SameStyleContent{

            private String location;
            private String news_cover;
            private int news_id;
            /**
             * Stored as a long while news_id is an int, so copying it into an int field would cut
             * off values beyond the int range.
             */
            private long news_time;
            private String news_title;
            private String news_type;
            private String news_url;
            private String zambia_id;

            /**
             * Each module carries its own product list, separate from the entry-level products
             * list below.
             */
            private List<NewsModules> news_modules;

            private List<ProductInfoBean.ProductsInfoData.ProductsInfo> products;

            public List<NewsModules> getNews_modules() {
                return news_modules;
            }

            public void setNews_modules(List<NewsModules> news_modules) {
                this.news_modules = news_modules;
            }

            public List<ProductInfoBean.ProductsInfoData.ProductsInfo> getProducts() {
                return products;
            }

            public void setProducts(List<ProductInfoBean.ProductsInfoData.ProductsInfo> products) {
                this.products = products;
            }

            public String getLocation() {
                return location;
            }

            public void setLocation(String location) {
                this.location = location;
            }

            /**
             * Returns the stored cover with a fixed image query appended (format jpg, quality
             * q_70), so a cover of "a.png" comes back as
             * "a.png?x-oss-process=image/format,jpg/quality,q_70". The setter stores the raw
             * value, so passing a getter result back into setNews_cover and reading it again
             * appends the suffix a second time.
             */
            public String getNews_cover() {
                return news_cover + "?x-oss-process=image/format,jpg/quality,q_70";
            }

            public void setNews_cover(String news_cover) {
                this.news_cover = news_cover;
            }

            /**
             * Defaults to 0 when never set.
             */
            public int getNews_id() {
                return news_id;
            }

            public void setNews_id(int news_id) {
                this.news_id = news_id;
            }

            public long getNews_time() {
                return news_time;
            }

            public void setNews_time(long news_time) {
                this.news_time = news_time;
            }

            public String getNews_title() {
                return news_title;
            }

            public void setNews_title(String news_title) {
                this.news_title = news_title;
            }

            public String getNews_type() {
                return news_type;
            }

            public void setNews_type(String news_type) {
                this.news_type = news_type;
            }

            public String getNews_url() {
                return news_url;
            }

            public void setNews_url(String news_url) {
                this.news_url = news_url;
            }

            public String getZambia_id() {
                return zambia_id;
            }

            public void setZambia_id(String zambia_id) {
                this.zambia_id = zambia_id;
            }

            /**
             * A titled group of products within an entry; display_method and show_outside are free
             * strings whose accepted values are not checked here.
             */
            public static class NewsModules{
                private String display_method;
                private String show_outside;
                private String title;

                /**
                 * Same element type as the entry-level products list, so both lists can go to the
                 * same product code.
                 */
                private List<ProductInfoBean.ProductsInfoData.ProductsInfo> products;

                public String getShow_outside() {
                    return show_outside;
                }

                public void setShow_outside(String show_outside) {
                    this.show_outside = show_outside;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getDisplay_method() {
                    return display_method;
                }

                public void setDisplay_method(String display_method) {
                    this.display_method = display_method;
                }

                public List<ProductInfoBean.ProductsInfoData.ProductsInfo> getProducts() {
                    return products;
                }

                public void setProducts(List<ProductInfoBean.ProductsInfoData.ProductsInfo> products) {
                    this.products = products;
                }
            }

        }
    }
}
