/*
 * Response payload listing news items, each a flat public-field record with ids, title, summary,
 * cover, url, counters, status, type and times.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.util.List;

public class NewsPraiseBean extends OkResponse {
    public NewsPraiseData data;

    public static class NewsPraiseData{
        public List<NewsPraiseInfo> news;
        public static class NewsPraiseInfo{
            public String column_id;
            public String author_id;
            public String attentions;
            public String deleted;
            public long modify_time;
            public String news_title;
            public String zambia_id;
            /**
             * news_id is a String here, while ITColumnListBean keeps news_id as an int, so
             * matching items across the two needs conversion.
             */
            public String news_id;
            public String summary;
            public int readings;
            public int news_status;
            public long news_time;
            public String news_cover;
            public int news_type;
            public String news_url;
            public int zambias;
        }
    }
}
