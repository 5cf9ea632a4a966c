/*
 * Model of an address list response whose entries are Serializable, so a single entry can be put
 * into an Intent or Bundle as a whole.
 */
package com.garrorio.www.goudiwapp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The outer class is not Serializable; only the DataBean entries are.
 */
public class AddressBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * The ids are long, and province, city and county are long values carried alongside the
         * separate *_name strings.
         */
        private long id;
        private String accept_name;
        private String mobile;
        private long province;
        private long city;
        private long county;
        private String province_name;
        private String city_name;
        private String county_name;
        private String addr;
        /**
         * An int rather than a boolean, and the only field with a setter, so callers can change it
         * locally after parsing; nothing in this class sends the change anywhere.
         */
        private int is_default;

        public long getId() {
            return id;
        }

        public String getAccept_name() {
            return accept_name;
        }

        public String getMobile() {
            return mobile;
        }

        public long getProvince() {
            return province;
        }

        public long getCity() {
            return city;
        }

        public long getCounty() {
            return county;
        }

        public String getProvince_name() {
            return province_name;
        }

        public String getCity_name() {
            return city_name;
        }

        public String getCounty_name() {
            return county_name;
        }

        public String getAddr() {
            return addr;
        }

        public int getIs_default() {
            return is_default;
        }

        public void setIs_default(int is_default) {
            this.is_default = is_default;
        }
    }
}
