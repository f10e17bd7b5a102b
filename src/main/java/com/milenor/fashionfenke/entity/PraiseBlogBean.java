/*
 * Response payload listing blog articles, each a public-field record of an article id, title,
 * summary, cover and url, plus the blogger's name, uid and face icon.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.util.List;

public class PraiseBlogBean extends OkResponse {
    public PraiseBlogData data;

    public static class PraiseBlogData{
        public List<PraiseBlogArticles> articles;

        public static class PraiseBlogArticles{
            public String attentions;
            public String article_title;
            public String face_icon;
            public String blogger_name;
            public String article_cover;
            public String blogger_uid;
            public String zambia_id;
            public String article_id;
            public String article_summary;
            /**
             * readings and zambias are Strings here, while NewsPraiseBean keeps them as ints, so
             * numeric use needs parsing.
             */
            public String readings;
            public String zambias;
            public String article_url;
        }
    }
}
