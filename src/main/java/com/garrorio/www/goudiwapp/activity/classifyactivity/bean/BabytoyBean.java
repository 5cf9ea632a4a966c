/*
 * Holds an int title image value and a list of integer image values; both are set in the
 * constructor, can be replaced through setters, and the list is kept by reference.
 */
package com.garrorio.www.goudiwapp.activity.classifyactivity.bean;

import java.util.List;

public class BabytoyBean {
    int titleImg;
    List<Integer> imgs;

    public BabytoyBean(int titleImg, List<Integer> imgs) {
        this.titleImg = titleImg;
        this.imgs = imgs;
    }

    public int getTitleImg() {
        return titleImg;
    }

    public void setTitleImg(int titleImg) {
        this.titleImg = titleImg;
    }

    public List<Integer> getImgs() {
        return imgs;
    }

    public void setImgs(List<Integer> imgs) {
        this.imgs = imgs;
    }
}
