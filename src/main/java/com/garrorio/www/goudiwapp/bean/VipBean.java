/*
 * Holds a list under "data" of entries that pair an appimg with a good_id. Missing keys give null
 * and 0.
 */
package com.garrorio.www.goudiwapp.bean;

import java.util.List;

public class VipBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String appimg;
        private int good_id;

        public String getAppimg() {
            return appimg;
        }

        public int getGood_id() {
            return good_id;
        }
    }
}
