/*
 * Read-only holder for a list of rows, each an order_no, a huankuantime string and a float
 * dikouaccount, the same three keys the stub server's Dikourecord/leijiaccountsocre route emits;
 * with no setters or constructor, only reflection, as JSON parsers use, can fill it.
 */
package com.garrorio.www.goudiwapp.bean;

import java.util.List;

public class ScoreRecordBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String order_no;
        private String huankuantime;
        private float dikouaccount;

        public String getOrder_no() {
            return order_no;
        }

        public String getHuankuantime() {
            return huankuantime;
        }

        public float getDikouaccount() {
            return dikouaccount;
        }
    }
}
