/*
 * Model of a classify list response: each entry has an int id, app_name, imgs and a string
 * ralate_id.
 */
package com.garrorio.www.goudiwapp.bean;

import java.util.List;

public class ClassifyBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * id is an int while ralate_id is a string, so the two cannot be compared without parsing.
         */
        private int id;
        private String app_name;
        private String imgs;
        // spelled "ralate" by this endpoint (the ads say "relate_id")
        private String ralate_id;

        public int getId() {
            return id;
        }

        public String getApp_name() {
            return app_name;
        }

        public String getImgs() {
            return imgs;
        }

        public String getRalate_id() {
            return ralate_id;
        }
    }
}
