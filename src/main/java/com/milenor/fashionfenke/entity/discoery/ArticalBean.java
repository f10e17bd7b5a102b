/*
 * Holds a response whose data carries a list of articles, typed with the article class nested in
 * HomeInfo so these lists share one shape with the article lists from the home data.
 */
package com.milenor.fashionfenke.entity.discoery;

import com.milenor.fashionfenke.entity.HomeInfo;
import com.brinetor.app.bean.OkResponse;

import java.util.ArrayList;

public class ArticalBean extends OkResponse {
    /**
     * Null until set, so callers must check it before calling getArticles.
     */
    private ArticalData data;

    public ArticalData getData() {
        return data;
    }

    public void setData(ArticalData data) {
        this.data = data;
    }

    public static class ArticalData {
        private ArrayList<HomeInfo.HomeInfoData.Blogger.BloggerData.Articles> articles;

        public ArrayList<HomeInfo.HomeInfoData.Blogger.BloggerData.Articles> getArticles() {
            return articles;
        }

        public void setArticles(ArrayList<HomeInfo.HomeInfoData.Blogger.BloggerData.Articles> articles) {
            this.articles = articles;
        }
    }
}
