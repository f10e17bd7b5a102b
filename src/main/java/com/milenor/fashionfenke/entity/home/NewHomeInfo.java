/*
 * Models the home feed under OkResponse as an ordered list of sections, each a type string plus
 * one DataInfo. DataInfo is shared by every section type and holds every field any section may
 * use: text and links, cover size, an interval, and four lists for ads, banners, notices and
 * goods. Which fields are set depends on the section, so a reader picks fields by type and treats
 * the rest as unset. GoodDatas is also reused by HomeInterestingProductBean, so its fields serve
 * both responses.
 */
package com.milenor.fashionfenke.entity.home;

import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;
import java.util.List;

/**
 * The home feed (homeV4): sections by type, each with its own part of DataInfo filled.
 */
public class NewHomeInfo extends OkResponse {
    private NewHomeData data;

    public NewHomeData getData() {
        return data;
    }

    public static class NewHomeData implements Serializable {
        /**
         * Sections keep the order of the parsed array. The list is null when home is absent.
         */
        private List<NewHomeInfoData> home;

        public List<NewHomeInfoData> getHome() {
            return home;
        }

        public static class NewHomeInfoData implements Serializable {
            /**
             * A String, so section kinds are matched by text. An unknown type still parses, with
             * DataInfo filled from whatever keys arrived.
             */
            private String type;
            private DataInfo data;

            public String getType() {
                return type;
            }

            public DataInfo getData() {
                return data;
            }

            /**
             * One shape serves all sections: unset references are null and unset ints are 0. A
             * section that lacks a list therefore gives null rather than an empty list.
             */
            public static class DataInfo implements Serializable {
                private String title;
                private String url;
                private String image_url;
                private String rule_text;
                private String rule_detail_text;
                /**
                 * Both read as 0 when absent, so a section that sends no size gives 0 by 0. A
                 * height-to-width ratio such as 300/750 = 0.4 exists only when both values are
                 * sent.
                 */
                private int cover_width;
                private int cover_height;
                /**
                 * An int whose unit is not stated here; it reads as 0 when absent.
                 */
                private int interval;
                /**
                 * Nothing here ties a list to a section type. Any of the four lists may be set,
                 * and each is null when its key is missing.
                 */
                private List<AdDatas> ad;
                private List<BannerDatas> banner;
                private List<NoticeDatas> notice;
                private List<GoodDatas> products;

                public String getTitle() {
                    return title;
                }

                public String getUrl() {
                    return url;
                }

                public String getImage_url() {
                    return image_url;
                }

                public String getRule_text() {
                    return rule_text;
                }

                public String getRule_detail_text() {
                    return rule_detail_text;
                }

                public int getCover_width() {
                    return cover_width;
                }

                public int getCover_height() {
                    return cover_height;
                }

                public int getInterval() {
                    return interval;
                }

                public List<AdDatas> getAd() {
                    return ad;
                }

                public List<BannerDatas> getBanner() {
                    return banner;
                }

                public List<NoticeDatas> getNotice() {
                    return notice;
                }

                public List<GoodDatas> getProducts() {
                    return products;
                }

                public static class AdDatas implements Serializable {
                    private String title;
                    private String sub_title;
                    private String image_url;
                    private String url;

                    public String getTitle() {
                        return title;
                    }

                    public String getSub_title() {
                        return sub_title;
                    }

                    public String getImage_url() {
                        return image_url;
                    }

                    public String getUrl() {
                        return url;
                    }
                }

                public static class BannerDatas implements Serializable {
                    private String image_url;
                    private String url;

                    public String getImage_url() {
                        return image_url;
                    }

                    public String getUrl() {
                        return url;
                    }
                }

                public static class NoticeDatas implements Serializable {
                    private String title;
                    private String image_url;
                    private String url;
                    /**
                     * Kept as the text the server sent; no colour conversion is done here.
                     */
                    private String font_color;
                    /**
                     * A float that reads as 0.0 when absent, so a notice without this key carries
                     * no size.
                     */
                    private float font_size;

                    public String getTitle() {
                        return title;
                    }

                    public String getImage_url() {
                        return image_url;
                    }

                    public String getUrl() {
                        return url;
                    }

                    public String getFont_color() {
                        return font_color;
                    }

                    public float getFont_size() {
                        return font_size;
                    }
                }

                public static class GoodDatas implements Serializable {
                    private String product_id;
                    private String product_name;
                    private String product_cover;
                    private String image_url;
                    private String designer_name;
                    /**
                     * The currency symbol is held apart from show_price and line_price, which are
                     * plain strings; this type does not join them.
                     */
                    private String currency_logo;
                    private String show_price;
                    private String line_price;
                    /**
                     * Text, like font_color above, with no conversion here.
                     */
                    private String price_color;
                    private String sale_text;
                    /**
                     * An int whose meaning is not stated here; it reads as 0 when absent.
                     */
                    private int product_status;
                    /**
                     * Two longs whose unit this type does not state. Absent values read as 0, so 0
                     * cannot tell an unset time from a real zero.
                     */
                    private long start_time;
                    private long end_time;

                    public String getProduct_id() {
                        return product_id;
                    }

                    public String getProduct_name() {
                        return product_name;
                    }

                    public String getProduct_cover() {
                        return product_cover;
                    }

                    public String getImage_url() {
                        return image_url;
                    }

                    public String getDesigner_name() {
                        return designer_name;
                    }

                    public String getCurrency_logo() {
                        return currency_logo;
                    }

                    public String getShow_price() {
                        return show_price;
                    }

                    public String getLine_price() {
                        return line_price;
                    }

                    public String getPrice_color() {
                        return price_color;
                    }

                    public String getSale_text() {
                        return sale_text;
                    }

                    public int getProduct_status() {
                        return product_status;
                    }

                    public long getStart_time() {
                        return start_time;
                    }

                    public long getEnd_time() {
                        return end_time;
                    }
                }
            }
        }
    }
}
