/*
 * Wraps, under data, a list of rows that each hold only an add_time string; the classes carry no
 * other detail and are not Serializable.
 */
package com.dalrotor.young.happinessdoctor.base.bean;

import java.util.List;

public class OldmanMedicineRecord {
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
            /**
             * Raw text with no format checked here; null when never set.
             */
            private String add_time;

            public String getAdd_time() {
                return add_time;
            }

            public void setAdd_time(String add_time) {
                this.add_time = add_time;
            }
        }
    }
}
