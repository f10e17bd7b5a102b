/*
 * Holds the payload of a home-page response as a tree of plain data holders. HomeInfo wraps one
 * HomeInfoData, which keeps one object per page section, and each section object keeps its titles,
 * background image URLs and usually a list of entries. Values get in only through the setters and
 * come out through the getters; no method here fetches, checks, sorts or merges data. Many image
 * getters append a fixed image-processing query to the stored string instead of returning it as
 * is, so for those fields the getter and setter are not inverses. Several sections reuse entry
 * types declared elsewhere: product lists use ProductsInfo, news lists use AweekNewsBean's
 * NewsBean and videos use VideoBean's VideoDataInfo.
 */
package com.milenor.fashionfenke.entity;

import com.milenor.fashionfenke.entity.ProductInfoBean.ProductsInfoData.ProductsInfo;
import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Top-level holder for the response: everything specific to the home page sits in data, and
 * whatever else a response carries comes from OkResponse. A new instance has data null until
 * setData is called, so readers must null-check getData() before walking into any section.
 */
public class HomeInfo extends OkResponse {
    /**
     * The single entry point to every section; replacing it through setData swaps the whole
     * section tree at once, since the sections are not copied or merged.
     */
    private HomeInfoData data;

    public HomeInfoData getData() {
        return data;
    }

    public void setData(HomeInfoData data) {
        this.data = data;
    }


    /**
     * Keeps one field per home-page section, each an independent nested object that stays null
     * unless its setter is called; no field is derived from another. personal_preference and
     * tip_goods share the LanmuGoods type, and special_offers holds two TeHuiData blocks, so code
     * that renders a section must choose by field, not by type. The getters return the stored
     * references, so changes made through a returned section object show up in this object too.
     */
    public static class HomeInfoData {
        private Blogger blogger;
        private Collocation collocation;
        private SameStyle same_style;
        private SpecialNews special_news;
        private WonderfulContent wonderful_content;
        private HotVideos hot_videos;
        /**
         * 精品好货
         */
        private PrimeGoods prime_goods;
        /**
         * 关键词搜索
         */
        private HotKeyWord hot_keyword;
        /**
         * 轮播关注品牌、网红、sku，
         */
        private Item items;
        /**
         * 热点新闻
         */
        private HotNews news;
        /**
         * Designer section; unlike the category and keyword sections, both of its background
         * getters add the image suffix, as does each designer's image getter.
         */
        private RecommanDesigner recommend_designer;
        /**
         * One TeHui object holding separate today and tomorrow offer blocks, each of which may be
         * null on its own.
         */
        private TeHui special_offers;
        private Banner top_banner;
        //飞入的商品
        private FlewItem flew_item;
        /**
         * Category grid section; its list entries carry both an id and a JumpPage, which are
         * stored independently.
         */
        private CategoryData hot_category;
        //头图下面的商品
        private SpotGoods spot_goods;
        //猜你感兴趣
        private LanmuGoods personal_preference,tip_goods;
        //中间广告位
        private MiddleAd ad;
        //弹窗数据
        private AlertWindow alert_window;

        /**
         * Returns the stored reference unchanged. personal_preference and tip_goods are separate
         * fields of the same type, so setting one never touches the other.
         */
        public LanmuGoods getPersonal_preference() {
            return personal_preference;
        }

        public void setPersonal_preference(LanmuGoods personal_preference) {
            this.personal_preference = personal_preference;
        }

        public LanmuGoods getTip_goods() {
            return tip_goods;
        }

        public void setTip_goods(LanmuGoods tip_goods) {
            this.tip_goods = tip_goods;
        }

        /**
         * Returns the section as stored; its image_url, unlike most image fields here, comes back
         * without the image-processing suffix.
         */
        public SpotGoods getSpot_goods() {
            return spot_goods;
        }

        public void setSpot_goods(SpotGoods spot_goods) {
            this.spot_goods = spot_goods;
        }

        public HotVideos getHot_videos() {
            return hot_videos;
        }

        public void setHot_videos(HotVideos hot_videos) {
            this.hot_videos = hot_videos;
        }

        public WonderfulContent getWonderful_content() {
            return wonderful_content;
        }

        public void setWonderful_content(WonderfulContent wonderful_content) {
            this.wonderful_content = wonderful_content;
        }

        public SpecialNews getSpecial_news() {
            return special_news;
        }

        public void setSpecial_news(SpecialNews special_news) {
            this.special_news = special_news;
        }

        public SameStyle getSame_style() {
            return same_style;
        }

        public void setSame_style(SameStyle same_style) {
            this.same_style = same_style;
        }

        public Collocation getCollocation() {
            return collocation;
        }

        public void setCollocation(Collocation collocation) {
            this.collocation = collocation;
        }

        public Blogger getBlogger() {
            return blogger;
        }

        public void setBlogger(Blogger blogger) {
            this.blogger = blogger;
        }

        public AlertWindow getAlert_window() {
            return alert_window;
        }

        public void setAlert_window(AlertWindow alert_window) {
            this.alert_window = alert_window;
        }

        /**
         * Returns the middle ad slot; the field is named ad, so the getter is getAd rather than
         * something matching the type name MiddleAd.
         */
        public MiddleAd getAd() {
            return ad;
        }

        public void setAd(MiddleAd ad) {
            this.ad = ad;
        }

        public PrimeGoods getPrime_goods() {
            return prime_goods;
        }

        public void setPrime_goods(PrimeGoods prime_goods) {
            this.prime_goods = prime_goods;
        }

        public HotKeyWord getHot_keyword() {
            return hot_keyword;
        }

        public void setHot_keyword(HotKeyWord hot_keyword) {
            this.hot_keyword = hot_keyword;
        }

        /**
         * The field is named items but holds a single Item wrapper; the actual entries are in its
         * items_list.
         */
        public Item getItems() {
            return items;
        }

        public void setItems(Item items) {
            this.items = items;
        }

        /**
         * The field is named news while the type is HotNews, so the getter and setter use the
         * field name.
         */
        public HotNews getNews() {
            return news;
        }

        public void setNews(HotNews news) {
            this.news = news;
        }

        public RecommanDesigner getRecommend_designer() {
            return recommend_designer;
        }

        public void setRecommend_designer(RecommanDesigner recommend_designer) {
            this.recommend_designer = recommend_designer;
        }

        public TeHui getSpecial_offers() {
            return special_offers;
        }

        public void setSpecial_offers(TeHui special_offers) {
            this.special_offers = special_offers;
        }

        public Banner getTop_banner() {
            return top_banner;
        }

        public void setTop_banner(Banner top_banner) {
            this.top_banner = top_banner;
        }

        public FlewItem getFlew_item() {
            return flew_item;
        }

        public void setFlew_item(FlewItem flew_item) {
            this.flew_item = flew_item;
        }

        public CategoryData getHot_category() {
            return hot_category;
        }

        public void setHot_category(CategoryData hot_category) {
            this.hot_category = hot_category;
        }

        /**
         * Category grid section. Only the body background getter adds the image suffix;
         * title_background_url is returned exactly as stored, and each CategoryBean adds the
         * suffix to its own image URL.
         */
        public static class CategoryData {

            private String title_background_url;

            private String body_background_url;

            private List<CategoryBean> category_list;

            public String getTitle_background_url() {
                return title_background_url;
            }

            public void setTitle_background_url(String title_background_url) {
                this.title_background_url = title_background_url;
            }

            public String getBody_background_url() {

                // The fixed query starts with '?', so the stored URL is expected to carry no query
                // string of its own. Example: stored "img/bg.png" comes back as
                // "img/bg.png?x-oss-process=image/format,jpg/quality,q_70". If the field is null,
                // string concatenation yields "null" followed by the suffix, so this getter never
                // returns null and a null check on its result cannot detect a missing image.
                return body_background_url + "?x-oss-process=image/format,jpg/quality,q_70";
            }

            /**
             * Stores the raw value; feeding back a value read from getBody_background_url would
             * append the suffix a second time, since the getter always adds it.
             */
            public void setBody_background_url(String body_background_url) {
                this.body_background_url = body_background_url;
            }

            public List<CategoryBean> getCategory_list() {
                return category_list;
            }

            public void setCategory_list(List<CategoryBean> category_list) {
                this.category_list = category_list;
            }

            /**
             * One category tile: name, image, id and a JumpPage, all stored as set. category_id is
             * a String, so any numeric comparison needs a conversion by the caller.
             */
            public static class CategoryBean {
                private String category_name;
                private String category_image_url;
                private String category_id;
                private JumpPage jump_page;

                public JumpPage getJump_page() {
                    return jump_page;
                }

                public void setJump_page(JumpPage jump_page) {
                    this.jump_page = jump_page;
                }

                public String getCategory_name() {
                    return category_name;
                }

                public void setCategory_name(String category_name) {
                    this.category_name = category_name;
                }

                public String getCategory_image_url() {
                    // Adds the same JPEG quality-70 query as the other image getters; a stored
                    // "cat/a.png" is returned as
                    // "cat/a.png?x-oss-process=image/format,jpg/quality,q_70", and a null field
                    // returns the text "null" plus the suffix.
                    return category_image_url + "?x-oss-process=image/format,jpg/quality,q_70";
                }

                public void setCategory_image_url(String category_image_url) {
                    this.category_image_url = category_image_url;
                }

                public String getCategory_id() {
                    return category_id;
                }

                public void setCategory_id(String category_id) {
                    this.category_id = category_id;
                }
            }
        }

        /**
         * A single product entry with an id, image, plain url and JumpPage. item_image_url is
         * returned as stored, without the suffix that ItemBean adds to its field of the same name,
         * so the two cannot be swapped without changing the image URLs callers receive.
         */
        public static class FlewItem {
            private String item_id;
            //商品图
            private String item_image_url;
            //跳转地址
            private String url;
            //新跳转
            private JumpPage jump_page;

            public String getItem_image_url() {
                return item_image_url;
            }

            public void setItem_image_url(String item_image_url) {
                this.item_image_url = item_image_url;
            }

            public JumpPage getJump_page() {
                return jump_page;
            }

            public void setJump_page(JumpPage jump_page) {
                this.jump_page = jump_page;
            }

            public String getItem_id() {
                return item_id;
            }

            public void setItem_id(String item_id) {
                this.item_id = item_id;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * Keyword search section: neither background getter adds the image suffix, but each
         * HotKeyWordBean does so for its keyword image. keyword_title and the list are returned as
         * stored.
         */
        public static class HotKeyWord {
            private String title_background_url;

            private String body_background_url;
            private String keyword_title;
            private List<HotKeyWordBean> hot_keyword;

            public String getKeyword_title() {
                return keyword_title;
            }

            public void setKeyword_title(String keyword_title) {
                this.keyword_title = keyword_title;
            }

            public String getTitle_background_url() {
                return title_background_url;
            }

            public void setTitle_background_url(String title_background_url) {
                this.title_background_url = title_background_url;
            }

            public List<HotKeyWordBean> getHot_keyword() {
                return hot_keyword;
            }

            public void setHot_keyword(List<HotKeyWordBean> hot_keyword) {
                this.hot_keyword = hot_keyword;
            }

            public String getBody_background_url() {
                return body_background_url;
            }

            public void setBody_background_url(String body_background_url) {
                this.body_background_url = body_background_url;
            }

            public static class HotKeyWordBean {
                /**
                 * Five string fields in one declaration, all null until set; keyword_type and
                 * keyword_value are plain strings, and nothing here interprets them.
                 */
                private String keyword_image_url, keyword_name, keyword_value, keyword_type, keyword_id;

                private JumpPage jump_page;

                public JumpPage getJump_page() {
                    return jump_page;
                }

                public void setJump_page(JumpPage jump_page) {
                    this.jump_page = jump_page;
                }

                public String getKeyword_id() {
                    return keyword_id;
                }

                public void setKeyword_id(String keyword_id) {
                    this.keyword_id = keyword_id;
                }

                public String getKeyword_image_url() {
                    // Unlike the section's own background getters, this one appends the JPEG
                    // quality-70 query; a null keyword_image_url becomes "null" plus the suffix.
                    return keyword_image_url + "?x-oss-process=image/format,jpg/quality,q_70";
                }

                public void setKeyword_image_url(String keyword_image_url) {
                    this.keyword_image_url = keyword_image_url;
                }

                public String getKeyword_name() {
                    return keyword_name;
                }

                public void setKeyword_name(String keyword_name) {
                    this.keyword_name = keyword_name;
                }

                public String getKeyword_type() {
                    return keyword_type;
                }

                public void setKeyword_type(String keyword_type) {
                    this.keyword_type = keyword_type;
                }

                public String getKeyword_value() {
                    return keyword_value;
                }

                public void setKeyword_value(String keyword_value) {
                    this.keyword_value = keyword_value;
                }
            }
        }

        /**
         * Wrapper around a list of carousel entries; items_list is returned in the order it was
         * set and stays null unless setItems_list is called.
         */
        public static class Item {
            private List<ItemBean> items_list;

            public List<ItemBean> getItems_list() {
                return items_list;
            }

            public void setItems_list(List<ItemBean> items_list) {
                this.items_list = items_list;
            }

            public static class ItemBean {


                /**
                 * item_id : 1
                 * item_image_url : 商品图片
                 * item_name :商品名称
                 * item_url : 商品链接
                 */

                private String item_id;
                //商品图
                private String item_image_url;
                //商品名
                private String item_name;
                //跳转地址
                private String item_url;
                //新跳转
                private JumpPage jump_page;

                /**
                 * Public flag with no getter or setter, read and written by direct field access.
                 * It defaults to false, and nothing in this class sets it, so whatever reads it
                 * depends on some caller setting it first.
                 */
                public boolean isLast;

                public String getItem_id() {
                    return item_id;
                }

                public void setItem_id(String item_id) {
                    this.item_id = item_id;
                }

                public String getItem_image_url() {
                    // Appends the image query; for example a stored "goods/1.png" is returned as
                    // "goods/1.png?x-oss-process=image/format,jpg/quality,q_70".
                    return item_image_url + "?x-oss-process=image/format,jpg/quality,q_70";
                }

                public void setItem_image_url(String item_image_url) {
                    this.item_image_url = item_image_url;
                }

                public String getItem_name() {
                    return item_name;
                }

                public void setItem_name(String item_name) {
                    this.item_name = item_name;
                }

                /**
                 * item_url and jump_page are stored side by side; nothing here derives one from
                 * the other or chooses between them.
                 */
                public String getItem_url() {
                    return item_url;
                }

                public void setItem_url(String item_url) {
                    this.item_url = item_url;
                }

                public JumpPage getJump_page() {
                    return jump_page;
                }

                public void setJump_page(JumpPage jump_page) {
                    this.jump_page = jump_page;
                }
            }
        }

        /**
         * News section whose element type is AweekNewsBean.AweekNewsData.NewsBean, the same one
         * SpecialNews uses, so a change to that class changes both sections. Here it is declared
         * as List, while SpecialNews declares ArrayList.
         */
        public static class HotNews {
            private List<AweekNewsBean.AweekNewsData.NewsBean> news_list;

            public List<AweekNewsBean.AweekNewsData.NewsBean> getNews_list() {
                return news_list;
            }

            public void setNews_list(List<AweekNewsBean.AweekNewsData.NewsBean> news_list) {
                this.news_list = news_list;
            }
        }

        /**
         * Designer section with two titles (brand_title and title) and a list of BrandData. Both
         * background getters add the image suffix, unlike the backgrounds of CategoryData's title,
         * HotKeyWord and PrimeGoods.
         */
        public static class RecommanDesigner {
            private String title_background_url;

            private String body_background_url;
            private String brand_title;
            private String title;
            private List<BrandData> designers;

            public String getBody_background_url() {
                // Concatenates the stored value with the JPEG quality-70 query; a null field gives
                // "null" plus the suffix rather than null.
                return body_background_url  + "?x-oss-process=image/format,jpg/quality,q_70";
            }

            public void setBody_background_url(String body_background_url) {
                this.body_background_url = body_background_url;
            }

            public String getTitle_background_url() {
                // Same suffix rule as the body background: the stored URL must have no query of
                // its own, since the suffix starts with '?'.
                return title_background_url  + "?x-oss-process=image/format,jpg/quality,q_70";
            }

            public void setTitle_background_url(String title_background_url) {
                this.title_background_url = title_background_url;
            }

            public String getBrand_title() {
                return brand_title;
            }

            public void setBrand_title(String brand_title) {
                this.brand_title = brand_title;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public List<BrandData> getDesigners() {
                return designers;
            }

            public void setDesigners(List<BrandData> designers) {
                this.designers = designers;
            }

            public static class BrandData {
                /**
                 * Six string fields, all null until set; coupon is kept as text, so any amount in
                 * it is not parsed here.
                 */
                private String designer_id,designer_name, designer_image_url,coupon,title,subtitle;

                private JumpPage jump_page;

                public JumpPage getJump_page() {
                    return jump_page;
                }

                public void setJump_page(JumpPage jump_page) {
                    this.jump_page = jump_page;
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

                public String getCoupon() {
                    return coupon;
                }

                public void setCoupon(String coupon) {
                    this.coupon = coupon;
                }

                public String getDesigner_id() {
                    return designer_id;
                }

                public void setDesigner_id(String designer_id) {
                    this.designer_id = designer_id;
                }

                public String getDesigner_image_url() {
                    // Only the designer image is suffixed; designer_name, coupon, title and
                    // subtitle are returned as stored.
                    return designer_image_url  + "?x-oss-process=image/format,jpg/quality,q_70";
                }

                public void setDesigner_image_url(String designer_image_url) {
                    this.designer_image_url = designer_image_url;
                }

                public String getDesigner_name() {
                    return designer_name;
                }

                public void setDesigner_name(String designer_name) {
                    this.designer_name = designer_name;
                }
            }
        }

        /**
         * Two blocks of the same type; today and tomorrow are set and read separately, and either
         * may be null without affecting the other.
         */
        public static class TeHui {
            private TeHuiData today;
            private TeHuiData tomorrow;

            public TeHuiData getToday() {
                return today;
            }

            public void setToday(TeHuiData today) {
                this.today = today;
            }

            public TeHuiData getTomorrow() {
                return tomorrow;
            }

            public void setTomorrow(TeHuiData tomorrow) {
                this.tomorrow = tomorrow;
            }

            /**
             * One offer block. time_flag, key_name and choice_id are plain strings returned as
             * stored, and products reuses ProductsInfo, the element type also used by PrimeGoods
             * and LanmuGoods. Only the title background getter adds the image suffix.
             */
            public static class TeHuiData {
                private String body_background_url;
                private String time_flag;
                private String key_name;
                private String choice_id;
                private String title_background_url;
                private String title;

                private List<ProductsInfo> products;


                public List<ProductsInfo> getProducts() {
                    return products;
                }

                public void setProducts(List<ProductsInfo> products) {
                    this.products = products;
                }


                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getTime_flag() {
                    return time_flag;
                }

                public void setTime_flag(String time_flag) {
                    this.time_flag = time_flag;
                }

                public String getKey_name() {
                    return key_name;
                }

                public void setKey_name(String key_name) {
                    this.key_name = key_name;
                }

                public String getChoice_id() {
                    return choice_id;
                }

                public void setChoice_id(String choice_id) {
                    this.choice_id = choice_id;
                }

                public String getTitle_background_url() {
                    // Appends the image query to the stored title background; a stored
                    // "offer/t.png" becomes
                    // "offer/t.png?x-oss-process=image/format,jpg/quality,q_70".
                    return title_background_url  + "?x-oss-process=image/format,jpg/quality,q_70";
                }

                public void setTitle_background_url(String title_background_url) {
                    this.title_background_url = title_background_url;
                }
            }
        }

        /**
         * Wrapper around the top banner list; banners_list keeps the order it was set in and is
         * null until set.
         */
        public static class Banner {
            private List<BannerBean> banners_list;

            public List<BannerBean> getBanners_list() {
                return banners_list;
            }

            public void setBanners_list(List<BannerBean> banners_list) {
                this.banners_list = banners_list;
            }

            /**
             * One banner entry. This type is also reused as PrimeGoods.banner, so the image suffix
             * rule below applies there as well.
             */
            public static class BannerBean {

                /**
                 * banner_id : 1
                 * banner_image_url : 轮播
                 * banner_type : 1
                 * banner_url : 轮播图跳转链接
                 */

                private String banner_id;
                private String banner_image_url;
                private String banner_type;
                private String banner_url;
                private JumpPage jump_page;


                public String getBanner_id() {
                    return banner_id;
                }

                public void setBanner_id(String banner_id) {
                    this.banner_id = banner_id;
                }

                public String getBanner_image_url() {
                    // Appends the JPEG quality-70 query to the stored image URL; a null
                    // banner_image_url returns "null" plus the suffix, in both the top banner and
                    // the PrimeGoods banner.
                    return banner_image_url  + "?x-oss-process=image/format,jpg/quality,q_70";
                }

                public void setBanner_image_url(String banner_image_url) {
                    this.banner_image_url = banner_image_url;
                }

                public String getBanner_type() {
                    return banner_type;
                }

                public void setBanner_type(String banner_type) {
                    this.banner_type = banner_type;
                }

                public String getBanner_url() {
                    return banner_url;
                }

                public void setBanner_url(String banner_url) {
                    this.banner_url = banner_url;
                }

                public JumpPage getJump_page() {
                    return jump_page;
                }

                public void setJump_page(JumpPage jump_page) {
                    this.jump_page = jump_page;
                }
            }
        }

        /**
         * 精品好货
         */
        public static class PrimeGoods {
            /**
             * Both background URLs here are returned exactly as stored, while the single banner,
             * being a BannerBean, returns its image with the suffix.
             */
            private String title_background_url;

            private String body_background_url;
            private String prime_title;
            private Banner.BannerBean banner;
            private List<ProductsInfo> products;

            public String getBody_background_url() {
                return body_background_url;
            }

            public void setBody_background_url(String body_background_url) {
                this.body_background_url = body_background_url;
            }

            public String getTitle_background_url() {
                return title_background_url;
            }

            public void setTitle_background_url(String title_background_url) {
                this.title_background_url = title_background_url;
            }

            public String getPrime_title() {
                return prime_title;
            }

            public void setPrime_title(String prime_title) {
                this.prime_title = prime_title;
            }

            public List<ProductsInfo> getProducts() {
                return products;
            }

            public void setProducts(List<ProductsInfo> products) {
                this.products = products;
            }

            public Banner.BannerBean getBanner() {
                return banner;
            }

            public void setBanner(Banner.BannerBean banner) {
                this.banner = banner;
            }
        }

        /**
         * Middle ad slot. ad_data is typed as ArrayList rather than List, so setAd_data accepts
         * only an ArrayList or a subclass of it. ad_url, h5_url and jump_page are kept side by
         * side with no precedence chosen here.
         */
        public static class MiddleAd {
            private JumpPage jump_page;

            private ArrayList<MiddleAdData> ad_data;
            /**
             * Three string fields in one declaration, all null until set; type is a plain string
             * that nothing here interprets.
             */
            private String sub_title, ad_title, type;

            private String ad_url,h5_url;

            public String getH5_url() {
                return h5_url;
            }

            public void setH5_url(String h5_url) {
                this.h5_url = h5_url;
            }

            public JumpPage getJump_page() {
                return jump_page;
            }

            public void setJump_page(JumpPage jump_page) {
                this.jump_page = jump_page;
            }

            public ArrayList<MiddleAdData> getAd_data() {
                return ad_data;
            }

            public void setAd_data(ArrayList<MiddleAdData> ad_data) {
                this.ad_data = ad_data;
            }

            public String getSub_title() {
                return sub_title;
            }

            public void setSub_title(String sub_title) {
                this.sub_title = sub_title;
            }

            public String getAd_title() {
                return ad_title;
            }

            public void setAd_title(String ad_title) {
                this.ad_title = ad_title;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getAd_url() {
                return ad_url;
            }

            public void setAd_url(String ad_url) {
                this.ad_url = ad_url;
            }

            /**
             * A text-only ad entry holding a title and sub_title, with no image or link of its
             * own.
             */
            public static class MiddleAdData {

                private String sub_title, title;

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

        /**
         * Pop-up window data, and the only nested class here declared Serializable. Java
         * serialization of an instance with a non-null jump_page also needs JumpPage to be
         * serializable, or it throws NotSerializableException. image_url is the only field whose
         * getter changes the stored value.
         */
        public static class AlertWindow implements Serializable {
            private String image_url,button_text,type;
            /**
             * Four long fields, all 0 until set; no unit or time base is fixed by this class.
             */
            private long start_time,end_time,alert_interval,prePopTime;
            private JumpPage jump_page;

            /**
             * Defaults to 0 when never set, so a 0 cannot be told apart from an absent value.
             */
            private int version_code;

            public JumpPage getJump_page() {
                return jump_page;
            }

            public void setJump_page(JumpPage jump_page) {
                this.jump_page = jump_page;
            }

            public long getPrePopTime() {
                return prePopTime;
            }

            public void setPrePopTime(long prePopTime) {
                this.prePopTime = prePopTime;
            }

            public int getVersion_code() {
                return version_code;
            }

            public void setVersion_code(int version_code) {
                this.version_code = version_code;
            }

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

            public String getButton_text() {
                return button_text;
            }

            public void setButton_text(String button_text) {
                this.button_text = button_text;
            }

            public long getAlert_interval() {
                return alert_interval;
            }

            public void setAlert_interval(long alert_interval) {
                this.alert_interval = alert_interval;
            }

            public String getImage_url() {
                // Appends the JPEG quality-70 query; a stored "pop/a.png" comes back as
                // "pop/a.png?x-oss-process=image/format,jpg/quality,q_70", and a null field gives
                // "null" plus the suffix.
                return image_url  + "?x-oss-process=image/format,jpg/quality,q_70";
            }

            public void setImage_url(String image_url) {
                this.image_url = image_url;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }

        /**
         * Blogger section: a name plus an ArrayList of BloggerData, both null until set.
         */
        public static class Blogger {
            private String name;
            private ArrayList<BloggerData> bloggers;

            public ArrayList<BloggerData> getBloggers() {
                return bloggers;
            }

            public void setBloggers(ArrayList<BloggerData> bloggers) {
                this.bloggers = bloggers;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * One blogger entry with profile text, counters and a list of Articles. Its fields are
             * declared in between the accessors. The int and long fields (author_id, attention_id,
             * attentions) read 0 until set, so 0 also stands for an absent value.
             */
            public static class BloggerData {

                private String detail_introduction;

                public String getAuthor_attention() {
                    return author_attention;
                }

                public void setAuthor_attention(String author_attention) {
                    this.author_attention = author_attention;
                }

                private String author_attention;

                public String getPublishTime() {
                    return publishTime;
                }

                public void setPublishTime(String publishTime) {
                    this.publishTime = publishTime;
                }

                private String publishTime;

                public String getDetail_introduction() {
                    return detail_introduction;
                }

                public void setDetail_introduction(String detail_introduction) {
                    this.detail_introduction = detail_introduction;
                }

                public String getCertification_summary() {
                    return certification_summary;
                }

                public void setCertification_summary(String certification_summary) {
                    this.certification_summary = certification_summary;
                }

                private String certification_summary;

                private ArrayList<Articles> articles;

                public ArrayList<Articles> getArticles() {
                    return articles;
                }

                public void setArticles(ArrayList<Articles> articles) {
                    this.articles = articles;
                }

                private long attentions;
                private int author_id, attention_id;
                private String face_icon, author_name, certification_icon, breif_introduction;

                public int getAttention_id() {
                    return attention_id;
                }

                public void setAttention_id(int attention_id) {
                    this.attention_id = attention_id;
                }

                public String getBreif_introduction() {
                    return breif_introduction;
                }

                public void setBreif_introduction(String breif_introduction) {
                    this.breif_introduction = breif_introduction;
                }

                public String getCertification_icon() {
                    return certification_icon;
                }

                public void setCertification_icon(String certification_icon) {
                    this.certification_icon = certification_icon;
                }

                private String cover;

                public String getCover() {
                    return cover;
                }

                public void setCover(String cover) {
                    this.cover = cover;
                }

                /**
                 * The getter is named isMoreView and the setter setIsMoreView; the field defaults
                 * to false.
                 */
                public boolean isMoreView() {
                    return isMoreView;
                }

                public void setIsMoreView(boolean isMoreView) {
                    this.isMoreView = isMoreView;
                }

                private boolean isMoreView;

                public long getAttentions() {
                    return attentions;
                }

                public void setAttentions(long attentions) {
                    this.attentions = attentions;
                }

                public int getAuthor_id() {
                    return author_id;
                }

                public void setAuthor_id(int author_id) {
                    this.author_id = author_id;
                }

                public String getFace_icon() {
                    // Only face_icon is suffixed here; certification_icon and cover are returned
                    // as stored. A null face_icon becomes "null" plus the suffix.
                    return face_icon  + "?x-oss-process=image/format,jpg/quality,q_70";
                }

                public void setFace_icon(String face_icon) {
                    this.face_icon = face_icon;
                }

                public String getAuthor_name() {
                    return author_name;
                }

                public void setAuthor_name(String author_name) {
                    this.author_name = author_name;
                }


                /**
                 * One article under a blogger. Only author_icon gets the image suffix; face_icon
                 * and news_cover are returned as stored, even though BloggerData suffixes its own
                 * face_icon. news_id, author_id and news_time read 0 until set.
                 */
                public static class Articles {
                    private String face_icon, author_name, news_title, news_cover, author_icon, news_url,summary;
                    private long news_time;
                    private int news_id, author_id;

                    public String getSummary() {
                        return summary;
                    }

                    public void setSummary(String summary) {
                        this.summary = summary;
                    }

                    public long getNews_time() {
                        return news_time;
                    }

                    public void setNews_time(long news_time) {
                        this.news_time = news_time;
                    }

                    public String getNews_url() {
                        return news_url;
                    }

                    public void setNews_url(String news_url) {
                        this.news_url = news_url;
                    }

                    public String getAuthor_icon() {
                        // Concatenates the stored icon URL with the JPEG quality-70 query; a
                        // stored "au/1.png" is returned as
                        // "au/1.png?x-oss-process=image/format,jpg/quality,q_70".
                        return author_icon  + "?x-oss-process=image/format,jpg/quality,q_70";
                    }

                    public void setAuthor_icon(String author_icon) {
                        this.author_icon = author_icon;
                    }

                    public String getFace_icon() {
                        return face_icon;
                    }

                    public void setFace_icon(String face_icon) {
                        this.face_icon = face_icon;
                    }

                    public int getAuthor_id() {
                        return author_id;
                    }

                    public void setAuthor_id(int author_id) {
                        this.author_id = author_id;
                    }

                    public String getAuthor_name() {
                        return author_name;
                    }

                    public void setAuthor_name(String author_name) {
                        this.author_name = author_name;
                    }

                    public int getNews_id() {
                        return news_id;
                    }

                    public void setNews_id(int news_id) {
                        this.news_id = news_id;
                    }

                    public String getNews_title() {
                        return news_title;
                    }

                    public void setNews_title(String news_title) {
                        this.news_title = news_title;
                    }

                    public String getNews_cover() {
                        return news_cover;
                    }

                    public void setNews_cover(String news_cover) {
                        this.news_cover = news_cover;
                    }
                }
            }
        }

        /**
         * Collocation section holding only an ArrayList of CollocationData, null until set.
         */
        public static class Collocation {


            private ArrayList<CollocationData> collocations;

            public ArrayList<CollocationData> getCollocations() {
                return collocations;
            }

            public void setCollocations(ArrayList<CollocationData> collocations) {
                this.collocations = collocations;
            }


            public static class CollocationData {
                private String collocation_cover, collocation_name;
                private int collocation_id;

                public String getCollocation_cover() {
                    // Suffixes the cover; collocation_name is returned as stored and
                    // collocation_id reads 0 until set.
                    return collocation_cover  + "?x-oss-process=image/format,jpg/quality,q_70";
                }

                public void setCollocation_cover(String collocation_cover) {
                    this.collocation_cover = collocation_cover;
                }

                public int getCollocation_id() {
                    return collocation_id;
                }

                public void setCollocation_id(int collocation_id) {
                    this.collocation_id = collocation_id;
                }

                public String getCollocation_name() {
                    return collocation_name;
                }

                public void setCollocation_name(String collocation_name) {
                    this.collocation_name = collocation_name;
                }
            }

        }


        /**
         * Same-style section: a name plus an ArrayList of SameStyleList entries, both null until
         * set.
         */
        public static class SameStyle {

            private ArrayList<SameStyleList> same_style_list;
            private String name;

            public ArrayList<SameStyleList> getSame_style_list() {
                return same_style_list;
            }

            public void setSame_style_list(ArrayList<SameStyleList> same_style_list) {
                this.same_style_list = same_style_list;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * One same-style entry. news_cover is the only suffixed field; news_url, news_type and
             * location come back as stored, and news_id and news_time read 0 until set.
             */
            public static class SameStyleList {
                private long news_time;
                private String news_cover, news_title, news_type, news_url,location;
                private int news_id;

            public String getLocation() {
                return location;
            }

            public void setLocation(String location) {
                this.location = location;
            }

                public long getNews_time() {
                    return news_time;
                }

                public void setNews_time(long news_time) {
                    this.news_time = news_time;
                }

                public String getNews_cover() {
                    // Appends the image query; a null news_cover returns "null" plus the suffix,
                    // never null.
                    return news_cover  + "?x-oss-process=image/format,jpg/quality,q_70";
                }

                public void setNews_cover(String news_cover) {
                    this.news_cover = news_cover;
                }

                public int getNews_id() {
                    return news_id;
                }

                public void setNews_id(int news_id) {
                    this.news_id = news_id;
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
            }

        }

        /**
         * Reuses the NewsBean element type of HotNews, but as an ArrayList, so
         * setSpecial_news_list rejects a plain List at compile time.
         */
        public static class SpecialNews {


            private ArrayList<AweekNewsBean.AweekNewsData.NewsBean> special_news_list;
            private String title;

            public ArrayList<AweekNewsBean.AweekNewsData.NewsBean> getSpecial_news_list() {
                return special_news_list;
            }

            public void setSpecial_news_list(ArrayList<AweekNewsBean.AweekNewsData.NewsBean> special_news_list) {
                this.special_news_list = special_news_list;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }


        /**
         * Section with a name and an ArrayList of WonderfulContentData entries, both null until
         * set.
         */
        public static class WonderfulContent {

            private ArrayList<WonderfulContentData> contents;
            private String name;

            public ArrayList<WonderfulContentData> getContents() {
                return contents;
            }

            public void setContents(ArrayList<WonderfulContentData> contents) {
                this.contents = contents;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * One content card. url and jump_page are kept independently, and setting_id is an int
             * that reads 0 until set, unlike SpotGoods, where setting_id is a String.
             */
            public static class WonderfulContentData {
                private String title, sub_title, image_url, url;
                private int setting_id;

                private JumpPage jump_page;

                public String getImage_url() {
                    // Only image_url is suffixed; a stored "card/1.png" becomes
                    // "card/1.png?x-oss-process=image/format,jpg/quality,q_70".
                    return image_url  + "?x-oss-process=image/format,jpg/quality,q_70";
                }

                public void setImage_url(String image_url) {
                    this.image_url = image_url;
                }

                public int getSetting_id() {
                    return setting_id;
                }

                public void setSetting_id(int setting_id) {
                    this.setting_id = setting_id;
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

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public JumpPage getJump_page() {
                    return jump_page;
                }

                public void setJump_page(JumpPage jump_page) {
                    this.jump_page = jump_page;
                }
            }
        }

        /**
         * Video section reusing VideoBean.VideoData.VideoDataInfo as its element type, so a change
         * to that class changes what this section holds.
         */
        public static class HotVideos {

            private String name;
            private ArrayList<VideoBean.VideoData.VideoDataInfo> videos;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public ArrayList<VideoBean.VideoData.VideoDataInfo> getVideos() {
                return videos;
            }

            public void setVideos(ArrayList<VideoBean.VideoData.VideoDataInfo> videos) {
                this.videos = videos;
            }
        }

        /**
         * A single goods block with an image, name, id, plain url and JumpPage. image_url is
         * returned as stored without the suffix, and setting_id is a String.
         */
        public static class SpotGoods {

            private JumpPage jump_page;

            private String image_url, name, setting_id, url;

            public JumpPage getJump_page() {
                return jump_page;
            }

            public void setJump_page(JumpPage jump_page) {
                this.jump_page = jump_page;
            }

            public String getImage_url() {
                return image_url;
            }

            public void setImage_url(String image_url) {
                this.image_url = image_url;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getSetting_id() {
                return setting_id;
            }

            public void setSetting_id(String setting_id) {
                this.setting_id = setting_id;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * Product list type shared by both personal_preference and tip_goods; each instance holds
         * its own name, title and ProductsInfo list, null until set.
         */
        public static class LanmuGoods {
            private String name, title;
            private List<ProductsInfo> products;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public List<ProductsInfo> getProducts() {
                return products;
            }

            public void setProducts(List<ProductsInfo> products) {
                this.products = products;
            }
        }
    }


}
