/*
 * Describes a named banner group with its description and goods. Each goods entry carries only an
 * id, an image and sell_price, as parsed from JSON.
 */
package com.garrorio.www.goudiwapp.bean;

import java.util.List;

public class PlayBannerBean {
    private String name;
    private String description;
    private List<GoodsBean> goods;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public static class GoodsBean {
        private int id;
        private String img;
        /**
         * Kept as text, so it must be parsed before any arithmetic.
         */
        private String sell_price;

        public int getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getSell_price() {
            return sell_price;
        }
    }
}
