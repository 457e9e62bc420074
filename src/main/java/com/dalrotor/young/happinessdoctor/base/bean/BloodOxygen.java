/*
 * A bean tree for blood oxygen readings: data holds a list of entries, each with a time string and
 * one float reading. Every level implements Serializable so the whole tree can travel in a Bundle.
 * Serializing the outer object also writes the nested ones, so each level needs the interface.
 */
package com.dalrotor.young.happinessdoctor.base.bean;

import java.io.Serializable;
import java.util.List;

public class BloodOxygen implements Serializable {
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
             * A float, so a missing value reads 0.0 and cannot be told apart from a real zero.
             */
            private float blood_oxygen;

            public String getAdd_time() {
                return add_time;
            }

            public void setAdd_time(String add_time) {
                this.add_time = add_time;
            }

            public float getBlood_oxygen() {
                return blood_oxygen;
            }

            public void setBlood_oxygen(float blood_oxygen) {
                this.blood_oxygen = blood_oxygen;
            }
        }
    }
}
