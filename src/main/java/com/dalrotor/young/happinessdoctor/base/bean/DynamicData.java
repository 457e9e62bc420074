/*
 * Wraps, under data, a list whose elements are typed only as Object, so readers must cast or
 * inspect each element; unlike several sibling beans it is not Serializable.
 */
package com.dalrotor.young.happinessdoctor.base.bean;

import java.util.List;

public class DynamicData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<Object> list;

        public List<Object> getList() {
            return list;
        }

        public void setList(List<Object> list) {
            this.list = list;
        }
    }
}
