/*
 * Holds one product variant: its int id, product number, specs key, stock count and four float
 * prices for market, sell, server and shoufu. Every field has a plain getter and setter with no
 * checks, and unlike CartsBean the class is not Serializable.
 */
package com.garrorio.www.goudiwapp.bean;

public class ProductBean{
    /**
     * An int here, while CartsBean keeps its ids as long.
     */
    private int id;
    private String pro_no;
    /**
     * Key naming which spec combination this variant is; stored as given.
     */
    private String specs_key;
    private long store_nums;
    /**
     * The four prices are independent floats; none is computed from another in this class.
     */
    private float market_price;
    private float sell_price;
    private float server_price;
    private float shoufu_price;

    public float getShoufu_price() {
        return shoufu_price;
    }

    public void setShoufu_price(float shoufu_price) {
        this.shoufu_price = shoufu_price;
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

    public long getStore_nums() {
        return store_nums;
    }

    public void setStore_nums(long store_nums) {
        this.store_nums = store_nums;
    }

    public String getSpecs_key() {
        return specs_key;
    }

    public void setSpecs_key(String specs_key) {
        this.specs_key = specs_key;
    }

    public String getPro_no() {
        return pro_no;
    }

    public void setPro_no(String pro_no) {
        this.pro_no = pro_no;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
