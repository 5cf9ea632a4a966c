/*
 * Model of an error reply holding a numeric code and a msg text.
 */
package com.garrorio.www.goudiwapp.bean;

public class ErrorBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
