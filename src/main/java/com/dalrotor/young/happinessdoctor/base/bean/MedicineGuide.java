/*
 * Carries a list of guidance entries under data. Each entry has an add_time, a guidance text and
 * its own list of medicine items, and each item has an id, name, frequency and dose. Every level,
 * down to MedicineInfoBean, implements Serializable, so a single entry or a single medicine can be
 * serialized on its own. MedicineInfoBean is also the type MessageEvent uses to pass one medicine
 * or a list of them.
 */
package com.dalrotor.young.happinessdoctor.base.bean;

import java.io.Serializable;
import java.util.List;

public class MedicineGuide implements Serializable {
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
            private String guidance;
            /**
             * May be null or empty for an entry. setMedicine_info keeps the given list itself
             * rather than a copy.
             */
            private List<MedicineInfoBean> medicine_info;

            public String getAdd_time() {
                return add_time;
            }

            public void setAdd_time(String add_time) {
                this.add_time = add_time;
            }

            public String getGuidance() {
                return guidance;
            }

            public void setGuidance(String guidance) {
                this.guidance = guidance;
            }

            public List<MedicineInfoBean> getMedicine_info() {
                return medicine_info;
            }

            public void setMedicine_info(List<MedicineInfoBean> medicine_info) {
                this.medicine_info = medicine_info;
            }

            /**
             * frequency and dose are free text and stay unparsed here. medicine_id is text too, so
             * id comparisons must use equals rather than ==.
             */
            public static class MedicineInfoBean implements Serializable {
                private String medicine_id;
                private String name;
                private String frequency;
                private String dose;

                public String getMedicine_id() {
                    return medicine_id;
                }

                public void setMedicine_id(String medicine_id) {
                    this.medicine_id = medicine_id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getFrequency() {
                    return frequency;
                }

                public void setFrequency(String frequency) {
                    this.frequency = frequency;
                }

                public String getDose() {
                    return dose;
                }

                public void setDose(String dose) {
                    this.dose = dose;
                }
            }
        }
    }
}
