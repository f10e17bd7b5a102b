/*
 * Holds a product-detail response as plain mutable objects: GoodsDetailBean extends OkResponse and
 * carries one GoodsData in data. GoodsData nests types for SKUs, sizes, colours, collocations, an
 * activity and installment plans. Apart from firstSkuAt, every method only reads or writes one
 * field, and getters hand back the stored object or list itself rather than a copy. Each colour
 * SKU holds its sizes in two shapes: sizes, where each size groups its own InnerSkusBean list, and
 * a flat NewSizes list kept in xSizes. Only Installment.firstPay starts with a value other than
 * the Java default.
 */
package com.milenor.fashionfenke.entity.newgooddetail;

import com.milenor.fashionfenke.entity.CouponBean;
import com.milenor.fashionfenke.entity.JumpPage;
import com.milenor.fashionfenke.entity.ProductInfoBean;
import com.milenor.fashionfenke.entity.ProductTextAttrBean;
import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper whose single payload is data; getData returns null until setData runs or the field is
 * written some other way, so callers must check it before reaching into the nested product fields.
 */
public class GoodsDetailBean extends OkResponse {

    /**
     * The one object every nested type in this file hangs off; replacing it with setData swaps the
     * whole product view at once, since nothing here merges old and new values.
     */
    private GoodsData data;

    public GoodsData getData() {
        return data;
    }

    public void setData(GoodsData data) {
        this.data = data;
    }

    /**
     * Static nested, so instances keep no reference to an enclosing GoodsDetailBean and can be
     * passed around alone. Unlike SkusBean and Installment it does not implement Serializable, so
     * writing a GoodsData to an ObjectOutputStream throws NotSerializableException while its SKU
     * and installment lists can be written on their own.
     */
    public static class GoodsData {
        /**
         * Kept as an int rather than a boolean, so any test of it compares numbers; an object
         * whose value was never set reads 0.
         */
        private int collected;
        private String collection_id;
        private String type_text;
        private String type;
        private String source;
        private String currency_logo;
        private String sku_cover;
        private String designer_icon;
        private String share_url; //分享URL
        /**
         * Like every int, long, double and boolean field here, a value that was never set reads as
         * 0 or false, which cannot be told apart from a real 0 or false.
         */
        private int category_id;
        private int designer_product_number;
        private String label_icon;
        private int total_quantity;
        private String product_status_text;
        private String choose_default_sku; //选择sku
        private String save_money_text;
        private String sub_type;
        private String instalment; //分期
        private String instalment_text;
        private double rough_weight;     //毛重
        /**
         * Declared as the concrete ArrayList, so a setter caller must pass an ArrayList, not
         * another List implementation; the getter returns this same list, so changes to it show up
         * in the bean.
         */
        private ArrayList<Installment> staging_info;
        /**
         * Element type is borrowed from CouponBean's nested CouponInfo, so a change to that class
         * changes what every GoodsData coupon entry can hold.
         */
        private ArrayList<CouponBean.CouponData.CouponInfo> coupons;

        public int getCollected() {
            return collected;
        }

        public void setCollected(int collected) {
            this.collected = collected;
        }

        public String getCollection_id() {
            return collection_id;
        }

        public void setCollection_id(String collection_id) {
            this.collection_id = collection_id;
        }

        public String getCurrency_logo() {
            return currency_logo;
        }

        public void setCurrency_logo(String currency_logo) {
            this.currency_logo = currency_logo;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getSku_cover() {
            return sku_cover;
        }

        public void setSku_cover(String sku_cover) {
            this.sku_cover = sku_cover;
        }

        public String getLabel_icon() {
            return label_icon;
        }

        public void setLabel_icon(String label_icon) {
            this.label_icon = label_icon;
        }

        public String getProduct_status_text() {
            return product_status_text;
        }

        public void setProduct_status_text(String product_status_text) {
            this.product_status_text = product_status_text;
        }

        public String getSave_money_text() {
            return save_money_text;
        }

        public void setSave_money_text(String save_money_text) {
            this.save_money_text = save_money_text;
        }

        /**
         * A double here, while the SKU-level retail_price in InnerSkusBean and NewSizes is a
         * String; comparing or copying between the levels needs Double.parseDouble or
         * String.valueOf.
         */
        private double retail_price;

        public double getRetail_price() {
            return retail_price;
        }

        public void setRetail_price(double retail_price) {
            this.retail_price = retail_price;
        }

        public String getSub_type() {
            return sub_type;
        }

        public void setSub_type(String sub_type) {
            this.sub_type = sub_type;
        }

        /**
         * Stored as double, like retail_price, so arithmetic on the two carries binary rounding:
         * 0.1 + 0.2 gives 0.30000000000000004, so format the result before showing it.
         */
        private double coupon_price; //优惠券价格

        public double getCoupon_price() {
            return coupon_price;
        }

        public void setCoupon_price(double coupon_price) {
            this.coupon_price = coupon_price;
        }

        public int getTotal_quantity() {
            return total_quantity;
        }

        public void setTotal_quantity(int total_quantity) {
            this.total_quantity = total_quantity;
        }

        public String getChoose_default_sku() {
            return choose_default_sku;
        }

        public void setChoose_default_sku(String choose_default_sku) {
            this.choose_default_sku = choose_default_sku;
        }

        public String getInstalment() {
            return instalment;
        }

        public void setInstalment(String instalment) {
            this.instalment = instalment;
        }

        public String getInstalment_text() {
            return instalment_text;
        }

        public void setInstalment_text(String instalment_text) {
            this.instalment_text = instalment_text;
        }

        public double getRough_weight() {
            return rough_weight;
        }

        public void setRough_weight(double rough_weight) {
            this.rough_weight = rough_weight;
        }

        /**
         * Returns the stored list, or null when none was set; an empty list and a missing one are
         * different values to callers.
         */
        public ArrayList<Installment> getStaging_info() {
            return staging_info;
        }

        public void setStaging_info(ArrayList<Installment> staging_info) {
            this.staging_info = staging_info;
        }

        public int getDesigner_product_number() {
            return designer_product_number;
        }

        public void setDesigner_product_number(int designer_product_number) {
            this.designer_product_number = designer_product_number;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getType_text() {
            return type_text;
        }

        public void setType_text(String type_text) {
            this.type_text = type_text;
        }

        public String getDesigner_icon() {
            return designer_icon;
        }

        public void setDesigner_icon(String designer_icon) {
            this.designer_icon = designer_icon;
        }

        public int getCategory_id() {
            return category_id;
        }

        public void setCategory_id(int category_id) {
            this.category_id = category_id;
        }

        /**
         * Reuses SubTitle, the nested type declared further down, for this single activity entry;
         * null when absent.
         */
        private SubTitle activity;

        public SubTitle getActivity() {
            return activity;
        }

        public void setActivity(SubTitle activity) {
            this.activity = activity;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        /**
         * Returns the stored coupon list itself, null if never set.
         */
        public ArrayList<CouponBean.CouponData.CouponInfo> getCoupons() {
            return coupons;
        }

        public void setCoupons(ArrayList<CouponBean.CouponData.CouponInfo> coupons) {
            this.coupons = coupons;
        }

        private ArrayList<ProductTextAttrBean> attrs;
        private String category_text;
        private int choice_id;
        /**
         * create_time and modify_time are int while end_time and start_time are long. An int holds
         * at most 2147483647, so moving a long value across needs a cast that wraps: (int)
         * 2147483648L gives -2147483648.
         */
        private int create_time;
        /**
         * An int flag rather than a boolean, read back as-is by getUse_coupon with 0 when unset.
         */
        private int use_coupon;
        private int default_sku_id;
        private int designer_id;
        private String gender;
        private String designer_name;
        private String discount;
        private String discount_text;
        /**
         * Boolean properties here use the is-prefix getter, isHas_multi_skus and isShow_size, so
         * bean-style tools see the properties as has_multi_skus and show_size.
         */
        private boolean has_multi_skus;
        private boolean show_size;
        private String location;
        private int modify_time;
        private String notes;
        private String product_cover;
        private int product_id;
        private String product_name;
        private String product_series;
        private String product_sex;
        private String product_sn;
        private String product_status;
        private String product_unit;
        private String top_label;
        /**
         * Declared together on one line as long; unset reads 0.
         */
        private long end_time, start_time;
        /**
         * These two are public, so code may write them directly without the setters; both routes
         * touch the same field, and nothing runs on either write.
         */
        public String label_text, label_type;

        /**
         * Returns the stored attribute list, not a copy.
         */
        public ArrayList<ProductTextAttrBean> getAttrs() {
            return attrs;
        }

        public void setAttrs(ArrayList<ProductTextAttrBean> attrs) {
            this.attrs = attrs;
        }

        public String getCategory_text() {
            return category_text;
        }

        public void setCategory_text(String category_text) {
            this.category_text = category_text;
        }

        public int getChoice_id() {
            return choice_id;
        }

        public void setChoice_id(int choice_id) {
            this.choice_id = choice_id;
        }

        public int getCreate_time() {
            return create_time;
        }

        public void setCreate_time(int create_time) {
            this.create_time = create_time;
        }

        /**
         * Returns the raw int with no conversion; 0 when never set.
         */
        public int getUse_coupon() {
            return use_coupon;
        }

        public void setUse_coupon(int use_coupon) {
            this.use_coupon = use_coupon;
        }

        public int getDefault_sku_id() {
            return default_sku_id;
        }

        public void setDefault_sku_id(int default_sku_id) {
            this.default_sku_id = default_sku_id;
        }

        public int getDesigner_id() {
            return designer_id;
        }

        public void setDesigner_id(int designer_id) {
            this.designer_id = designer_id;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getDesigner_name() {
            return designer_name;
        }

        public void setDesigner_name(String designer_name) {
            this.designer_name = designer_name;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getDiscount_text() {
            return discount_text;
        }

        public void setDiscount_text(String discount_text) {
            this.discount_text = discount_text;
        }

        /**
         * Reads the field declared with the other booleans above; false by default.
         */
        public boolean isHas_multi_skus() {
            return has_multi_skus;
        }

        public void setHas_multi_skus(boolean has_multi_skus) {
            this.has_multi_skus = has_multi_skus;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public int getModify_time() {
            return modify_time;
        }

        public void setModify_time(int modify_time) {
            this.modify_time = modify_time;
        }

        public String getNotes() {
            return notes;
        }

        public void setNotes(String notes) {
            this.notes = notes;
        }

        public String getProduct_cover() {
            return product_cover;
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

        public String getProduct_series() {
            return product_series;
        }

        public void setProduct_series(String product_series) {
            this.product_series = product_series;
        }

        /**
         * The matching getter, isShow_size, sits further down next to getSkus; both reach the same
         * private field.
         */
        public void setShow_size(boolean show_size) {
            this.show_size = show_size;
        }

        public String getProduct_sex() {
            return product_sex;
        }

        public void setProduct_sex(String product_sex) {
            this.product_sex = product_sex;
        }

        public String getProduct_sn() {
            return product_sn;
        }

        public void setProduct_sn(String product_sn) {
            this.product_sn = product_sn;
        }

        public String getProduct_status() {
            return product_status;
        }

        public void setProduct_status(String product_status) {
            this.product_status = product_status;
        }

        public String getProduct_unit() {
            return product_unit;
        }

        public void setProduct_unit(String product_unit) {
            this.product_unit = product_unit;
        }

        public String getTop_label() {
            return top_label;
        }

        public void setTop_label(String top_label) {
            this.top_label = top_label;
        }

        /**
         * Returns the long as stored; 0 when unset.
         */
        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public long getStart_time() {
            return start_time;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        /**
         * Same field the public declaration exposes directly, so a direct write is visible here
         * without going through setLabel_text.
         */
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

        /**
         * Element type is ProductInfoBean's nested ProductNewsBean, so news entries share their
         * shape with that response class.
         */
        private List<ProductInfoBean.ProductsInfoData.ProductsInfo.ProductNewsBean> news;

        public List<ProductInfoBean.ProductsInfoData.ProductsInfo.ProductNewsBean> getNews() {
            return news;
        }

        public void setNews(List<ProductInfoBean.ProductsInfoData.ProductsInfo.ProductNewsBean> news) {
            this.news = news;
        }

        /**
         * Products offered alongside this one; each entry carries its own ids, prices and colours,
         * independent of the parent GoodsData fields.
         */
        private List<CollocationsBean> collocations;

        public List<CollocationsBean> getCollocations() {
            return collocations;
        }

        public void setCollocations(List<CollocationsBean> collocations) {
            this.collocations = collocations;
        }

        /**
         * Prices here, such as sale_price, line_price, product_price and show_price, are Strings,
         * unlike the double retail_price and coupon_price on GoodsData, so arithmetic on them
         * needs parsing first.
         */
        public static class CollocationsBean {
            private String product_cover;
            private String product_name;
            private String product_series;
            private String product_sn;
            private int product_id;
            private String subtitle;
            private String title;
            private String sale_price;
            private String designer_name;
            /**
             * Five int ids declared on one line; each reads 0 until set.
             */
            private int category_id, choice_id, collocation_id, collocation_product_id, default_sku_id;
            /**
             * Five String fields on one line, all null until set.
             */
            private String discount_text, line_price, product_price, show_price, top_label;

            /**
             * Reads designer_id, which Java allows to be declared after its accessors; the field
             * still starts at 0.
             */
            public int getDesigner_id() {
                return designer_id;
            }

            public void setDesigner_id(int designer_id) {
                this.designer_id = designer_id;
            }

            public int getDefault_sku_id() {
                return default_sku_id;
            }

            public void setDefault_sku_id(int default_sku_id) {
                this.default_sku_id = default_sku_id;
            }

            /**
             * Declared after the methods that use it; field order does not affect behaviour, only
             * where a reader looks.
             */
            private int designer_id;

            public int getChoice_id() {
                return choice_id;
            }

            public void setChoice_id(int choice_id) {
                this.choice_id = choice_id;
            }

            public int getCategory_id() {
                return category_id;
            }

            public void setCategory_id(int category_id) {
                this.category_id = category_id;
            }

            public int getCollocation_id() {
                return collocation_id;
            }

            public void setCollocation_id(int collocation_id) {
                this.collocation_id = collocation_id;
            }

            public int getCollocation_product_id() {
                return collocation_product_id;
            }

            public void setCollocation_product_id(int collocation_product_id) {
                this.collocation_product_id = collocation_product_id;
            }

            public String getDiscount_text() {
                return discount_text;
            }

            public void setDiscount_text(String discount_text) {
                this.discount_text = discount_text;
            }

            public String getDesigner_name() {
                return designer_name;
            }

            public void setDesigner_name(String designer_name) {
                this.designer_name = designer_name;
            }

            /**
             * Returns the string as stored; no parsing or formatting happens here.
             */
            public String getProduct_price() {
                return product_price;
            }

            public void setProduct_price(String product_price) {
                this.product_price = product_price;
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

            public String getProduct_cover() {
                return product_cover;
            }

            public void setProduct_cover(String product_cover) {
                this.product_cover = product_cover;
            }

            public String getProduct_name() {
                return product_name;
            }

            public void setProduct_name(String product_name) {
                this.product_name = product_name;
            }

            public String getProduct_series() {
                return product_series;
            }

            public void setProduct_series(String product_series) {
                this.product_series = product_series;
            }

            public String getProduct_sn() {
                return product_sn;
            }

            public void setProduct_sn(String product_sn) {
                this.product_sn = product_sn;
            }

            public int getProduct_id() {
                return product_id;
            }

            public void setProduct_id(int product_id) {
                this.product_id = product_id;
            }

            public String getSubtitle() {
                return subtitle;
            }

            public void setSubtitle(String subtitle) {
                this.subtitle = subtitle;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getSale_price() {
                return sale_price;
            }

            public void setSale_price(String sale_price) {
                this.sale_price = sale_price;
            }

            public String getTop_label() {
                return top_label;
            }

            public void setTop_label(String top_label) {
                this.top_label = top_label;
            }


            /**
             * Uses ColorBean, the collocation's own colour type, not GoodsData.ColorsBean; the two
             * are separate classes with the same three String fields, so a value of one cannot be
             * assigned to the other.
             */
            private List<ColorBean> colors;


            public List<ColorBean> getColors() {
                return colors;
            }

            public void setColors(List<ColorBean> colors) {
                this.colors = colors;
            }

            /**
             * Holds color, price and rgb as Strings, mirroring ColorsBean.
             */
            public static class ColorBean {
                private String color;
                private String price;
                private String rgb;

            }
        }

        /**
         * This list belongs to GoodsData itself; the collocation colours above use a different
         * element type.
         */
        private List<ColorsBean> colors;

        public List<ColorsBean> getColors() {
            return colors;
        }

        public void setColors(List<ColorsBean> colors) {
            this.colors = colors;
        }

        /**
         * All three values are plain Strings; no parsing of price or rgb happens in this class.
         */
        public static class ColorsBean {
            private String color;
            private String price;
            private String rgb;

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getRgb() {
                return rgb;
            }

            public void setRgb(String rgb) {
                this.rgb = rgb;
            }
        }

        /**
         * Used as the type of GoodsData.activity; holds a url plus a JumpPage, with a title and
         * editor details.
         */
        public static class SubTitle {

            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            /**
             * Kept alongside url, so one SubTitle can hold both a plain url and a JumpPage object;
             * either may be null.
             */
            private JumpPage jump_page;
            private String title;
            private String editor_name;
            private String deleted;
            /**
             * An int here while modify_time below is a String, so the two times cannot be compared
             * without converting one.
             */
            private int create_time;
            private int product_id;
            private String modify_time;

            public JumpPage getJump_page() {
                return jump_page;
            }

            public void setJump_page(JumpPage jump_page) {
                this.jump_page = jump_page;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getEditor_name() {
                return editor_name;
            }

            public void setEditor_name(String editor_name) {
                this.editor_name = editor_name;
            }

            public String getDeleted() {
                return deleted;
            }

            public void setDeleted(String deleted) {
                this.deleted = deleted;
            }

            public int getCreate_time() {
                return create_time;
            }

            public void setCreate_time(int create_time) {
                this.create_time = create_time;
            }

            public int getProduct_id() {
                return product_id;
            }

            public void setProduct_id(int product_id) {
                this.product_id = product_id;
            }

            public String getModify_time() {
                return modify_time;
            }

            public void setModify_time(String modify_time) {
                this.modify_time = modify_time;
            }
        }

        /**
         * Both are lists of plain strings kept in the order they were set; getters return the same
         * lists.
         */
        private List<String> product_desc;
        private List<String> bottom_label;
        /**
         * One entry per colour, each with its own size lists.
         */
        private List<SkusBean> skus;

        public List<String> getProduct_desc() {
            return product_desc;
        }

        public void setProduct_desc(List<String> product_desc) {
            this.product_desc = product_desc;
        }

        public List<String> getBottom_label() {
            return bottom_label;
        }

        public void setBottom_label(List<String> bottom_label) {
            this.bottom_label = bottom_label;
        }

        public List<SkusBean> getSkus() {
            return skus;
        }

        public void setSkus(List<SkusBean> skus) {
            this.skus = skus;
        }

        /**
         * Getter for show_size, whose setter appears earlier in the class.
         */
        public boolean isShow_size() {
            return show_size;
        }

        /**
         * One colour of the product. It keeps sizes in two fields: sizes, a list of SizesBean each
         * grouping InnerSkusBean entries, and xSizes, a flat list of NewSizes. Implementing
         * Serializable, with Serializable element types, lets a SkusBean be written out with its
         * nested lists as long as the list implementations are Serializable too.
         */
        public static class SkusBean implements Serializable{
            private String color, rgb;
            /**
             * Reached only through getNewSizes and setNewSizes; a tool matching by field name sees
             * xSizes, while bean-style accessors expose it as newSizes.
             */
            private List<NewSizes> xSizes;
            private List<SizesBean> sizes;

            /**
             * Returns xSizes, not sizes; the two lists are separate and setting one leaves the
             * other as it was.
             */
            public List<NewSizes> getNewSizes() {
                return xSizes;
            }

            /**
             * The parameter is named sizes but only xSizes is assigned; the sizes field keeps its
             * old value and must be set with setSizes.
             */
            public void setNewSizes(List<NewSizes> sizes) {
                this.xSizes = sizes;
            }

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public String getRgb() {
                return rgb;
            }

            public void setRgb(String rgb) {
                this.rgb = rgb;
            }

            /**
             * Returns the grouped size list used by firstSkuAt; null until set.
             */
            public List<SizesBean> getSizes() {
                return sizes;
            }

            public void setSizes(List<SizesBean> sizes) {
                this.sizes = sizes;
            }

            /**
             * A single size label with the SKUs that belong to it; firstSkuAt below picks the
             * first of these.
             */
            public static class SizesBean implements Serializable{
                private String size;
                /**
                 * Shadows nothing in SkusBean; this skus list is per size, unlike GoodsData.skus,
                 * which is per colour.
                 */
                private List<InnerSkusBean> skus;

                public String getSize() {
                    return size;
                }

                public void setSize(String size) {
                    this.size = size;
                }

                public List<InnerSkusBean> getSkus() {
                    return skus;
                }

                public void setSkus(List<InnerSkusBean> skus) {
                    this.skus = skus;
                }

                /**
                 * The first SKU of the size at index, or null when sizes is null, holds no size at
                 * index, or that size has no SKUs.
                 */
                public static InnerSkusBean firstSkuAt(List<SizesBean> sizes, int index) {
                    // The checks run left to right and stop at the first true one: the size check
                    // comes before get so that index equal to or past the end returns null instead
                    // of throwing, and the null check on the inner list comes before isEmpty. A
                    // negative index passes every check and makes get throw
                    // IndexOutOfBoundsException, and a null entry in sizes makes getSkus throw
                    // NullPointerException, so pass an index of 0 or more into a list without null
                    // entries.
                    if (sizes == null || index >= sizes.size() || sizes.get(index).getSkus() == null
                            || sizes.get(index).getSkus().isEmpty()) {
                        return null;
                    }
                    // Example: sizes holds two entries, the second with SKUs [A, B]; index 1
                    // returns A, index 2 returns null, and if the second entry's SKU list were
                    // empty index 1 would return null too.
                    return sizes.get(index).getSkus().get(0);
                }

                /**
                 * One purchasable SKU within a size. Prices, tax_rate, sku_quantity and sku_status
                 * are Strings, while quantity, lock_quantity and product_sku_quantity are ints.
                 */
                public static class InnerSkusBean implements Serializable {
                    /**
                     * Fourteen String fields declared on one line; every one is null until its
                     * setter runs.
                     */
                    private String price_color,color, discount_text, eur_price, line_price, material, retail_price, rgb, sale_price, show_price, size, size_type, sku_cover, sn;

                    public String getPrice_color() {
                        return price_color;
                    }

                    public void setPrice_color(String price_color) {
                        this.price_color = price_color;
                    }

                    /**
                     * Reads product_sku_quantity, declared a few lines below; it starts at 0.
                     */
                    public int getProduct_sku_quantity() {
                        return product_sku_quantity;
                    }

                    public void setProduct_sku_quantity(int product_sku_quantity) {
                        this.product_sku_quantity = product_sku_quantity;
                    }

                    /**
                     * tax_rate is a String here but a double in NewSizes, so copying between the
                     * two SKU shapes needs Double.parseDouble or String.valueOf.
                     */
                    private String tax_rate, sku_quantity, sku_status;
                    /**
                     * Three int ids and counts, each reading 0 when unset.
                     */
                    private int lock_quantity, product_id, product_sku_id;
                    /**
                     * Two independent string lists; getters return them as stored, null when
                     * unset.
                     */
                    private List<String> sku_desc, sku_images;
                    /**
                     * quantity is an int here, a String in NewSizes, and sku_quantity beside it is
                     * a String; each is read and written separately, with no syncing between them.
                     */
                    private int quantity;
                    private int product_sku_quantity;

                    public String getSize_type() {
                        return size_type;
                    }

                    public void setSize_type(String size_type) {
                        this.size_type = size_type;
                    }

                    public String getColor() {
                        return color;
                    }

                    public void setColor(String color) {
                        this.color = color;
                    }

                    public String getMaterial() {
                        return material;
                    }

                    public void setMaterial(String material) {
                        this.material = material;
                    }

                    public int getProduct_id() {
                        return product_id;
                    }

                    public void setProduct_id(int product_id) {
                        this.product_id = product_id;
                    }

                    public String getEur_price() {
                        return eur_price;
                    }

                    public void setEur_price(String eur_price) {
                        this.eur_price = eur_price;
                    }

                    public int getProduct_sku_id() {
                        return product_sku_id;
                    }

                    public void setProduct_sku_id(int product_sku_id) {
                        this.product_sku_id = product_sku_id;
                    }

                    /**
                     * Returns the int field, not sku_quantity; the two may hold different values
                     * since nothing links them.
                     */
                    public int getQuantity() {
                        return quantity;
                    }

                    public void setQuantity(int quantity) {
                        this.quantity = quantity;
                    }

                    public int getLock_quantity() {
                        return lock_quantity;
                    }

                    public void setLock_quantity(int lock_quantity) {
                        this.lock_quantity = lock_quantity;
                    }

                    public String getSku_status() {
                        return sku_status;
                    }

                    public void setSku_status(String sku_status) {
                        this.sku_status = sku_status;
                    }

                    public String getSn() {
                        return sn;
                    }

                    public void setSn(String sn) {
                        this.sn = sn;
                    }

                    public String getRetail_price() {
                        return retail_price;
                    }

                    public void setRetail_price(String retail_price) {
                        this.retail_price = retail_price;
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

                    public String getDiscount_text() {
                        return discount_text;
                    }

                    public void setDiscount_text(String discount_text) {
                        this.discount_text = discount_text;
                    }

                    public String getSize() {
                        return size;
                    }

                    public void setSize(String size) {
                        this.size = size;
                    }

                    public String getSku_cover() {
                        return sku_cover;
                    }

                    public void setSku_cover(String sku_cover) {
                        this.sku_cover = sku_cover;
                    }

                    public String getTax_rate() {
                        return tax_rate;
                    }

                    public void setTax_rate(String tax_rate) {
                        this.tax_rate = tax_rate;
                    }

                    public List<String> getSku_desc() {
                        return sku_desc;
                    }

                    public void setSku_desc(List<String> sku_desc) {
                        this.sku_desc = sku_desc;
                    }

                    public List<String> getSku_images() {
                        return sku_images;
                    }

                    public void setSku_images(List<String> sku_images) {
                        this.sku_images = sku_images;
                    }

                    /**
                     * Returns the String count; parse it before comparing with getQuantity.
                     */
                    public String getSku_quantity() {
                        return sku_quantity;
                    }

                    public void setSku_quantity(String sku_quantity) {
                        this.sku_quantity = sku_quantity;
                    }
                }
            }

            /**
             * Flat per-SKU entry kept in SkusBean.xSizes. It carries the same kind of data as
             * InnerSkusBean plus its own currency_logo, price text, label and custom_status
             * fields, but the two classes are unrelated types, so values must be copied field by
             * field between them.
             */
            public static class NewSizes implements Serializable{
                private String calculation_price_text;
                private String label_type;
                private String label_text;
                private int lock_quantity;
                private List<String> sku_desc;
                private String line_price;
                /**
                 * A String here, while InnerSkusBean.quantity is an int.
                 */
                private String quantity;
                private String color;
                private String size_type;
                private String eur_price;
                /**
                 * An int status with no conversion; 0 when unset.
                 */
                private int custom_status;
                private String show_price;
                private String sku_status;
                private String rgb;
                private String sale_price;
                private String sku_cover;
                private String retail_price;
                private String price_color;
                /**
                 * A double here, so it reads 0.0 when unset, while the String tax_rate in
                 * InnerSkusBean reads null.
                 */
                private double tax_rate;
                private String size;
                private String material;
                private List<String> sku_images;
                private int product_id;
                private int product_sku_id;
                /**
                 * Per-SKU copy of a field that GoodsData also has; the two are separate and
                 * nothing keeps them equal.
                 */
                private String currency_logo;
                private String sn;
                /**
                 * An int count, 0 until set; stored separately from the String quantity field.
                 */
                private int product_sku_quantity;

                public String getPrice_color() {
                    return price_color;
                }

                public void setPrice_color(String price_color) {
                    this.price_color = price_color;
                }

                public String getCalculation_price_text() {
                    return calculation_price_text;
                }

                public void setCalculation_price_text(String calculation_price_text) {
                    this.calculation_price_text = calculation_price_text;
                }

                public String getLabel_type() {
                    return label_type;
                }

                public void setLabel_type(String label_type) {
                    this.label_type = label_type;
                }

                public String getLabel_text() {
                    return label_text;
                }

                public void setLabel_text(String label_text) {
                    this.label_text = label_text;
                }

                public int getLock_quantity() {
                    return lock_quantity;
                }

                public void setLock_quantity(int lock_quantity) {
                    this.lock_quantity = lock_quantity;
                }

                public List<String> getSku_desc() {
                    return sku_desc;
                }

                public void setSku_desc(List<String> sku_desc) {
                    this.sku_desc = sku_desc;
                }

                public String getLine_price() {
                    return line_price;
                }

                public void setLine_price(String line_price) {
                    this.line_price = line_price;
                }

                public String getQuantity() {
                    return quantity;
                }

                public void setQuantity(String quantity) {
                    this.quantity = quantity;
                }

                public String getColor() {
                    return color;
                }

                public void setColor(String color) {
                    this.color = color;
                }

                public String getSize_type() {
                    return size_type;
                }

                public void setSize_type(String size_type) {
                    this.size_type = size_type;
                }

                public String getEur_price() {
                    return eur_price;
                }

                public void setEur_price(String eur_price) {
                    this.eur_price = eur_price;
                }

                public int getCustom_status() {
                    return custom_status;
                }

                public void setCustom_status(int custom_status) {
                    this.custom_status = custom_status;
                }

                public String getShow_price() {
                    return show_price;
                }

                public void setShow_price(String show_price) {
                    this.show_price = show_price;
                }

                public String getSku_status() {
                    return sku_status;
                }

                public void setSku_status(String sku_status) {
                    this.sku_status = sku_status;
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

                public String getSku_cover() {
                    return sku_cover;
                }

                public void setSku_cover(String sku_cover) {
                    this.sku_cover = sku_cover;
                }

                public String getRetail_price() {
                    return retail_price;
                }

                public void setRetail_price(String retail_price) {
                    this.retail_price = retail_price;
                }

                public double getTax_rate() {
                    return tax_rate;
                }

                public void setTax_rate(double tax_rate) {
                    this.tax_rate = tax_rate;
                }

                public String getSize() {
                    return size;
                }

                public void setSize(String size) {
                    this.size = size;
                }

                public String getMaterial() {
                    return material;
                }

                public void setMaterial(String material) {
                    this.material = material;
                }

                public List<String> getSku_images() {
                    return sku_images;
                }

                public void setSku_images(List<String> sku_images) {
                    this.sku_images = sku_images;
                }

                public int getProduct_id() {
                    return product_id;
                }

                public void setProduct_id(int product_id) {
                    this.product_id = product_id;
                }

                public int getProduct_sku_id() {
                    return product_sku_id;
                }

                public void setProduct_sku_id(int product_sku_id) {
                    this.product_sku_id = product_sku_id;
                }

                public String getCurrency_logo() {
                    return currency_logo;
                }

                public void setCurrency_logo(String currency_logo) {
                    this.currency_logo = currency_logo;
                }

                public String getSn() {
                    return sn;
                }

                public void setSn(String sn) {
                    this.sn = sn;
                }

                public int getProduct_sku_quantity() {
                    return product_sku_quantity;
                }

                public void setProduct_sku_quantity(int product_sku_quantity) {
                    this.product_sku_quantity = product_sku_quantity;
                }
            }
        }

        /**
         * One installment option for the product. Amounts come in two kinds: averageFee, rate and
         * firstPay are doubles, while lastPay, repaymentFee and totalAmount are ints that can hold
         * whole numbers only.
         */
        public static class Installment implements Serializable {
            private double averageFee;
            /**
             * Bean-style accessors isChecked and setChecked expose this field as the property
             * checked, while the field itself is named isChecked.
             */
            private boolean isChecked;
            /**
             * Whole numbers only; a fractional amount cannot be stored here, unlike firstPay.
             */
            private int lastPay;
            private int productId;
            private double rate;
            private int repaymentFee;
            /**
             * A String, so any arithmetic on the number of periods must parse it first.
             */
            private String repaymentPeriods;
            private int totalAmount;
            /**
             * Starts at -1.0 rather than 0.0 when the object is built through its constructor, so
             * an object whose firstPay was never set reads -1.0 and can be told apart from one set
             * to 0.0; the initialiser does not run for objects made without calling the
             * constructor.
             */
            private double firstPay = -1.0;

            /**
             * Holds plain state with no side effects; flipping one Installment's flag leaves the
             * other entries in staging_info as they were.
             */
            public boolean isChecked() {
                return isChecked;
            }

            public void setChecked(boolean isChecked) {
                this.isChecked = isChecked;
            }

            /**
             * Returns -1.0 until setFirstPay runs on a constructor-built object.
             */
            public double getFirstPay() {
                return firstPay;
            }

            public void setFirstPay(double firstPay) {
                this.firstPay = firstPay;
            }

            public int getTotalAmount() {
                return totalAmount;
            }

            /**
             * Takes an int, so a double total must be cast, which drops the fraction: (int) 199.99
             * gives 199.
             */
            public void setTotalAmount(int totalAmount) {
                this.totalAmount = totalAmount;
            }

            public int getLastPay() {
                return lastPay;
            }

            public void setLastPay(int lastPay) {
                this.lastPay = lastPay;
            }

            public int getProductId() {
                return productId;
            }

            public void setProductId(int productId) {
                this.productId = productId;
            }

            public double getAverageFee() {
                return averageFee;
            }

            public void setAverageFee(double averageFee) {
                this.averageFee = averageFee;
            }

            public double getRate() {
                return rate;
            }

            public void setRate(double rate) {
                this.rate = rate;
            }

            public int getRepaymentFee() {
                return repaymentFee;
            }

            public void setRepaymentFee(int repaymentFee) {
                this.repaymentFee = repaymentFee;
            }

            /**
             * Returned as the String it was set to; no parsing happens here.
             */
            public String getRepaymentPeriods() {
                return repaymentPeriods;
            }

            public void setRepaymentPeriods(String repaymentPeriods) {
                this.repaymentPeriods = repaymentPeriods;
            }
        }

    }

}
