/*
 * Three-level category tree: data entries each hold a subnav list of SubNavBean1, and each of
 * those holds a subnav list of SubNavBean leaves. Only the leaves have setters, so they are the
 * only level callers can change after parsing.
 */
package com.garrorio.www.goudiwapp.bean;

import java.util.List;

public class CategorysBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String app_name;
        // key "subnav" here, "sub_nav" in SecondCategoryBean
        private List<SubNavBean1> subnav;

        public String getApp_name() {
            return app_name;
        }

        public List<SubNavBean1> getSubnav() {
            return subnav;
        }

        /**
         * The middle level uses the same keys as the top level, app_name and subnav, but its list
         * holds a different element type.
         */
        public static class SubNavBean1 {
            private String app_name;
            private List<SubNavBean> subnav;

            public String getApp_name() {
                return app_name;
            }

            public List<SubNavBean> getSubnav() {
                return subnav;
            }

            /**
             * Leaf entries with a name, an imgs string, an int xuni_id and a string is_type, each
             * with a getter and setter.
             */
            public static class SubNavBean {
                private String app_name;
                private String imgs;
                /**
                 * xuni_id is an int and is_type a string; nothing in this class checks their
                 * values.
                 */
                private int xuni_id;
                private String is_type;

                public String getApp_name() {
                    return app_name;
                }

                public void setApp_name(String app_name) {
                    this.app_name = app_name;
                }

                public String getImgs() {
                    return imgs;
                }

                public void setImgs(String imgs) {
                    this.imgs = imgs;
                }

                public int getXuni_id() {
                    return xuni_id;
                }

                public void setXuni_id(int xuni_id) {
                    this.xuni_id = xuni_id;
                }

                public String getIs_type() {
                    return is_type;
                }

                public void setIs_type(String is_type) {
                    this.is_type = is_type;
                }
            }
        }
    }
}
