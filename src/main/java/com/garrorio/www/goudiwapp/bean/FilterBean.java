/*
 * Model of filter groups: each group has a name, a param string and a list of options, each with a
 * title and a val.
 */
package com.garrorio.www.goudiwapp.bean;

import java.util.List;

public class FilterBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        /**
         * param and each option's val are plain strings; nothing here parses them.
         */
        private String param;
        private List<ListBean> list;

        public String getName() {
            return name;
        }

        public String getParam() {
            return param;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String title;
            private String val;

            public String getTitle() {
                return title;
            }

            public String getVal() {
                return val;
            }
        }
    }
}
