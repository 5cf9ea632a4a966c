/*
 * Model of a data object with two int counters, wuliu and xitong, exposed by getters only.
 */
package com.garrorio.www.goudiwapp.bean;

public class MessageStatusBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int wuliu;
        private int xitong;

        public int getWuliu() {
            return wuliu;
        }

        public int getXitong() {
            return xitong;
        }
    }
}
