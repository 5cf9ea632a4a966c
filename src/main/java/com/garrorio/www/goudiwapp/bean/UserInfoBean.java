/*
 * Holds the user's profile and account figures under "data". Only DataBean is Serializable, so it
 * can travel as a Bundle extra while the wrapper cannot. Counts and flags such as sex, no_huankuan
 * and yijiangli are ints, and totals are floats; both default to 0 when their key is absent.
 */
package com.garrorio.www.goudiwapp.bean;

import java.io.Serializable;

public class UserInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String head_pic;
        private String real_name;
        private String name;
        private int sex;
        private String birthday;
        /**
         * A string, while hascardaccount and usehascard are floats, so it cannot be compared
         * numerically without parsing.
         */
        private String hascard;
        private float hascardaccount;
        private float usehascard;
        private float leijiaccount;
        private float jiangliaccount;
        private int no_huankuan;
        private int yijiangli;

        public String getHead_pic() {
            return head_pic;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getName() {
            return name;
        }

        public int getSex() {
            return sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getHascard() {
            return hascard;
        }

        public float getHascardaccount() {
            return hascardaccount;
        }

        public float getUsehascard() {
            return usehascard;
        }

        public float getLeijiaccount() {
            return leijiaccount;
        }

        public float getJiangliaccount() {
            return jiangliaccount;
        }

        public int getNo_huankuan() {
            return no_huankuan;
        }

        public int getYijiangli() {
            return yijiangli;
        }
    }
}
