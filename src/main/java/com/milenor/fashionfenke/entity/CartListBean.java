/*
 * Models a cart list response whose Serializable payload sorts cart items into three lists named
 * abnormal, agent and self_support, all holding CartBean's CartInfoBean type.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;
import java.util.List;

public class CartListBean extends OkResponse {

    public CartListData getData() {
        return data;
    }

    public void setData(CartListData data) {
        this.data = data;
    }

    /**
     * data is public and also has a getter and setter, so direct field access and the accessors
     * read and write the same reference.
     */
    public CartListData data;

    public static class CartListData implements Serializable {
        public List<CartBean.CartData.CartInfoBean> getAbnormal() {
            return abnormal;
        }

        public void setAbnormal(List<CartBean.CartData.CartInfoBean> abnormal) {
            this.abnormal = abnormal;
        }

        public List<CartBean.CartData.CartInfoBean> getAgent() {
            return agent;
        }

        public void setAgent(List<CartBean.CartData.CartInfoBean> agent) {
            this.agent = agent;
        }

        public List<CartBean.CartData.CartInfoBean> getSelf_support() {
            return self_support;
        }

        public void setSelf_support(List<CartBean.CartData.CartInfoBean> self_support) {
            this.self_support = self_support;
        }

        /**
         * Each list starts null; nothing here stops the same item object from appearing in more
         * than one list.
         */
        public List<CartBean.CartData.CartInfoBean> abnormal;
        public List<CartBean.CartData.CartInfoBean> agent;
        public List<CartBean.CartData.CartInfoBean> self_support;

    }
}
