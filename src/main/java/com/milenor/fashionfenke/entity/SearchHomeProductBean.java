/*
 * Product search home response: keywords are HotSearchBean word objects rather than strings, and
 * show_list reuses the product record from ProductInfoBean.
 */
package com.milenor.fashionfenke.entity;

import com.milenor.fashionfenke.entity.Search.HotSearchBean;
import com.brinetor.app.bean.OkResponse;

import java.util.List;

public class SearchHomeProductBean extends OkResponse {
    public SearchHomeProductData data;

    public static class SearchHomeProductData {
        public List<HotSearchBean.HotSearchData.HotSearchWord> key_word;
        public List<ProductInfoBean.ProductsInfoData.ProductsInfo> show_list;
    }
}
