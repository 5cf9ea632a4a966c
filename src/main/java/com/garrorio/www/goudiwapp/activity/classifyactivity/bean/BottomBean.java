/*
 * Immutable row data pairing a title with an image resource id and an int tag, set only through
 * the constructor.
 */
package com.garrorio.www.goudiwapp.activity.classifyactivity.bean;

public class BottomBean {
    private String title;
    private int imgId;
    private int tag;

    public BottomBean(String title, int imgId, int tag) {
        this.title = title;
        this.imgId = imgId;
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public int getImgId() {
        return imgId;
    }

    public int getTag() {
        return tag;
    }
}
