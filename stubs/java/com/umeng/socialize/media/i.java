/*
 * Stand-in for the UMeng share SDK's web page to share (short name as the app calls it): an
 * address with a title, a description and a thumbnail. The stand-in share sends nothing, so
 * nothing reads them back.
 */
package com.umeng.socialize.media;

public class i {

    public i(String url) {
    }

    // 标题
    public void b(String title) {
    }

    // 描述
    public void a(String description) {
    }

    // 缩略图
    public void a(UMImage thumb) {
    }
}
