/*
 * Models a single order's detail answer: getData gives OrderDetailData, whose order_detail holds
 * the order's ids, status, timing, consignee, shipping text, remark, latest trace line, prices,
 * pay methods and products. The button choice is not kept here; showWhichBtn passes order_status
 * to OrderListBean's static rule, so the detail and list screens pick buttons the same way. Pay
 * methods and products reuse the SettleOrderBean and OrderListBean types. Only coupon and products
 * can be replaced after filling, through their setters.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;
import java.util.List;

/**
 * One order with its products, prices, trace and pay methods.
 */
public class OrderDetailBean extends OkResponse {
    private OrderDetailData data;

    public OrderDetailData getData() {
        return data;
    }

    public static class OrderDetailData implements Serializable {
        private OrderDetailInfo order_detail;

        public OrderDetailInfo getOrder_detail() {
            return order_detail;
        }

        public static class OrderDetailInfo implements Serializable {
            private String order_id;
            private String order_no;
            /**
             * order_status drives the button choice through showWhichBtn, so a new status code
             * must be handled in OrderListBean's rule, or it falls to the default 4.
             */
            private int order_status;
            private String status_text;
            private String status_tips;
            /**
             * amount_payable is a double; round or format it before showing or comparing amounts,
             * since a binary double holds values like 0.1 only approximately.
             */
            private double amount_payable;
            /**
             * submit_time and expire_time are primitive longs that read 0 when absent; their unit
             * is set by the sender, so compare them only with times in the same unit.
             */
            private long submit_time;
            private long expire_time;
            private String consignee;
            private String consignee_telephone;
            private String consignee_address;
            private String shipping_title;
            private String shipping_description;
            private String remark;
            /**
             * Unlike LogisticBean's trace lists, this holds a single context and time pair.
             */
            private OrderDelivery order_trace;
            private Price prices;
            private CouponBean coupon;
            private List<SettleOrderBean.SettleOrderData.PayMethodsBean> pay_methods;
            private List<OrderListBean.OrderListData.OrdersBean.ProductInfo> products;

            /**
             * Delegates to the static rule in OrdersBean with this order's status. Example: status
             * 32 gives 32 / 10 = 3, so it returns 1, the confirm-receipt buttons.
             */
            public int showWhichBtn() {
                return OrderListBean.OrderListData.OrdersBean.showWhichBtn(order_status);
            }

            public String getOrder_id() {
                return order_id;
            }

            public String getOrder_no() {
                return order_no;
            }

            public int getOrder_status() {
                return order_status;
            }

            public String getStatus_text() {
                return status_text;
            }

            public String getStatus_tips() {
                return status_tips;
            }

            public double getAmount_payable() {
                return amount_payable;
            }

            public long getSubmit_time() {
                return submit_time;
            }

            public long getExpire_time() {
                return expire_time;
            }

            public String getConsignee() {
                return consignee;
            }

            public String getConsignee_telephone() {
                return consignee_telephone;
            }

            public String getConsignee_address() {
                return consignee_address;
            }

            public String getShipping_title() {
                return shipping_title;
            }

            public String getShipping_description() {
                return shipping_description;
            }

            public String getRemark() {
                return remark;
            }

            public OrderDelivery getOrder_trace() {
                return order_trace;
            }

            public Price getPrices() {
                return prices;
            }

            public void setCoupon(CouponBean coupon) {
                this.coupon = coupon;
            }

            public List<SettleOrderBean.SettleOrderData.PayMethodsBean> getPay_methods() {
                return pay_methods;
            }

            public List<OrderListBean.OrderListData.OrdersBean.ProductInfo> getProducts() {
                return products;
            }

            /**
             * Replaces the product list as a whole; the list is stored as passed, so later changes
             * to the caller's list show here too.
             */
            public void setProducts(List<OrderListBean.OrderListData.OrdersBean.ProductInfo> products) {
                this.products = products;
            }

            /**
             * OrderDelivery has only getters; both Strings are null when no trace was filled.
             */
            public static class OrderDelivery implements Serializable {
                private String context;
                private String time;

                public String getContext() {
                    return context;
                }

                public String getTime() {
                    return time;
                }
            }

            /**
             * Holds two families of amounts: plain ones such as amoutPayable, productAmount and
             * couponAmount, and totalCurrency ones, next to exchangeRate and currency_logo. No
             * conversion between them happens here, so read both from the same answer.
             */
            public static class Price implements Serializable {
                private String currency_logo;
                private double exchangeRate;
                private double amoutPayable;
                private double productAmount;
                /**
                 * deliveryFee is a String while the other amounts are doubles, so parse it before
                 * adding it to them.
                 */
                private String deliveryFee;
                private double totalTaxFee;
                private double totalServicePrice;
                private double tariffProtection;
                private double couponAmount;
                private double codeDiscountAmount;
                private double coinYuan;
                private String instalment_text;
                /**
                 * The totalCurrency amounts are primitives, so an absent one reads 0.0 and cannot
                 * be told apart from a true zero.
                 */
                private double totalCurrencyAmountPayable;
                private double totalCurrencyCouponAmount;
                private double totalCurrencyCodeDiscountAmount;
                private double totalCurrencyFreight;
                private double totalCurrencyServicePrice;
                private double totalCurrencyShowPrice;
                private double totalCurrencyTax;

                public String getCurrency_logo() {
                    return currency_logo;
                }

                public double getExchangeRate() {
                    return exchangeRate;
                }

                public double getAmoutPayable() {
                    return amoutPayable;
                }

                public double getProductAmount() {
                    return productAmount;
                }

                public String getDeliveryFee() {
                    return deliveryFee;
                }

                public double getTotalTaxFee() {
                    return totalTaxFee;
                }

                public double getTotalServicePrice() {
                    return totalServicePrice;
                }

                public double getTariffProtection() {
                    return tariffProtection;
                }

                public double getCouponAmount() {
                    return couponAmount;
                }

                public double getCodeDiscountAmount() {
                    return codeDiscountAmount;
                }

                public double getCoinYuan() {
                    return coinYuan;
                }

                public String getInstalment_text() {
                    return instalment_text;
                }

                public double getTotalCurrencyAmountPayable() {
                    return totalCurrencyAmountPayable;
                }

                public double getTotalCurrencyCouponAmount() {
                    return totalCurrencyCouponAmount;
                }

                public double getTotalCurrencyCodeDiscountAmount() {
                    return totalCurrencyCodeDiscountAmount;
                }

                public double getTotalCurrencyFreight() {
                    return totalCurrencyFreight;
                }

                public double getTotalCurrencyServicePrice() {
                    return totalCurrencyServicePrice;
                }

                public double getTotalCurrencyShowPrice() {
                    return totalCurrencyShowPrice;
                }

                public double getTotalCurrencyTax() {
                    return totalCurrencyTax;
                }
            }

            public static class CouponBean implements Serializable {
            }
        }
    }
}
