/*
 * Carries a list of news items under data, each with an id, name, photo path, content and
 * add_time, all held as text. The three levels implement Serializable, so the full list or a
 * single item can be serialized.
 */
package com.dalrotor.young.happinessdoctor.base.bean;

import java.io.Serializable;
import java.util.List;

public class News implements Serializable {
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
            private String id;
            private String name;
            /**
             * Kept exactly as given; nothing here checks whether it is a full URL or a relative
             * path.
             */
            private String photopath;
            /**
             * Stored unchanged; any formatting in the text is left for the code that displays it.
             */
            private String content;
            private String add_time;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPhotopath() {
                return photopath;
            }

            public void setPhotopath(String photopath) {
                this.photopath = photopath;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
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
