/*
 * Response that extends OkResponse with one data object, whose only content is the same_style list
 * of product news items; getData returns null until setData is called, and the list stays null
 * until it is set.
 */
package com.milenor.fashionfenke.entity.personal;

import com.milenor.fashionfenke.entity.ProductInfoBean;
import com.brinetor.app.bean.OkResponse;

import java.util.List;

public class CollectNewsBean extends OkResponse{

    public CollectNewsData getData() {
        return data;
    }

    public void setData(CollectNewsData data) {
        this.data = data;
    }

    private CollectNewsData data;
    public static class CollectNewsData{

        public List<ProductInfoBean.ProductsInfoData.ProductsInfo. ProductNewsBean> getSame_style() {
            return same_style;
        }

        public void setSame_style(List<ProductInfoBean.ProductsInfoData.ProductsInfo.ProductNewsBean> same_style) {
            this.same_style = same_style;
        }

        private List<ProductInfoBean.ProductsInfoData.ProductsInfo.ProductNewsBean> same_style;
    }
}
