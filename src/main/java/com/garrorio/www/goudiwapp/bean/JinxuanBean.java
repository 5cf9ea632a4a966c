/*
 * Model whose goods list sits under a data object, the object shape for which
 * CategoryGoodsBean.getData returns null.
 */
package com.garrorio.www.goudiwapp.bean;

import java.util.List;

public class JinxuanBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<GuessYouBean> goods;

        public List<GuessYouBean> getGoods() {
            return goods;
        }
    }
}
