/*
 * Wraps preferred-brand goods under OkResponse for display as a home section. The path runs from
 * data to personal_preference and then to a product list.
 */
package com.milenor.fashionfenke.entity.home;

import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Goods of the brands the user likes, as a home section (getPersonalPreferenceProducts).
 */
public class HomeInterestingProductBean extends OkResponse {
    private HomeInterestingGoodsData data;

    public HomeInterestingGoodsData getData() {
        return data;
    }

    public static class HomeInterestingGoodsData implements Serializable {
        /**
         * Unlike HomeInterestingGoodsBean, this type reads no total, only the list.
         */
        private LanmuGoods personal_preference;

        public LanmuGoods getPersonal_preference() {
            return personal_preference;
        }

        public static class LanmuGoods implements Serializable {
            /**
             * The items are the home feed's GoodDatas, so these goods carry the same price, sale
             * and time fields as goods inside a NewHomeInfo section.
             */
            private List<NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo.GoodDatas> products;

            public List<NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo.GoodDatas> getProducts() {
                return products;
            }
        }
    }
}
