/*
 * Model of a version-check response holding the version_code, upgrade_point and apk_url strings.
 */
package com.garrorio.www.goudiwapp.bean;

public class AppBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * version_code is a String, so any numeric comparison needs the caller to parse it.
         */
        private String version_code;
        private String upgrade_point;
        private String apk_url;

        public String getVersion_code() {
            return version_code;
        }

        public String getUpgrade_point() {
            return upgrade_point;
        }

        public String getApk_url() {
            return apk_url;
        }
    }
}
