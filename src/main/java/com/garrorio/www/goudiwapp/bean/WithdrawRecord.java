/*
 * Holds a list of withdrawal records under "data". Each DataBean is Serializable, so one record
 * can be put into a Bundle or an Intent extra on its own.
 */
package com.garrorio.www.goudiwapp.bean;

import java.io.Serializable;
import java.util.List;

public class WithdrawRecord {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * A long, so ids beyond the int range parse without overflow.
         */
        private long id;
        private String trade_no;
        // spelled "acount" by the server
        private String acount;
        private String createtime;
        private int flag;
        private String status_name;
        private String re_note;

        public long getId() {
            return id;
        }

        public String getTrade_no() {
            return trade_no;
        }

        public String getAcount() {
            return acount;
        }

        public String getCreatetime() {
            return createtime;
        }

        public int getFlag() {
            return flag;
        }

        public String getStatus_name() {
            return status_name;
        }

        public String getRe_note() {
            return re_note;
        }
    }
}
