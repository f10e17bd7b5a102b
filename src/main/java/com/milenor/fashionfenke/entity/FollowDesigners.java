/*
 * Carries the brands the user follows: getData gives DataBean, whose designers_list holds one
 * DesignersListBean per brand with its id, name, icon and description. The two flags isAttention
 * and isLast are the only mutable state, set by callers through their setters.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;
import java.util.List;

/**
 * The brands the user follows.
 */
public class FollowDesigners extends OkResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<DesignersListBean> designers_list;

        public List<DesignersListBean> getDesigners_list() {
            return designers_list;
        }

        public static class DesignersListBean implements Serializable {
            private String designer_id;
            private String designer_name;
            private String designer_icon;
            private String designer_desc;
            /**
             * Unlike the other fields, these flags have setters, so callers can change the follow
             * state or mark the final item in place; both start false.
             */
            private boolean isAttention;
            private boolean isLast;

            public String getDesigner_id() {
                return designer_id;
            }

            public String getDesigner_name() {
                return designer_name;
            }

            public String getDesigner_icon() {
                return designer_icon;
            }

            public String getDesigner_desc() {
                return designer_desc;
            }



            public boolean isAttention() {
                return isAttention;
            }

            public void setIsAttention(boolean isAttention) {
                this.isAttention = isAttention;
            }

            public boolean isLast() {
                return isLast;
            }

            public void setIsLast(boolean isLast) {
                this.isLast = isLast;
            }
        }
    }
}
