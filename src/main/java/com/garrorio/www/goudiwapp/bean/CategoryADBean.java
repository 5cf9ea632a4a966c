/*
 * Model of a list of category sections, each with a category_name, a categoryad string and its own
 * goods list.
 */
package com.garrorio.www.goudiwapp.bean;

import java.util.List;

public class CategoryADBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String category_name;
        private String categoryad;
        /**
         * Null when a section has no goods key.
         */
        private List<GoodsBean> goods;

        public String getCategory_name() {
            return category_name;
        }

        public String getCategoryad() {
            return categoryad;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public static class GoodsBean {
            private int id;
            private String name;
            private String img;
            /**
             * Prices are strings here while GuessYouBean holds them as float, so the two goods
             * types cannot be swapped without conversion.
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
    }
}
