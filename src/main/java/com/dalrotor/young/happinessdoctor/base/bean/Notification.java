/*
 * Holds a list of pushed messages under data. Each row names the person it concerns by oldman_id
 * and oldman_name and adds the pushed text, the push time, a thumbnail path and an int status.
 * Unlike News and ECG, none of these classes implements Serializable, so as they stand they cannot
 * go through Java serialization.
 */
package com.dalrotor.young.happinessdoctor.base.bean;

import java.util.List;

public class Notification {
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
            private String id;
            private String oldman_id;
            private String oldman_name;
            private String push_content;
            /**
             * Raw text; nothing here converts it to a date or checks its format.
             */
            private String push_time;
            private String thumb_path;
            /**
             * An int code whose values are not defined here. A row whose status was never set
             * reads 0, which callers cannot tell apart from a real 0.
             */
            private int status;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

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

            public String getPush_content() {
                return push_content;
            }

            public void setPush_content(String push_content) {
                this.push_content = push_content;
            }

            public String getPush_time() {
                return push_time;
            }

            public void setPush_time(String push_time) {
                this.push_time = push_time;
            }

            public String getThumb_path() {
                return thumb_path;
            }

            public void setThumb_path(String thumb_path) {
                this.thumb_path = thumb_path;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
