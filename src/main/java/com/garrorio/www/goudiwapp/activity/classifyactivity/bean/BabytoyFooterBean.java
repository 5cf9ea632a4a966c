/*
 * Pairs an int title image value with a list of FoodsMiddleBean items; the constructor and setters
 * store the given list reference as is, so changes the caller makes to that list show through
 * getItems.
 */
package com.garrorio.www.goudiwapp.activity.classifyactivity.bean;

import com.garrorio.www.goudiwapp.bean.FoodsMiddleBean;

import java.util.List;

public class BabytoyFooterBean {
    int titleImg;
    List<FoodsMiddleBean> items;

    public BabytoyFooterBean(int titleImg, List<FoodsMiddleBean> items) {
        this.titleImg = titleImg;
        this.items = items;
    }

    public int getTitleImg() {
        return titleImg;
    }

    public void setTitleImg(int titleImg) {
        this.titleImg = titleImg;
    }

    public List<FoodsMiddleBean> getItems() {
        return items;
    }

    public void setItems(List<FoodsMiddleBean> items) {
        this.items = items;
    }
}
