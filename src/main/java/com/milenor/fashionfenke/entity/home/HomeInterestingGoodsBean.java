/*
 * Wraps one page of preferred-brand goods under OkResponse. data holds personal_preference, which
 * holds the total count and the product list.
 */
package com.milenor.fashionfenke.entity.home;

import com.brinetor.app.bean.OkResponse;
import com.milenor.fashionfenke.entity.ProductInfoBean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of goods of the brands the user likes (getPersonalPreferenceProducts).
 */
public class HomeInterestingGoodsBean extends OkResponse {
    private HomeInterestingGoodsData data;

    public HomeInterestingGoodsData getData() {
        return data;
    }

    public static class HomeInterestingGoodsData implements Serializable {
        private PersonalPreference personal_preference;

        public PersonalPreference getPersonal_preference() {
            return personal_preference;
        }

        public static class PersonalPreference implements Serializable {
            /**
             * Reads as 0 when absent. Compared with the items already loaded, it shows how many
             * remain: a total of 45 with 40 items in hand leaves 5.
             */
            private int total;
            /**
             * Uses ProductInfoBean's item type. HomeInterestingProductBean maps the same key to
             * the home feed's goods type instead.
             */
            private List<ProductInfoBean.ProductsInfoData.ProductsInfo> products;

            public int getTotal() {
                return total;
            }

            public List<ProductInfoBean.ProductsInfoData.ProductsInfo> getProducts() {
                return products;
            }
        }
    }
}
