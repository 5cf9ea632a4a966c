/*
 * Holds a single repayment record under "data", with its amounts as floats. Only DataBean is
 * Serializable, so it, not the wrapper, can be put into a Bundle or an Intent extra.
 */
package com.garrorio.www.goudiwapp.bean;

import java.io.Serializable;

public class RepayBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int id;
        private String order_no;
        private String type;
        private float count;
        // "lixiacount" here, "lixiaccount" in RepaymentBean
        private float lixiacount;
        private float total;
        /**
         * bilv is the only field with a setter, so it is the one value that can change after
         * parsing. Like the other floats, it keeps about seven significant digits.
         */
        private float bilv;

        public int getId() {
            return id;
        }

        public String getOrder_no() {
            return order_no;
        }

        public String getType() {
            return type;
        }

        public float getCount() {
            return count;
        }

        public float getLixiacount() {
            return lixiacount;
        }

        public float getTotal() {
            return total;
        }

        public float getBilv() {
            return bilv;
        }

        public void setBilv(float bilv) {
            this.bilv = bilv;
        }
    }
}
