/*
 * Holds a list of entries under "data". Each entry gets every field of GuessYouBean, which Gson
 * fills too because it walks superclasses, plus a subtitle.
 */
package com.garrorio.www.goudiwapp.bean;

import java.util.List;

public class RecommendBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends GuessYouBean {
        private String subtitle;

        public String getSubtitle() {
            return subtitle;
        }
    }
}
