/*
 * Models a cart response whose data carries a total, a cart-level discount and a list of cart
 * items, each item a large bean of product, SKU, price and display fields. Item image getters
 * build their result by appending a fixed query to the stored URL, while the setters store the raw
 * value, so reading and writing those fields is not symmetric. Items also hold a check flag and a
 * localCount beside the other fields, plus an optional SellTime with start and end times and a
 * list of SkuSize entries.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.util.List;

public class CartBean extends OkResponse {


    /**
     * Null until set; getData returns the stored reference as is.
     */
    private CartData data;

    public CartData getData() {
        return data;
    }

    public void setData(CartData data) {
        this.data = data;
    }

    public static class CartData {

        /**
         * total is an int and discount a float at cart level; each item also has its own discount,
         * and no method in this class combines the two.
         */
        private int total;
        private float discount;
        private List<CartInfoBean> cart;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public float getDiscount() {
            return discount;
        }

        public void setDiscount(float discount) {
            this.discount = discount;
        }

        public List<CartInfoBean> getCart() {
            return cart;
        }

        public void setCart(List<CartInfoBean> cart) {
            this.cart = cart;
        }

        /**
         * One cart line. Price fields (product_price, sale_price, show_price and
         * SkuSize.sale_price) are strings, so any arithmetic needs parsing first, while tax_rate
         * and exchange_rate are doubles and discount is a float.
         */
        public static class CartInfoBean {


            /**
             * product_status is an int that starts at 0; getProduct_statusText turns it into a
             * label.
             */
            private int product_status;


            /**
             * Starts at 1.0F rather than 0, so an item whose discount is never set reports 1.0
             * from getDiscount.
             */
            private float discount = 1.0F;

            public float getDiscount() {
                return discount;
            }

            public void setDiscount(float discount) {
                this.discount = discount;
            }

            private int cart_id;
            private int product_id;
            private int product_sku_id;
            private String product_sn;
            private int product_qty;
            private String product_name;
            private String product_price;
            private String size;
            private String color;
            private String location;
            private String designer_name;
            /**
             * is_presell is an int rather than a boolean, so callers test it against a number.
             */
            private int is_presell;
            private String product_series;
            /**
             * localCount starts at 0 and, within this class, is only read and written through
             * getLocalCount and setLocalCount.
             */
            private int localCount;

            public int getProduct_status() {
                return product_status;
            }

            public void setProduct_status(int product_status) {
                this.product_status = product_status;
            }


            public String getShow_price() {
                return show_price;
            }

            public void setShow_price(String show_price) {
                this.show_price = show_price;
            }

            private String show_price;


            public SellTime getSell_time() {
                return sell_time;
            }

            public void setSell_time(SellTime sell_time) {
                this.sell_time = sell_time;
            }

            /**
             * Null until set; check it before calling getStart_time or getEnd_time.
             */
            private SellTime sell_time;

            /**
             * Start and end times are longs, so values such as milliseconds since the epoch fit
             * without overflow, unlike the int times in BlogBean.
             */
            public static class SellTime {
                private long start_time;
                private long end_time;

                public long getStart_time() {
                    return start_time;
                }

                public void setStart_time(long start_time) {
                    this.start_time = start_time;
                }

                public long getEnd_time() {
                    return end_time;
                }

                public void setEnd_time(long end_time) {
                    this.end_time = end_time;
                }
            }

            public List<SkuSize> getSku_sizes() {
                return sku_sizes;
            }

            public void setSku_sizes(List<SkuSize> sku_sizes) {
                this.sku_sizes = sku_sizes;
            }

            /**
             * An element of the item's sku_sizes list with its own product_sku_id, sale_price and
             * size; setting these does not change the item's own fields of the same names.
             */
            public static class SkuSize {
                private int product_sku_id;
                private String sale_price;
                private String size;

                public int getProduct_sku_id() {
                    return product_sku_id;
                }

                public void setProduct_sku_id(int product_sku_id) {
                    this.product_sku_id = product_sku_id;
                }

                public String getSale_price() {
                    return sale_price;
                }

                public void setSale_price(String sale_price) {
                    this.sale_price = sale_price;
                }

                public String getSize() {
                    return size;
                }

                public void setSize(String size) {
                    this.size = size;
                }
            }

            /**
             * Null until set; iterate only after a null check.
             */
            private List<SkuSize> sku_sizes;
            /**
             * isCheck starts false and has two setters, setCheck and setIsCheck, that write the
             * same field, so either name works and the last call wins.
             */
            private boolean isCheck;
            public boolean isCheck() {
                return isCheck;
            }

            public void setCheck(boolean check) {
                isCheck = check;
            }

            public void setIsCheck(boolean isCheck) {
                this.isCheck = isCheck;
            }

            private String material;

            public int getLocalCount() {
                return localCount;
            }

            public void setLocalCount(int localCount) {
                this.localCount = localCount;
            }

            public String getMaterial() {
                return material;
            }

            public void setMaterial(String material) {
                this.material = material;
            }

            public int getCart_id() {
                return cart_id;
            }

            public void setCart_id(int cart_id) {
                this.cart_id = cart_id;
            }

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public String getDesigner_name() {
                return designer_name;
            }

            public void setDesigner_name(String designer_name) {
                this.designer_name = designer_name;
            }

            public int getIs_presell() {
                return is_presell;
            }

            public void setIs_presell(int is_presell) {
                this.is_presell = is_presell;
            }

            public String getLocation() {
                return location;
            }

            public void setLocation(String location) {
                this.location = location;
            }

            /**
             * Appends a query asking for jpg format at quality 70 on every call; the suffix is
             * never stored. A null field yields the text null followed by the query rather than
             * null, and passing this result back to setProduct_cover would make the next call
             * append the query a second time.
             */
            public String getProduct_cover() {
                return product_cover + "?x-oss-process=image/format,jpg/quality,q_70";
            }

            public void setProduct_cover(String product_cover) {
                this.product_cover = product_cover;
            }

            public int getProduct_id() {
                return product_id;
            }

            public void setProduct_id(int product_id) {
                this.product_id = product_id;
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

            public int getProduct_qty() {
                return product_qty;
            }

            public void setProduct_qty(int product_qty) {
                this.product_qty = product_qty;
            }

            public String getProduct_series() {
                return product_series;
            }

            public void setProduct_series(String product_series) {
                this.product_series = product_series;
            }

            public int getProduct_sku_id() {
                return product_sku_id;
            }

            public void setProduct_sku_id(int product_sku_id) {
                this.product_sku_id = product_sku_id;
            }

            public String getProduct_sn() {
                return product_sn;
            }

            public void setProduct_sn(String product_sn) {
                this.product_sn = product_sn;
            }

            public String getProduct_unit() {
                return product_unit;
            }

            public void setProduct_unit(String product_unit) {
                this.product_unit = product_unit;
            }

            public String getRgb() {
                return rgb;
            }

            public void setRgb(String rgb) {
                this.rgb = rgb;
            }

            public String getSale_price() {
                return sale_price;
            }

            public void setSale_price(String sale_price) {
                this.sale_price = sale_price;
            }

            public String getSize() {
                return size;
            }

            public void setSize(String size) {
                this.size = size;
            }


            /**
             * Follows the same suffix rule as getProduct_cover: the query is added afresh on each
             * call, and a null field becomes the text null plus the query.
             */
            public String getSku_cover() {
                return sku_cover + "?x-oss-process=image/format,jpg/quality,q_70";
            }

            public void setSku_cover(String sku_cover) {
                this.sku_cover = sku_cover;
            }

            public String getSku_desc() {
                return sku_desc;
            }

            public void setSku_desc(String sku_desc) {
                this.sku_desc = sku_desc;
            }

            /**
             * sku_images is a single String, not a list, and gets the same appended query as the
             * cover getters.
             */
            public String getSku_images() {
                return sku_images + "?x-oss-process=image/format,jpg/quality,q_70";
            }

            public void setSku_images(String sku_images) {
                this.sku_images = sku_images;
            }

            public double getTax_rate() {
                return tax_rate;
            }

            public void setTax_rate(double tax_rate) {
                this.tax_rate = tax_rate;
            }

            private String product_unit;
            private String rgb;
            private String product_cover;
            private String sku_cover;
            private String sku_desc;
            private String sale_price;
            private double tax_rate;
            private String sku_images;


            /**
             * exchange_rate and tax_rate are doubles that default to 0.0; no method in this class
             * applies either one to a price.
             */
            private double exchange_rate;

            public double getExchange_rate() {
                return exchange_rate;
            }

            public void setExchange_rate(double exchange_rate) {
                this.exchange_rate = exchange_rate;
            }

            public String getCurrency_logo() {
                return currency_logo;
            }

            public void setCurrency_logo(String currency_logo) {
                this.currency_logo = currency_logo;
            }

            private String currency_logo;
            private String calculation_price_text;

            public String getCalculation_price_text() {
                return calculation_price_text;
            }

            public void setCalculation_price_text(String calculation_price_text) {
                this.calculation_price_text = calculation_price_text;
            }
            private String source;

            public String getSource() {
                return source;
            }

            public void setSource(String source) {
                this.source = source;
            }
            private String change_text;

            public String getChange_text() {
                return change_text;
            }

            public void setChange_text(String change_text) {
                this.change_text = change_text;
            }

            /**
             * The switch has only a default branch, so every product_status value, including 0,
             * returns the same fixed label 下架.
             */
            public String getProduct_statusText() {
                switch (product_status) {
                    default:
                        return "下架";
                }
            }



        }
    }
}
