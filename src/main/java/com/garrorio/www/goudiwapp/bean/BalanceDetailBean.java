/*
 * Model of a balance history response: data wraps a list of entries, and each entry is
 * Serializable so it can be written into an Intent or Bundle.
 */
package com.garrorio.www.goudiwapp.bean;

import java.io.Serializable;
import java.util.List;

public class BalanceDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when the response has no list key.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {
            private int type;
            private String type_name;
            /**
             * Both amounts are float, which keeps only about seven significant digits; type is an
             * int with type_name carried beside it as a string.
             */
            private float amount;
            private float amount_log;
            private String time;
            private String note;

            public int getType() {
                return type;
            }

            public String getType_name() {
                return type_name;
            }

            public float getAmount() {
                return amount;
            }

            public float getAmount_log() {
                return amount_log;
            }

            public String getTime() {
                return time;
            }

            public String getNote() {
                return note;
            }
        }
    }
}
