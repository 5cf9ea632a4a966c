/*
 * Reads only code and msg from a response. Gson ignores any other keys.
 */
package com.garrorio.www.goudiwapp.bean;

public class SuccessBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
