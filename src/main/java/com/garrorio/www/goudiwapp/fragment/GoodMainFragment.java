/*
 * Shows the main panel of a product detail page: it fetches one product by the integer id passed
 * through instance, then fills the title, prices, shipping line, product number, image banner and
 * a list of attribute names. Loading runs from onCreateView through initData, which finds the
 * views, builds a Volley GET request and either queues it or reports failure at once when offline.
 * On success, the parsed attribute groups, their order, an HTML body of content images and the
 * prices are handed to the AfterLoadListener. Every failure path calls afterload with success
 * false and empty values. onDestroy cancels the tagged request and clears the shared collections.
 */
package com.garrorio.www.goudiwapp.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.google.gson.reflect.TypeToken;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.bean.GDAttributeBean;
import com.garrorio.www.goudiwapp.bean.GDGoodBean;
import com.garrorio.www.goudiwapp.bean.ProductBean;
import com.garrorio.www.goudiwapp.util.CenterAlignImageSpan;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PriceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.widget.GoodDetailBannerView;
import com.garrorio.www.goudiwapp.widget.ImageCycleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host must call setAfterLoadListener before the request finishes, or the loaded data is not
 * passed on, because every callback checks for null and skips.
 */
public class GoodMainFragment extends BaseViewPagerFragment {

    private TextView titleTv;//标题
    private TextView vippriceTv;//VIP价
    private TextView marketpriceTv;//市场价
    private TextView specialofferTv; //特卖价
    private TextView sendwayTv;//快递
    private AfterLoadListener afterLoadListener;
    private LinearLayout attLy;
    /**
     * Maps each attribute group name to its options; the HashMap keeps no order, so keyList holds
     * the names in server order.
     */
    private Map<String, List<GDAttributeBean>> attMap;
    private List<String> keyList;
    private String customHtml;
    private TextView idTv;//商品编号
    /**
     * The hosting activity, used for the dialog and for Glide in onDestroy, while the context
     * field below is the application context used inside the response callback.
     */
    private Context mContext;
    private RequestUtil.OnResponse onResponse;
    private StringRequest request;
    private GoodDetailBannerView bannerView;
    private List<String> img;
    private List<String> content;
    private AlertDialog dialog;
    private Context context;
    /**
     * Pixel width from the x1080 dimension, appended to every banner image URL so the server
     * returns an image sized to the screen.
     */
    private int size;

    public void setAfterLoadListener(AfterLoadListener afterLoadListener) {
        this.afterLoadListener = afterLoadListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scroll_fragment, null);
        mContext = getActivity();

        // getDimensionPixelOffset truncates to whole pixels, so the URL always carries an integer
        // width.
        size = getResources().getDimensionPixelOffset(R.dimen.x1080);
        // The dialog is built before initData runs, because both the offline branch and the
        // response callbacks call hideLoading.
        dialog = new AlertDialog.Builder(mContext, R.style.LoadingStyle).create();
        View view1 = LayoutInflater.from(mContext).inflate(R.layout.layout_progressbar, null);
        dialog.setView(view1);
        dialog.setCanceledOnTouchOutside(false);
        showLoading();

        attMap = new HashMap<>();
        img = new ArrayList<>();
        keyList = new ArrayList<>();
        content = new ArrayList<>();
        context = App.getmContext();
        initData(view);

        return view;
    }

    public void showLoading() {
        // Returns early so repeated calls do not show the same dialog again.
        if (dialog.isShowing()) return;
        dialog.show();
    }

    public void hideLoading() {
        // The null check lets onDestroy call this even when no dialog was created.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void initData(View view) {

        titleTv = view.findViewById(R.id.fragment_goodmain_title_tv);
        bannerView = view.findViewById(R.id.gooddetail_banner);
        vippriceTv = view.findViewById(R.id.fragment_goodmain_vipprice_tv);
        marketpriceTv = view.findViewById(R.id.fragment_goodmain_markeprice_tv);
        specialofferTv = view.findViewById(R.id.fragment_goodmain_specialoffer_tv);
        sendwayTv = view.findViewById(R.id.fragment_goodmain_sendway_tv);
        idTv = view.findViewById(R.id.fragment_goodmain_goodid_tv);
        attLy = view.findViewById(R.id.fragment_goodmain_attribute_layout);
        // Taps on the choose row are only forwarded to the listener; this fragment does nothing
        // else with them.
        view.findViewById(R.id.fragment_goodmain_choose_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (afterLoadListener != null)
                    afterLoadListener.click();
            }
        });
        Bundle bundle = getArguments();
        // The id comes from the arguments set in instance, so the fragment must be created through
        // that factory.
        int id = bundle.getInt("id");
        request = RequestUtil.stringRequest(Request.Method.GET, "https://api.shop.example/api/v1/detail/" + id, onResponse = new RequestUtil.OnResponse() {

            @Override
            public void onError(VolleyError error) {
                hideLoading();
                try {
                    if (afterLoadListener != null)
                        afterLoadListener.afterload(false, null, customHtml, attMap, keyList, "", 0, 0, null, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(String response) {

                try {
                    // The "data" field arrives as a JSON string and is parsed a second time to
                    // reach goods, images, skumap, skumapIds and content.
                    JSONObject jsonObject = JSON.parseObject(JSON.parseObject(response).getString("data"));
                    List<ProductBean> attProduct = GsonUtil.getBeanList(jsonObject.getString("product"), new TypeToken<List<ProductBean>>() {
                    });

                    GDGoodBean goodBean = JSON.parseObject(jsonObject.getString("goods"), GDGoodBean.class);
                    img = JSON.parseArray(jsonObject.getString("images"), String.class);
                    bannerView.setImageResources(img, new ImageCycleView.ImageCycleViewListener() {
                        @Override
                        public void displayImage(Object imageURL, ImageView imageView) {
                            // The query string ends with the pixel width size, so a size of 1080
                            // ends the URL with w_1080.
                            LogUtil.i("TAG", imageURL + "?x-oss-process=image/format,webp/resize,m_mfit,w_" + size);
                            Glide.with(context).load(imageURL + "?x-oss-process=image/format,webp/resize,m_mfit,w_" + size).error(R.mipmap.error).into(imageView);
                        }

                        @Override
                        public void onImageClick(int position, View imageView) {

                        }
                    });

                    List<String> iskumapid = JSON.parseArray(jsonObject.getString("skumapIds"), String.class);

                    // The dialog is dismissed before the attribute rows are built, so a later
                    // parse error still leaves it hidden.
                    hideLoading();

                    // Views and collections are cleared first so a repeated success rebuilds the
                    // rows instead of adding duplicates.
                    attLy.removeAllViews();
                    keyList.clear();
                    attMap.clear();

                    for (int i = 0; i < iskumapid.size(); i++) {

                        // Each id in skumapIds selects one group from skumap, holding a name, an
                        // ordered ids array and a value object; for ids ["7","9"] the options are
                        // value["7"] then value["9"].
                        JSONObject skuJsonObject = JSON.parseObject(JSON.parseObject(jsonObject.getString("skumap")).getString(iskumapid.get(i)));
                        String name = skuJsonObject.getString("name");

                        List<String> valuesid = JSON.parseArray(skuJsonObject.getString("ids"), String.class);

                        List<GDAttributeBean> attList = new ArrayList<>();

                        for (int j = 0; j < valuesid.size(); j++) {
                            GDAttributeBean attributeBean = JSON.parseObject(JSON.parseObject(skuJsonObject.getString("value")).getString(valuesid.get(j)), GDAttributeBean.class);
                            attList.add(attributeBean);
                        }
                        // The name goes into keyList and attMap together, so keyList order matches
                        // skumapIds and every key has a list, even an empty one.
                        keyList.add(name);
                        attMap.put(name, attList);
                        int padding = (int) context.getResources().getDimension(R.dimen.x54);
                        TextView textView = new TextView(context);
                        // The context-taking setTextAppearance is used below API 23, and the
                        // single-argument form from API 23 on.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                            textView.setTextAppearance(context, R.style.GoodDetailAttributeText);
                        else
                            textView.setTextAppearance(R.style.GoodDetailAttributeText);
                        textView.setPadding(padding, 0, 0, 0);
                        textView.setText(name);
                        attLy.addView(textView);
                        valuesid.clear();
                    }
                    //定制化WebView
                    customHtml = "<html><head><meta charset='UTF-8'>" +
                            "    <meta name='viewport' content='width=device-width,initial-scale=1,target-densitydpi=device-dpi,minimum-scale=1,maximum-scale=1,user-scalable=1'/>" +
                            "    <title>Title</title>" +
                            "</head>" +
                            "<body style='font-size: 0.725rem;padding: 0;margin: 0;color: #434343;'>";
                    // Only entries that are neither null nor empty become img tags, each stretched
                    // to full width below the fixed head and body opening.
                    content.clear();
                    content = JSON.parseArray(jsonObject.getString("content"), String.class);
                    for (int i = 0; i < content.size(); i++) {
                        if (content.get(i) == null || content.get(i).equals("")) continue;
                        String imgUrl = "<img src='" + content.get(i) + "' style='width:100%;'/>";
                        customHtml += imgUrl;
                    }

                    // For these goods the name gets two leading spaces, and the first space is
                    // replaced by the ic_withdraw drawable, sized to its minimum width and height,
                    // as a centred image span.
                    if (goodBean.is_tixian()) {
                        SpannableString sp = new SpannableString("  " + goodBean.getName());
                        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_withdraw);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(drawable);
                        sp.setSpan(imageSpan, 0, 1, 1);
                        titleTv.setText(sp);
                    } else {
                        titleTv.setText(goodBean.getName());
                    }
                    // The first banner image is passed when the list has a non-null first entry,
                    // and an empty string otherwise.
                    if (afterLoadListener != null)
                        afterLoadListener.afterload(true, iskumapid, customHtml, attMap, keyList, img != null && img.size() != 0 && img.get(0) != null ? img.get(0) : "", goodBean.getServer_price(), goodBean.getStore_nums(), attProduct, goodBean.getSell_price());
                    // All three prices use the same PriceUtil arguments, 13, 18 and 13, so they
                    // share one format.
                    vippriceTv.setText(PriceUtil.getPriceSp(goodBean.getServer_price(), 13, 18, 13));
                    specialofferTv.setText(PriceUtil.getPriceSp(goodBean.getSell_price(), 13, 18, 13));
                    marketpriceTv.setText(PriceUtil.getPriceSp(goodBean.getMarket_price(), 13, 18, 13));
                    marketpriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    // Only the value 1 reads as free shipping; any other value shows the not-free
                    // text.
                    if (goodBean.getIs_baoyou() == 1) {
                        sendwayTv.setText("快递：包邮");
                    } else {
                        sendwayTv.setText("快递：不包邮");
                    }
                    idTv.setText(goodBean.getGoods_no());
                } catch (Exception e) {
                    // Any exception while parsing or binding, such as a missing field, reports
                    // failure and hides the dialog, so the page does not stay on the loading
                    // state.
                    if (afterLoadListener != null)
                        afterLoadListener.afterload(false, null, customHtml, attMap, keyList, "", 0, 0, null, 0);
                    hideLoading();
                    e.printStackTrace();
                }
            }
        });

        // The request is queued only when App reports a connection; otherwise failure is reported
        // at once without a network call.
        if (App.isConnect()) {
            // The "TAG" tag is what onDestroy passes to cancelAll to drop the request if the
            // fragment closes first.
            request.setTag("TAG");
            // Caching is off, so every opening of the page fetches fresh prices and stock.
            request.setShouldCache(false);
            request.setRetryPolicy(new DefaultRetryPolicy(
                    //超时时间
                    30 * 1000,
                    //最大重试次数
                    1,
                    //退避乘数
                    1.0f));
            App.getmQueue().add(request);
        } else {
            hideLoading();
            if (afterLoadListener != null)
                afterLoadListener.afterload(false, null, customHtml, attMap, keyList, "", 0, 0, null, 0);
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Builds the fragment with the product id in its arguments, where initData reads it with
     * getInt.
     */
    public static GoodMainFragment instance(int id) {
        GoodMainFragment fragment = new GoodMainFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideLoading();
        // The context is the hosting activity, and Glide.with on a destroyed activity throws, so
        // pausing is skipped once the activity is destroyed (finishing or recreated).
        if (Util.isOnMainThread() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !getActivity().isDestroyed()))
            Glide.with(mContext).pauseRequests();
        // Dropping the listener and cancelling the tagged request keep a late response from
        // reaching a host that is gone.
        afterLoadListener = null;
        App.getmQueue().cancelAll("TAG");
        onResponse = null;
        img = null;
        if (keyList != null)
            keyList.clear();
        customHtml = null;
        request = null;
        if (attMap != null)
            attMap.clear();
        if (content != null)
            content.clear();
    }

    /**
     * afterload carries either the full result with success true, or success false with null SKU
     * ids and products, an empty image URL and zero prices.
     */
    public interface AfterLoadListener {
        void afterload(boolean success, List<String> skuMapIds, String html, Map<String, List<GDAttributeBean>> attMap, List<String> keyList,
                String imageUrl, float serverPrice, int storeNums, List<ProductBean> products, float sellPrice);

        void click();
    }
}
