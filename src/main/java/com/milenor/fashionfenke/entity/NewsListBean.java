/*
 * Carries one page of news results: getData gives NewsListData with a total count and the news on
 * this page, each with its id, title, cover and link.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;
import java.util.List;

/**
 * A page of news found by a search or a tag.
 */
public class NewsListBean extends OkResponse {
    private NewsListData data;

    public NewsListData getData() {
        return data;
    }

    public static class NewsListData implements Serializable {
        /**
         * total is kept apart from the news list and can differ from its size; as a primitive, it
         * reads 0 when absent.
         */
        private int total;
        private List<NewsBean> news;

        public int getTotal() {
            return total;
        }

        public List<NewsBean> getNews() {
            return news;
        }

        public static class NewsBean implements Serializable {
            private int news_id;
            private String news_title;
            private String news_cover;
            private String news_url;

            public int getNews_id() {
                return news_id;
            }

            public String getNews_title() {
                return news_title;
            }

            public String getNews_cover() {
                return news_cover;
            }

            public String getNews_url() {
                return news_url;
            }
        }
    }
}
