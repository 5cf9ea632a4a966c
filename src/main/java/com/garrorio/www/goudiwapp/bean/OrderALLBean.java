/*
 * Model of an order list: each order has order_no, zt, create_time, amount, freight, a count and
 * its goods lines, plus an open flag. Only open has a setter, so it is the one field callers
 * change after parsing.
 */
package com.garrorio.www.goudiwapp.bean;

import java.util.List;

public class OrderALLBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String order_no;
        private int zt;
        private String create_time;
        /**
         * order_amount is a float while real_freight is a string, so both must be converted to one
         * type before they are added together.
         */
        private float order_amount;
        private String real_freight;
        private int goods_nums;
        private List<GoodsBean> goods;
        /**
         * false unless the response or a caller sets it.
         */
        private boolean open;

        public String getOrder_no() {
            return order_no;
        }

        public int getZt() {
            return zt;
        }

        public String getCreate_time() {
            return create_time;
        }

        public float getOrder_amount() {
            return order_amount;
        }

        public String getReal_freight() {
            return real_freight;
        }

        public int getGoods_nums() {
            return goods_nums;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public boolean isOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }

        /**
         * Each goods line has its own goods_nums and a string real_price.
         */
        public static class GoodsBean {
            private String name;
            private String spec;
            private String img;
            private String real_price;
            private int goods_nums;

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
        }
    }
}
