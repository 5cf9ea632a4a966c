/*
 * Abstract base for category screens: it shows a two-column product grid loaded by GET requests, a
 * back-to-top button and a title bar that swap visibility while scrolling, a row of bottom
 * category tags that open sibling category screens, and a flow of sub-category radio buttons.
 * Subclasses supply initHeader and setBottomView. initView builds the bottom tags first, then the
 * grid, calls initHeader before the adapter is attached and ends with the initOtherView hook. Both
 * updateDatas overloads refill the shared datas list and notify the adapter. Lifecycle callbacks
 * clear the lists, and bottomList is dropped on memory trim and rebuilt in onResume.
 */
package com.garrorio.www.goudiwapp.activity.classifyactivity;

import android.app.Application;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.activity.classifyactivity.bean.BottomBean;
import com.garrorio.www.goudiwapp.bean.CategoryGoodsBean;
import com.garrorio.www.goudiwapp.bean.GuessYouBean;
import com.garrorio.www.goudiwapp.bean.JinxuanBean;
import com.garrorio.www.goudiwapp.bean.SecondCategoryBean;
import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.fragment.adapter.HomeAdapter2;
import com.garrorio.www.goudiwapp.manager.ActivityManager;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.widget.FlowRadioGroup;
import com.garrorio.www.goudiwapp.widget.itemdecoration.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must implement initHeader and setBottomView, and may override initOtherView to run
 * after the rest of initView.
 */
public abstract class ClassifyBaseActivity extends BaseActivity {
    /**
     * Tag beans behind the views in ll_bottom_tag; each tag's click handler reads this list by
     * position when tapped, so its order must match the order the views were added. It can be null
     * between onTrimMemory and onResume.
     */
    public List<BottomBean> bottomList = new ArrayList<>();
    private ImageView backTop;
    public HomeAdapter2 adapter;
    /**
     * Items shown by adapter; updateDatas clears and refills this same list and then calls
     * notifyDataSetChanged rather than assigning a new list.
     */
    public List<GuessYouBean> datas = new ArrayList<>();
    public RecyclerView recyclerView;
    /**
     * Running sum of vertical scroll deltas in pixels: scrolling down 300 then up 100 leaves 200.
     */
    private int dy = 0;
    private float firstChildHeight = 0.0F;
    /**
     * Values a BottomBean's getTag can return; the click switch in initBottomBeanList maps each of
     * 0 to 7 to one category screen.
     */
    public static final int TAG_FOODS = 0;
    public static final int TAG_ELE = 1;
    public static final int TAG_HOUSE = 2;
    public static final int TAG_PLAY = 3;
    public static final int TAG_BABY = 4;
    public static final int TAG_DRESS = 5;
    public static final int TAG_SHOE = 6;
    public static final int TAG_CAR = 7;
    public static final String TAG_INDEX = "TAG_INDEX";
    public LinearLayout llBottomTag;
    public LayoutInflater inflater;

    @Override
    protected void initView() {
        // Used only by upDataChildTag to inflate the sub-category radio buttons.
        inflater = LayoutInflater.from(getApplicationContext());
        // Runs before recyclerView is found because it touches only ll_bottom_tag.
        initBottomBeanList();
        backTop = (ImageView) findViewById(R.id.iv_back_top);
        backTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Smooth scrolling delivers negative deltas to onScrolled, so dy falls back toward
                // 0 and the button hides itself again.
                recyclerView.smoothScrollToPosition(0);
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerGridItemDecoration(mContext));
        adapter = new HomeAdapter2(datas, mContext);
        adapter.setListener(new HomeAdapter2.OnBtnClickListener() {
            @Override
            public void onClick(int id) {
                Intent intent = APPIntent.getGoodDetailActivity(mContext);
                // The goods id travels as a String extra under "id".
                intent.putExtra("id", "" + id);
                startActivity(intent);
            }
        });
        // View types above 10000 take the full row width
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (adapter.getItemViewType(position) > 10000) ? 2 : 1;
            }
        });
        // Called after the span lookup is set and before setAdapter, so a subclass can add header
        // content to the adapter before the grid first lays it out.
        initHeader();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The parameter dy shadows the field, so the field is reached through the outer
                // instance.
                ClassifyBaseActivity.this.dy += dy;
                // firstChildHeight is measured once, from the first visible child, and then kept
                // as the fixed threshold. If that height is still 0, it is measured again on the
                // next scroll event.
                if (firstChildHeight == 0) {
                    View v = recyclerView.getLayoutManager().getChildAt(0);
                    firstChildHeight = v.getHeight();
                }
                // With a first child 400 px tall, a total of 350 hides the button and shows the
                // title bar, while 450 shows the button and hides the title bar.
                if (firstChildHeight >= ClassifyBaseActivity.this.dy) {
                    backTop.setVisibility(View.GONE);
                    // rl_title exists only in some layouts, so each lookup is null-checked.
                    if (findViewById(R.id.rl_title) != null) {
                        findViewById(R.id.rl_title).setVisibility(View.VISIBLE);
                    }
                } else {
                    backTop.setVisibility(View.VISIBLE);
                    if (findViewById(R.id.rl_title) != null) {
                        findViewById(R.id.rl_title).setVisibility(View.GONE);
                    }
                }
            }
        });
        // Only layouts that have rl_title get the tap that opens search.
        if (findViewById(R.id.rl_title) != null) {
            findViewById(R.id.rl_title).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(APPIntent.getSearchActivity(mContext));
                }
            });
        }
        // Last step, so the hook sees the grid, adapter and listeners already set up.
        initOtherView();
    }

    public void initOtherView() {
    }

    /**
     * Not called by initView; a subclass whose layout has a "bottom" row calls it. Every child
     * gets the same listener, and a child whose id matches no case does nothing when tapped.
     */
    public void initBottomView() {
        LinearLayout llBottom = (LinearLayout) findViewById(R.id.bottom);
        for (int i = 0; i < llBottom.getChildCount(); i++) {
            llBottom.getChildAt(i).setOnClickListener(bottomClickListener);
        }
    }

    /**
     * Each category branch starts the sibling screen and finishes this one, so switching
     * categories does not stack screens. tv_home starts nothing and instead clears every activity
     * except main. The shoes-and-bags branch passes CATEGORY_ID as the String "8".
     */
    View.OnClickListener bottomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_woman:
                    startActivity(WomanActivity.class, null);
                    finish();
                    break;
                case R.id.tv_man:
                    startActivity(ManActivity.class, null);
                    finish();
                    break;
                case R.id.tv_home:
                    ActivityManager.getInstance().clearAllActivityExceptMain();
                    break;
                case R.id.tv_underwear:
                    startActivity(UnderwearActivity.class, null);
                    finish();
                    break;
                case R.id.tv_baby:
                    startActivity(BabyActivity.class, null);
                    finish();
                    break;
                case R.id.tv_shoes_bag:
                    Intent intent = APPIntent.getShoesBagsActivity(mContext);
                    intent.putExtra("CATEGORY_ID", "8");
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    };

    protected abstract void initHeader();

    @Override
    public void initNav(String title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        findViewById(R.id.back_imgBtn).setOnClickListener(this);
        ImageView ivSearch = (ImageView) findViewById(R.id.iv_search);
        if (ivSearch != null) {
            ivSearch.setOnClickListener(this);
        }
    }

    public void initNav(String title, int textColorId) {
        ((TextView) findViewById(R.id.tv_title)).setTextColor(getResources().getColor(textColorId));
        initNav(title);
    }

    /**
     * Variant for layouts with an image title in iv_title instead of text.
     */
    public void initNav(int titleId) {
        ((ImageView) findViewById(R.id.iv_title)).setImageResource(titleId);
        findViewById(R.id.back_imgBtn).setOnClickListener(this);
        ImageView ivSearch = (ImageView) findViewById(R.id.iv_search);
        if (ivSearch != null) {
            ivSearch.setOnClickListener(this);
        }
    }

    private void initBottomBeanList() {
        // Layouts without ll_bottom_tag skip this block entirely, so setBottomView is not called
        // from here.
        llBottomTag = (LinearLayout) findViewById(R.id.ll_bottom_tag);
        if (llBottomTag != null) {
            // Clearing first makes the list hold exactly what setBottomView returns.
            bottomList.clear();
            bottomList.addAll(setBottomView());
            for (int i = 0; i < bottomList.size(); i++) {
                // Inflated with no parent; addView then gives the view default
                // LinearLayout.LayoutParams, which is what the cast below relies on.
                View v = initBottomView(LayoutInflater.from(mContext).inflate(R.layout.item_classify_bottom, null), bottomList.get(i));
                llBottomTag.addView(v);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
                lp.leftMargin = contextApp.getResources().getDimensionPixelOffset(R.dimen.x50);
                lp.rightMargin = contextApp.getResources().getDimensionPixelOffset(R.dimen.x50);
                v.setLayoutParams(lp);
                // Only the position is captured; the bean is looked up in bottomList at tap time,
                // so the list rebuilt in onResume is the one read.
                final int finalI = i;
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        // A tag outside 0 to 7 matches no case and the tap does nothing.
                        switch (bottomList.get(finalI).getTag()) {
                            case TAG_DRESS:
                                intent = new Intent(mContext, DressActivity.class);
                                startActivity(intent);
                                finish();
                                break;
                            case TAG_HOUSE:
                                intent = new Intent(mContext, HouseActivity.class);
                                startActivity(intent);
                                finish();
                                break;
                            case TAG_FOODS:
                                intent = new Intent(mContext, FoodsActivity.class);
                                startActivity(intent);
                                finish();
                                break;
                            case TAG_CAR:
                                intent = new Intent(mContext, MyCarActivity.class);
                                startActivity(intent);
                                finish();
                                break;
                            case TAG_BABY:
                                intent = new Intent(mContext, BabyToysActivity.class);
                                startActivity(intent);
                                finish();
                                break;
                            case TAG_PLAY:
                                intent = new Intent(mContext, PlayActivity.class);
                                startActivity(intent);
                                finish();
                                break;
                            case TAG_SHOE:
                                intent = new Intent(mContext, ShoesBagsActivity.class);
                                startActivity(intent);
                                finish();
                                break;
                            case TAG_ELE:
                                intent = new Intent(mContext, ElectricActivity.class);
                                startActivity(intent);
                                finish();
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * Fills the inflated item's icon and name from the bean and returns the same view.
     */
    private View initBottomView(View view, BottomBean bean) {
        TextView tagName = (TextView) view.findViewById(R.id.tv_name);
        ImageView tagImage = (ImageView) view.findViewById(R.id.iv_icon);
        tagImage.setImageResource(bean.getImgId());
        tagName.setText(bean.getTitle());
        return view;
    }

    /**
     * Called by initBottomBeanList and again by onResume after a memory trim.
     */
    protected abstract List<BottomBean> setBottomView();

    /**
     * Requests the best goods of category id. The body is first read as CategoryGoodsBean; if that
     * bean or its data is null, addAll throws NullPointerException and the body is read again as
     * JinxuanBean, taking data.goods. Any other failure leaves datas empty.
     */
    public void updateDatas(final int id) {
        StringRequest hotGoodsRequest = RequestUtil.stringRequest(Request.Method.GET
                , "https://api.shop.example/api/v1/category/goodsbycategory?is_best=1&cate_id=" + id, new RequestUtil.OnResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        LogUtil.e(TAG + "--->goods---", error.toString());

                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.i(TAG + "---->goods---" + id, response);
                        CategoryGoodsBean bean = GsonUtil.getBean(response, CategoryGoodsBean.class);
                        // Cleared before parsing, so a body that fits neither shape empties the
                        // grid instead of leaving the previous category's goods.
                        datas.clear();
                        try {
                            datas.addAll(bean.getData());
                        } catch (NullPointerException e) {
                            JinxuanBean bean1 = GsonUtil.getBean(response, JinxuanBean.class);
                            try {
                                datas.addAll(bean1.getData().getGoods());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
        // With no connection the request is never queued, no callback runs and the grid keeps its
        // current contents.
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(hotGoodsRequest, TAG);
        }
    }

    /**
     * A subid of 0 or less drops the sub-category parameter, so only cate_id is sent. Unlike the
     * single-id version, this one has no second response shape to fall back on: a body without
     * data leaves the grid empty.
     */
    public void updateDatas(final int id, int subid) {
        // For id 5 and subid 12 this asks for cate_id=5&sub_id=12; with subid 0 the URL below
        // carries only cate_id=5.
        String url = "https://api.shop.example/api/v1/category/goodsBySecondandThree?cate_id=" + id + "&sub_id=" + subid;
        if (subid <= 0) {
            url = "https://api.shop.example/api/v1/category/goodsBySecondandThree?cate_id=" + id;
        }
        LogUtil.e(TAG, id + "");
        LogUtil.e(TAG, subid + "");
        StringRequest hotGoodsRequest = RequestUtil.stringRequest(Request.Method.GET
                , url, new RequestUtil.OnResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        LogUtil.e(TAG + "--->goods---", error.toString());

                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.i(TAG + "---->goods---", response);
                        CategoryGoodsBean bean = GsonUtil.getBean(response, CategoryGoodsBean.class);
                        datas.clear();
                        if (bean != null && bean.getData() != null) {
                            datas.addAll(bean.getData());
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(hotGoodsRequest, TAG);
        }
    }

    /**
     * Rebuilds the radio buttons in the view's flow_rg, one per sub-category, each tagged with its
     * sub-category id. Checking a button calls updateDatas(id, tag). An empty sub_nav leaves the
     * group empty and sends no request.
     */
    public void upDataChildTag(View view, List<SecondCategoryBean.DataBean.SubNavBean> sub_nav, int backgroundId, final int id) {
        final FlowRadioGroup flowRadioGroup = (FlowRadioGroup) view.findViewById(R.id.flow_rg);
        flowRadioGroup.removeAllViews();
        for (int i = 0; i < sub_nav.size(); i++) {
            RadioButton rb = (RadioButton) inflater.inflate(R.layout.item_hot_tag, null);
            String s = sub_nav.get(i).getApp_name();
            // Names longer than four characters are cut to four and get "..": "Accessories"
            // becomes "Acce..".
            if (s.length() > 4) {
                s = s.substring(0, 4);
                s += "..";
            }
            rb.setText(s);
            // The tag is read back later with an int cast, which unboxes it, so it has to be
            // stored as an Integer.
            rb.setTag(sub_nav.get(i).getId());
            rb.setBackgroundDrawable(ContextCompat.getDrawable(contextApp, backgroundId));
            flowRadioGroup.addView(rb);
            RadioGroup.LayoutParams lp = (RadioGroup.LayoutParams) rb.getLayoutParams();
            lp.leftMargin = contextApp.getResources().getDimensionPixelOffset(R.dimen.x27);
            lp.topMargin = contextApp.getResources().getDimensionPixelOffset(R.dimen.x36);
            lp.width = contextApp.getResources().getDimensionPixelOffset(R.dimen.x230);
            lp.height = contextApp.getResources().getDimensionPixelOffset(R.dimen.x80);
            rb.setLayoutParams(lp);
            // Set on every pass, each time replacing the previous listener with an identical one
            // that uses the same id.
            flowRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    // The checked button's tag supplies the sub-category id for the second
                    // updateDatas overload.
                    updateDatas(id, (int) group.findViewById(checkedId).getTag());
                }
            });
            if (i == 0) {
                // Checked only after the listener is attached, so the first sub-category's goods
                // load right away.
                rb.setChecked(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears both lists, detaches the click listener and the adapter from the grid, and drops
        // contextApp.
        super.onDestroy();
        if (bottomList != null) {
            bottomList.clear();
        }
        if (datas != null) {
            datas.clear();
        }
        adapter.setListener(null);
        recyclerView.removeAllViews();
        recyclerView.setAdapter(null);
        contextApp = null;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // bottomList becomes null here, which is why onDestroy guards it and onResume builds it
        // again.
        if (level == Application.TRIM_MEMORY_UI_HIDDEN) {
            if (bottomList != null) {
                bottomList.clear();
                bottomList = null;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bottom tags' click handlers read bottomList, so the list dropped in onTrimMemory is
        // built again before they can be tapped.
        if (bottomList == null) {
            // Only the list is rebuilt; the tag views already in ll_bottom_tag stay, and their
            // positions index into this new list.
            bottomList = setBottomView();
        }
    }
}
