/*
 * Wraps one video under OkResponse. It reuses VideoBean's item type, so a single video and a page
 * of videos parse to the same object.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;

/**
 * One video (news/getVideoById).
 */
public class VideoDetailBean extends OkResponse {
    private VideoDetailData data;

    public VideoDetailData getData() {
        return data;
    }

    public static class VideoDetailData implements Serializable {
        /**
         * Null when the response has no video key.
         */
        private VideoBean.VideoData.VideoDataInfo video;

        public VideoBean.VideoData.VideoDataInfo getVideo() {
            return video;
        }
    }
}
