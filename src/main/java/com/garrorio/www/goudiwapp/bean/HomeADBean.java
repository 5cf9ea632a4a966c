/*
 * Model whose content list of path, title and url entries sits at the top level, not under a data
 * object as in ADBean.
 */
package com.garrorio.www.goudiwapp.bean;

import java.util.List;

public class HomeADBean {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String path;
        private String title;
        private String url;

        public String getPath() {
            return path;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
