/*
 * Carries search parameters: an app name and id, plus optional category id, keyword, sex text and
 * a hassex flag. Each of the four constructors fills one combination of the optional fields,
 * leaving the others at their defaults, and it is Serializable so it can be passed as an extra.
 */
package com.garrorio.www.goudiwapp.bean;

import java.io.Serializable;

public class SearchBean implements Serializable{

    private String app_name;
    private String id;
    /**
     * Defaults to 0 unless the (app_name, id, cid) constructor or setCid supplies it.
     */
    private int cid;
    private String keyword;
    private String sex;
    /**
     * Explicitly 0 unless the four-argument constructor or setHassex sets it.
     */
    private int hassex=0;

    public SearchBean(String app_name, String id) {
        this.app_name = app_name;
        this.id = id;
    }

    public SearchBean(String app_name, String id, int cid) {
        this.app_name = app_name;
        this.id = id;
        this.cid = cid;
    }

    /**
     * Overloads are told apart by parameter types and count, so this three-String form sets
     * keyword while the int form sets cid.
     */
    public SearchBean(String app_name, String id, String keyword) {
        this.app_name = app_name;
        this.id = id;
        this.keyword = keyword;
    }

    public SearchBean(String app_name, String id, String sex, int hassex) {
        this.app_name = app_name;
        this.id = id;
        this.sex = sex;
        this.hassex = hassex;
    }

    public int getHassex() {
        return hassex;
    }

    public void setHassex(int hassex) {
        this.hassex = hassex;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Returns "" instead of null, so callers can use the keyword directly even when a constructor
     * without it was used.
     */
    public String getKeyword() {
        return keyword==null?"":keyword;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }
}
