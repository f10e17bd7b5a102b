/*
 * Models a response whose data is a list of delivery records. Each record holds an order number, a
 * numeric order status with its display text, a delivery number and a product list. Products reuse
 * the ProductInfo type nested in OrderListBean. Each delivery record is Serializable while the
 * list holder is not, so single records can be serialized but the whole data object cannot.
 */
package com.milenor.fashionfenke.entity.mesgcenter;

import com.milenor.fashionfenke.entity.OrderListBean;
import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;
import java.util.List;

public class MsgLogisticsBean extends OkResponse {

    private MsgLogisticsData data;

    public MsgLogisticsData getData() {
        return data;
    }

    public void setData(MsgLogisticsData data) {
        this.data = data;
    }

    public static class MsgLogisticsData {

        private List<MsgLogistics> deliveries;

        public List<MsgLogistics> getDeliveries() {
            return deliveries;
        }

        public void setDeliveries(List<MsgLogistics> deliveries) {
            this.deliveries = deliveries;
        }

        /**
         * Java serialization of a record also writes its products list and every element in that
         * list.
         */
        public static class MsgLogistics implements Serializable {
            private String delivery_number2;
            private String order_no;
            /**
             * order_status and status_text are each stored as given, and nothing here keeps the
             * number and its text in step.
             */
            private int order_status;
            private String status_text;

            private List<OrderListBean.OrderListData.OrdersBean.ProductInfo> products;

            public List<OrderListBean.OrderListData.OrdersBean.ProductInfo> getProducts() {
                return products;
            }

            public void setProducts(List<OrderListBean.OrderListData.OrdersBean.ProductInfo> products) {
                this.products = products;
            }

            public String getOrder_no() {
                return order_no;
            }

            public void setOrder_no(String order_no) {
                this.order_no = order_no;
            }

            public String getStatus_text() {
                return status_text;
            }

            public void setStatus_text(String status_text) {
                this.status_text = status_text;
            }

            public int getOrder_status() {
                return order_status;
            }

            public void setOrder_status(int order_status) {
                this.order_status = order_status;
            }

            public String getDelivery_number2() {
                return delivery_number2;
            }

            public void setDelivery_number2(String delivery_number2) {
                this.delivery_number2 = delivery_number2;
            }
        }
    }
}
