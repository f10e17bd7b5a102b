/*
 * ConvenientBanner fires this from onPageSelected with the page's index in the data list.
 */
package com.brinetor.app.view.autoviewpager;

/**
 * 轮播切到新的一页，position 为数据中的下标。
 */
public interface BannerPageListener {

    void onBannerPageChanged(int position);
}
