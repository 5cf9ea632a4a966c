/*
 * Groups one order for display: its number, creation time, the list of goods rows, state code,
 * total price, freight, a count stored as shopNumber, and an expand flag. The single constructor
 * sets every field, and the setters change any of them afterwards; the class is not Serializable,
 * unlike the other beans here.
 */
package com.garrorio.www.goudiwapp.bean;

import java.util.List;

public class OrderBean {
    private String order_no;
    private float allPrice;
    private String create_time;
    /**
     * Items are OrderALLBean.DataBean rows; the constructor stores the list it is given, not a
     * copy.
     */
    private List<OrderALLBean.DataBean> goods;
    private int state;
    /**
     * The initializers here and on shopNumber never take effect on their own, since the only
     * constructor assigns both fields.
     */
    private boolean isOpen=false;
    private float freight;
    private int shopNumber=1;

    /**
     * Parameter names differ from the fields: orderNumber fills order_no and shops fills goods,
     * and create_time comes last in the argument order.
     */
    public OrderBean(String orderNumber, List<OrderALLBean.DataBean> shops, float allPrice,
                                    int state, boolean isOpen, float freight, int shopNumber, String create_time) {
        this.order_no = orderNumber;
        this.goods = shops;
        this.allPrice = allPrice;
        this.state = state;
        this.isOpen = isOpen;
        this.freight=freight;
        this.shopNumber = shopNumber;
        this.create_time=create_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getShopNumber() {
        return shopNumber;
    }

    public void setShopNumber(int shopNumber) {
        this.shopNumber = shopNumber;
    }

    public float getFreight() {
        return freight;
    }

    public void setFreight(float freight) {
        this.freight = freight;
    }

    /**
     * Read as isOpen and written as setOpen, with no getter named after the field.
     */
    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public List<OrderALLBean.DataBean> getGoods() {
        return goods;
    }

    public void setGoods(List<OrderALLBean.DataBean> goods) {
        this.goods = goods;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }


    public float getAllPrice() {
        return allPrice;
    }

    public void setAllPrice(float allPrice) {
        this.allPrice = allPrice;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
