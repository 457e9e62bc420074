/*
 * Pairs an account string with a data object that holds a doctor id, a name and a thumbnail path.
 */
package com.dalrotor.young.happinessdoctor.base.bean;

public class User {
    private DataBean data;
    /**
     * Sits beside data rather than inside it, so it can be set and read even while data is null.
     */
    private String account;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public static class DataBean {
        /**
         * An int, so an unset id reads 0.
         */
        private int doctor_id;
        private String name;
        private String thumb_path;

        public int getDoctor_id() {
            return doctor_id;
        }

        public void setDoctor_id(int doctor_id) {
            this.doctor_id = doctor_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getThumb_path() {
            return thumb_path;
        }

        public void setThumb_path(String thumb_path) {
            this.thumb_path = thumb_path;
        }
    }
}
