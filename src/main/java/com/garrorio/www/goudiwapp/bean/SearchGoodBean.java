/*
 * Read-only list of goods rows (id, name, img, two prices and a check flag), filled from JSON;
 * check is the only field with a setter, so it is the one value callers can change after parsing.
 */
package com.garrorio.www.goudiwapp.bean;

import java.util.List;

public class SearchGoodBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private String img;
        /**
         * Both prices stay strings, so arithmetic or comparison on them needs parsing first.
         */
        private String server_price;
        private String sell_price;
        private boolean check;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public String getServer_price() {
            return server_price;
        }

        public String getSell_price() {
            return sell_price;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
