/*
 * Holds a response whose data is a list of blogger records, each of the BloggerData type nested in
 * HomeInfo that BlogerDetailBean also uses for its single blogger.
 */
package com.milenor.fashionfenke.entity.discoery;

import com.milenor.fashionfenke.entity.HomeInfo;
import com.brinetor.app.bean.OkResponse;

import java.util.ArrayList;

/**
 * 博主
 */
public class BloogBean extends OkResponse {
    private BloggersData data;

    public BloggersData getData() {
        return data;
    }

    public void setData(BloggersData data) {
        this.data = data;
    }

    public static class BloggersData {
        /**
         * Null until set, and a null list and an empty list are separate cases for callers.
         */
        private ArrayList<HomeInfo.HomeInfoData.Blogger.BloggerData> bloggers;

        public ArrayList<HomeInfo.HomeInfoData.Blogger.BloggerData> getBloggers() {
            return bloggers;
        }

        public void setBloggers(ArrayList<HomeInfo.HomeInfoData.Blogger.BloggerData> bloggers) {
            this.bloggers = bloggers;
        }
    }
}
