/*
 * Response payload whose data holds non_payment, an OrderCount that pairs an order_type string
 * with an int count, all through pass-through getters and setters.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

public class OrderCountBean extends OkResponse {

    private OrderCountData data;

    public OrderCountData getData() {
        return data;
    }

    public void setData(OrderCountData data) {
        this.data = data;
    }

    public static class OrderCountData {

        private OrderCount non_payment;

        public OrderCount getNon_payment() {
            return non_payment;
        }

        public void setNon_payment(OrderCount non_payment) {
            this.non_payment = non_payment;
        }

        public static class OrderCount {
            private String order_type;
            /**
             * count is a primitive int, so an unset value reads back as 0 and cannot be told apart
             * from a real count of zero; only a missing non_payment object shows as null.
             */
            private int count;

            public String getOrder_type() {
                return order_type;
            }

            public void setOrder_type(String order_type) {
                this.order_type = order_type;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }
        }
    }
}
