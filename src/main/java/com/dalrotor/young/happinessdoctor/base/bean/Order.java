/*
 * Holds a list of orders under data, each with an order id, a service item name, add and end times
 * as text, and an int state. The classes only store values, and none implements Serializable.
 */
package com.dalrotor.young.happinessdoctor.base.bean;

import java.util.List;

public class Order {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            private String order_id;
            private String service_item_name;
            private String add_time;
            /**
             * Text that may be null for a row; nothing here compares it with add_time.
             */
            private String end_time;
            /**
             * An int code with no meaning defined here; an unset state reads 0.
             */
            private int state;

            public String getOrder_id() {
                return order_id;
            }

            public void setOrder_id(String order_id) {
                this.order_id = order_id;
            }

            public String getService_item_name() {
                return service_item_name;
            }

            public void setService_item_name(String service_item_name) {
                this.service_item_name = service_item_name;
            }

            public String getAdd_time() {
                return add_time;
            }

            public void setAdd_time(String add_time) {
                this.add_time = add_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }
        }
    }
}
