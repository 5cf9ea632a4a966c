/*
 * Builds the underwear category screen from four stacked headers on the base class's adapter: a
 * women's banner with a category grid, a women's hot list, then the same pair for men. initData
 * sends five GET requests through Volley, and only when App.isConnect() is true. Each callback
 * parses the JSON with GsonUtil and writes into views captured in initHeader, so those fields must
 * be set before responses land. Two top tabs share the tag field to remember the chosen section
 * and scroll the recycler to the women's header at position 0 or the men's at position 2. Category
 * cells and hot-list rows open a search through goToSearch.
 */
package com.garrorio.www.goudiwapp.activity.classifyactivity;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.classifyactivity.bean.BottomBean;
import com.garrorio.www.goudiwapp.bean.ADBean;
import com.garrorio.www.goudiwapp.bean.HomeThemeBean;
import com.garrorio.www.goudiwapp.bean.SearchBean;
import com.garrorio.www.goudiwapp.bean.SecondCategoryBean;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.util.TextUtil;

import java.util.List;

public class UnderwearActivity extends ClassifyBaseActivity {

    private LinearLayout category;
    private View header2;
    private View header4;
    /**
     * Reassigned by initHeader2 and updateDataHot, so it points at whichever list was touched
     * last; each of those methods looks it up again from its own view before use.
     */
    private LinearLayout llList;
    /**
     * Pixel value of the x1080 dimension, used as the requested width when loading banner images.
     */
    private int size;
    private ImageView ivWomanHeader;
    private ImageView ivManHeader;
    private TextView womanTitle;
    private TextView manTitle;
    private LinearLayout categoryMan;
    private TextView tvWoman;
    private TextView tvMan;
    /**
     * 0 while the women tab is selected, 1 for men; starting at 0 means a first tap on the women
     * tab does nothing.
     */
    private int tag = 0;

    @Override
    public void initOtherView() {
        super.initOtherView();
        initBottomView();
        // Both tabs share topOnclick, which tells them apart by view id.
        tvMan=findViewById(R.id.tv_man);
        tvWoman=findViewById(R.id.tv_woman);
        tvMan.setOnClickListener(topOnclick);
        tvWoman.setOnClickListener(topOnclick);
    }
    View.OnClickListener topOnclick=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.tv_woman: {
                    // Only a change of tab recolours the labels and scrolls; tapping the active
                    // tab is ignored.
                    if (tag != 0) {
                        tag = 0;
                        tvMan.setTextColor(getResources().getColor(R.color.colorMidGray));
                        tvWoman.setTextColor(getResources().getColor(R.color.colorDeepGray));
                        // The women's banner is the first header added in initHeader, so it sits
                        // at adapter position 0.
                        recyclerView.smoothScrollToPosition(0);
                    }
                }
                break;
                case R.id.tv_man: {
                    if (tag != 1) {
                        tag = 1;
                        // Visible range is read before scrolling so the branches below can tell
                        // where position 2, the men's banner, lies relative to the screen.
                        int firstPosition = ((GridLayoutManager) (recyclerView.getLayoutManager())).findFirstVisibleItemPosition();
                        int lastPosition = ((GridLayoutManager) (recyclerView.getLayoutManager())).findLastVisibleItemPosition();
                        tvMan.setTextColor(getResources().getColor(R.color.colorDeepGray));
                        tvWoman.setTextColor(getResources().getColor(R.color.colorMidGray));
                        // First visible position of 2 or more means the men's banner is at or
                        // above the top of the screen, so a plain scroll to it is used.
                        if (2 <= firstPosition) {
                            LogUtil.i("smoothScrollToPosition", "在底部");
                            recyclerView.smoothScrollToPosition(2);
                        } else if (2 <= lastPosition) {
                            LogUtil.i("smoothScrollToPosition", "在中间");
                            // Position 2 is on screen: its child index is its position minus the
                            // first visible one, e.g. first visible 1 gives child 1, and that
                            // child's top is the exact distance to scroll.
                            int top = recyclerView.getChildAt(2 - firstPosition).getTop();
                            recyclerView.smoothScrollBy(0, top);
                        } else {
                            LogUtil.i("smoothScrollToPosition", "在上面");
                            // Position 2 is below the screen: the distance is the adapter's offset
                            // for position 2 minus that of the first visible position, plus the
                            // first child's current top to allow for it being partly scrolled.
                            recyclerView.smoothScrollBy(0, adapter.getTopInPostion(2) - adapter.getTopInPostion(firstPosition) + recyclerView.getChildAt(0).getTop());
                        }
                    }
                }
                break;
            }
        }
    };



    @Override
    public int setLayoutId() {
        return R.layout.activity_underwear;
    }

    @Override
    protected List<BottomBean> setBottomView() {
        return null;
    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    protected void initHeader() {
        // Header order fixes the positions the tab scrolling relies on: women banner 0, women hot
        // list 1, men banner 2, men hot list 3.
        initNav("内衣馆");
        size = getResources().getDimensionPixelOffset(R.dimen.x1080);
        // Both banners share one layout, and both hot lists share another; the fields keep the
        // parts each response later fills.
        View header1 = inflater.inflate(R.layout.underwear_header3, null);
        womanTitle = header1.findViewById(R.id.name);
        ivWomanHeader = header1.findViewById(R.id.img);
        category = header1.findViewById(R.id.ll_content);
        adapter.addHeaderView(header1);
        header2 = inflater.inflate(R.layout.underwear_header2, null);
        initHeader2(header2);
        adapter.addHeaderView(header2);
        View header3 = inflater.inflate(R.layout.underwear_header3, null);
        manTitle = header3.findViewById(R.id.name);
        ivManHeader = header3.findViewById(R.id.img);
        categoryMan = header3.findViewById(R.id.ll_content);
        adapter.addHeaderView(header3);

        header4 = inflater.inflate(R.layout.underwear_header2, null);
        initHeader2(header4);
        adapter.addHeaderView(header4);
    }

    private void initHeader2(View header2) {
        // Clears any rows left in the layout so updateDataHot starts from an empty list.
        llList = header2.findViewById(R.id.ll_list);
        llList.removeAllViews();
    }

    @Override
    protected void initData() {
        // Fills the women's category grid; this is the only response that hides the loading
        // indicator.
        StringRequest womanC = RequestUtil.stringRequest(Request.Method.GET, "https://api.shop.example/api/v1/category/getNvNeiyiCategory", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
                requestError(error);
            }

            @Override
            public void onSuccess(String response) {
                hideLoading();
                SecondCategoryBean bean = GsonUtil.getBean(response, SecondCategoryBean.class);
                upDataCate(bean.getData(), category);
            }
        });

        StringRequest manC = RequestUtil.stringRequest(Request.Method.GET, "https://api.shop.example/api/v1/category/getNanNeiyiCategory", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
                requestError(error);
            }

            @Override
            public void onSuccess(String response) {
                SecondCategoryBean bean = GsonUtil.getBean(response, SecondCategoryBean.class);
                upDataCate(bean.getData(), categoryMan);
            }
        });

        // Supplies the banner image and title for both sections: the first entry goes to women,
        // the second to men.
        StringRequest adRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.shop.example/api/v1/category/getPageCategoryAd?id=97qcbmx0-kd2w-i1hu-eltp-wa9oltpb", new RequestUtil.OnResponse() {

            @Override
            public void onError(VolleyError error) {
                requestError(error);
            }

            @Override
            public void onSuccess(String response) {
                ADBean bean = GsonUtil.getBean(response, ADBean.class);
                LogUtil.e(TAG, "");
                ImageView[] imgList = {ivWomanHeader, ivManHeader};
                TextView[] textViews = {womanTitle, manTitle};
                for (int i = 0; i < bean.getData().getContent().size(); i++) {
                    // Entries beyond the two banners are ignored.
                    if (i >= imgList.length)
                        break;
                    Glide.with(mContext.getApplicationContext())
                            .load(bean.getData().getContent().get(i).getPath() + "?x-oss-process=image/format,webp/resize,m_mfit,w_" + size)
                            .error(R.mipmap.error)
                            .into(imgList[i]);
                    textViews[i].setText(bean.getData().getContent().get(i).getTitle());
                }

            }
        });

        StringRequest womanHot = RequestUtil.stringRequest(Request.Method.GET, "https://api.shop.example/api/v1/category/getPageCategoryAd?id=3durxm5k-ey2b-zgvj-i4k9-kpfiqs61", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
                // Hot-list failures are only logged, leaving that header's list empty.
                LogUtil.e(TAG, error.toString());
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.i(TAG, response);
                HomeThemeBean bean = GsonUtil.getBean(response, HomeThemeBean.class);
                updateDataHot(header2,bean.getData().getContent());
            }
        });

        StringRequest manHot = RequestUtil.stringRequest(Request.Method.GET, "https://api.shop.example/api/v1/category/getPageCategoryAd?id=1ukwv5mw-gkqs-56bn-lz47-jaar974l", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.e(TAG, error.toString());
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.i(TAG, response);
                HomeThemeBean bean = GsonUtil.getBean(response, HomeThemeBean.class);
                updateDataHot(header4,bean.getData().getContent());

            }
        });


        // Offline, nothing is queued and the headers keep their layout defaults; all five requests
        // share TAG in the queue.
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(adRequest, TAG);
            volleyController.addRequestToRequestQueue(womanC, TAG);
            volleyController.addRequestToRequestQueue(womanHot, TAG);
            volleyController.addRequestToRequestQueue(manC, TAG);
            volleyController.addRequestToRequestQueue(manHot, TAG);
        }

    }



    /**
     * Fills a grid whose children are rows of item views, assuming four items per row, so row i,
     * item j takes list entry 4*i+j; e.g. row 1, item 2 takes entry 6.
     */
    private void upDataCate(final List<SecondCategoryBean.DataBean> cateList, LinearLayout category) {
        for (int i = 0; i < category.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) category.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                // Once the list runs out the method returns, leaving the rest of the grid cells
                // unchanged; an empty list changes nothing.
                if (4 * i + j >= cateList.size())
                    return;
                int index = 4 * i + j >= cateList.size() ? 0 : 4 * i + j;

                SecondCategoryBean.DataBean bean = cateList.get(index);
                // Null entries are skipped and their cell keeps its previous content and click
                // behaviour.
                if (bean != null) {
                    LinearLayout item = (LinearLayout) row.getChildAt(j);
                    // The bean is stored on the view so the shared click listener can read it back
                    // without capturing loop variables.
                    item.setTag(bean);
                    ImageView iv = (ImageView) item.getChildAt(0);
                    TextView tv = (TextView) item.getChildAt(1);
                    tv.setText(bean.getApp_name());
                    Glide.with(mContext.getApplicationContext())
                            .load(bean.getApp_imgs())
                            .error(R.mipmap.error)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(iv);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SecondCategoryBean.DataBean tag = (SecondCategoryBean.DataBean) view.getTag();
                            // Search uses the category's app name as keyword and its id converted
                            // to a string.
                            goToSearch(new SearchBean(tag.getApp_name(), tag.getId() + ""));
                        }
                    });

                }
            }
        }
    }



    /**
     * Replaces the list inside the given hot-list header with one inflated row per entry, in list
     * order.
     */
    private void updateDataHot(View view,final List<HomeThemeBean.DataBean.ContentBean> hotlist) {
        llList =  view.findViewById(R.id.ll_list);
        llList.removeAllViews();
        for (int i = 0; i < hotlist.size(); i++) {
            View viewHeader = inflater.inflate(R.layout.item_man_header2, null);

            TextView title = (TextView) viewHeader.findViewById(R.id.name);
            TextView desc = (TextView) viewHeader.findViewById(R.id.tv_desc);
            ImageView img = (ImageView) viewHeader.findViewById(R.id.iv_img);
            Glide.with(mContext.getApplicationContext())
                    .load(hotlist.get(i).getPath())
                    .error(R.mipmap.error)
                    .into(img);
            // Title and description come from one title string that TextUtil splits on ';'.
            TextUtil.setText(title, desc, hotlist.get(i).getTitle(), ";");

            final int finalI = i;
            viewHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Keyword is the part of the title before the first ';', e.g. "Bras;Soft
                    // cotton" gives "Bras", paired with the entry's relate id.
                    goToSearch(new SearchBean(hotlist.get(finalI).getTitle().split(";")[0], hotlist.get(finalI).getRelate_id()));
                }
            });

            llList.addView(viewHeader);

        }
    }


    @Override
    protected void initListener() {

    }


}
