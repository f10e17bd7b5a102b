/*
 * Holds the text, link, title and image (drawable id or image string) that one share sends.
 */
package com.milenor.fashionfenke.manager.share;

public class ShareMessageInfo {
    public ShareMessageData data;

    public static class ShareMessageData{
        public String message;// 分享文字描述
        public String link; // 链接
        public int resId;
        public String title;
        public String image;
    }
}
