/*
 * Holds fixed category ids and key strings that the app reads directly as static constants; there
 * are no methods or state.
 */
package com.garrorio.www.goudiwapp.constants;

public class Config {
    /**
     * 这是APP全局的一些参数的配置 静态变量
     */
    public static final String CATEGORY_ID = "CATEGORY_ID";
    /**
     * Like CATEGORY_ID above, its value is its own name, so it acts as a string key rather than a
     * numeric id.
     */
    public static final String CATEGORY_CHILD_ID = "CATEGORY_CHILD_ID";
    //男装id
    public static final int MAN_ID = 32;
    public static final int ACCESS_ID = 24;//钟表id
    /**
     * The int ids are compile-time constants and are inlined into callers. UNDERWEAR_ID and
     * WOMAN_ID also appear as separate literals inside APPInterface addresses.
     */
    public static final int WOMAN_ID = 21;//女装id
    //男鞋id
    public static final int MAN_SHOE_ID = 373;
    //女鞋id
    public static final int WOMAN_SHOE_ID = 353;
    //包包id
    public static final int BAG_ID = 350;
    public static final int BAG_REAL_ID = 466;
    //女士包包id
    public static final int WOMANBAG_REAL_ID = 433;
    //男士包包id
    public static final int MANBAG_REAL_ID = 451;
    //婴幼儿id
    public static final int BABY_ID = 45;
    //家电id
    public static final int ELE_ID = 3;
    //内衣id
    public static final int UNDERWEAR_ID = 41;
    //汽车用品
    public static final int CAR_ID = 9;
    //汽车内饰
    public static final int CAR_DEC_ID = 139;
    //汽车用品实物
    public static final int CAR_REAL_ID = 135;
    //玩儿
    public static final int PLAY_ID = 5;
    //服饰id
    public static final int DRESS_ID = 7;
    //家居id
    public static final int HOUSE_ID = 4;
    //玩具
    public static final int BABYTOYS_ID = 6;
    public static final int SHOES_ID = 8;//鞋子
    //吃的
    public static final int FOODS_ID = 2;
    //火车服务
    public static final int TRAIN_ID = 10;
    public static final int DIAMOND_ID = 384;//钟表珠宝id
    public static final int GIFT_ID = 415;
    public static final int PHONE_ID = 11;
    //答疑页面QQ链接
    public static final String QQ = "http://q.url.cn/XXXXXX?_type=wpa&qidian=true";
}
