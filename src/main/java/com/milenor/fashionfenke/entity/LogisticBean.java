/*
 * Describes the shipments of one order: getData gives LogisticsData, whose traces list holds one
 * Deliveries per parcel. Each parcel carries its carrier and tracking number, the products in it
 * and its trace events. Products reuse the order list's ProductInfo type, so a parcel carries the
 * same product fields as the order. The first and last flags of each trace event are the only
 * writable state.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;
import java.util.List;

/**
 * The deliveries of an order, each with its products and trace.
 */
public class LogisticBean extends OkResponse {
    private LogisticsData data;

    public LogisticsData getData() {
        return data;
    }

    public static class LogisticsData implements Serializable {
        private List<Deliveries> traces;

        public List<Deliveries> getTraces() {
            return traces;
        }

        public static class Deliveries implements Serializable {
            private OrderDeliveries delivery_info;
            /**
             * Shares ProductInfo with OrderListBean, so changing that type changes what each
             * parcel carries.
             */
            private List<OrderListBean.OrderListData.OrdersBean.ProductInfo> products;
            private List<LogisticsInfo> trace;

            public OrderDeliveries getDelivery_info() {
                return delivery_info;
            }

            public List<OrderListBean.OrderListData.OrdersBean.ProductInfo> getProducts() {
                return products;
            }

            public List<LogisticsInfo> getTrace() {
                return trace;
            }

            public static class OrderDeliveries implements Serializable {
                private String company_name;
                private String delivery_number;
                /**
                 * total_qty is a primitive int, so a missing count reads as 0.
                 */
                private int total_qty;

                public String getCompany_name() {
                    return company_name;
                }

                public String getDelivery_number() {
                    return delivery_number;
                }

                public int getTotal_qty() {
                    return total_qty;
                }
            }

            public static class LogisticsInfo implements Serializable {
                private String context;
                private String time;
                /**
                 * first and last mark an event's place in the trace and start false; callers set
                 * them, for example on the first and final items of the list.
                 */
                private boolean first;
                private boolean last;

                public String getContext() {
                    return context;
                }

                public String getTime() {
                    return time;
                }

                public boolean isFirst() {
                    return first;
                }

                public void setFirst(boolean first) {
                    this.first = first;
                }

                public void setLast(boolean last) {
                    this.last = last;
                }
            }
        }
    }
}
