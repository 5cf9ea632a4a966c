/*
 * Mutable goods record holding a name, goods_no, three float prices, a stock count and two flags,
 * each with a getter and setter.
 */
package com.garrorio.www.goudiwapp.bean;

public class GDGoodBean {
    private String name;
    private String goods_no;
    /**
     * Prices are float, unlike the strings in HomeFBean.GoodsBean, so callers format them for
     * display themselves.
     */
    private float server_price;
    private float sell_price;
    private float market_price;
    /**
     * store_nums is a plain int; nothing here keeps it from going negative.
     */
    private int store_nums;
    /**
     * is_baoyou is an int while is_tixian is a boolean, so the two flags are tested differently:
     * one against a number, the other directly.
     */
    private int is_baoyou;
    private boolean is_tixian;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGoods_no() {
        return goods_no;
    }

    public void setGoods_no(String goods_no) {
        this.goods_no = goods_no;
    }

    public float getServer_price() {
        return server_price;
    }

    public void setServer_price(float server_price) {
        this.server_price = server_price;
    }

    public float getSell_price() {
        return sell_price;
    }

    public void setSell_price(float sell_price) {
        this.sell_price = sell_price;
    }

    public float getMarket_price() {
        return market_price;
    }

    public void setMarket_price(float market_price) {
        this.market_price = market_price;
    }

    public int getStore_nums() {
        return store_nums;
    }

    public void setStore_nums(int store_nums) {
        this.store_nums = store_nums;
    }

    public int getIs_baoyou() {
        return is_baoyou;
    }

    public void setIs_baoyou(int is_baoyou) {
        this.is_baoyou = is_baoyou;
    }

    // the caller reads it as is_tixian()
    public boolean is_tixian() {
        return is_tixian;
    }

    public void setIs_tixian(boolean is_tixian) {
        this.is_tixian = is_tixian;
    }
}
