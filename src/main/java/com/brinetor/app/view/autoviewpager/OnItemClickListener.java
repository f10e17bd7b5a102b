/*
 * Called from a page's default click handler with that page's data index.
 */
package com.brinetor.app.view.autoviewpager;

/**
 * 点击轮播的一页，position 为数据中的下标。
 */
public interface OnItemClickListener {

    void onItemClick(int position);
}
