/*
 * Response payload for a column of articles. Each entry in column_list combines a news article
 * (title, cover, url, time, tags, styles) with a linked product (ids, name, prices, discount,
 * SKUs), plus exponent ratings and detail sections. Everything is public fields with no logic.
 */
package com.milenor.fashionfenke.entity;

import com.milenor.fashionfenke.entity.newgooddetail.GoodsDetailBean;
import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;
import java.util.List;

public class ITColumnListBean extends OkResponse {
    public ITColumnListData data;

    public static class ITColumnListData implements Serializable {
        public List<ITColumnInfo> column_list;

        public static class ITColumnInfo implements Serializable {
            public String designer_name;
            public String line_price;
            public String show_price;
            public Exponent exponent;
            public String zambia_id;
            public int news_id;
            /**
             * news_id and product_id are ints while zambia_id is a String, so id comparisons
             * across these fields need conversion.
             */
            public int product_id;
            public int zambias;
            public int zambia;
            public String product_name;
            public float discount;
            public String news_cover;
            public String retail_price;
            /**
             * Reuses the goods detail SKU type, so that class and everything it holds must be
             * Serializable for this entry to go through Java serialization.
             */
            public List<GoodsDetailBean.GoodsData.SkusBean> product_skus;
            public List<ITDetailDesc> detail;
            public String news_title;
            public List<NewsTag> news_tags;
            public String news_styles;
            public String news_url;
            public String sale_price;
            public long news_time;

            public static class NewsTag implements Serializable{
                public String type;
                public String style_text;

            }
            public static class Exponent implements Serializable{

                public String hot;
                public String suit;
                public String collocation;
            }

            public static class ITDetailDesc implements Serializable {

                public String desc;
                public String title;
                public String url;
                public List<String> product_ids;
            }
        }
    }
}
