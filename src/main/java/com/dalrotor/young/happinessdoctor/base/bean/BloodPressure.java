/*
 * A bean tree for blood pressure readings: data wraps a list of entries, each holding systolic
 * pressure, diastolic pressure and heart rate as floats plus an add time string. All three levels
 * implement Serializable, so the tree can be put into a Bundle or Intent. Serializing the outer
 * class writes the inner objects too, so every nested class needs the interface.
 */
package com.dalrotor.young.happinessdoctor.base.bean;

import java.io.Serializable;
import java.util.List;

public class BloodPressure implements Serializable {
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
            /**
             * Primitive floats default to 0 when a key is missing, so a missing reading and a zero
             * reading look the same.
             */
            private float systolic_pressure;
            private float diastolic_pressure;
            private float heart_rate;
            /**
             * Kept as the raw string, with no date parsing here.
             */
            private String add_time;

            public float getSystolic_pressure() {
                return systolic_pressure;
            }

            public void setSystolic_pressure(float systolic_pressure) {
                this.systolic_pressure = systolic_pressure;
            }

            public float getDiastolic_pressure() {
                return diastolic_pressure;
            }

            public void setDiastolic_pressure(float diastolic_pressure) {
                this.diastolic_pressure = diastolic_pressure;
            }

            public float getHeart_rate() {
                return heart_rate;
            }

            public void setHeart_rate(float heart_rate) {
                this.heart_rate = heart_rate;
            }

            public String getAdd_time() {
                return add_time;
            }

            public void setAdd_time(String add_time) {
                this.add_time = add_time;
            }
        }
    }
}
