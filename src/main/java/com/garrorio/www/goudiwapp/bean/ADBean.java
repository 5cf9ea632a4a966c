/*
 * Read-only model of an ad response: a data object holding timing, size and a list of content
 * entries. There are no setters, so field names must match the response keys for the values to be
 * filled.
 */
package com.garrorio.www.goudiwapp.bean;

import java.util.List;

public class ADBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The times are kept as strings; nothing here parses or compares them.
         */
        private String start_time;
        private String end_time;
        private int width;
        private int height;
        /**
         * Null when the response has no content key, so callers check before iterating.
         */
        private List<ContentBean> content;

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        public static class ContentBean {
            private String path;
            private String title;
            private String relate_id;
            private String url;

            public String getPath() {
                return path;
            }

            public String getTitle() {
                return title;
            }

            public String getRelate_id() {
                return relate_id;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
