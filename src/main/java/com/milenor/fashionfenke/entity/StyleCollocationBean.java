/*
 * Holds a styling response: data carries a list of titled detail sections, each with its tips and
 * products, plus grouped product lists that reuse ProductInfoBean's product type.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.util.List;

/**
 * @ClassName: StyleCollocationBean
 */
public class StyleCollocationBean extends OkResponse {

    public StyleCollocationData data;

    public static class StyleCollocationData {
        public List<StyleCollocationNineData> detail;
        /**
         * Each inner list is one group of products; either level may be null, since nothing
         * initializes it.
         */
        public List<List<ProductInfoBean.ProductsInfoData.ProductsInfo>> styles;

        public static class StyleCollocationNineData {
            public List<StyleCollocationTips> desc;
            public String title;
            public List<ProductInfoBean.ProductsInfoData.ProductsInfo> products;

            public static class StyleCollocationTips {
                public String content;
                public String sub_title;
                public String title;

            }
        }
    }
}
