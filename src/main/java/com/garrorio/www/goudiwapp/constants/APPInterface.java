/*
 * Holds each backend address the app requests as a public static final string, built by joining
 * the shared base prefix to a path and, for some, a query string. There are no methods and no
 * state: callers read a field and either use it as it stands or append a value to it. Every field
 * is a compile-time constant, so the compiler copies its final text into each class that reads it,
 * and a changed base or path only takes effect in callers that are recompiled. Fields ending in
 * "=", "?" or "/" are prefixes that need a trailing value from the caller.
 */
package com.garrorio.www.goudiwapp.constants;

/**
 * Only static fields are declared, so nothing here needs an instance; the default public
 * constructor is never required to read a value.
 */
public class APPInterface {
    //基地址
    public static final String APP_BASE_URL = "https://api.mall.example/api/v1/";

    //商品
    public static final String GOOD_DETAIL = APP_BASE_URL + "detail/";
    /**
     * Ends in "id=", so the caller appends a goods id: appending 123 gives the base followed by
     * "goods/detailrecommend?id=123". GOOD_DETAIL ends in a slash instead, so its id becomes a
     * path segment.
     */
    public static final String GOOD_DETAIL_LIKE = APP_BASE_URL + "goods/detailrecommend?id=";

    //首页
    public static final String HOME_GUESS_YOU = APP_BASE_URL + "like/rand";//未登录状态
    /**
     * The comments on this line and the one above split the two addresses by login state, so the
     * caller picks one according to whether a user is logged in.
     */
    public static final String HOME_GUESS_YOU_LOGIN = APP_BASE_URL + "like/goods";//登录状态

    //登录注册
    public static final String LOGIN = APP_BASE_URL + "member/login";
    /**
     * These member addresses, like LOGIN, carry no query string, so no value is meant to be
     * appended to them.
     */
    public static final String REGISTER = APP_BASE_URL + "member/register";
    public static final String REGISTER_CODE = APP_BASE_URL + "member/code";
    public static final String USER_FORGET_PWD = APP_BASE_URL + "member/forget";

    //个人中心
    public static final String MINE = APP_BASE_URL + "Member/Person";
    /**
     * Path segments keep the exact case written here ("User/", "user/", "Member/" and "member/"
     * all occur), and the string is used as written. Changing the case therefore changes the
     * address that is sent.
     */
    public static final String USERMESSAGE = APP_BASE_URL + "User/getuserinfo";
    public static final String USER_DEFAULTADD_EDIT = APP_BASE_URL + "User/userUpdateDefaultAddress";
    public static final String USER_NAME_EDIT = APP_BASE_URL + "User/userName";
    public static final String USER_SEX_EDIT = APP_BASE_URL + "User/userSex";
    public static final String USER_BIR_EDIT = APP_BASE_URL + "user/userTime";
    public static final String USER_HEADPIC_EDIT = APP_BASE_URL + "user/userUpdateFacePic";
    public static final String USER_CHANGEMOBILE_OLD = APP_BASE_URL + "member/origin";
    public static final String USER_CHANGEMOBILE_NEW = APP_BASE_URL + "member/mobile";
    public static final String USER_RESET_PWD = APP_BASE_URL + "member/password";
    public static final String USER_BALANCE = APP_BASE_URL + "user/getUserBalance";
    public static final String USER_BALANCE_DETAIL = APP_BASE_URL + "BalanceLog/getBalanceByType";

    //收货地址
    public static final String USER_ADDRESS = APP_BASE_URL + "User/userSelectAddress";
    public static final String USER_ADD_ADDRESS = APP_BASE_URL + "User/userAddAddress";
    public static final String USER_ADDRESS_EDIT = APP_BASE_URL + "User/userUpdateAddress";
    public static final String USER_DELETEADD = APP_BASE_URL + "User/userDelAddress";

    //充值  提现
    public static final String PAY_BALANCE = APP_BASE_URL + "CallbackGoods";
    /**
     * The four PAY_BALANCE addresses differ only in their last path segment. None ends in a
     * separator, so nothing is appended.
     */
    public static final String PAY_BALANCE_BENJIN = APP_BASE_URL + "CallbackBenjinHuankuan";
    public static final String PAY_BALANCE_LIXI = APP_BASE_URL + "CallbackLixiHuankuan";
    public static final String PAY_BALANCE_XINYONG = APP_BASE_URL + "CallbackXinyongHuankuan";

    public static final String USER_TIXIAN = APP_BASE_URL + "BalanceLog/tixian";


    //搭豆
    public static final String USER_DAIDAI_TRANSFER = APP_BASE_URL + "card/transfer";
    public static final String USER_DAIDAI_TRANSFERRECORD = APP_BASE_URL + "card/list";
    public static final String USER_INTEREST = APP_BASE_URL + "Dikourecord/lixiHuankuan";
    public static final String USER_REPAY = APP_BASE_URL + "Dikourecord/yiHuankuan";
    public static final String USER_REPAY_NO = APP_BASE_URL + "Dikourecord/unHuankuan";
    public static final String USER_REPAY_ORDER_CONFIRM = APP_BASE_URL + "Dikouorder/addDikouOrderBenjinLixi";
    /**
     * Its first segment starts with a lower-case letter while its neighbours start with a capital.
     * As with the user paths, the case is sent unchanged.
     */
    public static final String USER_REPAY_ORDER = APP_BASE_URL + "dikouorder/getBenjinBilv";
    public static final String USER_DAIDAI_WITHDRAW_RECORD = APP_BASE_URL + "Dikouorder/Selectquxian";
    public static final String USER_DAIDAI_SCORERECORD = APP_BASE_URL + "Dikourecord/leijiaccountsocre";
    public static final String USER_DAIDAI_WITHDRAW_CONFIRM = APP_BASE_URL + "Dikouorder/addQuxianComfir";

    //消息
    public static final String MESSAGE_LIST = APP_BASE_URL + "message";
    /**
     * MESSAGE_LIST is the bare "message" path, and the status and setting addresses extend it with
     * a sub-path. The delete, delete-all and count addresses sit directly under the base.
     */
    public static final String MESSAGE_DELALL = APP_BASE_URL + "delmessagetype";
    public static final String MESSAGE_STATUS = APP_BASE_URL + "message/status";
    public static final String MESSAGE_COUNT = APP_BASE_URL + "countmessage";
    public static final String MESSAGE_DELETE = APP_BASE_URL + "delmessage";
    public static final String MESSAGE_CHANGE = APP_BASE_URL + "message/shezhi";
    public static final String MESSAGE_STATUS_SETUP = APP_BASE_URL + "message/getStatus";

    //首页广告海报
    public static final String HOME_AD = APP_BASE_URL + "category/getPageCategoryAd?id=m1hqrfuc-wmih-y579-p2ay-ltyzxnwm";
    //首页中间广告位
    public static final String HOME_MIDDLE_AD = APP_BASE_URL + "ad/s3le48o3-lk27-ohk2-angk-mqvm5ywl";
    //首页分类
    public static final String HOME_CATEGORY = APP_BASE_URL + "category/getIndexCategory";
    //会员推荐
    public static final String HOME_VIP_AD = APP_BASE_URL + "member/getGoodsinfo";
    //首页主题活动
    public static final String HOME_THEME = APP_BASE_URL + "category/getPageCategoryAd?id=kgw0wjpe-l0hf-vl9q-xjfy-cykwru6m";


    //吃的广告位
    public static final String FOODS_AD = APP_BASE_URL + "category/getPageCategoryAd?id=sromwoli-7gps-60ux-a42q-nh9ad93n";
    //食物分类
    public static final String FOOD_CATE = APP_BASE_URL + "category/getMeishiCategory";
    //家居广告位
    public static final String HOUSE_AD = APP_BASE_URL + "category/getPageCategoryAd?id=5dpb8rim-0sfr-l4fo-t2gq-7llhbemg";
    //家居中间广告位
    public static final String HOUSE_MIDDLE_AD = APP_BASE_URL + "category/getPageCategoryAd?id=pl10j4r8-meny-hnz4-gwbi-alm3d9g3";
    //家居分类
    public static final String HOUSE_CATE = APP_BASE_URL + "category/getJiajuCategory";
    //玩具广告位
    public static final String BABYTOY_BOOK = APP_BASE_URL + "category/getPageCategoryAd?id=5arypkcx-ns2u-q77s-mu8z-q5mnlhhw";
    /**
     * Each BABYTOY address fixes its own id in the same query form as MIDDLE_AD below, so it is
     * complete and takes nothing appended. The id strings are used exactly as given.
     */
    public static final String BABYTOY_OUT = APP_BASE_URL + "category/getPageCategoryAd?id=7m3co01z-ics3-vjyk-51te-leabpxy2";
    public static final String BABYTOY_PLAY = APP_BASE_URL + "category/getPageCategoryAd?id=xp5t0hjk-wdb6-bcmy-xlfl-kdj0m4ls";
    public static final String BABYTOY_TAKE = APP_BASE_URL + "category/getPageCategoryAd?id=5vg51bz9-2hji-hkoq-8rkl-0nygaqse";
    public static final String BABYTOY_EAT = APP_BASE_URL + "category/getPageCategoryAd?id=aqltpywx-3khd-ihnt-ss61-ecg49w1w";
    public static final String BABYTOY_NIAOBUSHI = APP_BASE_URL + "category/getPageCategoryAd?id=a0jkye1m-vk7q-hhbc-gpld-k6sw2r9z";
    //玩儿分类
    public static final String PLAY_CATE = APP_BASE_URL + "category/getYundongCategory";
    /**
     * Declared beside PLAY_CATE but points to a category path of its own.
     */
    public static final String BABYTOY_CATE = APP_BASE_URL + "category/getMuyingCategory";

    //轮播图
    public static final String PLAY_BANNER = APP_BASE_URL + "sport/ad";
    //玩儿广告位
    public static final String PLAY_AD = APP_BASE_URL + "ad/m1hqrfuc-wmih-y579-p2ay-ltyzxnwm";
    /**
     * PLAY_AD above uses the "ad/" form, with the id as a path segment rather than a query value,
     * and carries the same id text as HOME_AD. PLAY_MIDDLE_AD here uses the query form instead.
     */
    public static final String PLAY_MIDDLE_AD = APP_BASE_URL + "category/getPageCategoryAd?id=kkbvajml-fel7-4ty3-402a-o95zwkdm";

    //搜索
    public static final String SEARCH = APP_BASE_URL + "search";
    /**
     * Shares its path with SEARCH but ends in "keyword=", so the term is appended: "shoes" gives
     * "search?keyword=shoes". This is raw concatenation, so a term with spaces or non-ASCII
     * characters goes in unencoded unless the caller encodes it first.
     */
    public static final String SEARCH_KEYWORD = APP_BASE_URL + "search?keyword=";
    /**
     * Ends in "?", so the caller appends the whole query, joining pairs with "&", for example
     * "a=1&b=2".
     */
    public static final String SEARCH_FILT = APP_BASE_URL + "saixuan?";
    //想要搜
    public static final String WANT_TO_SEARCH = APP_BASE_URL + "caiSearch?history=";

    //分类导航 / 商品
    public static final String CATEGORY_LEFT = APP_BASE_URL + "category/getAllCategoryPage";

    /**
     * A prefix ending in "cateid=". SEARCH_CATE further down holds identical text, so for the same
     * id both produce the same address.
     */
    public static final String CATEGORY_GOODS = APP_BASE_URL + "category/getCategoryGoods?cateid=";

    //二级分类
    public static final String SECOND_CATEGORY = APP_BASE_URL + "category/getPageCategory?id=";

    //三级分类
    public static final String SUB_CATAGORY = APP_BASE_URL + "category/getSubnavById?id=";

    //商城精选 + 分类
    public static final String RECOMMEND = APP_BASE_URL + "category/getCategoryRecommend?id=";

    //精品分类
    public static final String BESTCATEGORY = APP_BASE_URL + "category/getBestHotCategoryById?type=best&id=";
    //精品分类数据
    public static final String BESTCATEDATA = APP_BASE_URL + "category/goodsbycategory?is_best=1&cate_id=";
    //二、三级分类商品数据
    public static final String BESTCATEDATA_THERE = APP_BASE_URL + "category/goodsBySecondandThree?cate_id=";
    //品牌
    public static final String BRAND = APP_BASE_URL + "brand/index?id=";
    /**
     * Takes nothing appended, unlike BRAND above, which needs an id after "id=".
     */
    public static final String SEARCH_BRAND = APP_BASE_URL + "brand/search";

    //分类广告
    public static final String CATEGORY_AD = APP_BASE_URL + "category/getCategoryad?id=";

    //页面广告位，后接广告id
    public static final String MIDDLE_AD = APP_BASE_URL + "category/getPageCategoryAd?id=";

    //服饰分类
    public static final String DRESS_CATE = APP_BASE_URL + "category/getFushiCategory";
    //男装分类
    public static final String MAN_CATE = APP_BASE_URL + "category/getNanzhuangCategory";
    //女装分类
    public static final String WOMAN_CATE = APP_BASE_URL + "category/getNvzhuangCategory";
    // 内衣
    public static final String UNDERWEAR_CATEGORY = APP_BASE_URL + "category/getPageCategory?id=41";
    /**
     * The ids 41 here and 21 in WOMAN_CATEGORY equal Config.UNDERWEAR_ID and Config.WOMAN_ID. They
     * are separate literals, so changing one number leaves the other as it was.
     */
    public static final String WOMAN_CATEGORY = APP_BASE_URL + "category/getPageCategory?id=21";
    /**
     * Declared "final static" rather than "static final"; Java treats both modifier orders the
     * same.
     */
    public final static String SEARCH_CATE = APP_BASE_URL + "category/getCategoryGoods?cateid=";
    /**
     * These image addresses each fix an id in the query, so they are complete as declared.
     */
    public static final String DIAMOND_IMG = APP_BASE_URL + "category/getPageCategoryAd?id=o2wz1ahq-r1gv-wc89-mwud-nm8rxwca";
    public static final String ELE_IMG = APP_BASE_URL + "category/getPageCategoryAd?id=ti0u8eqz-uktg-xdch-w6k9-cag7ya5f";
    public static final String SHOES_IMG = APP_BASE_URL + "category/getPageCategoryAd?id=adkmcsht-zlly-kk7z-modx-hgd91gzm";
    public static final String UNDERWEARE_IMG = APP_BASE_URL + "category/getPageCategoryAd?id=97qcbmx0-kd2w-i1hu-eltp-wa9oltpb";
    //钟表珠宝中间广告
    public static final String DIAMOND_MIDDLE_AD = APP_BASE_URL + "category/getPageCategoryAd?id=5akuey67-thad-mbzh-1sbj-bd7lxflj";
    //配件广告
    public static final String ACCESS_AD = APP_BASE_URL + "category/getPageCategoryAd?id=qips9me0-wytl-pnvm-ywdl-g5k42zjt";
    //童装广告
    public static final String BABY_AD = APP_BASE_URL + "category/getPageCategoryAd?id=krzlhgg0-n7sy-5zc4-wwbj-ywp8ei2l";
    /**
     * Differs from BABY_AD only in its fixed id, and likewise needs nothing appended.
     */
    public static final String BABY_MIDDLE_AD = APP_BASE_URL + "category/getPageCategoryAd?id=bhdzk0ek-aolw-gsqu-t8tf-c94amkln";
    //童装分类
    public static final String BABY_CATE = APP_BASE_URL + "category/getTongzhuangCategory";
    //汽车广告
    public static final String CAR_AD = APP_BASE_URL + "category/getPageCategoryAd?id=ybgum4x5-0lwc-17xw-y601-b7mer98q";
    //汽车分类
    public static final String CAR_CATE = APP_BASE_URL + "category/getQicheCategory";
    //汽车中间广告 清洁用品
    public static final String CAR_CLEAN = APP_BASE_URL + "category/getPageCategoryAd?id=k3aaaply-f9cm-9o3h-rm7e-1exlqkws";
    //汽车电器用品
    public static final String CAR_ELE = APP_BASE_URL + "category/getPageCategoryAd?id=8hcoknz4-eguy-83zk-mkhm-rxa3a0u5";
    public static final String CAR_ACCESS_MIDDLE_AD = APP_BASE_URL + "category/getPageCategoryAd?id=9ruywwel-qu0m-dhnx-agml-s7at62xa";
    //配件
    public static final String ACCESS_CATE = APP_BASE_URL + "category/getPeijianCategory";
    /**
     * ACCESS_MIDDLE and ACCESS_MIDDLE_AD share the path and differ only in their id string.
     */
    public static final String ACCESS_MIDDLE = APP_BASE_URL + "category/getPageCategoryAd?id=pnmu5zcl-ihh5-mfsd-rlke-03jwdbda";
    public static final String ACCESS_MIDDLE_AD = APP_BASE_URL + "category/getPageCategoryAd?id=fgmmocnb-5zpm-nwee-hmkl-hyksvi8q";
    public static final String DIAMOND_MIDDLE_AD_HOTPLACE = APP_BASE_URL + "category/getPageCategoryAd?id=bgw5fveg-gyu0-xli2-bpnp-skaydiun";
    //服饰分类  服饰广告位
    public static final String DRESS_AD = APP_BASE_URL + "category/getPageCategoryAd?id=w3nlvm0t-awc4-yqmw-u1zb-9i5aidsz";
    public static final String DRESS_MIDDLE_AD = APP_BASE_URL + "category/getPageCategoryAd?id=q7w2y0pa-bk5w-l8qk-ys3e-8ytjqide";
    //男装广告
    public static final String MAN_AD = APP_BASE_URL + "category/getPageCategoryAd?id=938uetyh-6azq-52cx-ymlm-grwpfbqz";
    public static final String MAN_MIDDLE_AD = APP_BASE_URL + "category/getPageCategoryAd?id=l2n4qt76-whjb-n4cr-mrg9-abodwyhy";
    //女装广告
    public static final String WOMAN_AD = APP_BASE_URL + "category/getPageCategoryAd?id=ykk5dsp5-iwz6-g0lj-urpi-wytzsk7d";
    public static final String WOMAN_MIDDLE_AD = APP_BASE_URL + "category/getPageCategoryAd?id=61wqo7qa-6oys-kxl8-wcel-ek9tg8hh";
    //内衣广告位
    public static final String UNDERWEAR_MAN_MIDDLE_AD = APP_BASE_URL + "category/getPageCategoryAd?id=1ukwv5mw-gkqs-56bn-lz47-jaar974l";
    public static final String UNDERWEAR_WOMAN_MIDDLE_AD = APP_BASE_URL + "category/getPageCategoryAd?id=3durxm5k-ey2b-zgvj-i4k9-kpfiqs61";
    public static final String UNDERWEAR_MAN_CATE = APP_BASE_URL + "category/getNanNeiyiCategory";
    public static final String UNDERWEAR_WOMAN_CATE = APP_BASE_URL + "category/getNvNeiyiCategory";
    //家电分类
    public static final String ELE_CATE = APP_BASE_URL + "category/getDianqiCategory";
    public static final String ELE_AD = APP_BASE_URL + "category/getPageCategoryAd?id=ggfy41ve-ztma-85ld-ig8b-b9mhq6wq";
    public static final String ELE_MIDDLE_AD = APP_BASE_URL + "category/getPageCategoryAd?id=zhfz2bj8-e1nw-wix1-5sqb-kwyzptma";
    //钟表广告位
    public static final String DIAMOND_AD = APP_BASE_URL + "category/getPageCategoryAd?id=eajlil4e-4un2-qcrq-s6xy-kjsm0li3";
    //首页楼层
    public static final String HOME_FLOOR_FOODS = APP_BASE_URL + "floor/12";
    /**
     * The HOME_FLOOR addresses end in a fixed number as the last path segment, 12 through 16, one
     * for each constant, so the caller appends nothing.
     */
    public static final String HOME_FLOOR_CAR = APP_BASE_URL + "floor/13";
    public static final String HOME_FLOOR_HOUSE = APP_BASE_URL + "floor/14";
    public static final String HOME_FLOOR_PLAY = APP_BASE_URL + "floor/15";
    public static final String HOME_FLOOR_DRESS = APP_BASE_URL + "floor/16";
    //物流
    public static final String WULIU = APP_BASE_URL + "category/getPageCategoryAd?id=2elnmwyl-1046-cgik-nxso-hs33qzra";
    //鞋子
    public static final String SHOE_CATE = APP_BASE_URL + "category/getXiebaoCategory";
    public static final String SHOES_AD = APP_BASE_URL + "category/getPageCategoryAd?id=slyfohbl-i5dq-2kq8-x4hw-zj17bk7r";
    public static final String SHOES_WOMAN_MIDDLE_AD = APP_BASE_URL + "category/getPageCategoryAd?id=8k1jotky-kqpz-gdex-1e0l-hiskcr7b";
    public static final String SHOES_MAN_MIDDLE_AD = APP_BASE_URL + "category/getPageCategoryAd?id=msp0ue1l-bvie-a2yw-6ksq-cwo1nrgi";
    //包包
    public static final String SHOES_BAG = APP_BASE_URL + "category/getPageCategoryAd?id=9arwlqzp-vs8m-mwzc-4jgt-2seg8odv";
    //cart
    public static final String CART = APP_BASE_URL + "goods/cart";
    /**
     * CART_NUM_ADD and CART_NUM_DEC extend the "goods/cart" path of CART with a sub-path.
     */
    public static final String CART_NUM = APP_BASE_URL + "goods/cartNum";
    public static final String CART_NUM_ADD = APP_BASE_URL + "goods/cart/inc";
    public static final String CART_NUM_DEC = APP_BASE_URL + "goods/cart/dec";

    /**
     * CART_DELETE and ADDTOCART sit directly under "goods/" rather than under "goods/cart".
     */
    public static final String CART_DELETE = APP_BASE_URL + "goods/checkeddel";
    public static final String ADDTOCART = APP_BASE_URL + "goods/cartadd";
    //enter the order
    public static final String BUY_CART = APP_BASE_URL + "goods/jiesuan";
    /**
     * Distinct from BUY_CART above; each has its own path under "goods/".
     */
    public static final String BUY = APP_BASE_URL + "goods/goodsadd";
    //我的关注
    public static final String MYFOLLOW = APP_BASE_URL + "user/myattention";
    /**
     * The first four follow addresses are under "user/", while MYFOLLOW_ADD and MYFOLLOW_IS below
     * are under "goods/".
     */
    public static final String MYFOLLOW_DELETE = APP_BASE_URL + "user/delAttention";
    public static final String MYFOLLOW_SEARCH = APP_BASE_URL + "user/searchAttention";
    public static final String MYFOLLOW_GUESS = APP_BASE_URL + "user/attentionGoodsLike";
    public static final String MYFOLLOW_ADD = APP_BASE_URL + "goods/addfollow";
    public static final String MYFOLLOW_IS = APP_BASE_URL + "goods/goodsAttention";

    //订单
    public static final String ORDER_ALL = APP_BASE_URL + "order/allstate";
    public static final String ORDER_DETAIL = APP_BASE_URL + "order/detail";
    //退款
    public static final String AFTERSALE = APP_BASE_URL + "order/refund";
    /**
     * The list address is under "refund/", whereas AFTERSALE above is under "order/".
     */
    public static final String AFTERSALE_LIST = APP_BASE_URL + "refund/list";

    /**
     * The order actions below each have a fixed path under "order/" and take nothing appended.
     */
    public static final String ORDER_SEARCH = APP_BASE_URL + "order/search";
    public static final String ORDER_CANCEL = APP_BASE_URL + "order/cancel";
    public static final String ORDER_DEL = APP_BASE_URL + "order/del";
    public static final String ORDER_SIGN = APP_BASE_URL + "order/sign";
    public static final String ORDER_CONFIRM = APP_BASE_URL + "order/orderact";
    public static final String ORDER_LOG = APP_BASE_URL + "order/express";
    //支付宝
    public static final String PAY_ALIPAY = APP_BASE_URL + "alipay/order";

    //版本更新
    public static final String UPGRADE = APP_BASE_URL + "Init/upgrade";

    //礼品攻略
    public static final String GIFT_TAG = APP_BASE_URL + "category/getLipinGonglueCategory";

    /**
     * GIFT_TAG takes nothing appended. This address ends in "is_type=", so the caller supplies the
     * type value.
     */
    public static final String GIFT_TAG_DATA = APP_BASE_URL + "goods/gonglue?is_type=";

    //商品属性分类
    public static final String BEATCATEGORY_FOOD = APP_BASE_URL + "category/getAttrCategory?cate_id=";
}
