/*
 * Response payload carrying staging_info, an ArrayList of GoodsDetailBean installment entries,
 * wrapped in a Serializable data holder with a plain getter and setter.
 */
package com.milenor.fashionfenke.entity;

import com.milenor.fashionfenke.entity.newgooddetail.GoodsDetailBean;
import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class InstallmentCount extends OkResponse {

    private InstallmentInfoData data;

    public InstallmentInfoData getData() {
        return data;
    }

    public void setData(InstallmentInfoData data) {
        this.data = data;
    }

    public static class InstallmentInfoData implements Serializable {

        /**
         * Declared as ArrayList rather than List, so callers can pass it where an ArrayList is
         * required, and the setter accepts no other List implementation at compile time.
         */
        private ArrayList<GoodsDetailBean.GoodsData.Installment> staging_info;

        public ArrayList<GoodsDetailBean.GoodsData.Installment> getStaging_info() {
            return staging_info;
        }

        public void setStaging_info(ArrayList<GoodsDetailBean.GoodsData.Installment> staging_info) {
            this.staging_info = staging_info;
        }

    }
}
