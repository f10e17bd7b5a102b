/*
 * Stand-in for the Aliyun VOD player's source: the video id to play, with the account keys and
 * the quality to ask the VOD service for.
 */
package com.aliyun.vodplayer.media;

import android.content.Context;

public class AliyunDataSource {

    final String videoId;

    private AliyunDataSource(String videoId) {
        this.videoId = videoId;
    }

    public static class AliyunDataSourceBuilder {

        private String videoId;

        public AliyunDataSourceBuilder(Context context) {
        }

        /**
         * This setter, like every other one here except setVideoId, drops its argument, while
         * Aliyun's builder keeps each value for the VOD request.
         */
        public AliyunDataSourceBuilder setAccessKeyId(String accessKeyId) {
            return this;
        }

        public AliyunDataSourceBuilder setAccessKeySecret(String accessKeySecret) {
            return this;
        }

        public AliyunDataSourceBuilder setVideoId(String videoId) {
            this.videoId = videoId;
            return this;
        }

        public AliyunDataSourceBuilder setPlayKey(String playKey) {
            return this;
        }

        public AliyunDataSourceBuilder setQuality(String quality) {
            return this;
        }

        public AliyunDataSource build() {
            return new AliyunDataSource(videoId);
        }
    }
}
