/*
 * Response model whose data holds a list of award entries under rewards. Each entry carries its
 * order number, image, phone, a create_time and three amounts (actual, waiting and order). The
 * amounts are kept as strings, so callers must parse them before doing arithmetic.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.util.List;

public class AwardListBean extends OkResponse {
    /**
     * Stays null until setData is called, so readers of getData must handle a missing payload.
     */
    private AwardListWrap data;

    public AwardListWrap getData() {
        return this.data;
    }

    public void setData(AwardListWrap data) {
        this.data = data;
    }

    public static class AwardListWrap {
        /**
         * May be null or empty when there are no awards; the getter returns the list itself, so
         * changes a caller makes to it show up in this wrapper.
         */
        private List<AwardItemData> rewards;

        public List<AwardItemData> getRewards() {
            return this.rewards;
        }

        public void setRewards(List<AwardItemData> rewards) {
            this.rewards = rewards;
        }

        public static class AwardItemData {
            /**
             * Amount fields are strings, not numbers, so they keep whatever formatting was set and
             * need parsing before any sum or comparison.
             */
            private String actual_amount;
            /**
             * The only numeric field in an entry; the code does not fix its unit.
             */
            private long create_time;
            private String image;
            private String order_no;
            private String phone;
            private String wait_amount;
            private String order_amount;

            public String getActual_amount() {
                return actual_amount;
            }

            public void setActual_amount(String actual_amount) {
                this.actual_amount = actual_amount;
            }

            public long getCreate_time() {
                return this.create_time;
            }

            public void setCreate_time(long create_time) {
                this.create_time = create_time;
            }

            public String getImage() {
                return this.image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getOrder_no() {
                return this.order_no;
            }

            public void setOrder_no(String order_no) {
                this.order_no = order_no;
            }

            public String getWait_amount() {
                return this.wait_amount;
            }

            public void setWait_amount(String wait_amount) {
                this.wait_amount = wait_amount;
            }

            public String getOrder_amount() {
                return this.order_amount;
            }

            public void setOrder_amount(String order_amount) {
                this.order_amount = order_amount;
            }

            public String getPhone() {
                return this.phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }
        }
    }
}
