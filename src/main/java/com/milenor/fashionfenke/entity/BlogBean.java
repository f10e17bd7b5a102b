/*
 * Models a blog response as an OkResponse subclass whose data holds two lists, one of bloggers and
 * one of articles, each element a plain bean with getters and setters. Both kinds of entry carry
 * uid and blogger_name, but this class does no matching between a blogger and their articles.
 * Every field starts at null or zero until it is set, so callers reading data, either list or any
 * string field must be ready for null.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.util.List;

public class BlogBean extends OkResponse {


    /**
     * Null until setData is called or a value is filled in; getData hands back the stored
     * reference, so check for null before reading the lists.
     */
    private BlogData data;

    public BlogData getData() {
        return data;
    }

    public void setData(BlogData data) {
        this.data = data;
    }

    /**
     * Keeps both lists by reference: the getters return the stored list itself, so a caller that
     * adds or removes elements changes what this object holds.
     */
    public static class BlogData {
        private List<BloggersBean> bloggers;

        private List<ArticlesBean> articles;

        public List<ArticlesBean> getArticles() {
            return articles;
        }

        public void setArticles(List<ArticlesBean> articles) {
            this.articles = articles;
        }

        public List<BloggersBean> getBloggers() {
            return bloggers;
        }

        public void setBloggers(List<BloggersBean> bloggers) {
            this.bloggers = bloggers;
        }

        /**
         * One blogger entry. Its counters and times are plain ints, so they start at 0 and stay
         * within -2147483648 to 2147483647.
         */
        public static class BloggersBean {

            private String autograph;
            private String blogger_cover;
            private String blogger_name;
            private int uid;
            /**
             * If create_time and modify_time carry epoch values, only a count in seconds fits;
             * milliseconds since the epoch exceed the int maximum of 2147483647 and would need a
             * long, as SellTime in CartBean uses.
             */
            private int create_time;
            private int modify_time;
            private int readings;
            private int zambias;

            public int getReadings() {
                return readings;
            }

            public void setReadings(int readings) {
                this.readings = readings;
            }

            public int getZambias() {
                return zambias;
            }

            public void setZambias(int zambias) {
                this.zambias = zambias;
            }

            private int attentions;

            public int getAttentions() {
                return attentions;
            }

            public void setAttentions(int attentions) {
                this.attentions = attentions;
            }


            public int getCreate_time() {
                return create_time;
            }

            public void setCreate_time(int create_time) {
                this.create_time = create_time;
            }

            public int getModify_time() {
                return modify_time;
            }

            public void setModify_time(int modify_time) {
                this.modify_time = modify_time;
            }

            public String getAutograph() {
                return autograph;
            }

            public void setAutograph(String autograph) {
                this.autograph = autograph;
            }

            public String getBlogger_cover() {
                return blogger_cover;
            }

            public void setBlogger_cover(String blogger_cover) {
                this.blogger_cover = blogger_cover;
            }

            public String getBlogger_name() {
                return blogger_name;
            }

            public void setBlogger_name(String blogger_name) {
                this.blogger_name = blogger_name;
            }

            public int getUid() {
                return uid;
            }

            public void setUid(int uid) {
                this.uid = uid;
            }
        }

        /**
         * One article entry, a separate object from BloggersBean even though both carry uid,
         * blogger_name, readings, attentions and zambias; updating a field on one bean leaves the
         * other unchanged.
         */
        public static class ArticlesBean {


            private String article_url;
            private String article_title;
            private String article_summary;
            private int readings;
            private String article_cover;
            private int attentions;
            private String blogger_name;
            /**
             * article_id and zambia_id are strings while uid is an int, so comparing an id with a
             * uid needs a conversion first.
             */
            private String article_id;
            private int uid;
            private int zambias;
            private String face_icon;
            private String zambia_id;

            public String getArticle_title() {
                return article_title;
            }

            public void setArticle_title(String article_title) {
                this.article_title = article_title;
            }

            public String getArticle_url() {
                return article_url;
            }

            public void setArticle_url(String article_url) {
                this.article_url = article_url;
            }

            public String getZambia_id() {
                return zambia_id;
            }

            public void setZambia_id(String zambia_id) {
                this.zambia_id = zambia_id;
            }

            public String getArticle_id() {
                return article_id;
            }

            public void setArticle_id(String article_id) {
                this.article_id = article_id;
            }


            public String getArticle_summary() {
                return article_summary;
            }

            public void setArticle_summary(String article_summary) {
                this.article_summary = article_summary;
            }

            public int getReadings() {
                return readings;
            }

            public void setReadings(int readings) {
                this.readings = readings;
            }

            public String getArticle_cover() {
                return article_cover;
            }

            public void setArticle_cover(String article_cover) {
                this.article_cover = article_cover;
            }

            public int getAttentions() {
                return attentions;
            }

            public void setAttentions(int attentions) {
                this.attentions = attentions;
            }

            public String getBlogger_name() {
                return blogger_name;
            }

            public void setBlogger_name(String blogger_name) {
                this.blogger_name = blogger_name;
            }

            public String getFace_icon() {
                return face_icon;
            }

            public void setFace_icon(String face_icon) {
                this.face_icon = face_icon;
            }

            public int getUid() {
                return uid;
            }

            public void setUid(int uid) {
                this.uid = uid;
            }

            public int getZambias() {
                return zambias;
            }

            public void setZambias(int zambias) {
                this.zambias = zambias;
            }
        }
    }
}
