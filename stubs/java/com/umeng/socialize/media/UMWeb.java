/*
 * Stand-in for the UMeng share SDK's web page to share: an
 * address with a title, a description and a thumbnail. The stand-in share sends nothing, so
 * nothing reads them back.
 */
package com.umeng.socialize.media;

public class UMWeb {

    public UMWeb(String url) {
    }

    // 标题
    public void setTitle(String title) {
    }

    // 描述
    public void setDescription(String description) {
    }

    // 缩略图
    public void setThumb(UMImage thumb) {
    }
}
