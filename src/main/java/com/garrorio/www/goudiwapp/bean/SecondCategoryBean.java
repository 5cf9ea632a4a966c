/*
 * Holds second-level categories under "data". Each one has an app_name and app_title, two separate
 * image keys (app_imgs and app_imgs1), content, and a list of sub-navigation entries that carry
 * only an id and an app_name. Keys absent from the JSON leave null or 0.
 */
package com.garrorio.www.goudiwapp.bean;

import java.util.List;

public class SecondCategoryBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String app_name;
        private String app_imgs;
        private String app_imgs1;
        private String app_title;
        private String content;
        // key "sub_nav" here, "subnav" in CategorysBean
        private List<SubNavBean> sub_nav;

        /**
         * Declaring the other constructor removes Java's implicit no-argument one. This explicit
         * one lets Gson create DataBean through a constructor instead of falling back to its
         * unsafe allocator, which skips field initialisers.
         */
        public DataBean() {
        }

        /**
         * Builds an entry by hand. sub_nav is kept by reference, so later changes to the passed
         * list show through getSub_nav.
         */
        public DataBean(int id, String name, String imgs, int xuni_id, String keyword, String app_name, String app_imgs,
                        String app_imgs1, String app_title, String content, List<SubNavBean> sub_nav) {
            this.id = id;
            this.app_name = app_name;
            this.app_imgs = app_imgs;
            this.app_imgs1 = app_imgs1;
            this.app_title = app_title;
            this.content = content;
            this.sub_nav = sub_nav;
        }

        public int getId() {
            return id;
        }

        public String getApp_name() {
            return app_name;
        }

        public String getApp_imgs() {
            return app_imgs;
        }

        public String getApp_imgs1() {
            return app_imgs1;
        }

        public String getApp_title() {
            return app_title;
        }

        public String getContent() {
            return content;
        }

        public List<SubNavBean> getSub_nav() {
            return sub_nav;
        }

        public static class SubNavBean {
            private int id;
            private String app_name;

            public int getId() {
                return id;
            }

            public String getApp_name() {
                return app_name;
            }
        }
    }
}
