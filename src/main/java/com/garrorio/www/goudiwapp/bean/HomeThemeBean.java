/*
 * Model of a theme response shaped like ADBean's entries, data.content of path, title, relate_id
 * and url, but without the timing or size fields.
 */
package com.garrorio.www.goudiwapp.bean;

import java.util.List;

public class HomeThemeBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ContentBean> content;

        public List<ContentBean> getContent() {
            return content;
        }

        public static class ContentBean {
            private String path;
            private String title;
            /**
             * relate_id stays a string.
             */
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
