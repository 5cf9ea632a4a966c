/*
 * Read-only model of one after-sale line: name, spec, image, quantity, pay_stasus and amount.
 */
package com.garrorio.www.goudiwapp.bean;

public class AfterSaleBean {
    private String name;
    private String spec;
    private String img;
    private int goods_nums;
    // spelled "stasus" as the server sends it
    private int pay_stasus;
    /**
     * amount stays a string, so any formatting is left as received.
     */
    private String amount;

    public String getName() {
        return name;
    }

    public String getSpec() {
        return spec;
    }

    public String getImg() {
        return img;
    }

    public int getGoods_nums() {
        return goods_nums;
    }

    public int getPay_stasus() {
        return pay_stasus;
    }

    public String getAmount() {
        return amount;
    }
}
