/*
 * Describes measurement scheduling as four text values: a day and a night measure frequency, plus
 * a start and an end time. The outer class and DataBean declare no fields, so the values live only
 * in MeasureSetting.DataBean.ListBean.
 */
package com.dalrotor.young.happinessdoctor.base.bean;

public class MeasureSetting {
    public static class DataBean {
        public static class ListBean {
            private String day_measure_frequency;
            private String night_measure_frequency;
            /**
             * Times are plain strings; nothing here checks their format or that start_time comes
             * before end_time.
             */
            private String start_time;
            private String end_time;

            public String getDay_measure_frequency() {
                return day_measure_frequency;
            }

            public void setDay_measure_frequency(String day_measure_frequency) {
                this.day_measure_frequency = day_measure_frequency;
            }

            public String getNight_measure_frequency() {
                return night_measure_frequency;
            }

            public void setNight_measure_frequency(String night_measure_frequency) {
                this.night_measure_frequency = night_measure_frequency;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }
        }
    }
}
