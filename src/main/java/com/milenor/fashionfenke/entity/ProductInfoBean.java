/*
 * Models a product-list response: the inherited OkResponse part plus a data payload holding a
 * total count and a list of product records. Each product record is a flat set of public fields,
 * most of them strings, with getters and setters that only read or write the same field, so direct
 * field access and accessor calls are interchangeable. Nested types carry color variants and
 * related news items, and types from other entities are reused for SKUs, style tips and a banner.
 * Nothing here parses prices or checks statuses, so callers must convert and validate values
 * themselves.
 */
package com.milenor.fashionfenke.entity;

import com.milenor.fashionfenke.entity.newgooddetail.GoodsDetailBean;
import com.brinetor.app.bean.OkResponse;

import java.util.List;

/**
 * The only field of its own is data; everything else comes from the OkResponse base.
 */
public class ProductInfoBean extends OkResponse{

    /**
     * Stays null unless something assigns it, so readers must check it before reaching total or
     * products.
     */
    public ProductsInfoData data;

    /**
     * Nothing ties total to products, so total need not equal products.size(), for example when
     * products holds only one page.
     */
    public static class ProductsInfoData {
        public int total;
        /**
         * Stays null rather than empty unless assigned, so loops over it need a null check first.
         */
        public List<ProductsInfo> products;

        /**
         * Mutable product record with no final fields and no checks in any setter, so every holder
         * of a reference sees changes made through it.
         */
        public static class ProductsInfo {
            /** 客户端的勾选状态 */
            public boolean isCheck;
            /**
             * Kept as a string, so the coupon flag must be compared as text rather than tested as
             * a boolean.
             */
            public String use_coupon;//是否可以使用优惠券
            public String product_status;//属性，代表商品上架下架等状态
            public String collected;//产品是否被收藏
            public String type;//品类类型
            public String product_status_text; //属性，标签内身体的说明
            /**
             * An int, so it reads 0 when never assigned, and 0 cannot be told apart from a real
             * column id of 0.
             */
            public int default_column_id;//方栏默认值
            public String product_name;
            /**
             * This and the price fields below are strings, so arithmetic or sorting needs parsing
             * first, and a null or non-numeric value must be handled by the caller.
             */
            public String product_price;
            public String product_series;
            public String sale_price;
            public String show_price;
            public String line_price;
            public String product_sn;
            public String top_label;
            /**
             * An int here, while PushMessageBean keeps product_id as a string, so matching a push
             * message to a product needs a conversion.
             */
            public int product_id;
            public String product_cover;
            public String designer_id;
            public String designer_name;
            public String collection_id;
            public String category_id;
            /**
             * A string, unlike the int ids such as product_id and choice_id above and below.
             */
            public String default_sku_id;
            public int choice_id;
            /**
             * An int, while start_time below is a long, so the two time values are not stored with
             * the same range.
             */
            public int show_time;
            public int layoutType;
            /**
             * Each element holds one color's name, its own price string and an rgb string.
             */
            public List<ProductColorBean> colors;
            public List<ProductNewsBean> news;
            /**
             * Starts at 1.0f instead of the 0.0f a float would otherwise have, so a product whose
             * discount is never set reads 1.0f and a check against 0 will not detect an unset
             * discount.
             */
            public float discount = 1.0f;
            public String discount_text;
            /**
             * Defaults to false when never set.
             */
            public boolean showNews;
            /**
             * The element type is the tips class declared deep inside StyleCollocationBean, so
             * these entries share that class with style collocation data.
             */
            public List<StyleCollocationBean.StyleCollocationData.StyleCollocationNineData.StyleCollocationTips> styleCollocationTipses;
            public String label_text;
            public String label_type;
            /**
             * Reuses the banner type from HomeInfo, so a product entry can carry the same banner
             * object the home data uses.
             */
            public HomeInfo.HomeInfoData.Banner.BannerBean bannerBean;

            public String retail_price;
            public String rough_weight;

            public String notes;

            public String gender;

            /**
             * A quantity kept as a string, so counting or comparing it needs parsing first.
             */
            public String total_quantity;

            /**
             * A long, so values beyond Integer.MAX_VALUE fit here, unlike show_time.
             */
            public long start_time;

            /**
             * Uses the SKU type from GoodsDetailBean, so list entries and goods detail can share
             * SKU objects without conversion.
             */
            public List<GoodsDetailBean.GoodsData.SkusBean> skus;

            public String currency_logo;//货币标识

            public String price_color;

            /**
             * This and the accessors below only return or replace their field; a setter given a
             * list stores that list reference as it is.
             */
            public String getCurrency_logo() {
                return currency_logo;
            }

            public void setCurrency_logo(String currency_logo) {
                this.currency_logo = currency_logo;
            }

            public String getPrice_color() {
                return price_color;
            }

            public void setPrice_color(String price_color) {
                this.price_color = price_color;
            }

            public long getStart_time() {
                return start_time;
            }

            public void setStart_time(long start_time) {
                this.start_time = start_time;
            }

            public String getTotal_quantity() {
                return total_quantity;
            }

            public void setTotal_quantity(String total_quantity) {
                this.total_quantity = total_quantity;
            }

            /**
             * Returns the stored list itself, so changes made by the caller also appear in this
             * product.
             */
            public List<GoodsDetailBean.GoodsData.SkusBean> getSkus() {
                return skus;
            }

            public void setSkus(List<GoodsDetailBean.GoodsData.SkusBean> skus) {
                this.skus = skus;
            }

            public String getRough_weight() {
                return rough_weight;
            }

            public void setRough_weight(String rough_weight) {
                this.rough_weight = rough_weight;
            }

            public String getNotes() {
                return notes;
            }

            public void setNotes(String notes) {
                this.notes = notes;
            }

            public String getGender() {
                return gender;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public String getUse_coupon() {
                return use_coupon;
            }

            public void setUse_coupon(String use_coupon) {
                this.use_coupon = use_coupon;
            }

            public String getProduct_status() {
                return product_status;
            }

            public void setProduct_status(String product_status) {
                this.product_status = product_status;
            }

            /**
             * The collected flag is a string, so it must be compared as text.
             */
            public String getCollected() {
                return collected;
            }

            public void setCollected(String collected) {
                this.collected = collected;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getRetail_price() {
                return retail_price;
            }

            public void setRetail_price(String retail_price) {
                this.retail_price = retail_price;
            }

            public String getProduct_status_text() {
                return product_status_text;
            }

            public void setProduct_status_text(String product_status_text) {
                this.product_status_text = product_status_text;
            }

            /**
             * Defaults to 0 when never set.
             */
            public int getLayoutType() {
                return layoutType;
            }

            public void setLayoutType(int layoutType) {
                this.layoutType = layoutType;
            }

            public String getCategory_id() {
                return category_id;
            }

            public void setCategory_id(String category_id) {
                this.category_id = category_id;
            }

            public int getShow_time() {
                return show_time;
            }

            public void setShow_time(int show_time) {
                this.show_time = show_time;
            }

            public int getChoice_id() {
                return choice_id;
            }

            public void setChoice_id(int choice_id) {
                this.choice_id = choice_id;
            }

            public String getDefault_sku_id() {
                return default_sku_id;
            }

            public void setDefault_sku_id(String default_sku_id) {
                this.default_sku_id = default_sku_id;
            }

            public String getDesigner_id() {
                return designer_id;
            }

            public void setDesigner_id(String designer_id) {
                this.designer_id = designer_id;
            }

            public String getDesigner_name() {
                return designer_name;
            }

            public void setDesigner_name(String designer_name) {
                this.designer_name = designer_name;
            }

            public String getCollection_id() {
                return collection_id;
            }

            public void setCollection_id(String collection_id) {
                this.collection_id = collection_id;
            }

            public String getProduct_cover() {
                return product_cover;
            }

            public void setProduct_cover(String product_cover) {
                this.product_cover = product_cover;
            }

            public int getDefault_column_id() {
                return default_column_id;
            }

            public void setDefault_column_id(int default_column_id) {
                this.default_column_id = default_column_id;
            }

            public int getProduct_id() {
                return product_id;
            }

            public void setProduct_id(int product_id) {
                this.product_id = product_id;
            }

            /**
             * Returns 1.0f unless setDiscount or direct assignment changed it, because of the
             * field initializer.
             */
            public float getDiscount() {
                return discount;
            }

            public void setDiscount(float discount) {
                this.discount = discount;
            }

            public String getDiscount_text() {
                return discount_text;
            }

            public void setDiscount_text(String discount_text) {
                this.discount_text = discount_text;
            }

            public String getProduct_name() {
                return product_name;
            }

            public void setProduct_name(String product_name) {
                this.product_name = product_name;
            }

            public String getProduct_price() {
                return product_price;
            }

            public void setProduct_price(String product_price) {
                this.product_price = product_price;
            }

            public String getProduct_series() {
                return product_series;
            }

            public void setProduct_series(String product_series) {
                this.product_series = product_series;
            }

            public String getSale_price() {
                return sale_price;
            }

            public void setSale_price(String sale_price) {
                this.sale_price = sale_price;
            }

            public String getShow_price() {
                return show_price;
            }

            public void setShow_price(String show_price) {
                this.show_price = show_price;
            }

            public String getLine_price() {
                return line_price;
            }

            public void setLine_price(String line_price) {
                this.line_price = line_price;
            }

            public String getProduct_sn() {
                return product_sn;
            }

            public void setProduct_sn(String product_sn) {
                this.product_sn = product_sn;
            }

            public String getTop_label() {
                return top_label;
            }

            public void setTop_label(String top_label) {
                this.top_label = top_label;
            }

            public List<ProductColorBean> getColors() {
                return colors;
            }

            public void setColors(List<ProductColorBean> colors) {
                this.colors = colors;
            }

            public List<ProductNewsBean> getNews() {
                return news;
            }

            public void setNews(List<ProductNewsBean> news) {
                this.news = news;
            }

            /**
             * Uses the is prefix for the boolean, and returns false when never set.
             */
            public boolean isShowNews() {
                return showNews;
            }

            public void setShowNews(boolean showNews) {
                this.showNews = showNews;
            }

            public List<StyleCollocationBean.StyleCollocationData.StyleCollocationNineData.StyleCollocationTips> getStyleCollocationTipses() {
                return styleCollocationTipses;
            }

            public void setStyleCollocationTipses(List<StyleCollocationBean.StyleCollocationData.StyleCollocationNineData.StyleCollocationTips> styleCollocationTipses) {
                this.styleCollocationTipses = styleCollocationTipses;
            }

            public String getLabel_text() {
                return label_text;
            }

            public void setLabel_text(String label_text) {
                this.label_text = label_text;
            }

            public String getLabel_type() {
                return label_type;
            }

            public void setLabel_type(String label_type) {
                this.label_type = label_type;
            }

            public HomeInfo.HomeInfoData.Banner.BannerBean getBannerBean() {
                return bannerBean;
            }

            public void setBannerBean(HomeInfo.HomeInfoData.Banner.BannerBean bannerBean) {
                this.bannerBean = bannerBean;
            }

            /**
             * One color variant; it has no accessors, so it is read and written only through its
             * public fields.
             */
            public static class ProductColorBean {
                public String color;
                public String price;
                public String rgb;
            }

            /**
             * One related news item with no accessors; news_time is a long, is_blockbuster is a
             * string that must be compared as text, and isLast defaults to false.
             */
            public static class ProductNewsBean {
                public int news_id;
                public String news_url;
                public String news_cover;
                public String news_title;
                public String news_type;
                public String is_blockbuster;
                public long news_time;
                public boolean isLast;
                public String summary;
            }
        }
    }
}
