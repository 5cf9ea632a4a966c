/*
 * Read-only message record with a long id plus title, content, url, create_time and number as
 * strings.
 */
package com.garrorio.www.goudiwapp.bean;

public class LogisticsMessageBean {
    private long id;
    private String title;
    private String content;
    private String url;
    /**
     * create_time is not parsed here.
     */
    private String create_time;
    private String number;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getNumber() {
        return number;
    }
}
