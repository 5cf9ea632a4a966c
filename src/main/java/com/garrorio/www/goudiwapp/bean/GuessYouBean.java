/*
 * Read-only goods summary with an int id, name, image and two float prices; CategoryGoodsBean and
 * JinxuanBean both yield lists of it.
 */
package com.garrorio.www.goudiwapp.bean;

public class GuessYouBean {
    private int id;
    private String name;
    private String img;
    private float server_price;
    private float sell_price;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public float getServer_price() {
        return server_price;
    }

    public float getSell_price() {
        return sell_price;
    }
}
