/*
 * Groups a text title, an int value named titleUrl and a list of FoodsMiddleBean entries for one
 * display section. Each value is set in the constructor and can be read or replaced through its
 * getter and setter. The list is stored by reference, so anything holding the same list sees later
 * changes.
 */
package com.garrorio.www.goudiwapp.activity.classifyactivity.bean;

import com.garrorio.www.goudiwapp.bean.FoodsMiddleBean;

import java.util.List;

public class DressShowBean {
    private String title;
    private int titleUrl;
    private List<FoodsMiddleBean> electricMiddleBeanList;

    public DressShowBean(String title, int titleUrl, List<FoodsMiddleBean> electricMiddleBeanList) {
        this.title = title;
        this.titleUrl = titleUrl;
        this.electricMiddleBeanList = electricMiddleBeanList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(int titleUrl) {
        this.titleUrl = titleUrl;
    }

    public List<FoodsMiddleBean> getElectricMiddleBeanList() {
        return electricMiddleBeanList;
    }

    public void setElectricMiddleBeanList(List<FoodsMiddleBean> electricMiddleBeanList) {
        this.electricMiddleBeanList = electricMiddleBeanList;
    }
}
