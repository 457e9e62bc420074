/*
 * Holds a list of person records under a data object that also carries an all count, each row with
 * contact details, a sex code, an age and several health and habit fields. CallRecord wraps
 * DataBean, which wraps the list of ListBean rows. Every level implements Serializable, so the
 * whole tree can go through Java serialization together. There is no logic: each class only stores
 * what its setters are given. A field never set stays null, or 0 for the int fields.
 */
package com.dalrotor.young.happinessdoctor.base.bean;

import java.io.Serializable;
import java.util.List;

public class CallRecord implements Serializable {
    /**
     * Null until setData is called, so readers must check it before reaching the list.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * all is kept apart from list, and nothing here ties it to list.size(); it reads 0 when
         * never set.
         */
        private int all;
        /**
         * May be null when never set. setList stores the caller's list itself, so later changes to
         * that list show through getList.
         */
        private List<ListBean> list;

        public int getAll() {
            return all;
        }

        public void setAll(int all) {
            this.all = all;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One row. Every field but sex is text, including age and the count fields, so callers
         * must parse them before any arithmetic and must handle text that does not parse.
         */
        public static class ListBean implements Serializable {
            private String oldman_id;
            private String name;
            private String phone;
            private String thumb_path;
            /**
             * The only int in the row; its codes are not defined here, and an unset value reads 0.
             */
            private int sex;
            private String address;
            private String age;
            private String steel_way;
            private String steel_time;
            private String steel_count;
            private String disease_names;
            private String is_snore;
            private String is_smoke;
            private String smoke_num;
            /**
             * talk_time and add_time are raw text; no format is checked or converted here.
             */
            private String talk_time;
            private String add_time;

            public String getOldman_id() {
                return oldman_id;
            }

            public void setOldman_id(String oldman_id) {
                this.oldman_id = oldman_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getThumb_path() {
                return thumb_path;
            }

            public void setThumb_path(String thumb_path) {
                this.thumb_path = thumb_path;
            }

            public int getSex() {
                return sex;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getAge() {
                return age;
            }

            public void setAge(String age) {
                this.age = age;
            }

            public String getSteel_way() {
                return steel_way;
            }

            public void setSteel_way(String steel_way) {
                this.steel_way = steel_way;
            }

            public String getSteel_time() {
                return steel_time;
            }

            public void setSteel_time(String steel_time) {
                this.steel_time = steel_time;
            }

            public String getSteel_count() {
                return steel_count;
            }

            public void setSteel_count(String steel_count) {
                this.steel_count = steel_count;
            }

            public String getDisease_names() {
                return disease_names;
            }

            public void setDisease_names(String disease_names) {
                this.disease_names = disease_names;
            }

            public String getIs_snore() {
                return is_snore;
            }

            public void setIs_snore(String is_snore) {
                this.is_snore = is_snore;
            }

            public String getIs_smoke() {
                return is_smoke;
            }

            public void setIs_smoke(String is_smoke) {
                this.is_smoke = is_smoke;
            }

            public String getSmoke_num() {
                return smoke_num;
            }

            public void setSmoke_num(String smoke_num) {
                this.smoke_num = smoke_num;
            }

            public String getTalk_time() {
                return talk_time;
            }

            public void setTalk_time(String talk_time) {
                this.talk_time = talk_time;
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
