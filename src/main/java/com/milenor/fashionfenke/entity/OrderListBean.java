/*
 * Carries one page of orders: getData gives OrderListData with the orders and a page-level list of
 * pay methods. Each OrdersBean holds ids, status, amount, expiry, quantity, its own pay methods
 * and its products. The static showWhichBtn turns a status into a button-set code, and
 * OrderDetailBean calls the same method, so both screens agree. ProductInfo is shared with the
 * order detail and logistics types and carries a check flag that callers toggle.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's orders.
 */
public class OrderListBean extends OkResponse {
    private OrderListData data;

    public OrderListData getData() {
        return data;
    }

    public static class OrderListData implements Serializable {
        private List<OrdersBean> orders;
        /**
         * Pay methods sit both at page level and on each order; only the per-order list has a
         * setter.
         */
        private List<SettleOrderBean.SettleOrderData.PayMethodsBean> pay_methods;

        public List<OrdersBean> getOrders() {
            return orders;
        }

        public List<SettleOrderBean.SettleOrderData.PayMethodsBean> getPay_methods() {
            return pay_methods;
        }

        public static class OrdersBean implements Serializable {
            private String order_id;
            private String order_no;
            /**
             * order_status has no getter in this class, so its effect is read through
             * showWhichBtn.
             */
            private int order_status;
            private String status_text;
            private double amount_payable;
            private long expire_time;
            private int total_qty;
            private List<SettleOrderBean.SettleOrderData.PayMethodsBean> pay_methods;
            private List<ProductInfo> products;

            /**
             * Which buttons an order of this status offers: 0 pay or cancel (1 unpaid), 3 refund
             * (2 paid, not yet shipped), 1 confirm receipt (3 and its sub-states 3x, shipped),
             * 2 buy again with tracking (4 received), 4 contact and tracking only (any other
             * status, such as a cancelled or closed order below 0).
             */
            public static int showWhichBtn(int order_status) {
                // The sub-state test runs before the switch. Integer division drops the last
                // digit, so 30 to 39 give 3, while -30 to -39 give -3 and do not match. Example:
                // 31 / 10 = 3 returns 1; status 3 is tested directly, since 3 / 10 = 0.
                if (order_status == 3 || order_status / 10 == 3) {
                    return 1;
                }
                // Only plain codes reach the switch. Example: -1 and 5 both fall to the default
                // and return 4.
                switch (order_status) {
                    case 1:
                        return 0;
                    case 2:
                        return 3;
                    case 4:
                        return 2;
                    default:
                        return 4;
                }
            }

            /**
             * Instance form for a caller holding an order; it reads the current order_status on
             * each call.
             */
            public int showWhichBtn() {
                return showWhichBtn(order_status);
            }

            public String getOrder_id() {
                return order_id;
            }

            public String getOrder_no() {
                return order_no;
            }

            public String getStatus_text() {
                return status_text;
            }

            public double getAmount_payable() {
                return amount_payable;
            }

            public long getExpire_time() {
                return expire_time;
            }

            public int getTotal_qty() {
                return total_qty;
            }

            public List<SettleOrderBean.SettleOrderData.PayMethodsBean> getPay_methods() {
                return pay_methods;
            }

            /**
             * Stores the given list as is, so later edits to that list show here too.
             */
            public void setPay_methods(List<SettleOrderBean.SettleOrderData.PayMethodsBean> pay_methods) {
                this.pay_methods = pay_methods;
            }

            public List<ProductInfo> getProducts() {
                return products;
            }

            public static class ProductInfo implements Serializable {
                private int order_product_id;
                /**
                 * order_delivery_id is a String while the other ids here are ints, so compare it
                 * with equals.
                 */
                private String order_delivery_id;
                private int order_product_status;
                private int product_id;
                private int product_sku_id;
                private int product_qty;
                private String product_name;
                private String designer_name;
                private String cover;
                private String color;
                private String size;
                /**
                 * show_price is a String kept next to currency_logo; parse it before any
                 * arithmetic.
                 */
                private String show_price;
                private String currency_logo;
                /**
                 * check starts false and is the one field callers can change, through setIsCheck;
                 * since ProductInfo is shared, a change shows wherever the same object is held.
                 */
                private boolean check;

                public int getOrder_product_id() {
                    return order_product_id;
                }

                public String getOrder_delivery_id() {
                    return order_delivery_id;
                }

                public int getOrder_product_status() {
                    return order_product_status;
                }

                public int getProduct_id() {
                    return product_id;
                }

                public int getProduct_sku_id() {
                    return product_sku_id;
                }

                public int getProduct_qty() {
                    return product_qty;
                }

                public String getProduct_name() {
                    return product_name;
                }

                public String getDesigner_name() {
                    return designer_name;
                }

                public String getCover() {
                    return cover;
                }

                public String getColor() {
                    return color;
                }

                public String getSize() {
                    return size;
                }

                public String getShow_price() {
                    return show_price;
                }

                public String getCurrency_logo() {
                    return currency_logo;
                }


                public boolean isCheck() {
                    return check;
                }

                public void setIsCheck(boolean check) {
                    this.check = check;
                }
            }
        }
    }
}
