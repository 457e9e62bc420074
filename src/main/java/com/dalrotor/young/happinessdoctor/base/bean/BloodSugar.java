/*
 * A bean tree for blood sugar readings under data.list: each entry has an add time, an integer
 * measurement type and a float value. It is Serializable at every level, so it can be passed
 * between screens in a Bundle.
 */
package com.dalrotor.young.happinessdoctor.base.bean;

import java.io.Serializable;
import java.util.List;

public class BloodSugar implements Serializable {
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
             * A plain int to which this class attaches no meaning. It reads 0 when absent.
             */
            private int measurement_type;
            /**
             * A float that reads 0.0 when absent, the same as a real zero.
             */
            private float measurement_value;

            public String getAdd_time() {
                return add_time;
            }

            public void setAdd_time(String add_time) {
                this.add_time = add_time;
            }

            public int getMeasurement_type() {
                return measurement_type;
            }

            public void setMeasurement_type(int measurement_type) {
                this.measurement_type = measurement_type;
            }

            public float getMeasurement_value() {
                return measurement_value;
            }

            public void setMeasurement_value(float measurement_value) {
                this.measurement_value = measurement_value;
            }
        }
    }
}
