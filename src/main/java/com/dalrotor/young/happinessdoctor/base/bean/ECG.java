/*
 * Carries a list of timed heart-rate readings under data, each row pairing add_time text with a
 * float heart_rate; all three levels implement Serializable.
 */
package com.dalrotor.young.happinessdoctor.base.bean;

import java.io.Serializable;
import java.util.List;

public class ECG implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean implements Serializable {
            private String add_time;
            /**
             * Stored as float, so a reading of 72 comes back as 72.0, and a row whose rate was
             * never set reads 0.0.
             */
            private float heart_rate;

            public String getAdd_time() {
                return add_time;
            }

            public void setAdd_time(String add_time) {
                this.add_time = add_time;
            }

            public float getHeart_rate() {
                return heart_rate;
            }

            public void setHeart_rate(float heart_rate) {
                this.heart_rate = heart_rate;
            }
        }
    }
}
