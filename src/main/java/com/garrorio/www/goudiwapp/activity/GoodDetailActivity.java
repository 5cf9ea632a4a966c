/*
 * Shows one good: a GoodMainFragment in the front pane of a SlideDetailsLayout and a WebView
 * behind it, both keyed by the id parsed from the intent's "id" extra. When the fragment reports a
 * successful load, the activity fills the attribute popup and builds the default spec string. It
 * then fetches recommended goods and loads the fragment's HTML plus a generated two-column card
 * grid into the WebView. initData fetches the cart count and follow state, and the follow button's
 * tag ("0" or "1"), written by those responses, decides whether a click adds or removes the
 * follow. The popup's add and buy callbacks reach mAddtoCart and mBuy, which check stock and the
 * stored token, and a successful login result reruns initData. initView must run before initData,
 * because initData uses the popup that initView creates.
 */
package com.garrorio.www.goudiwapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.bleu.widget.slidedetails.SlideDetailsLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.CartActivity;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.bean.GDAttributeBean;
import com.garrorio.www.goudiwapp.bean.GuessYouBean;
import com.garrorio.www.goudiwapp.bean.ProductBean;
import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.fragment.GoodMainFragment;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.ISlideCallback;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.PriceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.util.ToastUtil;
import com.garrorio.www.goudiwapp.widget.GoodDetailAttributePopupWindow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the ISlideCallback for the slide layout: openDetails and closeDetails forward
 * straight to mSlideDetailsLayout.
 */
public class GoodDetailActivity extends BaseActivity implements ISlideCallback {
    private ImageButton backImgBtn;
    /**
     * 顶部导航栏
     */
    private RadioButton mainRb, detailRb;
    /**
     * 切换的Fragment
     */
    private FragmentManager fm;

    /**
     * Front pane of the slide layout; its AfterLoadListener is set in initView and cleared in
     * onDestroy so the activity is not called back after teardown.
     */
    private GoodMainFragment fragment;

    /**
     * Goods id parsed from the string extra "id", or -1 when the extra is absent; it is sent in
     * every goods request and passed to the fragment and the popup. Integer.parseInt throws
     * NumberFormatException on a non-numeric extra.
     */
    private int id;
    private TextView cartNumTv;
    /**
     * Hosts the fragment as the front view and webView as the behind view; its open or closed
     * status recolours the two top radio buttons.
     */
    private SlideDetailsLayout mSlideDetailsLayout;
    private WebView webView;
    private View emptyLy;

    /**
     * Keys for the body of the cart-add request and the "shopdata" payload handed to order
     * confirmation.
     */
    public static final String PARAMS_SPEC = "specs";
    public static final String PARAMS_GOODID = "goods_id";
    public static final String PARAMS_TOKEN = "token";
    public static final String PARAMS_NUM = "num";

    private Button addtoCartBtn;
    private Button followBtn;

    /**
     * Kept as fields: numRequest is queued again after a successful cart add to refresh the cart
     * badge.
     */
    private StringRequest guessRequest;
    private JsonRequest numRequest;
    private JsonRequest followRequest;

    private GoodDetailAttributePopupWindow popupWindow;
    private View mainLy;
    /**
     * Default spec string rebuilt on each successful load; it stays ";" while being built and
     * becomes "" when the good has no attribute keys.
     */
    private String attCheck = ";";

    private MyWebViewClient web;
    /**
     * 页面Ui监听器
     */
    private View.OnClickListener viewOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dispatches on view id; the two radio buttons switch panes, and the remaining ids
            // come from the bottom bar and fragment buttons wired in initView.
            switch (v.getId()) {
                // Index 0 selects the product pane.
                case R.id.activity_gooddetail_main_rb:
                    // 点击商品
                    mSlideDetailsLayout.changeLayout(0);

                    break;
                // Opens the behind pane with animation and then selects layout index 1.
                case R.id.activity_gooddetail_detail_rb:
                    // 点击详情
                    mSlideDetailsLayout.smoothOpen(true);
                    mSlideDetailsLayout.changeLayout(1);

                    break;
                case R.id.fragment_goodmain_talkto_btn:
                    // Opens the support chat page in whatever app handles ACTION_VIEW for that
                    // URI.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://chat.shop.example/support?_type=wpa&qidian=true")));
                    break;
                case R.id.fragment_goodmain_follow_btn:
                    // An empty stored token means no user is logged in; the login activity is
                    // started for REQUEST_CODE, and onActivityResult reruns initData once login
                    // succeeds.
                    if (!PerferenceUtil.getUserToken(mContext).equals("")) {

                        // Tag "0" means not followed, so the click adds the follow; any other tag
                        // removes it.
                        if (followBtn.getTag().toString().equals("0")) {
                            upDataFollow(id);
                        } else {
                            upDataDelete(String.valueOf(id));
                        }
                    } else {
                        startActivityForResult(APPIntent.getLoginActivity(mContext), REQUEST_CODE);

                    }
                    break;
                case R.id.fragment_goodmain_cart_btn:

                    // Opens CartActivity with the "currentFragment" extra set to 2.
                    Intent intent = new Intent(mContext, CartActivity.class);
                    intent.putExtra("currentFragment", 2);
                    startActivity(intent);

                    break;
                case R.id.activity_gooddetail_addtocart_btn:
                    // SHOWADD puts the popup in add-to-cart mode before it slides up from the
                    // bottom of mainLy.
                    popupWindow.setButton(GoodDetailAttributePopupWindow.SHOWADD);
                    popupWindow.showAtLocation(mainLy,
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.activity_gooddetail_buy_btn:
                    // SHOWBUY puts the popup in buy-now mode.
                    popupWindow.setButton(GoodDetailAttributePopupWindow.SHOWBUY);
                    popupWindow.showAtLocation(mainLy,
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                default:
                    break;
            }
        }
    };
    /**
     * Width in pixels for recommendation images and the title length limit in characters, both
     * derived in initView.
     */
    private int displaySize;
    private int displayFont;
    private Runnable loadRunnable;

    @Override
    protected void initView() {
        // Created first, because the fragment callbacks and initData both use popupWindow.
        initPopupWindow();
        // If the dimension resolves to 540 px, displaySize is 510 and displayFont is 510 * 2 / 36
        // - 5 = 28 - 5 = 23, using integer division.
        displaySize = getResources().getDimensionPixelOffset(R.dimen.y540) - 30;
        displayFont = displaySize * 2 / 36 - 5;
        emptyLy = findViewById(R.id.no_result);
        if (getIntent().getStringExtra("id") != null) {
            id = Integer.parseInt(getIntent().getStringExtra("id"));
        } else {
            id = -1;
        }
        // Falls back to -1 when the extra is missing, so the requests below still run with that
        // id.
        Log.e(TAG, id + "----goodid------");
        Map<String, String> lMap = new HashMap<>();
        lMap.put("goodid", "" + id);
        // Adds the goods id as a property of the analytics page hit for this screen.
        MANService manService = MANServiceProvider.getService();
        manService.getMANPageHitHelper().updatePageProperties(lMap);
        mainLy = findViewById(R.id.activity_gooddetail_main_view);
        backImgBtn = (ImageButton) findViewById(R.id.back_imgBtn);
        // Uses the activity itself as listener rather than viewOnClick.
        backImgBtn.setOnClickListener(this);

        mainRb = (RadioButton) findViewById(R.id.activity_gooddetail_main_rb);
        detailRb = (RadioButton) findViewById(R.id.activity_gooddetail_detail_rb);
        mainRb.setOnClickListener(viewOnClick);
        detailRb.setOnClickListener(viewOnClick);
        findViewById(R.id.activity_gooddetail_buy_btn).setOnClickListener(viewOnClick);
        addtoCartBtn = (Button) findViewById(R.id.activity_gooddetail_addtocart_btn);
        addtoCartBtn.setOnClickListener(viewOnClick);
        findViewById(R.id.fragment_goodmain_cart_btn).setOnClickListener(viewOnClick);
        findViewById(R.id.fragment_goodmain_talkto_btn).setOnClickListener(viewOnClick);
        followBtn = (Button) findViewById(R.id.fragment_goodmain_follow_btn);
        followBtn.setOnClickListener(viewOnClick);
        cartNumTv = (TextView) findViewById(R.id.cart_num_tv);

        mSlideDetailsLayout = (SlideDetailsLayout) findViewById(R.id.slidedetails);

        fm = getSupportFragmentManager();
        // Fragment is built for this goods id and placed into the front container at the end of
        // initView.
        fragment = GoodMainFragment.instance(id);

        fragment.setAfterLoadListener(new GoodMainFragment.AfterLoadListener() {
            @Override
            public void click() {
                // Fragment-triggered click opens the popup in SHOWALL mode, which offers both add
                // and buy.
                popupWindow.setButton(GoodDetailAttributePopupWindow.SHOWALL);
                popupWindow.showAtLocation(mainLy,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }

            @Override
            public void afterload(final boolean issuccess, final List<String> skuMapIds, final String customHtml, Map<String, List<GDAttributeBean>> attMap, List<String> keyList, String img, float server_price, int store_nums, List<ProductBean> attProduct, float sell_price) {
                LogUtil.e(TAG, issuccess + "");
                // A failed load only shows the empty layout; the popup keeps its earlier data and
                // no recommendation request is made.
                if (!issuccess) {
                    emptyLy.setVisibility(View.VISIBLE);
                } else {
                    emptyLy.setVisibility(View.GONE);

                    //Html内容根据商品不同而改变

                    if (isFinishing()) {
                        // Skips popup setup and the network request once the activity is
                        // finishing.
                        return;
                    }
                    // Reset so a second successful load does not append to the previous spec
                    // string.
                    attCheck = ";";
                    for (int j = 0; j < keyList.size(); j++) {
                        String key1 = skuMapIds.get(j);
                        // Builds the default spec string from the first value of each attribute
                        // key, as ";label:valueId;" pairs. For example, labels "a" and "b" whose
                        // first values have ids 5 and 9 give ";a:5;b:9;". skuMapIds.get(j) is paired
                        // with keyList.get(j), so skuMapIds must have at least as many entries as
                        // keyList, in the same order, and every attMap list must be non-empty.
                        attCheck += key1 + ":" + attMap.get(keyList.get(j)).get(0).getId() + ";";

                    }
                    // No attribute keys leaves just the opening ";", which is turned into an empty
                    // spec.
                    if (attCheck.equals(";")) {
                        attCheck = "";
                    }

                    // Feeds the popup the image, prices, stock and attribute data it uses for its
                    // spec selection.
                    popupWindow.setImageView(img);
                    popupWindow.setMoney(server_price);
                    popupWindow.setStore(store_nums);
                    popupWindow.setSellPrice(sell_price);
                    popupWindow.setAttMap(attMap, keyList, skuMapIds, attCheck, attProduct);
                    // Recommendation list for this id; its HTML is appended to the fragment's HTML
                    // before anything is loaded into webView.
                    guessRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.shop.example/api/v1/goods/detailrecommend?id=" + id, new RequestUtil.OnResponse() {
                        @Override
                        public void onError(VolleyError error) {
                            // On error only the loading indicator is hidden, and webView is left
                            // without the fragment's HTML.
                            hideLoading();
                        }

                        @Override
                        public void onSuccess(String response) {
                            //为你推荐
                            String s = JSON.parseObject(response).getString("data");
                            // Reads the "data" field of the response as a list of GuessYouBean; a
                            // null or empty list skips both the header and the cards.
                            List<GuessYouBean> beanList = GsonUtil.getBeanList(s, new TypeToken<List<GuessYouBean>>() {
                            });
                            String customHtmls = "";
                            hideLoading();
                            // Section header only when there is at least one recommendation; the
                            // "</div>" added after the loop closes the container it opens.
                            if (beanList != null && beanList.size() != 0) {

                                customHtmls += "<div style='width:100%;height:1rem;background:#f0f2f5;'></div><div style='width:100%;height: 1.875rem;padding:0.8125rem 0 0.375rem;'> <div style='height: 100%;'><span style='display: inline-block;width: 0.3rem; height: 100%;background: red;float: left;'></span><span style='height: 100%;line-height: 1.875rem;'>&nbsp;&nbsp;&nbsp;&nbsp;再去看看</span></div></div><div style='border-top: 1px solid #f8f8f8;'>";
                            }
                            for (int i = 0; beanList != null && i < beanList.size(); i++) {
                                GuessYouBean bean = beanList.get(i);
                                String name = bean.getName();
                                Log.e(TAG, bean.getId() + "");
                                String nameSuffix = "";
                                // With displayFont 23, a 30-character name becomes its first 23
                                // characters plus "...", and a name of at most (23 + 5) / 2 = 14
                                // characters gets two line breaks so short titles take the same
                                // height as two-line ones.
                                if (name.length() > displayFont) {
                                    name = name.substring(0, displayFont);
                                    name = name + "...";
                                } else if (name.length() <= (displayFont + 5) / 2) {
                                    nameSuffix = "<br/><br/>";
                                }
                                // Escaping happens after truncation, so an entity such as "&amp;"
                                // is never cut in half.
                                name = TextUtils.htmlEncode(name) + nameSuffix;
                                String imgchange = bean.getImg();
                                // Each card's anchor carries the good id in its data attribute;
                                // the script injected into the page reads that attribute and hands
                                // it to clickListener.
                                customHtmls += "<div style='position: relative;margin-bottom: 1px;width: 50%;height: auto;float: left;background: #FFF;border-bottom: 1px solid #f8f8f8;'>" +
                                        "        <a href='javascript:void(0);' data='" +
                                        TextUtils.htmlEncode(String.valueOf(bean.getId())) +
                                        "' style='height: 30%;display: block;background-color: #fff;text-align: center;padding: 0.5652rem 0.625rem 0;'>" +
                                        "            <img src='" +
                                        TextUtils.htmlEncode(imgchange + "?x-oss-process=image/resize,m_mfit,w_" + displaySize + "/format,webp") +
                                        "' style='width: 100%;height: 100%;' ></a>" +
                                        "        <div style='padding: 0.3125rem 0.9375rem 0.625rem;'> " +
                                        "            <span style='line-height: 1rem;'>" +
                                        name +
                                        "</span>" +
                                        "            <span style='display: block;font-size: 1rem;color: #f90c3e;padding: 5px 0;font-weight: 600;'><em style='font-style:normal;font-size:0.7rem;'>￥</em>" +
                                        PriceUtil.getPriceString(bean.getServer_price()) +
                                        "</span> " +
                                        "<span style='display: block;'>商城价" + " <em style='font-style:normal;font-size:0.7rem;'>￥" + PriceUtil.getPriceString(bean.getSell_price()) +

                                        "</em></span>" +
                                        "</div>";
                                // Cards float left at 50% width, so even indexes are the left
                                // column; only those get a 1px divider on their right edge.
                                if (i % 2 == 0) {
                                    customHtmls += "<div style='width: 1px;height:100%;background: #f8f8f8;position: absolute;top: 0;right:0;'></div>";

                                }
                                customHtmls += "</div>";
                            }

                            customHtmls += "</div>";
                            // The fragment's HTML comes first, then the recommendation grid, then
                            // the closing body and html tags.
                            final String finalCustomHtmls = customHtml + customHtmls + "</body></html>";
                            if (!isFinishing()) {
                                // Runs the WebView load on the UI thread. The Runnable is kept in
                                // loadRunnable so onDestroy can remove it if it has not run yet.
                                getWindow().getDecorView().post(loadRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isFinishing()) {
                                            return;
                                        }
                                        // A null base URL means the page's relative links are not
                                        // resolved against any site.
                                        webView.loadDataWithBaseURL(null, finalCustomHtmls,
                                                "text/html", "utf-8", null);
                                        webView.reload();
                                    }
                                });
                            }

                        }
                    });
                    // Queued only with a connection; otherwise webView stays without content for
                    // this load.
                    if (App.isConnect())
                        volleyController.addRequestToRequestQueue(guessRequest, TAG);
                }
            }
        });
        // Places the fragment into the front container of the slide layout.
        fm.beginTransaction().replace(R.id.slidedetails_front, fragment).commit();

        // Behind view of the slide layout, filled by the recommendation callback.
        webView = (WebView) findViewById(R.id.slidedetails_behind);

        //声明WebSettings子类
        WebSettings webSettings = webView.getSettings();

//如果访问的页面中有JavaScript，则webview必须设置支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        //设置自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        // DOM storage and JavaScript are both enabled for the generated page and the injected
        // click script.
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        web = new MyWebViewClient();
        // When the client calls click(), the script below wires every anchor on the current page
        // to the Java bridge.
        web.setWebViewListenter(new MyWebViewClient.webViewListenter() {
            @Override
            public void click() {

                // Attaches an onclick to each anchor that passes its data attribute to
                // window.imagelistner.clickListener and then shows it in an alert.
                webView.loadUrl("javascript:(function(){" +
                        "var objs = document.getElementsByTagName(\"a\"); " +
                        "for(var i=0;i<objs.length;i++)  " +
                        "{    " +
                        "objs[i].onclick=function()  " +
                        "    {     " +
                        "window.imagelistner.clickListener(this.getAttribute('data'));" +
                        "alert(this.getAttribute('data'));" +
                        "           }  " +
                        "}" +
                        "})()");
            }
        });
        // Registers the bridge under the name "imagelistner", which the injected script calls.
        webView.addJavascriptInterface(new JavascriptInterface(this), "imagelistner");

        webView.setWebViewClient(web);

        // Overview mode is set only at or above ECLAIR_MR1; the call goes through an anonymous
        // object's method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            new Object() {
                public void setLoadWithOverviewMode(boolean overview) {
                    webSettings.setLoadWithOverviewMode(overview);
                }
            }.setLoadWithOverviewMode(true);

        }
        // Highlights the radio button of the pane that is showing.
        mSlideDetailsLayout.setOnSlideDetailsListener(new SlideDetailsLayout.OnSlideDetailsListener() {
            @Override
            public void onStatucChanged(SlideDetailsLayout.Status status) {

                // CLOSE means the front product pane is visible, so the main button takes the
                // highlight colour.
                if (SlideDetailsLayout.Status.CLOSE == status) {
                    mainRb.setTextColor(getResources().getColor(R.color.colorBg));
                    detailRb.setTextColor(getResources().getColor(R.color.colorDeepGray));

                } else {
                    detailRb.setTextColor(getResources().getColor(R.color.colorBg));
                    mainRb.setTextColor(getResources().getColor(R.color.colorDeepGray));
                }
            }
        });
        // LOAD_DEFAULT lets the WebView use its cache under the normal HTTP cache rules.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

    }

    @Override
    protected void initData() {
        LogUtil.i(TAG + "asa", "" + id);
        // Needs popupWindow from initView; the popup receives the same id used in the requests
        // below.
        popupWindow.setGoodid(id);
        Map<String, Object> params = new HashMap<>();
        // The token is sent even when empty.
        params.put("token", PerferenceUtil.getUserToken(getApplicationContext()));
        // Cart count request; the same object is queued again after each successful cart add.
        numRequest = RequestUtil.jsonRequest(
                "https://api.shop.example/api/v1/goods/cartNum",
                GsonUtil.getJSONObjectFromMapNom(params),
                new RequestUtil.OnPostResponse() {
                    @Override
                    public void onError(VolleyError error) {
                    }

                    @Override
                    public String onSuccess(JSONObject response) {
                        com.alibaba.fastjson.JSONObject s = null;
                        try {
                            s = JSON.parseObject(response.getString("data"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Without a data object the count on screen stays.
                        if (s == null) return "";
                        // A missing or empty "num" field shows "0" on the badge.
                        cartNumTv.setText(s.getString("num") != null && !s.getString("num").equals("") ? s.getString("num") : "0");
                        return "";
                    }
                });
        Map<String, Object> params1 = new HashMap<>();
        params1.put("token", PerferenceUtil.getUserToken(getApplicationContext()));
        // Body carries the stored token and the goods id under "goodid".
        params1.put("goodid", id);
        LogUtil.e(TAG, id + "");
        // Follow state request; its response writes the tag that viewOnClick reads to pick follow
        // or unfollow.
        followRequest = RequestUtil.jsonRequest(
                "https://api.shop.example/api/v1/goods/goodsAttention",
                GsonUtil.getJSONObjectFromMapNom(params1),
                new RequestUtil.OnPostResponse() {
                    @Override
                    public void onError(VolleyError error) {
                    }

                    @Override
                    public String onSuccess(JSONObject response) {
                        com.alibaba.fastjson.JSONObject s = null;
                        try {
                            s = JSON.parseObject(response.getString("data"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Without a data object the follow state on screen stays.
                        if (s == null) return null;

                        // isfollow 1 means the user follows this good; a missing isfollow counts as
                        // not followed. The tag written here drives the follow button's next action.
                        if (s.getIntValue("isfollow") == 1) {
                            Drawable drawable = contextApp.getResources().getDrawable(
                                    R.drawable.ic_followed);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            followBtn.setCompoundDrawables(null, drawable, null, null);
                            followBtn.setTag("1");
                        } else {
                            Drawable drawable = contextApp.getResources().getDrawable(
                                    R.drawable.ic_follow);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            followBtn.setCompoundDrawables(null, drawable, null, null);
                            followBtn.setTag("0");

                        }
                        return null;
                    }
                });
        // Both requests are queued only when connected, so offline the badge and follow icon keep
        // their layout defaults.
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(numRequest, TAG);
            volleyController.addRequestToRequestQueue(followRequest, TAG);

        }
    }

    /**
     * Listeners are all attached in initView, so nothing is done here.
     */
    @Override
    protected void initListener() {

    }

    /**
     * Returning false leaves the status bar unchanged by the base class.
     */
    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_gooddetail;
    }

    /**
     * Part of ISlideCallback: opens the behind pane, animated when smooth is true.
     */
    @Override
    public void openDetails(boolean smooth) {
        mSlideDetailsLayout.smoothOpen(smooth);
    }

    /**
     * Part of ISlideCallback: closes the behind pane.
     */
    @Override
    public void closeDetails(boolean smooth) {
        mSlideDetailsLayout.smoothClose(smooth);
    }

    /**
     * Posts the token and the goods id as an int under "id"; on success it swaps to the followed
     * icon, sets the tag to "1" and sets result code 0 for the caller.
     */
    private void upDataFollow(int id) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", PerferenceUtil.getUserToken(getApplicationContext()));
        params.put("id", id);
        LogUtil.e(TAG, GsonUtil.getJSONObjectFromMapNom(params).toString());
        JsonRequest request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/goods/addfollow",
                GsonUtil.getJSONObjectFromMapNom(params), new RequestUtil.OnPostResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        // Hands the error to the base class handler together with a "please log
                        // in" message.
                        GoodDetailActivity.this.requestError(error, "请登录");
                    }

                    @Override
                    public String onSuccess(JSONObject response) {
                        ToastUtil.showToast(contextApp, "关注成功");
                        Drawable drawable = contextApp.getResources().getDrawable(
                                R.drawable.ic_followed);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        followBtn.setCompoundDrawables(null, drawable, null, null);
                        followBtn.setTag("1");
                        setResult(0);
                        return null;
                    }
                });
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(request, TAG);
        }
    }

    /**
     * Same flow as upDataFollow but removes the follow, and the id arrives as a String, so the
     * body carries it as a JSON string rather than a number.
     */
    private void upDataDelete(String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", PerferenceUtil.getUserToken(getApplicationContext()));
        params.put("id", id);
        LogUtil.e(TAG, GsonUtil.getJSONObjectFromMapNom(params).toString());
        JsonRequest deleteRequest = RequestUtil.jsonRequest("https://api.shop.example/api/v1/user/delAttention",
                GsonUtil.getJSONObjectFromMapNom(params), new RequestUtil.OnPostResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        GoodDetailActivity.this.requestError(error, "请先登录");
                    }

                    @Override
                    public String onSuccess(JSONObject response) {
                        ToastUtil.showToast(contextApp, "取消关注");
                        Drawable drawable = contextApp.getResources().getDrawable(
                                R.drawable.ic_follow);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        followBtn.setCompoundDrawables(null, drawable, null, null);
                        // Tag "0" makes the next click on the follow button add the follow again.
                        followBtn.setTag("0");
                        setResult(0);

                        return null;
                    }
                });
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(deleteRequest, TAG);
        }
    }

    /**
     * Builds the attribute popup and routes its add and buy choices, each with the chosen spec
     * string and count, to mAddtoCart and mBuy.
     */
    private void initPopupWindow() {
        popupWindow = new GoodDetailAttributePopupWindow(mContext);
        popupWindow.setOnDismissListener(dismissListener);
        popupWindow.setPopListener(new GoodDetailAttributePopupWindow.OnPopClickListener() {
            @Override
            public void addtoCart(String attCheck, long num) {
                mAddtoCart(attCheck, num);
            }

            @Override
            public void buy(String attCheck, long num) {
                mBuy(attCheck, num);
            }
        });


    }

    /**
     * Refuses when the popup's stock is zero or negative; otherwise, with a login token present,
     * posts the count, spec, token and goods id to the cart-add endpoint.
     */
    void mAddtoCart(String attCheck, long num) {
        if (popupWindow.getStore() <= 0) {
            ToastUtil.showToast(mContext, "库存不足");
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put(PARAMS_NUM, num);
            params.put(PARAMS_SPEC, attCheck);


            // Without a token it shows a login prompt and starts login for REQUEST_CODE; nothing
            // is sent.
            if (!PerferenceUtil.getUserToken(mContext).equals("")) {
                params.put(PARAMS_TOKEN, PerferenceUtil.getUserToken(mContext));
                params.put(PARAMS_GOODID, id);
                LogUtil.i(TAG + "---->spec----", GsonUtil.getJSONObjectFromMapNom(params).toString());

                JsonObjectRequest addToCartRequest = RequestUtil.jsonRequest("https://api.shop.example/api/v1/goods/cartadd", GsonUtil.getJSONObjectFromMapNom(params), new RequestUtil.OnPostResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        requestError(error, "请登录");
                    }

                    @Override
                    public String onSuccess(JSONObject response) {
                        // If the response has no "msg", getString throws, and the cart count
                        // refresh that follows it is skipped as well.
                        try {
                            LogUtil.e(TAG, response.toString());
                            ToastUtil.showToast(getApplicationContext(),
                                    response.getString("msg"));
                            // 更新购物车数量
                            volleyController.addRequestToRequestQueue(numRequest, TAG);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        return null;
                    }
                });
                // Queued only with a connection; offline the tap gives no feedback.
                if (App.isConnect())
                    volleyController.addRequestToRequestQueue(addToCartRequest, TAG);
            } else {
                ToastUtil.showToast(mContext, "请先登录");
                startActivityForResult(APPIntent.getLoginActivity(mContext), REQUEST_CODE);
            }
        }
    }

    /**
     * Goes to order confirmation with num, spec and goods id as JSON instead of sending a request;
     * zero or negative stock stops it first.
     */
    void mBuy(String attCheck, long num) {
        if (popupWindow.getStore() <= 0) {
            ToastUtil.showToast(mContext, "库存不足");
        } else {
            // When num exceeds the stock the toast is shown and the flow continues with the same
            // num.
            if (popupWindow.getStore() < num) {
                ToastUtil.showToast(mContext, "库存不足，为您选择可购买的库存件数");

            }
            // An empty token starts login instead of the order flow.
            if (PerferenceUtil.getUserToken(mContext).equals("")) {
                startActivityForResult(APPIntent.getLoginActivity(mContext), REQUEST_CODE);
            } else {
                Map<String, Object> params = new HashMap<>();
                params.put(PARAMS_NUM, num);
                params.put(PARAMS_SPEC, attCheck);
                params.put(PARAMS_GOODID, id);

                // Payload travels as the "shopdata" JSON string with "type" 1.
                Intent intent = APPIntent.getOrderConfirmActivity(mContext);
                intent.putExtra("shopdata", GsonUtil.getJSONObjectFromMapNom(params).toString());
                intent.putExtra("type", 1);

                startActivity(intent);
            }
        }
    }

    /**
     * Registered on the popup in initPopupWindow; dismissing it triggers nothing.
     */
    PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
        }
    };

    /**
     * Bridge object exposed to the page's script under the name "imagelistner".
     */
    public class JavascriptInterface { //定义javascript相关方法

        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        /**
         * Only methods with this annotation can be called from page script on newer Android
         * versions.
         */
        @android.webkit.JavascriptInterface
        public void clickListener(String id) {

            // The data attribute holds a recommended good's id; this screen opens that good and
            // then finishes itself.
            goToDetail(Integer.parseInt(id));
            if (!isFinishing())
                finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels queued requests tagged "POP"; the requests above are queued with TAG.
        volleyController.cancelPendingRequests("POP");
        // The teardown steps share one try, so an exception in one step skips the ones after it.
        try {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            // Clearing the listeners stops the fragment and web client from calling back into this
            // finished activity.
            if (fragment != null) {

                fragment.setAfterLoadListener(null);
            }
            if (web != null) {

                web.setWebViewListenter(null);
            }
            mSlideDetailsLayout.setOnSlideDetailsListener(null);
            getWindow().getDecorView().destroyDrawingCache();
            // Drops the pending WebView load if the recommendation callback posted it but it has
            // not run yet.
            getWindow().getDecorView().removeCallbacks(loadRunnable);
            webView.setOnClickListener(null);
            webView.clearCache(true);
            webView.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onActivityResult在onResume()之前调用
     * 这个几个调用顺序, 一定要记住
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Login was started for REQUEST_CODE from the follow, cart and buy paths.
            case REQUEST_CODE:
                // 登录成功后重新加载数据
                if (resultCode == RESULT_LOGIN) {
                    // Refetches the cart count and follow state with the new token.
                    initData();
                }
                break;
            default:
                break;
        }
    }
}
