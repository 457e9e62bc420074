/*
 * A bean tree shaped as data.list, where each entry holds an id, a name, an integer status, a
 * thumbnail path and an add time. It has only getters and setters. Under Gson's default mapping,
 * the field names must match the JSON keys exactly; unmatched keys are skipped and leave fields
 * null or 0.
 */
package com.dalrotor.young.happinessdoctor.base.bean;

import java.util.List;

public class BindList {
    /**
     * Null when the source has no data object.
     */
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
             * The id is kept as a String, while status is a primitive int.
             */
            private String oldman_id;
            private String oldman_name;
            /**
             * A primitive, so it reads 0 when absent rather than null.
             */
            private int status;
            private String photo_thumb_path;
            private String add_time;

            public String getOldman_id() {
                return oldman_id;
            }

            public void setOldman_id(String oldman_id) {
                this.oldman_id = oldman_id;
            }

            public String getOldman_name() {
                return oldman_name;
            }

            public void setOldman_name(String oldman_name) {
                this.oldman_name = oldman_name;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getPhoto_thumb_path() {
                return photo_thumb_path;
            }

            public void setPhoto_thumb_path(String photo_thumb_path) {
                this.photo_thumb_path = photo_thumb_path;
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
