/*
 * Reads only the token key from a JSON response. Gson ignores other keys, and token stays null
 * when absent.
 */
package com.garrorio.www.goudiwapp.bean;

public class UserBean {
    private String token;

    public String getToken() {
        return token;
    }
}
