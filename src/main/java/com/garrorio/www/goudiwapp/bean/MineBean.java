/*
 * Model of a profile response: name, head_pic, type, a float balance and four int counters,
 * daifukuan, daifahuo, daishouhuo and yiwancheng.
 */
package com.garrorio.www.goudiwapp.bean;

public class MineBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String head_pic;
        private String type;
        /**
         * balance is float, unlike the string prices in some other beans, so display formatting is
         * left to the caller.
         */
        private float balance;
        private int daifukuan;
        private int daifahuo;
        private int daishouhuo;
        private int yiwancheng;

        public String getName() {
            return name;
        }

        public String getHead_pic() {
            return head_pic;
        }

        public String getType() {
            return type;
        }

        public float getBalance() {
            return balance;
        }

        public int getDaifukuan() {
            return daifukuan;
        }

        public int getDaifahuo() {
            return daifahuo;
        }

        public int getDaishouhuo() {
            return daishouhuo;
        }

        public int getYiwancheng() {
            return yiwancheng;
        }
    }
}
