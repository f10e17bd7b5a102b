/*
 * Describes one news item of the first home page: NewsBean, nested inside HomeNewsData, keeps its
 * numeric id, title, cover and link.
 */
package com.milenor.fashionfenke.entity;

import java.io.Serializable;

/**
 * News of the first-generation home page.
 */
public class HomeNewsBean {
    public static class HomeNewsData implements Serializable {
        public static class NewsBean implements Serializable {
            /**
             * news_id is a primitive int, so a missing id reads as 0 rather than null.
             */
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
