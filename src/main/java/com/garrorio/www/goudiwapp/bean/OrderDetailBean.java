/*
 * Holds one order's detail, parsed from the object under "data": the order's own values, a single
 * wuliu entry and the goods list. Every level implements Serializable because Java serialization
 * walks the whole object graph, and a DataBean holding a non-serializable WuliuBean or GoodsBean
 * would throw NotSerializableException. There are only getters, so values come only from Gson
 * filling the fields by reflection. A key missing from the JSON leaves 0 or null.
 */
package com.garrorio.www.goudiwapp.bean;

import java.io.Serializable;
import java.util.List;

public class OrderDetailBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int id;
        private String order_no;
        private int zt;
        private int tuikuan;
        private String create_time;
        private String accept_name;
        private String mobile;
        private String province;
        private String city;
        private String addr;
        /**
         * order_amount, real_freight and dikouaccount are kept as the server's text, so any
         * arithmetic must parse them first. A null or unparseable value fails at that parse, not
         * during JSON parsing.
         */
        private String order_amount;
        private String real_freight;
        private String dikouaccount;
        /**
         * A single object, not a list, and it stays null when the response has no wuliu key.
         */
        private WuliuBean wuliu;
        /**
         * Null rather than empty when the key is missing, so code that iterates it must check for
         * null first.
         */
        private List<GoodsBean> goods;

        public int getId() {
            return id;
        }

        public String getOrder_no() {
            return order_no;
        }

        public int getZt() {
            return zt;
        }

        public int getTuikuan() {
            return tuikuan;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getAccept_name() {
            return accept_name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getAddr() {
            return addr;
        }

        public String getOrder_amount() {
            return order_amount;
        }

        public String getReal_freight() {
            return real_freight;
        }

        public String getDikouaccount() {
            return dikouaccount;
        }

        public WuliuBean getWuliu() {
            return wuliu;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public static class WuliuBean implements Serializable {
            private String context;
            private String time;

            public String getContext() {
                return context;
            }

            public String getTime() {
                return time;
            }
        }

        public static class GoodsBean implements Serializable {
            private String name;
            private String spec;
            private String img;
            private String real_price;
            private int goods_nums;
            // the goods id, spelled "histroy" by the server
            private int histroy_id;

            public String getName() {
                return name;
            }

            public String getSpec() {
                return spec;
            }

            public String getImg() {
                return img;
            }

            public String getReal_price() {
                return real_price;
            }

            public int getGoods_nums() {
                return goods_nums;
            }

            public int getHistroy_id() {
                return histroy_id;
            }
        }
    }
}
