/*
 * Drives the shop home screen: it builds a RecyclerView whose headers hold an ad banner, a
 * category grid, two image carousels, a theme image block, five product floors and a title image,
 * above a two-column list of suggested goods. initView wires the views and initHeader fixes the
 * header order, then initData builds one Volley request per section and queues them together; each
 * callback fills only its own section. Pull-to-refresh queues the same request objects again. A
 * shared scroll offset decides whether refresh may start and which state is reported to an
 * IScrollListener.
 */
package com.garrorio.www.goudiwapp.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.reflect.TypeToken;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.bean.ADBean;
import com.garrorio.www.goudiwapp.bean.AppBean;
import com.garrorio.www.goudiwapp.bean.ClassifyBean;
import com.garrorio.www.goudiwapp.bean.GuessYouBean;
import com.garrorio.www.goudiwapp.bean.HomeADBean;
import com.garrorio.www.goudiwapp.bean.HomeFBean;
import com.garrorio.www.goudiwapp.bean.HomeThemeBean;
import com.garrorio.www.goudiwapp.bean.SearchBean;
import com.garrorio.www.goudiwapp.bean.VipBean;
import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.fragment.adapter.HomeAdapter2;
import com.garrorio.www.goudiwapp.fragment.base.BaseFragment;
import com.garrorio.www.goudiwapp.util.DialogUtil;
import com.garrorio.www.goudiwapp.util.ExampleUtil;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.JPushUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.util.TimeUtil;
import com.garrorio.www.goudiwapp.util.ToastUtil;
import com.garrorio.www.goudiwapp.widget.BannerView;
import com.garrorio.www.goudiwapp.widget.HomeClassifyView;
import com.garrorio.www.goudiwapp.widget.RoundBannerView;
import com.garrorio.www.goudiwapp.widget.itemdecoration.DividerGridItemDecoration;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.shenfan.updateapp.UpdateService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request callback in initData reads views that initView and initHeader assign
 * (refreshLayout, banner, tip_num, the carousels, header4 and the floor views), so those views
 * must exist before any response arrives.
 */
public class HomeFragment extends BaseFragment {
    /**
     * Passed to IScrollListener.onScroll once the accumulated scroll offset is larger than the
     * height of the first list child.
     */
    public static final int TAG_ELSE = 1;
    /**
     * Passed to IScrollListener.onScroll while the accumulated scroll offset is still within the
     * height of the first list child.
     */
    public static final int TAG_TOP = 0;
    /**
     * Same key that newInstance writes, as a literal, for the int tag in the arguments bundle.
     */
    public static final String TITLE = "TITLE";
    /**
     * Application context from App.getmContext(), set in initView. Glide loads and toasts use it,
     * so image requests are bound to the application rather than to this fragment's lifecycle.
     */
    private Context contextApp;
    private TextView searchTv;
    private ImageView msgImgView;
    private BGABanner banner;
    /**
     * The same list instance is handed to HomeAdapter2, so callbacks update the grid by clearing
     * and refilling this list and then calling notifyDataSetChanged, never by replacing it.
     */
    private List<GuessYouBean> datas = new ArrayList<>();
    private Dialog dialogImg;
    private Dialog dialogUp;
    private RecyclerView recyclerView;
    private PtrFrameLayout refreshLayout;

    /**
     * Running vertical scroll offset in pixels, summed from every onScrolled delta. It is zero
     * only when the list is at its starting position, and checkCanDoRefresh allows a pull only in
     * that case.
     */
    private int dy = 0;
    private IScrollListener scrollListener;
    /**
     * Captured on the first scroll event as child 0 of the layout manager and never reassigned;
     * its height is the threshold between TAG_TOP and TAG_ELSE.
     */
    public View topView;//recyleView第一个view

    private HomeAdapter2 adapter;

    /**
     * Each request object is built once in initData and kept in a field so that the refresh
     * handler can queue the same instance again.
     */
    private StringRequest imgRequest;
    private StringRequest adRequest;
    private StringRequest cateRequest;
    private JsonRequest messageRequest;
    private JsonRequest upgradeRequest;
    private StringRequest vipRequest;
    private StringRequest homeMiddleRequest;
    private StringRequest homeThemeRequest;
    private JsonRequest guessRequest;

    /**
     * Floor requests are queued under the "SHOP" tag, while the other requests use TAG.
     */
    private StringRequest foodsRequest;
    private StringRequest carRequest;
    private StringRequest houseRequest;
    private StringRequest playRequest;
    private StringRequest dressRequest;

    private TextView tip_num;
    /**
     * Binds each ADBean content entry to an ImageView in the top banner and sets its click
     * behaviour.
     */
    private BGABanner.Adapter<ImageView, ADBean.DataBean.ContentBean> bannerAdapter;
    /**
     * Backing list handed to banner.setData; adRequest replaces its contents on every success.
     */
    private List<ADBean.DataBean.ContentBean> adList = new ArrayList<>();
    private RoundBannerView imageCycleView;

    private BannerView bannerView;
    /**
     * Pixel sizes read from dimension resources in initHeader. sizeBanner, cycleSzie and sizeVip
     * become the h_ value in the resize query added to banner image URLs; size is the w_ value for
     * category icons and also their drawable bounds.
     */
    private int sizeBanner;
    private int size;
    private int cycleSzie;
    private int sizeVip;

    private HomeClassifyView foodsClassifyView;
    private HomeClassifyView houseClassifyView;
    private HomeClassifyView playClassifyView;
    private HomeClassifyView carClassifyView;
    private HomeClassifyView dressClassifyView;
    private View header4;

    /**
     * Filled in initHeaderClassifyView in a fixed order (foods, ele, house, paly, baby, dress,
     * shoes, car, train, phone); upDataClassify binds category entry i to element i of this list,
     * so this order decides which TextView shows which entry.
     */
    private List<TextView> classifies=new ArrayList<>();
    private TextView tvClassifyFoods;
    private TextView tvClassifyEle;
    private TextView tvClassifyHouse;
    private TextView tvClassifyPaly;
    private TextView tvClassifyDress;
    private TextView tvClassifyCar;
    private TextView tvClassifyTrain;
    private TextView tvClassifyPhone;
    private TextView tvClassifyBaby;
    private TextView tvClassifyShoes;

    /**
     * Image view ids inside header4 in slot order; theme entry i goes into themes[i], and slots 4
     * and 5 (iv3 and iv4) open category screens instead of a search.
     */
    private int[] themes=new int[]{R.id.iv1,R.id.iv1_2,R.id.iv2,R.id.iv2_2
            ,R.id.iv3,R.id.iv4,R.id.iv5,R.id.iv6,R.id.iv7};

    /**
     * Shared by all ten category TextViews. The ClassifyBean.DataBean tag that upDataClassify
     * stores is what decides where a tap leads.
     */
    View.OnClickListener headerClassifyViewListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent=null;
            // The tag is null until upDataClassify has bound a category to this view, so taps
            // before the category response, or on views with no entry, do nothing.
            ClassifyBean.DataBean tag= (ClassifyBean.DataBean) view.getTag();
            if (tag!=null){
            // Ids 2 to 9 each map to one category screen; any other id leaves intent null and
            // nothing opens.
            switch (tag.getId()){
                case 2:
                     intent= APPIntent.getFoodsActivity(mContext);
                    break;
                case 3:
                    intent=APPIntent.getElectricActivity(mContext);
                    break;
                case 4:
                    intent=APPIntent.getHouseActivity(mContext);
                    break;
                case 5:
                    intent=APPIntent.getPlayActivity(mContext);
                    break;
                case 6:
                    intent=APPIntent.getBabytoysActivity(mContext);
                    break;
                case 7:
                    intent=APPIntent.getDressActivity(mContext);
                    break;
                case 8:
                    intent=APPIntent.getShoesBagsActivity(mContext);
                    break;
                case 9:
                    intent=APPIntent.getMyCarActivity(mContext);
                    break;
            }
                // The id is sent as a String made by concatenation, e.g. id 4 becomes "4", next to
                // the raw ralate_id from the same entry.
                if (intent!=null){
                    intent.putExtra("CATEGORY_ID",""+tag.getId());
                    intent.putExtra("CATEGORY_CHILD_ID",tag.getRalate_id());
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Stores tag in the arguments bundle under "TITLE"; nothing in this class reads it back.
     */
    public static HomeFragment newInstance(int tag) {
        HomeFragment hf = new HomeFragment();
        Bundle b = new Bundle();
        b.putInt("TITLE", tag);
        hf.setArguments(b);
        return hf;
    }

    /**
     * May be left unset; the scroll callback checks for null before each call.
     */
    public void setScrollListener(IScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Builds every request with its callback, then, only when App.isConnect() is true, queues them
     * in one pass. The upgrade check is queued only when PerferenceUtil.getTime returns 0.
     * Suggested goods use the token-based request when a user token is stored and the random list
     * otherwise. When offline it just hides the loading view and ends refresh.
     */
    @Override
    protected void initData() {
        showLoding();
        DisplayMetrics dm = new DisplayMetrics();
        // Screen size in pixels is captured once here; the pop-up ad dialog below receives these
        // width and height values along with the ad's own dimensions.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Pop-up ad. Its callback shows the image dialog at most once per active period by using
        // the stored Wuliu flag.
        imgRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.shop.example/api/v1/category/getPageCategoryAd?id=2elnmwyl-1046-cgik-nxso-hs33qzra"
                , new RequestUtil.OnResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        requestError(error);
                    }

                    @Override
                    public void onSuccess(String response) {
                        ADBean bean = GsonUtil.getBean(response, ADBean.class);

                        // Show only while the ad's start/end window is current and the flag is
                        // still 0, then store 1 so later loads inside the same window skip the
                        // dialog.
                        if (TimeUtil.isInDate(bean.getData().getStart_time(), bean.getData().getEnd_time())
                                && PerferenceUtil.getWuliu(contextApp) == 0) {
                            dialogImg = DialogUtil.showImgDialog(mContext, bean.getData().getContent().get(0).getPath(), bean.getData().getWidth(), bean.getData().getHeight(), width, height);
                            PerferenceUtil.saveWuliu(1, contextApp);
                        } else if (!TimeUtil.isInDate(bean.getData().getStart_time(), bean.getData().getEnd_time())) {
                            // Once the window has passed, the flag goes back to 0, so the next
                            // in-date ad is shown once again. Inside the window with the flag at
                            // 1, neither branch runs.
                            PerferenceUtil.saveWuliu(0, contextApp);
                        }
                    }
                });

        // JSON body for the upgrade check: a fixed app_id of 4, the installed version, a device
        // description and a numeric version_mini.
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", 4);
        params.put("version_id", ExampleUtil.getVersion(mContext));

        // Device model, SDK level, release string and a size string from ExampleUtil, joined into
        // one text sent as "did".
        String deviceInfo = "产品Model: " + Build.MODEL + ",API: " + Build.VERSION.SDK + ",系统版本: " + Build.VERSION.RELEASE
                + ExampleUtil.getWeithAndHeight(getActivity());
        params.put("did", deviceInfo);
        // Formatting the current time as "yyyy-MM-dd HH:mm:ss" and splitting on "-" gives three
        // parts: year, month, and "dd HH:mm:ss".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String[] dateParts = formatter.format(curDate).split("-");
        String versionMini = "";
        // The first two parts are kept whole and only the first two characters (the day) are taken
        // from the third, so the result is the eight digits yyyyMMdd.
        for (int i = 0; i < dateParts.length; i++) {
            if (i <= 1) {
                versionMini += dateParts[i];
            } else {
                versionMini += dateParts[i].substring(0, 2);
            }
        }
        // Eight digits stay below Integer.MAX_VALUE, so parseInt succeeds; the value is sent as a
        // number, not a string.
        params.put("version_mini", Integer.parseInt(versionMini));

        LogUtil.e(getClass().getSimpleName(), GsonUtil.getJSONObjectFromMapNom(params).toString());

        // Upgrade check. Both callbacks end the refresh animation and hide loading, so a failed
        // check does not leave the spinner showing.
        upgradeRequest = RequestUtil.jsonRequest("https://api.shop.example/api/v1/Init/upgrade", GsonUtil.getJSONObjectFromMapNom(params),
                new RequestUtil.OnPostResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        refreshLayout.refreshComplete();
                        hideLoding();
                    }

                    @Override
                    public String onSuccess(JSONObject response) {
                        hideLoding();
                        LogUtil.e("up", response.toString());
                        refreshLayout.refreshComplete();
                        final AppBean appBean = GsonUtil.getBean(response, AppBean.class);
                        // Only a result of exactly 1 from compareVersion (server version_code
                        // against the installed version) leads to a dialog.
                        if (ExampleUtil.compareVersion(appBean.getData().getVersion_code(), ExampleUtil.getVersion()) == 1) {
                            // The same getTime == 0 condition also decides whether this request is
                            // queued at all, so the dialog is shown only when that stored value is
                            // 0.
                            if (PerferenceUtil.getTime(mContext) == 0)
                                dialogUp = DialogUtil.showUpgradeDialog(getActivity(), appBean.getData().getUpgrade_point(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The download starts only when external storage reports
                                        // MEDIA_MOUNTED; otherwise a toast is shown and nothing is
                                        // downloaded.
                                        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                                            ToastUtil.showToast(contextApp,"下载中...请稍候");
                                            // mContext is cast to BaseActivity, so the hosting
                                            // activity must be one. The UpdateService build is
                                            // skipped if that activity is already finishing.
                                            if (!((BaseActivity) mContext).isFinishing())
                                                UpdateService.Builder.create(appBean.getData().getApk_url())
                                                        .build(mContext);
                                        } else {
                                            Toast.makeText(contextApp, "无法访问SD卡", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                        }
                        // The String return value of OnPostResponse is not used here.
                        return null;
                    }
                });

        // Top banner ads, built with a raw StringRequest and explicit listeners instead of
        // RequestUtil. Success replaces adList and passes it to the banner; both paths end refresh
        // and hide loading.
        adRequest = new StringRequest(Request.Method.GET, "https://api.shop.example/api/v1/category/getPageCategoryAd?id=m1hqrfuc-wmih-y579-p2ay-ltyzxnwm",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideLoding();
                        LogUtil.e("addata", response);
                        refreshLayout.refreshComplete();
                        ADBean bean = GsonUtil.getBean(response, ADBean.class);

                        // Clearing before addAll makes each response replace the banner contents
                        // instead of appending, so repeated refreshes do not duplicate slides.
                        adList.clear();
                        adList.addAll(bean.getData().getContent());
                        // setData receives the same adList instance with null as its second
                        // argument; the images themselves come from bannerAdapter.fillBannerItem.
                        banner.setData(adList, null);
                        hideLoding();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoding();
                refreshLayout.refreshComplete();
                LogUtil.e("requestError-->", "" + error.toString());
            }
        }

        );


        // Category grid. A failure is only logged, so the ten TextViews keep their layout text and
        // have no tag.
        cateRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.shop.example/api/v1/category/getIndexCategory"
                , new RequestUtil.OnResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        LogUtil.e("requestError---->>>>", error.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.e("----cate---->>>>", "\n" + response);
                        ClassifyBean bean = GsonUtil.getBean(response, ClassifyBean.class);
                        // upDataClassify binds each entry by index to the classifies list and
                        // attaches the shared click listener.
                        upDataClassify(bean.getData());
                    }
                });

        // Carousel of member goods, filled from VipBean. Each slide shows appimg and opens the
        // detail page of its good_id.
        vipRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.shop.example/api/v1/member/getGoodsinfo"
                , new RequestUtil.OnResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        LogUtil.e("viperror---->>>>", error.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.e("----vip---->>>>", "\n" + response);
                        final VipBean beans = GsonUtil.getBean(response, VipBean.class);

                        LogUtil.e("----vip---->>>>", "\n" + beans);
                        List<String> imgUrls = new ArrayList<>();
                        // Image URLs are taken in response order, so position i in the carousel
                        // matches getData().get(i) in the click handler below.
                        for (int i = 0; i < beans.getData().size(); i++) {
                            imgUrls.add(beans.getData().get(i).getAppimg());
                        }
                        // The carousel calls displayImage for each slide and onImageClick with
                        // that slide's position.
                        bannerView.setImageResources(imgUrls, new BannerView.BannerViewListener<String>() {

                            @Override
                            public void displayImage(String imgUrl, ImageView imageView) {
                                // The URL gets a query suffix asking for webp format resized to
                                // height sizeVip; the logged text is the exact URL that Glide
                                // loads.
                                LogUtil.e(TAG + "vip", imgUrl + "?x-oss-process=image/format,webp/resize,m_mfit,h_" + sizeVip);
                                Glide.with(contextApp).load(imgUrl + "?x-oss-process=image/format,webp/resize,m_mfit,h_" + sizeVip)
                                        .into(imageView);
                            }

                            @Override
                            public void onImageClick(int position, View imageView) {
                                // beans is final and captured by the listener, so a click reads
                                // from the response that built this carousel.
                                goToDetail(beans.getData().get(position).getGood_id());
                            }
                        });
                    }
                });

        // Rounded carousel in the middle header; each slide taps through to a search built from
        // its title and url.
        homeMiddleRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.shop.example/api/v1/ad/s3le48o3-lk27-ohk2-angk-mqvm5ywl"
                , new RequestUtil.OnResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        LogUtil.e("requestError---->>>>", error.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        final HomeADBean bean = GsonUtil.getBean(response, HomeADBean.class);
                        List<String> imgUrls = new ArrayList<>();
                        // URLs come from getContent() in order, so click position i reads the
                        // title and url of content entry i.
                        for (int i = 0; i < bean.getContent().size(); i++) {
                            imgUrls.add(bean.getContent().get(i).getPath());
                        }
                        imageCycleView.setImageResources(imgUrls, new RoundBannerView.ImageCycleViewListener<String>() {
                            @Override
                            public void displayImage(String imageURL, ImageView imageView) {
                                LogUtil.e(TAG + "cycle", imageURL + "?x-oss-process=image/format,webp/resize,m_mfit,h_" + cycleSzie);
                                Glide.with(mContext.getApplicationContext()).load(imageURL + "?x-oss-process=image/format,webp/resize,m_mfit,h_" + cycleSzie)
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
                            }

                            @Override
                            public void onImageClick(int position, View imageView) {
                                // This carousel builds SearchBean from getUrl(), while the top
                                // banner prefers getRelate_id().
                                goToSearch(new SearchBean(bean.getContent().get(position).getTitle(), bean.getContent().get(position).getUrl()));
                            }
                        });
                    }
                });

        // Theme image block; errors are ignored and header4 keeps whatever it showed before.
        homeThemeRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.shop.example/api/v1/category/getPageCategoryAd?id=kgw0wjpe-l0hf-vl9q-xjfy-cykwru6m"
                , new RequestUtil.OnResponse() {
                    @Override
                    public void onError(VolleyError error) {
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.e("-----theme-->>>>", response);
                        final HomeThemeBean bean = GsonUtil.getBean(response, HomeThemeBean.class);
                        // upDataHeader4 fills at most themes.length slots and wires each slot's
                        // click.
                        upDataHeader4(bean.getData().getContent());
                    }
                });

        //首页楼层模块
        foodsRequest = RequestUtil.stringRequest(Request.Method.GET,"https://api.shop.example/api/v1/floor/12",
                new RequestUtil.OnResponse() {
                    @Override
                    public void onError(VolleyError error) {
                    }

                    @Override
                    public void onSuccess(String response) {
                        // Each floor's parse and bind sits in try/catch, so a malformed floor
                        // response leaves that floor unchanged without stopping the others; only
                        // this one prints the stack trace.
                        try {
                            LogUtil.e("-----------------", "foodsRequest");
                            foodsClassifyView.upData(GsonUtil.getBean(response, HomeFBean.class));
                            LogUtil.e("-----------------", "foodsRequest");
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });

        carRequest = RequestUtil.stringRequest(Request.Method.GET,"https://api.shop.example/api/v1/floor/13",
                new RequestUtil.OnResponse() {
                    @Override
                    public void onError(VolleyError error) {
                    }

                    @Override
                    public void onSuccess(String response) {
                        try{
                            // Same pattern as the foods floor, for the car view; exceptions are
                            // caught silently.
                            carClassifyView.upData(GsonUtil.getBean(response,HomeFBean.class));
                        }catch (Exception e){

                        }

                    }
                });

        houseRequest = RequestUtil.stringRequest(Request.Method.GET,"https://api.shop.example/api/v1/floor/14",
                new RequestUtil.OnResponse() {
                    @Override
                    public void onError(VolleyError error) {
                    }

                    @Override
                    public void onSuccess(String response) {
                        try{
                            houseClassifyView.upData(GsonUtil.getBean(response,HomeFBean.class));
                        }catch (Exception e){}


                    }
                });
        playRequest = RequestUtil.stringRequest(Request.Method.GET,"https://api.shop.example/api/v1/floor/15",
                new RequestUtil.OnResponse() {
                    @Override
                    public void onError(VolleyError error) {
                    }

                    @Override
                    public void onSuccess(String response) {
                        try{
                            playClassifyView.upData(GsonUtil.getBean(response,HomeFBean.class));

                        }catch (Exception e){}

                    }
                });
        dressRequest = RequestUtil.stringRequest(Request.Method.GET,"https://api.shop.example/api/v1/floor/16",
                new RequestUtil.OnResponse() {
                    @Override
                    public void onError(VolleyError error) {
                    }

                    @Override
                    public void onSuccess(String response) {
                        try{

                            dressClassifyView.upData(GsonUtil.getBean(response,HomeFBean.class));
                        }catch (Exception e){}
                    }
                });
       // One body map holding the stored user token, used for both the suggested-goods and the
       // message-count requests.
       Map map = new HashMap();
        map.put("token", PerferenceUtil.getUserToken(mContext));
        // Suggested goods for a logged-in user. On an AuthFailureError it falls back to guessUp,
        // so the grid still gets the random list.
        guessRequest = RequestUtil.jsonRequest("https://api.shop.example/api/v1/like/goods",
                GsonUtil.getJSONObjectFromMap(map),
                new RequestUtil.OnPostResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        LogUtil.e(TAG,error.toString());

                        if (error instanceof AuthFailureError){
                            guessUp();
                        }
                    }

                    @Override
                    public String onSuccess(JSONObject response) {
                        LogUtil.e("HOME GUESS --->  ",response.toString());
                        List<GuessYouBean> beanList = null;
                        try {
                            // The "data" field holds a JSON array that Gson parses into
                            // GuessYouBean items. If the field is missing, JSONException leaves
                            // beanList null.
                            beanList = GsonUtil.getBeanList(response.getString("data"), new TypeToken<List<GuessYouBean>>() {
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A missing list leaves the grid as it was instead of clearing it.
                        if (beanList == null) {
                            return null;
                        }
                        // The list is refilled in place because the adapter holds this same
                        // instance.
                        datas.clear();
                        datas.addAll(beanList);
                        adapter.notifyDataSetChanged();
                        return null;
                    }
                });

        // Unread message count for the badge, sent with the same token map as the suggested-goods
        // request.
        messageRequest = RequestUtil.jsonRequest("https://api.shop.example/api/v1/countmessage", GsonUtil.getJSONObjectFromMapNom(map),
                new RequestUtil.OnPostResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        LogUtil.e(TAG,error.toString());
                            tip_num.setVisibility(View.GONE);

                        // The badge is hidden on any error; only an AuthFailureError also calls
                        // JPushUtil.pushdelete.
                        if (error instanceof AuthFailureError){
                            JPushUtil.pushdelete(mContext.getApplicationContext());
                        }
                    }

                    @Override
                    public String onSuccess(JSONObject response) {
                        try {
                            // "data" must be an int; the text is set first and the badge is shown
                            // only when the count is not 0.
                            int count = response.getInt("data");
                            tip_num.setText("" + count);
                            if (count != 0) {
                                tip_num.setVisibility(View.VISIBLE);
                            } else {
                                tip_num.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            // A missing or non-integer "data" sets the text to "0" and hides the
                            // badge.
                            e.printStackTrace();
                            tip_num.setText("0");
                            tip_num.setVisibility(View.GONE);
                        }
                        return null;
                    }
                });
        // Runs before anything is queued, so the pull handler is in place even when the device is
        // offline.
        initRefresh();
        if (App.isConnect()) {
            // Only the upgrade request depends on the stored getTime value; every other section is
            // always loaded when connected.
            if (PerferenceUtil.getTime(mContext) == 0)
                volleyController.addRequestToRequestQueue(upgradeRequest, TAG);
            volleyController.addRequestToRequestQueue(imgRequest, TAG);
            volleyController.addRequestToRequestQueue(adRequest, TAG);
            volleyController.addRequestToRequestQueue(messageRequest, TAG);
            volleyController.addRequestToRequestQueue(cateRequest, TAG);
            volleyController.addRequestToRequestQueue(vipRequest, TAG);
            volleyController.addRequestToRequestQueue(homeMiddleRequest, TAG);
            volleyController.addRequestToRequestQueue(homeThemeRequest, TAG);

            // The five floors are queued in this order: foods, play, car, dress, house. Their
            // responses may arrive in any order, and each fills only its own view.
            volleyController.addRequestToRequestQueue(foodsRequest, "SHOP");
            volleyController.addRequestToRequestQueue(playRequest, "SHOP");
            volleyController.addRequestToRequestQueue(carRequest, "SHOP");
            volleyController.addRequestToRequestQueue(dressRequest, "SHOP");
            volleyController.addRequestToRequestQueue(houseRequest, "SHOP");
            // An empty stored token means no user is logged in, so the random list is used instead
            // of the token request.
            if (PerferenceUtil.getUserToken(mContext).equals("")){
                guessUp();
            }else {
                volleyController.addRequestToRequestQueue(guessRequest, TAG);
            }
        } else {
            // Offline: nothing is queued, so loading and refresh are ended here; no callback would
            // end them.
            hideLoding();
            refreshLayout.refreshComplete();
        }
    }

    /**
     * Builds a new random-suggestions request on every call; the local variable hides the
     * guessRequest field, which stays untouched. It fills datas the same way as the logged-in
     * request and is queued only when App.isConnect() is true.
     */
    private void guessUp() {
        //未登录时随机加载猜你喜欢
        StringRequest guessRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.shop.example/api/v1/like/rand",
                new RequestUtil.OnResponse() {
                    @Override
                    public void onError(VolleyError error) {
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.e("HOME GUESS --->  ",response.toString());
                        List<GuessYouBean> beanList = null;
                        try {
                            beanList = GsonUtil.getBeanList(GsonUtil.getJSONObjectFromString(response).getString("data"), new TypeToken<List<GuessYouBean>>() {
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (beanList == null) {
                            return;
                        }
                        datas.clear();
                        datas.addAll(beanList);
                        adapter.notifyDataSetChanged();
                    }
                });
        // Connectivity is checked again because guessUp is also called from the AuthFailureError
        // callback.
        if (App.isConnect())
        volleyController.addRequestToRequestQueue(guessRequest, TAG);
    }

    /**
     * Finds the views and builds the RecyclerView with all its headers before any data is loaded;
     * initData later relies on the views assigned here.
     */
    @Override
    protected void initView(View view) {
        showLoding();
        // Must be set before initRecyclerView, because initHeader reads contextApp's resources for
        // sizeVip.
        contextApp = App.getmContext();
        refreshLayout = (PtrFrameLayout) view.findViewById(R.id.refresh_layout);
        tip_num = (TextView) view.findViewById(R.id.tv_tip_num);
        // Also assigns banner through initHeader, which is needed before setAdapter below.
        initRecyclerView(view);

        // Binds one banner slide: loads the image at height sizeBanner, falls back to
        // R.mipmap.error if the load fails, and sets the tap action.
        bannerAdapter = new BGABanner.Adapter<ImageView, ADBean.DataBean.ContentBean>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, final ADBean.DataBean.ContentBean model, int position) {
                Glide.with(contextApp).load(model.getPath()
                        + "?x-oss-process=image/format,webp/resize,m_mfit,h_" + sizeBanner)
                        .error(R.mipmap.error)
                        .into(itemView);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // relate_id wins over url; when both are null or empty the tap does
                        // nothing. Example: relate_id "" with url set searches by url.
                        if (model.getRelate_id() != null && !model.getRelate_id().equals("")) {
                            goToSearch(new SearchBean(model.getTitle(), model.getRelate_id()));
                        } else if (model.getUrl() != null && !model.getUrl().equals("")) {
                            goToSearch(new SearchBean(model.getTitle(), model.getUrl()));
                        }
                    }
                });
            }
        };

        banner.setAdapter(bannerAdapter);

        // The delegate is empty; taps are handled by the per-item listener set in fillBannerItem.
        banner.setDelegate(new BGABanner.Delegate<ImageView, ADBean.DataBean.ContentBean>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, ADBean.DataBean.ContentBean model, int position) {
            }
        });


        searchTv = (TextView) view.findViewById(R.id.tv_search);
        searchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens search with the application context.
                startActivity(APPIntent.getSearchActivity(mContext.getApplicationContext()), null);
            }
        });
        msgImgView = (ImageView) view.findViewById(R.id.iv_msg);
        msgImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored token, the message icon opens login for a result with
                // BaseActivity.REQUEST_CODE instead of the message list.
                if (PerferenceUtil.getUserToken(mContext).equals("")) {
                    startActivityForResult(APPIntent.getLoginActivity(mContext), BaseActivity.REQUEST_CODE);
                } else {
                    startActivity(APPIntent.getMessageActivity(mContext.getApplicationContext()));
                }
            }
        });
    }

    /**
     * Builds the classic pull header and a handler that re-queues the section requests.
     */
    private void initRefresh() {
        // header
        final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(mContext);
        // Header padding of 15dp, turned into pixels through PtrLocalDisplay.
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, 0);
        // 解决水平和垂直滑动冲突
        refreshLayout.disableWhenHorizontalMove(true);
        header.setBackgroundColor(getResources().getColor(R.color.colorGray));
        // The header is both the header view and a UI handler, so it follows the pull state.
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        // A refresh queues everything initData queued except imgRequest, so the pop-up ad is
        // loaded only once per initData.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (App.isConnect()) {
                    showLoding();
                    // Same getTime == 0 condition as initData.
                    if (PerferenceUtil.getTime(mContext) == 0)
                        volleyController.addRequestToRequestQueue(upgradeRequest, TAG);
                    volleyController.addRequestToRequestQueue(adRequest, TAG);
                    volleyController.addRequestToRequestQueue(messageRequest, TAG);
                    volleyController.addRequestToRequestQueue(cateRequest, TAG);
                    volleyController.addRequestToRequestQueue(vipRequest, TAG);
                    volleyController.addRequestToRequestQueue(homeMiddleRequest, TAG);
                    volleyController.addRequestToRequestQueue(homeThemeRequest, TAG);
                    volleyController.addRequestToRequestQueue(foodsRequest, "SHOP");
                    volleyController.addRequestToRequestQueue(playRequest, "SHOP");
                    volleyController.addRequestToRequestQueue(carRequest, "SHOP");
                    volleyController.addRequestToRequestQueue(dressRequest, "SHOP");
                    volleyController.addRequestToRequestQueue(houseRequest, "SHOP");
                   if (PerferenceUtil.getUserToken(mContext).equals("")){
                       guessUp();
                   }else {
                       volleyController.addRequestToRequestQueue(guessRequest, TAG);
                   }
                    // Called right after queuing, so the header collapses without waiting for
                    // responses; callbacks call refreshComplete again when they finish.
                    refreshLayout.refreshComplete();
                } else {
                    // Offline refresh ends at once and clears the loading view.
                    refreshLayout.refreshComplete();
                    hideLoding();
                }

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull can start only when the summed scroll offset is exactly 0, i.e. the list
                // is back at its starting position.
                return (dy == 0);
            }
        });
    }

    /**
     * Scrolling back through onScrolled brings dy down, which returns the state to TAG_TOP and
     * allows refresh again.
     */
    public void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);//平滑到顶部
    }

    /**
     * Halts any fling or smooth scroll in progress; dy keeps the deltas already reported.
     */
    public void stopScroll() {
        recyclerView.stopScroll();
    }

    /**
     * Sets up a two-column grid over datas, adds every header through initHeader, then starts
     * tracking scroll.
     */
    private void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);

        // Two columns; items that need the full width take both through the span lookup below.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new DividerGridItemDecoration(mContext));

        adapter = new HomeAdapter2(datas, mContext);
        adapter.setListener(new HomeAdapter2.OnBtnClickListener() {
            @Override
            public void onClick(int id) {
                goToDetail(id);
            }
        });
        // Positions whose view type is above 10000 span both columns; all others take one, so
        // plain items sit two per row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (adapter.getItemViewType(position) > 10000 ? 2 : 1);
            }
        });
        // Runs before setAdapter so that all headers and the footer are in the adapter when it is
        // attached.
        initHeader();

        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerGridItemDecoration(mContext));
        // Sums scroll deltas into the field dy and reports TAG_TOP or TAG_ELSE after each scroll
        // event.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The dy parameter hides the field, so the field is reached through
                // HomeFragment.this.
                HomeFragment.this.dy += dy;
                // Child 0 is whatever row is on screen at the first scroll event, normally the
                // banner header, and it is kept from then on.
                if (topView == null) topView = recyclerView.getLayoutManager().getChildAt(0);

                // Example: with a 600px top view, a summed offset of 400 reports TAG_TOP and 700
                // reports TAG_ELSE; the state is sent on every scroll event, not only when it
                // changes.
                if (topView.getHeight() >= HomeFragment.this.dy) {
                    // 当顶部完全显示的时候 --
                    if (scrollListener != null)
                        scrollListener.onScroll(TAG_TOP);
                } else {
                    // 当顶部部分显示的时候 ++
                    if (scrollListener != null)
                        scrollListener.onScroll(TAG_ELSE);
                }


            }
        });
    }


    /**
     * Adds the headers in display order: ad banner, category grid, the two carousels, theme block,
     * the five floors, then the title image; the no_shop image goes in as a footer. It also reads
     * the pixel sizes used in image URLs.
     */
    private void initHeader() {
        View header1 = LayoutInflater.from(mContext).inflate(R.layout.home_header_1, null);
        banner = (BGABanner) header1.findViewById(R.id.banner);
        // Banner images are requested at height y512 in pixels.
        sizeBanner = getResources().getDimensionPixelSize(R.dimen.y512);
        adapter.addHeaderView(header1);

        View headerClassify = LayoutInflater.from(mContext).inflate(R.layout.home_header_classify, null);
        initHeaderClassifyView(headerClassify);
        adapter.addHeaderView(headerClassify);
        // Category icons are requested at width x116 and drawn as size-by-size squares.
        size = getResources().getDimensionPixelOffset(R.dimen.x116);


        View header2 = LayoutInflater.from(mContext).inflate(R.layout.home_header_2, null);
        // The rounded carousel uses height y485 and the member carousel height y530.
        cycleSzie = getResources().getDimensionPixelOffset(R.dimen.y485);
        imageCycleView = (RoundBannerView) header2.findViewById(R.id.imgcycleview);
        bannerView = (BannerView) header2.findViewById(R.id.mybanner);
        sizeVip = contextApp.getResources().getDimensionPixelSize(R.dimen.y530);
        adapter.addHeaderView(header2);

        // Kept in a field because upDataHeader4 looks up its image slots later.
        header4 = LayoutInflater.from(mContext).inflate(R.layout.home_header4, null);

        adapter.addHeaderView(header4);

        initHomeClassifyView();


        // Plain image header placed after the floors and before the product items.
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(R.drawable.guess_you);
        adapter.addHeaderView(imageView);

        // A footer image placed after all product items.
        ImageView imageViewFoter = new ImageView(mContext);
        imageViewFoter.setImageResource(R.mipmap.no_shop);
        adapter.addFooterView(imageViewFoter);
    }

    /**
     * Finds the ten category TextViews and fixes their order in classifies, which differs from the
     * order in which they are found.
     */
    private void initHeaderClassifyView(View view) {
        tvClassifyFoods= (TextView) view.findViewById(R.id.classify_foods);
        tvClassifyEle= (TextView) view.findViewById(R.id.classify_ele);
        tvClassifyHouse= (TextView) view.findViewById(R.id.classify_house);
        tvClassifyPaly= (TextView) view.findViewById(R.id.classify_paly);
        tvClassifyDress= (TextView) view.findViewById(R.id.classify_dress);
        tvClassifyCar= (TextView) view.findViewById(R.id.classify_car);
        tvClassifyTrain= (TextView) view.findViewById(R.id.classify_train);
        tvClassifyPhone= (TextView) view.findViewById(R.id.classify_phone);
        tvClassifyBaby= (TextView) view.findViewById(R.id.classify_baby);
        tvClassifyShoes= (TextView) view.findViewById(R.id.classify_shoes);



        // This add order is the binding order used by upDataClassify: entry 0 goes to foods, entry
        // 4 to baby, entry 9 to phone.
        classifies.add(tvClassifyFoods);
        classifies.add(tvClassifyEle);
        classifies.add(tvClassifyHouse);
        classifies.add(tvClassifyPaly);
        classifies.add(tvClassifyBaby);
        classifies.add(tvClassifyDress);
        classifies.add(tvClassifyShoes);
        classifies.add(tvClassifyCar);
        classifies.add(tvClassifyTrain);
        classifies.add(tvClassifyPhone);

    }


    /**
     * Fills the theme slots in header4 from the response, up to the smaller of content.size() and
     * themes.length. Example: 7 entries fill iv1 through iv5; iv6 and iv7 get no image and no
     * listener.
     */
    private void upDataHeader4(List<HomeThemeBean.DataBean.ContentBean> content) {
        for (int i=0;i<content.size()&&i<themes.length;i++){
            final HomeThemeBean.DataBean.ContentBean bean=content.get(i);
            // Slots beyond the response size are not touched, so after a shorter response they
            // keep the image and listener from an earlier one.
            ImageView img= (ImageView) header4.findViewById(themes[i]);
            Glide.with(contextApp).load(bean.getPath()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img);
            final int finalI = i;
            header4.findViewById(themes[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // finalI is the slot index: slot 4 opens the foods screen and slot 5 the house
                    // screen, and every other slot searches by title and relate_id.
                    if (finalI !=4&&finalI !=5){
                        goToSearch(new SearchBean(bean.getTitle(),bean.getRelate_id()));
                    }else {
                        if (finalI ==4){
                            startActivity(APPIntent.getFoodsActivity(mContext));
                        }else {
                            startActivity(APPIntent.getHouseActivity(mContext.getApplicationContext()));
                        }
                   }
                }
            });
        }
    }

    /**
     * Binds category entry i to the i-th TextView in classifies: text, tag and a top icon loaded
     * at width size. After the loop it attaches the shared listener to all ten views.
     */
    private void upDataClassify(List<ClassifyBean.DataBean> datas) {
        for (int i = 0; i < datas.size(); i++) {
            try {
                final ClassifyBean.DataBean bean = datas.get(i);
                // More than ten entries makes get throw IndexOutOfBoundsException; the empty catch
                // swallows it, so extra entries are skipped.
                final TextView tv=classifies.get(i);
                tv.setText(bean.getApp_name());
                tv.setTag(bean);
                LogUtil.e(TAG+"class",bean.getImgs()+"?x-oss-process=image/format,webp/resize,m_mfit,w_"+size);
                // A SimpleTarget is used because the drawable goes into the TextView's top
                // compound slot instead of an ImageView.
                Glide.with(contextApp).load(bean.getImgs()+"?x-oss-process=image/format,webp/resize,m_mfit,w_"+size).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        LogUtil.e("cate--->>>","resource");
                        // setCompoundDrawables draws nothing without bounds, so the drawable is
                        // given a square size by size box first.
                        resource.setBounds(0, 0, size, size);

                        tv.setCompoundDrawables(null, resource, null, null);
                    }
                });
            } catch (Exception e) {

            }

        }
        // All ten views get the listener, including any without an entry; it ignores views whose
        // tag is null.
        tvClassifyFoods.setOnClickListener(headerClassifyViewListener);
        tvClassifyEle.setOnClickListener(headerClassifyViewListener);
        tvClassifyHouse.setOnClickListener(headerClassifyViewListener);
        tvClassifyPaly.setOnClickListener(headerClassifyViewListener);
        tvClassifyDress.setOnClickListener(headerClassifyViewListener);
        tvClassifyCar.setOnClickListener(headerClassifyViewListener);
        tvClassifyTrain.setOnClickListener(headerClassifyViewListener);
        tvClassifyPhone.setOnClickListener(headerClassifyViewListener);
        tvClassifyBaby.setOnClickListener(headerClassifyViewListener);
        tvClassifyShoes.setOnClickListener(headerClassifyViewListener);
    }

    /**
     * Creates the five floor views in header order foods, car, house, play, dress; each has a
     * title icon, a "more" target screen and item click handlers.
     */
    private void initHomeClassifyView() {
        foodsClassifyView = new HomeClassifyView(mContext);
        foodsClassifyView.setTitleDrawableAndTitle(R.mipmap.icon_foods, "舌尖上的美食");
        foodsClassifyView.setOnMoreClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(APPIntent.getFoodsActivity(mContext));
            }
        });
        // The foods floor uses the field listener, which is already set when the instance is
        // constructed, so it exists when this runs.
        foodsClassifyView.setItemClickListener(foodsItemClickListener);
        adapter.addHeaderView(foodsClassifyView);

        carClassifyView = new HomeClassifyView(mContext);
        carClassifyView.setTitleDrawableAndTitle(R.mipmap.icon_car, "爱车生活");
        carClassifyView.setOnMoreClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(APPIntent.getMyCarActivity(mContext));

            }
        });
        // In every floor, an item tap and an add-to-cart tap both open the goods detail page.
        carClassifyView.setItemClickListener(new HomeClassifyView.OnItemClickListener() {
            @Override
            public void onItemClick(HomeFBean.GoodsBean bean) {
                goToDetail(bean.getId());
            }

            @Override
            public void onAddCartClick(HomeFBean.GoodsBean bean) {
                goToDetail(bean.getId());
            }

            @Override
            public void onThemeImgClick() {
                startActivity(APPIntent.getMyCarActivity(mContext));
            }

            @Override
            public void onTagClick(HomeFBean.SecondCategoryBean bean) {
                // A second-category tag searches with its name and its numeric id converted to a
                // String.
                goToSearch(new SearchBean(bean.getName(), String.valueOf(bean.getId())));
            }
        });
        adapter.addHeaderView(carClassifyView);

        houseClassifyView = new HomeClassifyView(mContext);
        houseClassifyView.setTitleDrawableAndTitle(R.mipmap.icon_house, "爱家 爱生活");
        houseClassifyView.setOnMoreClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(APPIntent.getHouseActivity(mContext.getApplicationContext()));

            }
        });
        houseClassifyView.setItemClickListener(new HomeClassifyView.OnItemClickListener() {
            @Override
            public void onItemClick(HomeFBean.GoodsBean bean) {
                goToDetail(bean.getId());
            }

            @Override
            public void onAddCartClick(HomeFBean.GoodsBean bean) {
                goToDetail(bean.getId());
            }

            @Override
            public void onThemeImgClick() {
                startActivity(APPIntent.getHouseActivity(mContext));
            }

            @Override
            public void onTagClick(HomeFBean.SecondCategoryBean bean) {
                goToSearch(new SearchBean(bean.getName(), String.valueOf(bean.getId())));
            }
        });
        adapter.addHeaderView(houseClassifyView);

        playClassifyView = new HomeClassifyView(mContext);
        playClassifyView.setTitleDrawableAndTitle(R.mipmap.icon_palying, "健康生活");
        playClassifyView.setOnMoreClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(APPIntent.getPlayActivity(mContext.getApplicationContext()));
            }
        });
        playClassifyView.setItemClickListener(new HomeClassifyView.OnItemClickListener() {
            @Override
            public void onItemClick(HomeFBean.GoodsBean bean) {
                goToDetail(bean.getId());
            }

            @Override
            public void onAddCartClick(HomeFBean.GoodsBean bean) {
                goToDetail(bean.getId());
            }

            @Override
            public void onThemeImgClick() {
                startActivity(APPIntent.getPlayActivity(mContext.getApplicationContext()));
            }

            @Override
            public void onTagClick(HomeFBean.SecondCategoryBean bean) {
                goToSearch(new SearchBean(bean.getName(), String.valueOf(bean.getId())));
            }
        });
        adapter.addHeaderView(playClassifyView);

        dressClassifyView = new HomeClassifyView(mContext);
        dressClassifyView.setTitleDrawableAndTitle(R.mipmap.icon_dress, "服饰");
        dressClassifyView.setOnMoreClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(APPIntent.getDressActivity(mContext.getApplicationContext()));

            }
        });
        dressClassifyView.setItemClickListener(new HomeClassifyView.OnItemClickListener() {
            @Override
            public void onItemClick(HomeFBean.GoodsBean bean) {
                goToDetail(bean.getId());
            }

            @Override
            public void onAddCartClick(HomeFBean.GoodsBean bean) {
                goToDetail(bean.getId());
            }

            @Override
            public void onThemeImgClick() {
                startActivity(APPIntent.getDressActivity(mContext.getApplicationContext()));
            }

            @Override
            public void onTagClick(HomeFBean.SecondCategoryBean bean) {
                goToSearch(new SearchBean(bean.getName(), String.valueOf(bean.getId())));
            }
        });
        adapter.addHeaderView(dressClassifyView);
    }

    /**
     * Click handler for the foods floor: items and add-to-cart open goods detail, the theme image
     * opens the foods screen, tags run a search.
     */
    HomeClassifyView.OnItemClickListener foodsItemClickListener = new HomeClassifyView.OnItemClickListener() {
        @Override
        public void onItemClick(HomeFBean.GoodsBean bean) {
            goToDetail(bean.getId());
        }

        @Override
        public void onAddCartClick(HomeFBean.GoodsBean bean) {
            goToDetail(bean.getId());
        }

        @Override
        public void onThemeImgClick() {
            startActivity(APPIntent.getFoodsActivity(mContext.getApplicationContext()));

        }

        @Override
        public void onTagClick(HomeFBean.SecondCategoryBean bean) {
            goToSearch(new SearchBean(bean.getName(), String.valueOf(bean.getId())));
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * Dismisses any dialog still showing so no dialog outlives its window, then removes the pull
     * handler and drops refreshLayout, all inside a try that only prints errors.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (dialogUp != null && dialogUp.isShowing()) {
                dialogUp.dismiss();
            }
            if (dialogImg != null && dialogImg.isShowing()) {
                dialogImg.dismiss();
            }
            // After this, refreshLayout is null, so nothing can start a refresh on this fragment.
            if (refreshLayout != null){
                refreshLayout.setPtrHandler(null);
                refreshLayout = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the upgrade and pop-up ad dialogs whenever the fragment pauses; exceptions are
     * ignored. The ad is not shown again inside its window because the Wuliu flag stays 1.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (dialogUp != null && dialogUp.isShowing()) {
                dialogUp.dismiss();
            }
            if (dialogImg != null && dialogImg.isShowing()) {
                dialogImg.dismiss();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Receives TAG_TOP or TAG_ELSE from the RecyclerView scroll callback after every scroll event.
     */
    public interface IScrollListener {
        void onScroll(int state);
    }
}
