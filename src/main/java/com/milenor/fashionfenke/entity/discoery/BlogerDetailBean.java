/*
 * Holds a response whose data pairs one blogger record with a list of articles, both typed with
 * the classes nested in HomeInfo, so one instance carries a blogger record beside an article list.
 */
package com.milenor.fashionfenke.entity.discoery;

import com.milenor.fashionfenke.entity.HomeInfo;
import com.brinetor.app.bean.OkResponse;

import java.util.ArrayList;

public class BlogerDetailBean extends OkResponse {
    private BlogerDetailData data;

    public BlogerDetailData getData() {
        return data;
    }

    public void setData(BlogerDetailData data) {
        this.data = data;
    }

    public static class BlogerDetailData {
        /**
         * Same element type as the article list in ArticalBean, so code that renders one list can
         * take the other.
         */
        private ArrayList<HomeInfo.HomeInfoData.Blogger.BloggerData.Articles> articles;
        /**
         * A single record, not a list, of the same type as the elements of the bloggers list in
         * BloogBean.
         */
        private HomeInfo.HomeInfoData.Blogger.BloggerData blogger;

        public ArrayList<HomeInfo.HomeInfoData.Blogger.BloggerData.Articles> getArticles() {
            return articles;
        }

        public void setArticles(ArrayList<HomeInfo.HomeInfoData.Blogger.BloggerData.Articles> articles) {
            this.articles = articles;
        }

        public HomeInfo.HomeInfoData.Blogger.BloggerData getBlogger() {
            return blogger;
        }

        public void setBlogger(HomeInfo.HomeInfoData.Blogger.BloggerData blogger) {
            this.blogger = blogger;
        }
    }
}
