/*
 * Factory that BannerAdapter calls once per instantiated page to get that page's holder.
 */
package com.brinetor.app.view.autoviewpager;

/**
 * 每建一页调用一次，返回该页的 BannerHolder。
 */
public interface HolderCreator<H> {

    H createHolder();
}
