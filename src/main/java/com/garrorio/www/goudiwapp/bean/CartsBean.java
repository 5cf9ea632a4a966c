/*
 * Holds one cart line: product ids, name and image, stock count, several price figures, specs,
 * promotion data and two user-side flags for selection and invoice. Each field has a plain getter
 * and setter, and specs is reachable under two accessor names; implementing Serializable lets
 * instances be put in an Intent or Bundle extra.
 */
package com.garrorio.www.goudiwapp.bean;

import java.io.Serializable;

public class CartsBean implements Serializable{
    private long id;
    private long goods_id;
    private String name;
    private String img;
    private long store_nums;
    private float price;
    private float real_price;
    private float sell_price;
    private float shoufu_price;
    private String dikou;
    private String amount;
    private String specs;
    /**
     * Promotion text; prom_id holds the numeric promotion id separately.
     */
    private String prom;
    private int prom_id;
    private float weight;
    private float point;
    private long sell_total;
    private int brand_id;
    /**
     * Starts false; set through setCheck and read through isCheck rather than a getter named after
     * the field.
     */
    private boolean isCheck;
    /**
     * Starts true, so a new cart line counts as wanting an invoice until setHaveInvoice(false) is
     * called.
     */
    private boolean haveInvoice=true;
    /**
     * A second count besides amount, which is kept as a String; the two are stored independently
     * and neither is derived from the other.
     */
    private int num;
    private int is_baoyou;

    /**
     * Alias for getSpecs: both pairs of accessors read and write the same specs field.
     */
    public String getSpec() {
        return specs;
    }

    /**
     * Writes specs, the same field that setSpecs writes, so the last call of either wins.
     */
    public void setSpec(String spec) {
        this.specs = spec;
    }

    public int getIs_baoyou() {
        return is_baoyou;
    }

    public void setIs_baoyou(int is_baoyou) {
        this.is_baoyou = is_baoyou;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public boolean isHaveInvoice() {
        return haveInvoice;
    }

    public void setHaveInvoice(boolean haveInvoice) {
        this.haveInvoice = haveInvoice;
    }

    public long getId() {
        return id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(long goods_id) {
        this.goods_id = goods_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public long getStore_nums() {
        return store_nums;
    }

    public void setStore_nums(long store_nums) {
        this.store_nums = store_nums;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getProm_id() {
        return prom_id;
    }

    public void setProm_id(int prom_id) {
        this.prom_id = prom_id;
    }

    public float getReal_price() {
        return real_price;
    }

    public void setReal_price(float real_price) {
        this.real_price = real_price;
    }

    public float getSell_price() {
        return sell_price;
    }

    public void setSell_price(float sell_price) {
        this.sell_price = sell_price;
    }

    public float getShoufu_price() {
        return shoufu_price;
    }

    public void setShoufu_price(float shoufu_price) {
        this.shoufu_price = shoufu_price;
    }

    public String getDikou() {
        return dikou;
    }

    public void setDikou(String dikou) {
        this.dikou = dikou;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getSpecs() {
        return specs;
    }

    public void setSpecs(String specs) {
        this.specs = specs;
    }

    public String getProm() {
        return prom;
    }

    public void setProm(String prom) {
        this.prom = prom;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getPoint() {
        return point;
    }

    public void setPoint(float point) {
        this.point = point;
    }

    public long getSell_total() {
        return sell_total;
    }

    public void setSell_total(long sell_total) {
        this.sell_total = sell_total;
    }

    public int getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(int brand_id) {
        this.brand_id = brand_id;
    }
}
