/*
 * Wraps one page of videos. The path runs from OkResponse to data and then to a list of video
 * items, each with an id, vid, title, cover, url, summary, length, tags and linked products. The
 * item type VideoDataInfo is nested two levels deep and reused by other responses, so changing its
 * fields changes every response that embeds it.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of videos (news/getVideos); the video item type is also used by HomeInfo and
 * VideoDetailBean.
 */
public class VideoBean extends OkResponse {
    private VideoData data;

    public VideoData getData() {
        return data;
    }

    public static class VideoData implements Serializable {
        /**
         * Null when the key is absent. An empty page gives an empty list only if the server sends
         * one.
         */
        private List<VideoDataInfo> videos;

        public List<VideoDataInfo> getVideos() {
            return videos;
        }

        public static class VideoDataInfo implements Serializable {
            private String news_id;
            private String vid;
            private String news_title;
            private String news_cover;
            private String news_url;
            private String summary;
            /**
             * An int whose unit is not stated here; it reads as 0 when absent.
             */
            private int video_time;
            /**
             * Declared as ArrayList, not List, so callers get ArrayList methods directly.
             */
            private ArrayList<String> news_tags;
            /**
             * The items reuse ProductInfoBean's product type, so a video's products parse with the
             * same fields as that response.
             */
            private ArrayList<ProductInfoBean.ProductsInfoData.ProductsInfo> products;

            public String getNews_id() {
                return news_id;
            }

            public String getVid() {
                return vid;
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

            public String getSummary() {
                return summary;
            }

            public int getVideo_time() {
                return video_time;
            }

            public ArrayList<String> getNews_tags() {
                return news_tags;
            }

            public ArrayList<ProductInfoBean.ProductsInfoData.ProductsInfo> getProducts() {
                return products;
            }
        }
    }
}
