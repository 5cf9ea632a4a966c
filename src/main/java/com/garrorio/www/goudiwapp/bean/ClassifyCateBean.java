/*
 * Model of a category list whose entries have an int id, an app_name, an app_imgs string and a
 * keyword.
 */
package com.garrorio.www.goudiwapp.bean;

import java.util.List;

public class ClassifyCateBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String app_name;
        private String app_imgs;
        /**
         * keyword is stored as received; nothing here trims or checks it.
         */
        private String keyword;

        public int getId() {
            return id;
        }

        public String getApp_name() {
            return app_name;
        }

        public String getApp_imgs() {
            return app_imgs;
        }

        public String getKeyword() {
            return keyword;
        }
    }
}
