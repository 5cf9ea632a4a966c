/*
 * Holds a list of rows with num and total as summary values. Each ListBean row carries an order's
 * amounts and dates plus two writable fields, mytype and checked. None of these types is
 * Serializable, so rows cannot be passed through a Bundle as they are.
 */
package com.garrorio.www.goudiwapp.bean;

import java.util.List;

public class RepaymentBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int num;
        /**
         * Taken as parsed and never recomputed from the rows' benjin, so it matches them only if
         * the server's figures do.
         */
        private float total;
        private List<ListBean> list;

        public int getNum() {
            return num;
        }

        public float getTotal() {
            return total;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private int id;
            private String order_no;
            private String createtime;
            private String huankuantime;
            private float benjin;
            // "lixiaccount" here, "lixiacount" in RepayBean
            private float lixiaccount;
            private int mytype;
            /**
             * False after parsing unless the JSON carries a "checked" key. It is plain mutable
             * state on the row, so a selection lasts only as long as the same ListBean objects are
             * kept.
             */
            private boolean checked;

            public int getId() {
                return id;
            }

            public String getOrder_no() {
                return order_no;
            }

            public String getCreatetime() {
                return createtime;
            }

            public String getHuankuantime() {
                return huankuantime;
            }

            public float getBenjin() {
                return benjin;
            }

            public float getLixiaccount() {
                return lixiaccount;
            }

            public int getMytype() {
                return mytype;
            }

            public void setMytype(int mytype) {
                this.mytype = mytype;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
