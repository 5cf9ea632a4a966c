/*
 * Model of a brand list: data is an array of entries, each with an int id, a name and an applogo
 * string.
 */
package com.garrorio.www.goudiwapp.bean;

import java.util.List;

public class BrandBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private String applogo;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getApplogo() {
            return applogo;
        }
    }
}
