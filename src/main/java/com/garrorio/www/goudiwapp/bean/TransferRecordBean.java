/*
 * Holds a list of transfer records under "data". Every field, including zhuanzhangjine and
 * createtime, is kept as a string, so sorting or summing needs parsing first.
 */
package com.garrorio.www.goudiwapp.bean;

import java.util.List;

public class TransferRecordBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String shoukuanyonghu;
        private String shoukuan;
        private String zhuanzhangjine;
        private String createtime;

        public String getShoukuanyonghu() {
            return shoukuanyonghu;
        }

        public String getShoukuan() {
            return shoukuan;
        }

        public String getZhuanzhangjine() {
            return zhuanzhangjine;
        }

        public String getCreatetime() {
            return createtime;
        }
    }
}
