/*
 * Shows a repayment screen with three tabs: unpaid, paid and a repayment list. Each tab stores its
 * endpoint in URL and calls upData with type 0, 1 or 2, which clears the selection, posts the user
 * token and refills the shared datas list that the adapter displays. On the unpaid tab the user
 * checks rows: checks holds their positions and allpriceCart the sum of their benjin, shown in
 * tvMoney. Tapping tvGo sends the selected ids and opens ConfirmRepaymentActivity with the id from
 * the reply. The current tab is reloaded on every resume and whenever a started activity returns a
 * result.
 */
package com.garrorio.www.goudiwapp.activity.mine;

import android.content.Intent;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.reflect.TypeToken;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.adapter.RepaymentAdapter;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.bean.RepaymentBean;
import com.garrorio.www.goudiwapp.util.FastjsonUtil;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.PriceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 还款记录
 */

public class GiveMeMoneyActivity extends BaseActivity {

    private RadioGroup radiogroup;
    private RadioButton rbNoMoney;
    private RadioButton rbIsMoney;
    private RadioButton rbList;
    private View line1;
    private View line2;
    private View line3;
    private RelativeLayout rlEmpty;
    private ListView listview;
    private RelativeLayout rlGo;
    private CheckBox cbCheckAll;
    private TextView tvMoney;
    private TextView tvall;
    private TextView tvallMoney;
    private TextView tvGo;
    private TextView tvCount;
    private RepaymentAdapter adapter;
    /**
     * True only after the select-all box was checked by the user; both checkbox listeners read it
     * to decide whether an uncheck should clear every selection or just drop the box.
     */
    private boolean isAllCheck = false;
    /**
     * Running sum of the benjin of checked rows. It is set back to 0 on each load, since the rows
     * it was summed from are replaced.
     */
    private float allpriceCart = 0;
    private int allitemNumCart = 0;
    /**
     * Tab type last chosen (0, 1 or 2), so onResume and onActivityResult reload the same tab.
     */
    private int index = 0;
    private View headerLine;
    private View headerLineTop;
    private View headerContent;
    private boolean isEdit = false;
    /**
     * Total from the last type-0 response; select-all shows this value instead of summing the
     * rows.
     */
    private float all;
    private JsonRequest request;

    /**
     * Rows the adapter shows; checks stores indexes into this list, so the two must be cleared
     * together.
     */
    private List<RepaymentBean.DataBean.ListBean> datas = new ArrayList<>();
    /**
     * Positions in datas, not ids, of the checked rows, in the order they were checked.
     */
    private List<Integer> checks = new ArrayList<>();
    /**
     * Read by upData when it builds the request, so a tab switch must change it before calling
     * upData.
     */
    private String URL = "https://api.shop.example/api/v1/Dikourecord/unHuankuan";

    @Override
    protected void initView() {
        initNav2("立即还款", "", null);

        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        rbNoMoney = (RadioButton) findViewById(R.id.rb_no_money);
        rbIsMoney = (RadioButton) findViewById(R.id.rb_is_money);
        rbList = (RadioButton) findViewById(R.id.rb_list);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
        rlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);
        listview = (ListView) findViewById(R.id.listview);
        rlGo = (RelativeLayout) findViewById(R.id.rl_go);
        cbCheckAll = (CheckBox) findViewById(R.id.cb_check_all);
        tvGo = (TextView) findViewById(R.id.tv_go);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvCount = (TextView) findViewById(R.id.tv_count);

        // The header holds the unpaid count and total, and it scrolls with the list. It is added
        // before setAdapter, as older ListView versions require.
        View view = LayoutInflater.from(mContext).inflate(R.layout.repayment_header, null);
        tvall = (TextView) view.findViewById(R.id.tv_repayment_order_number);
        tvallMoney = (TextView) view.findViewById(R.id.tv_repayment_order_money);
        headerLine = view.findViewById(R.id.line);
        headerContent = view.findViewById(R.id.header1);
        headerLineTop = view.findViewById(R.id.lineinheader);
        listview.addHeaderView(view);
        listview.setAdapter(adapter = new RepaymentAdapter(mContext, datas, R.layout.item_repayment));
        // Check boxes start visible because the screen opens on the unpaid tab.
        adapter.setCheckVisible(true);
    }

    @Override
    protected void initData() {
        upData(0);
    }

    /**
     * type chooses how the reply is parsed and which empty view is used: 0 unpaid, 1 paid, 2
     * repayment list.
     */
    private void upData(final int type) {
        allpriceCart = 0;
        tvMoney.setText("￥" + PriceUtil.getPriceString(allpriceCart));
        checks.clear();
        // isAllCheck is cleared before the box is unchecked. The box's listener then runs its else
        // branch with isAllCheck false and leaves the adapter untouched.
        isAllCheck = false;
        cbCheckAll.setChecked(false);
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("token", PerferenceUtil.getUserToken(mContext));
        request = RequestUtil.jsonRequest(URL, GsonUtil.getJSONObjectFromMap(params), new RequestUtil.OnPostResponse() {
            @Override
            public void onError(VolleyError error) {
                // A failed load shows the empty view instead of the list.
                requestError(error);
                listview.setVisibility(View.GONE);
                rlEmpty.setVisibility(View.VISIBLE);
            }

            @Override
            public String onSuccess(org.json.JSONObject response) {
                hideLoading();
                RepaymentBean bean;
                // Only the unpaid tab fills the header and stores the total used by select-all.
                if (type == 0) {
                    adapter.setIsyihuankuan(false);
                    bean = GsonUtil.getBean(response, RepaymentBean.class);
                    datas.clear();
                    datas.addAll(bean.getData().getList());
                    tvall.setText("有 "+bean.getData().getNum()+" 笔订单未还款 ( 总额 )");
                    tvallMoney.setText(PriceUtil.getPriceString(bean.getData().getTotal()));
                    all = bean.getData().getTotal();
                } else if (type == 1) {
                    // Puts the adapter into its paid mode before the rows are replaced.
                    adapter.setIsyihuankuan(true);
                    bean = GsonUtil.getBean(response, RepaymentBean.class);
                    datas.clear();
                    datas.addAll(bean.getData().getList());
                } else {
                    // The list tab returns a bare array under "data". Each item is then given
                    // mytype 1 before it is shown. Without "data" the list stays empty.
                    List<RepaymentBean.DataBean.ListBean>  list = new ArrayList<>();
                    try {
                        adapter.setIsyihuankuan(false);
                        list= GsonUtil.getBeanList(response.getString("data"),
                            new TypeToken<List<RepaymentBean.DataBean.ListBean>>(){});
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    for (int i = 0; i <list.size() ; i++) {
                        list.get(i).setMytype(1);
                    }
                    datas.clear();
                    datas.addAll(list);
                }
                // With no rows, the unpaid tab still shows the list because its header shows the
                // count and total; the other tabs show the empty view.
                if (datas.size() == 0) {
                    if (type == 0) {
                        listview.setVisibility(View.VISIBLE);
                        rlEmpty.setVisibility(View.GONE);
                    } else {
                        listview.setVisibility(View.GONE);
                        rlEmpty.setVisibility(View.VISIBLE);
                    }
                } else {
                    listview.setVisibility(View.VISIBLE);
                    rlEmpty.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                return null;
            }
        });

        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(request,TAG);
        } else {
            // Offline, the request is never sent and the screen goes straight to the empty view.
            hideLoading();
            listview.setVisibility(View.GONE);
            rlEmpty.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void initListener() {

        TextView.OnClickListener listener = new TextView.OnClickListener() {
            @Override
            public void onClick(View v) {
                String check_id = "";
                for (int i = 0; i < checks.size(); i++) {
                    check_id += datas.get(checks.get(i)).getId()+",";
                }
                // An empty string means nothing was checked, so a toast asks the user to pick an
                // order and no request is sent.
                if (check_id.length()>0){
                    check_id = check_id.substring(0,check_id.length()-1);
                    Map<String, Object> param = new HashMap<>();
                    param.put("token", PerferenceUtil.getUserToken(mContext));
                    param.put("id", check_id);
                    showLoading();
                    LogUtil.e(TAG, "id=" + check_id);
                    JsonObjectRequest request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/Dikouorder/addDikouOrderBenjinLixi", GsonUtil.getJSONObjectFromMapNom(param), new RequestUtil.OnPostResponse() {
                        @Override
                        public void onError(VolleyError error) {
                            // Any failure of this request is shown with the login-error message.
                            requestError(error, "登陆异常,请重新登录");
                            hideLoading();
                        }

                        @Override
                        public String onSuccess(org.json.JSONObject response) {
                            hideLoading();
                            // The reply's "data" object carries the new order id, which is passed
                            // to ConfirmRepaymentActivity as PAYLIST.
                            com.alibaba.fastjson.JSONObject object = FastjsonUtil.getObject("data", response.toString());
                            Intent intent = new Intent(mContext, ConfirmRepaymentActivity.class);
                            intent.putExtra(ConfirmRepaymentActivity.PAYLIST,object.getInteger("id"));
                            startActivity(intent);
                            return null;
                        }
                    });
                    if (App.isConnect()) {
                        volleyController.addRequestToRequestQueue(request, TAG);
                    } else {
                        // Offline, the loading view is hidden and nothing is sent, with no
                        // message.
                        hideLoading();
                    }
                }else{
                    ToastUtil.showCenterToast(mContext,"请选择还款的订单");
                }

            }
        };

        tvGo.setOnClickListener(listener);
        checks.clear();
        adapter.setCheckChangeListener(new RepaymentAdapter.OnCheckChangeListener() {
            @Override
            public void onCheckChange(int position, boolean isCheck) {
                // The row's own flag is updated first so the adapter redraws the box in its new
                // state.
                datas.get(position).setChecked(isCheck);
                adapter.notifyDataSetChanged();
                LogUtil.e("-----checks---", position + "");
                if (isCheck) {
                    checks.add(position);
                    // Adds or removes one row's benjin. For example, checking rows of 100 and 50
                    // gives 150, and unchecking the 100 row leaves 50.
                    allpriceCart += datas.get(position).getBenjin();
                    tvMoney.setText("￥"+PriceUtil.getPriceString(allpriceCart));
                } else {
                    // The cast makes this remove(Object), which drops the stored position value.
                    // remove(int) would instead drop whatever entry sits at that index.
                    checks.remove((Integer) position);
                    allpriceCart -= datas.get(position).getBenjin();
                    tvMoney.setText("￥"+PriceUtil.getPriceString(allpriceCart));
                    // Unchecking one row while everything is selected clears the select-all box.
                    // isAllCheck is set false first, so the box listener keeps the other
                    // selections.
                    if (isAllCheck) {
                        isAllCheck = false;
                        cbCheckAll.setChecked(false);
                    }
                }
                LogUtil.e("-----money---", allpriceCart + "");

            }
        });

        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                isEdit = false;
                // Any tab switch clears every row check. If select-all was on, unchecking the box
                // also clears checks and the sum through its listener.
                adapter.setAllChecked(false);
                cbCheckAll.setChecked(false);
                switch (checkedId) {
                    case R.id.rb_no_money://未还款
                        line1.setVisibility(View.VISIBLE);
                        line2.setVisibility(View.INVISIBLE);
                        line3.setVisibility(View.INVISIBLE);
                        rlGo.setVisibility(View.VISIBLE);
                        tvCount.setVisibility(View.VISIBLE);
                        tvGo.setText("立即付款");
                        tvMoney.setVisibility(View.VISIBLE);
                        adapter.setCheckVisible(true);
                        headerContent.setVisibility(View.VISIBLE);
                        headerLine.setVisibility(View.VISIBLE);
                        headerLineTop.setVisibility(View.VISIBLE);
                        tvGo.setOnClickListener(listener);
                        URL = "https://api.shop.example/api/v1/Dikourecord/unHuankuan";
                        // index is set after upData returns; it is only read by later reloads, so
                        // the order does not change this load.
                        upData(0);
                        index = 0;
                        break;
                    case R.id.rb_is_money://已还款
                        allpriceCart = 0;
                        tvMoney.setText("￥0.00");
                        line1.setVisibility(View.INVISIBLE);
                        line2.setVisibility(View.VISIBLE);
                        line3.setVisibility(View.INVISIBLE);
                        rlGo.setVisibility(View.GONE);
                        // The paid tab hides the check boxes, the pay bar and the header, so
                        // nothing can be selected there.
                        adapter.setCheckVisible(false);
                        headerContent.setVisibility(View.GONE);
                        headerLine.setVisibility(View.VISIBLE);
                        headerLineTop.setVisibility(View.GONE);
                        URL = "https://api.shop.example/api/v1/Dikourecord/yiHuankuan";
                        upData(1);
                        index = 1;
                        break;
                    case R.id.rb_list://还款清单
                        allpriceCart = 0;
                        tvMoney.setText("￥0.00");
                        line1.setVisibility(View.INVISIBLE);
                        line2.setVisibility(View.INVISIBLE);
                        line3.setVisibility(View.VISIBLE);
                        rlGo.setVisibility(View.GONE);
                        adapter.setCheckVisible(false);
                        headerContent.setVisibility(View.GONE);
                        headerLine.setVisibility(View.VISIBLE);
                        headerLineTop.setVisibility(View.GONE);
                        URL = "https://api.shop.example/api/v1/Dikourecord/lixiHuankuan";
                        // Type 2 parses "data" as a bare array; see the branch in upData.
                        upData(2);
                        index = 2;
                        break;
                }
            }
        });

        cbCheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Select-all uses the server total, not a sum of the rows, and marks every
                    // position. For example, 3 rows give checks [0, 1, 2].
                    allpriceCart = all;
                    adapter.setAllChecked(isChecked);
                    tvMoney.setText("￥"+PriceUtil.getPriceString(all));
                    checks.clear();
                    for (int i = 0; i < datas.size(); i++) {
                        checks.add(i);
                    }
                } else {
                    // The box is also unchecked from code after a row is unchecked; isAllCheck is
                    // already false then, so the remaining row selections and their sum are kept.
                    if (isAllCheck) {
                        adapter.setAllChecked(isChecked);
                        allpriceCart = 0;
                        tvMoney.setText("￥0.00");
                        checks.clear();
                    }
                }
                // Stored last, so the branches above see the state from before this change.
                isAllCheck = isChecked;
            }
        });
    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_give_me_money;
    }

    /**
     * Reloads the current tab after any started activity returns, whatever the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        upData(index);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground fetches the current tab again and resets its selection.
        upData(index);
    }
}
