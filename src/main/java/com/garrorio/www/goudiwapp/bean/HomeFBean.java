/*
 * Model of one home floor: a backimg string, a goods list and a secondCategory list, each list of
 * a small nested class.
 */
package com.garrorio.www.goudiwapp.bean;

import java.util.List;

public class HomeFBean {
    private String backimg;
    private List<GoodsBean> goods;
    /**
     * Unlike the snake_case keys elsewhere, this key is the camelCase secondCategory, the same as
     * the field name.
     */
    private List<SecondCategoryBean> secondCategory;

    public String getBackimg() {
        return backimg;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public List<SecondCategoryBean> getSecondCategory() {
        return secondCategory;
    }

    public static class GoodsBean {
        private int id;
        private String name;
        private String img;
        /**
         * Prices are strings here, not the floats of GuessYouBean.
         */
        private String server_price;
        private String sell_price;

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
    }

    public static class SecondCategoryBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
