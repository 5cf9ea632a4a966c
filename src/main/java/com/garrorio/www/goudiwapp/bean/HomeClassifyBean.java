/*
 * Read-only tile record with two titles, an int tag and three int image fields. It has no
 * constructor or setters, so its fields keep their defaults unless set by reflection.
 */
package com.garrorio.www.goudiwapp.bean;

public class HomeClassifyBean {
    private String title;
    private String title2;
    private int tag;
    private int imgId;
    private int imgId1;
    private int imgId2;

    public String getTitle() {
        return title;
    }

    public String getTitle2() {
        return title2;
    }

    public int getTag() {
        return tag;
    }

    public int getImgId() {
        return imgId;
    }

    public int getImgId1() {
        return imgId1;
    }

    public int getImgId2() {
        return imgId2;
    }
}
