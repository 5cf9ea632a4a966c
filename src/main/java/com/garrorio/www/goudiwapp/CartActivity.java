/*
 * Shows the cart for the stored user token as a pull-to-refresh list and keeps a running price and
 * count for the rows the user has ticked. initView finds the views and wires the adapter callbacks
 * and the select-all checkbox. initData posts the cart request, whose reply rebuilds the list and
 * resets the totals; it uses the list, adapter and views that initView creates, so initView must
 * run first. Plus and minus taps post increment or decrement requests and change the local
 * quantity only when the reply arrives. The pay button sends the ticked ids to the order screen,
 * and delete confirms, posts those ids, then reloads.
 */
package com.garrorio.www.goudiwapp;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.garrorio.www.goudiwapp.activity.GoodDetailActivity;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.bean.CartsBean;
import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.fragment.CartFragment;
import com.garrorio.www.goudiwapp.fragment.adapter.CartAdapter;
import com.garrorio.www.goudiwapp.manager.ActivityManager;
import com.garrorio.www.goudiwapp.util.FastjsonUtil;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.PriceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.util.ToastUtil;
import com.garrorio.www.goudiwapp.widget.ActionSheetDialog;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CartActivity extends BaseActivity {

    private ListView listView;
    private PtrFrameLayout refreshLayout;
    private List<CartsBean> list;
    private CartAdapter adapter;
    /**
     * Mirrors the select-all checkbox. Code that changes the box sets this field first, so
     * onCheckedChanged sees flag equal to the new state and does not re-tick or clear every row.
     */
    boolean flag = false;
    private CartFragment.ClickListner clickListner;
    private View checkLy;
    private CheckBox allCheckChb;
    private ImageView backImgbtn;
    /**
     * Built by the latest initData call and queued again by refreshData; it stays null until
     * initData has run.
     */
    private JsonRequest dataRequest;

    public void setClickListner(CartFragment.ClickListner clickListner) {
        this.clickListner = clickListner;
    }
    private Button emptyBtn;

    @Override
    protected void initData() {
        // The reply calls hideLoading and refreshComplete on every path, so the spinner from
        // initView and a pull refresh both end here.
        Map<String, String> params = new HashMap<>();
        params.put("token", PerferenceUtil.getUserToken(mContext));
        params.put("type", "cart");
        dataRequest = RequestUtil.jsonRequest("https://api.shop.example/api/v1/goods/cart", GsonUtil.getJSONObjectFromMap(params), new RequestUtil.OnPostResponse() {

            @Override
            public void onError(VolleyError error) {
                hideLoading();
                refreshLayout.refreshComplete();
                editTv.setVisibility(View.GONE);
            }

            @Override
            public String onSuccess(JSONObject response) {
                hideLoading();
                try {
                    Log.e(TAG, "cart_refresh" + params.get("type"));
                    // A null productid array is treated as an empty cart. Otherwise it sets the
                    // row order, and each id is looked up as a key in the data's goods object.
                    List<Integer> productid = FastjsonUtil.getArray(response.getString("data"), "productid", Integer.class);
                    if (productid==null){
                        list.clear();
                        // The totals and the select-all state are reset because the replaced list
                        // held the ticks they were counted from.
                        allpriceCart = 0;
                        allitemNumCart = 0;
                        priceTv.setText(PriceUtil.getPriceSp(allpriceCart, 11, 15, 11));
                        titleTv.setText("购物车("+list.size()+")");
                        if (flag) {
                            allCheckChb.setChecked(false);
                            flag = false;
                        }
                        payBtn.setText("去结算(0)");
                        deleteBtn.setText("删除(0" + ")");
                        editTv.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                        refreshLayout.refreshComplete();
                    }else{
                        com.alibaba.fastjson.JSONObject goodObject = FastjsonUtil.getObject("goods", response.getString("data"));
                        List<CartsBean> bean = new ArrayList<>();
                        for (int i = 0; i < productid.size(); i++) {
                            // Each id is turned into its string key, for example 42 becomes "42",
                            // and the matching goods entry is mapped to a CartsBean.
                            com.alibaba.fastjson.JSONObject itemObject = FastjsonUtil.getObject(productid.get(i).toString(), goodObject.toJSONString());
                            CartsBean bean1 = GsonUtil.getBean(itemObject.toJSONString(), CartsBean.class);
                            bean.add(bean1);
                        }
                        // The list is cleared in place, not swapped for a new one, because the
                        // adapter was built on this same list object.
                        list.clear();
                        list.addAll(bean);
                        editTv.setVisibility(View.VISIBLE);
                        allpriceCart = 0;
                        allitemNumCart = 0;
                        priceTv.setText(PriceUtil.getPriceSp(allpriceCart, 11, 15, 11));
                        titleTv.setText("购物车("+list.size()+")");
                        if (flag) {
                            allCheckChb.setChecked(false);
                            flag = false;
                        }
                        payBtn.setText("去结算(0)");
                        deleteBtn.setText("删除(0" + ")");
                        adapter.notifyDataSetChanged();
                        refreshLayout.refreshComplete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideLoading();
                    refreshLayout.refreshComplete();
                    // On a parse failure the previous rows stay, and the edit toggle is hidden
                    // only if there are none.
                    if(list.size()==0){
                        editTv.setVisibility(View.GONE);
                    }
                }
                return null;
            }
        });
        // Each call re-runs initRefresh, so the pull header and handler are set again on every
        // reload.
        initRefresh();
        // When offline no request is queued, and only the loading indicator and the refresh state
        // are cleared.
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(dataRequest, TAG);
        }else{
            hideLoading();
            refreshLayout.refreshComplete();
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_cart;
    }

    @Override
    protected void initView() {
        backImgbtn=(ImageView) findViewById(R.id.back_imgBtn);
        backImgbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backImgbtn.setVisibility(View.VISIBLE);
        listView = (ListView) findViewById(R.id.layout_cart_lv);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.refresh_layout);
        titleTv = (TextView) findViewById(R.id.fragment_cart_title_tv);
        editTv = (TextView) findViewById(R.id.fragment_cart_edit_tv);
        editTv.setOnClickListener(btnClickListener);
        priceTv = (TextView) findViewById(R.id.layout_cart_sumprice_tv);
        payBtn = (Button) findViewById(R.id.layout_cart_pay_btn);
        payBtn.setOnClickListener(btnClickListener);
        deleteBtn = (Button) findViewById(R.id.layout_cart_delete_btn);
        deleteBtn.setOnClickListener(btnClickListener);
        bootomLayout=findViewById(R.id.layout_cart_bottom_layout);
        bootomLayout.setVisibility(View.VISIBLE);
        list = new ArrayList<>();
        adapter = new CartAdapter(mContext, list);
        checkLy = findViewById(R.id.chb_layout);
        checkLy.setOnClickListener(btnClickListener);
        showLoading();
        // Each callback gets a row index into list, and every change of quantity or tick is also
        // applied to allpriceCart so the shown total matches the ticked rows.
        adapter.setListener(new CartAdapter.OnCartListener() {
            @Override
            public void onPlus(int pos) {
                upDataAdd(pos);
            }

            @Override
            public void onMinus(int pos) {
                String num = String.valueOf(list.get(pos).getNum());
                // A quantity of 1 is never decremented here, so minus cannot take a row below one.
                if (Integer.parseInt(num) != 1) {
                    upDataNumDec(pos);
                }
            }

            @Override
            public void onCheck(int pos, boolean isCheck) {
                // Only a real change in the tick is counted, so a repeated callback for the same
                // state does not add the row twice.
                if (isCheck != list.get(pos).isCheck()) {
                    Log.i("isCheck...............", pos + "          " + isCheck);
                    if (!isCheck) {
                        // Unticking subtracts the whole row, for example 3 × 4.5 = 13.5. The
                        // select-all box is cleared, with flag set first so its listener does
                        // nothing.
                        allpriceCart -= list.get(pos).getNum() * list.get(pos)
                                .getSell_price();
                        allitemNumCart--;
                        if (flag == true) {
                            flag = false;
                            allCheckChb.setChecked(flag);
                        }
                    } else {
                        allpriceCart += list.get(pos).getNum() * list.get(pos).getSell_price();
                        allitemNumCart++;
                        if (flag == false) {
                            // Ticking the last unticked row makes the count equal list.size(), so
                            // select-all turns on without changing any rows.
                            if (allitemNumCart == list.size()) {
                                flag = true;
                                allCheckChb.setChecked(flag);
                            }
                        }
                    }
                    payBtn.setText("去结算(" + allitemNumCart + ")");
                    deleteBtn.setText("删除(" + allitemNumCart + ")");
                    setPrice(allpriceCart);
                    list.get(pos).setCheck(isCheck);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNumChange(int pos, String num) {
                // Empty input counts as 1. The total moves by the difference, for example old 3,
                // new 5, price 4: allpriceCart -= (3 - 5) × 4, which adds 8. Unticked rows change
                // only their quantity.
                if (num == null || num.equals("")) {
                    num = "1";
                }
                CartsBean cart = list.get(pos);
                if (cart.getNum() != Integer.parseInt(num)) {
                    if (list.get(pos).isCheck()) {
                        allpriceCart -= (cart.getNum() - Integer.parseInt(num)) * cart.getSell_price();
                    }
                    setPrice(allpriceCart);
                    cart.setNum(Integer.parseInt(num));
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemClick(int pos) {
                Intent intent = new Intent();
                intent.setClass(mContext, GoodDetailActivity.class);
                intent.putExtra("id", list.get(pos).getGoods_id() + "");
                startActivity(intent);
            }
        });
        listView.setEmptyView(findViewById(R.id.emptycart_layout));
        emptyBtn = (Button) findViewById(R.id.layout_emptycart_btn);
        emptyBtn.setOnClickListener(btnClickListener);
        setClickListner(new CartFragment.ClickListner() {
            @Override
            public void gotobuyClick() {
                ActivityManager.getInstance().clearAllActivity();
                // Clears the activity stack and opens the main screen with currentFragment 0.
                startActivity(APPIntent.getMainActivity(mContext).putExtra("currentFragment", 0));
            }
        });
        // The divider header is added before setAdapter, the order older ListView versions require
        // for header views.
        listView.addHeaderView(LayoutInflater.from(mContext).inflate(R.layout.layout_divider, null, false));
        listView.setAdapter(adapter);
        allCheckChb = (CheckBox) findViewById(R.id.layout_cart_checkall_chb);
        allCheckChb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // This runs only when the box differs from flag. A user tap or the chb_layout
                // toggle does differ, while changes the code makes after updating flag do not.
                if (flag != arg1) {
                    flag = allCheckChb.isChecked();
                    allpriceCart = 0;
                    allitemNumCart = 0;
                    allitemNumCart = 0;
                    if (flag == true) {
                        // Select-all sums every row and counts rows, not units. For example,
                        // quantities 2 at 10.0 and 1 at 5.0 give 25.0 and a count of 2.
                        for (int i = 0; i < list.size(); i++) {
                            allpriceCart += list.get(i).getNum() * list.get(i).getSell_price();
                            allitemNumCart++;
                            list.get(i).setCheck(true);
                        }
                    } else {
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).setCheck(false);
                        }
                    }
                    payBtn.setText("去结算(" + allitemNumCart + ")");
                    deleteBtn.setText("删除(" + allitemNumCart + ")");
                    setPrice(allpriceCart);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The quantity and total change only in onSuccess. A failed request goes to requestError and
     * leaves the row as it was.
     */
    private void upDataAdd(int pos) {
        showLoading();
        Map<String, Object> params = new HashMap<>();
        params.put("token", PerferenceUtil.getUserToken(mContext));
        params.put("product_id", list.get(pos).getId());
        JsonRequest request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/goods/cart/inc", GsonUtil.getJSONObjectFromMapNom(params), new RequestUtil.OnPostResponse() {

            @Override
            public void onError(VolleyError error) {
                requestError(error);
            }

            @Override
            public String onSuccess(JSONObject response) {
                hideLoading();
                // num keeps the quantity from before the increment and is what onSuccess returns.
                // A ticked row adds one unit price to the total, while the ticked-row count stays
                // the same.
                String num = list.get(pos).getNum() + "";
                int numm = Integer.parseInt(num);
                list.get(pos).setNum(++numm);
                if (list.get(pos).isCheck()) {
                    allpriceCart += list.get(pos).getSell_price();
                    payBtn.setText("去结算(" + allitemNumCart + ")");
                    deleteBtn.setText("删除(" + allitemNumCart + ")");
                    setPrice(allpriceCart);
                }
                Log.i("pos", pos + "          " + numm);
                adapter.notifyDataSetChanged();
                return num;
            }
        });
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(request, TAG);
        } else {
            hideLoading();
        }
    }

    private void upDataNumDec(int pos) {
        showLoading();
        String num = String.valueOf(list.get(pos).getNum());
        // The count is held in a one-element array so the anonymous callback can assign it,
        // because a captured local must be effectively final.
        int[] numm = {Integer.parseInt(num)};
        // This repeats onMinus's guard for a quantity of 1. In that case no request is sent, but
        // the showLoading above is not hidden here.
        if (numm[0] != 1) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("token", PerferenceUtil.getUserToken(mContext));
            params.put("product_id", list.get(pos).getId());
            LogUtil.e(TAG + "--->params---", "product_id=" + params.get("product_id"));
            JsonRequest request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/goods/cart/dec", GsonUtil.getJSONObjectFromMapNom(params), new RequestUtil.OnPostResponse() {

                @Override
                public void onError(VolleyError error) {
                    requestError(error);
                }

                @Override
                public String onSuccess(JSONObject response) {
                    hideLoading();
                    // The decrement is based on the count when the answer arrives, so each of two
                    // quick taps takes one off.
                    numm[0] = list.get(pos).getNum();
                    list.get(pos).setNum(--numm[0]);
                    if (list.get(pos).isCheck()) {
                        allpriceCart -= list.get(pos).getSell_price();
                        payBtn.setText("去结算(" + allitemNumCart + ")");
                        deleteBtn.setText("删除(" + allitemNumCart + ")");
                        setPrice(allpriceCart);
                    }
                    Log.i("pos", pos + "          " + numm[0]);
                    adapter.notifyDataSetChanged();
                    return null;
                }
            });
            if (App.isConnect()) {
                volleyController.addRequestToRequestQueue(request, TAG);
            } else {
                hideLoading();
            }
        }
    }

    /**
     * Every price label update goes through here with the same formatting arguments as initData.
     */
    private void setPrice(float allpriceCart) {
        priceTv.setText(PriceUtil.getPriceSp(allpriceCart, 11, 15, 11));
    }

    private void initRefresh() {
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(mContext);
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, 0);
        refreshLayout.disableWhenHorizontalMove(true);
        header.setBackgroundColor(getResources().getColor(R.color.colorGray));
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pending requests tagged TAG are cancelled before initData queues a fresh load,
                // so an older reply cannot land after the new one.
                if (App.isConnect()) {
                    volleyController.cancelPendingRequests(TAG);
                    initData();
                } else {
                    refreshLayout.refreshComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                boolean scrolled = false;
                // A pull starts a refresh only when position 0, the divider header, is the first
                // visible row, that is, when the list is scrolled to the top.
                if (listView.getFirstVisiblePosition() == 0) {
                    listView.smoothScrollToPosition(0);
                    scrolled = true;
                }
                return scrolled;
            }
        });
    }

    /**
     * check_id is a comma-joined list of row ids such as "7,12". On success the totals and
     * select-all are cleared and initData reloads the list from the server. When offline nothing
     * is sent.
     */
    private void upDataDelete(String check_id) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", PerferenceUtil.getUserToken(mContext));
        params.put("check_id", check_id);
        LogUtil.e(TAG + "---->params----", "check_id=" + check_id);
        JsonRequest request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/goods/checkeddel", GsonUtil.getJSONObjectFromMapNom(params), new RequestUtil.OnPostResponse() {

            @Override
            public void onError(VolleyError error) {
                requestError(error);
            }

            @Override
            public String onSuccess(JSONObject response) {
                allpriceCart=0;
                allitemNumCart=0;
                payBtn.setText("去结算(" + allitemNumCart + ")");
                deleteBtn.setText("删除(" + allitemNumCart + ")");
                titleTv.setText("购物车("+list.size()+")");
                adapter.notifyDataSetChanged();
                // If flag is still true, the checkbox listener fires here and also unticks every
                // row before the reload.
                allCheckChb.setChecked(false);
                setPrice(allpriceCart);
                initData();
                return null;
            }
        });
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(request, TAG);
        }
    }

    /**
     * Re-queues the request object from the last initData instead of building a new one.
     */
    public void refreshData(){
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(dataRequest, TAG);
        }
    }

    /**
     * Declares a single gotobuyClick callback. The clickListner field uses
     * CartFragment.ClickListner, not this type.
     */
    public interface ClickListner {
        void gotobuyClick();
    }

    /**
     * Sum of quantity × sell price over the ticked rows.
     */
    private float allpriceCart = 0;
    /**
     * Number of ticked rows, not units. It labels the pay and delete buttons and gates both
     * actions.
     */
    private int allitemNumCart = 0;
    private TextView titleTv;
    private TextView editTv;
    private TextView priceTv;
    private Button payBtn;
    private Button deleteBtn;
    private ActionSheetDialog dialog;
    private View bootomLayout;

    private View.OnClickListener btnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_emptycart_btn:
                    if (clickListner != null) {
                        clickListner.gotobuyClick();
                    }
                    break;
                case R.id.fragment_cart_edit_tv:
                    // tag "0" = normal mode, "1" = edit (delete) mode
                    if (editTv.getTag().equals("0")) {
                        editTv.setTag("1");
                        editTv.setText("完成");
                        deleteBtn.setVisibility(View.VISIBLE);
                        // Edit mode hides the pay button and the bottom layout and shows delete;
                        // leaving it reverses this.
                        bootomLayout.setVisibility(View.GONE);
                        payBtn.setVisibility(View.GONE);
                    } else if (editTv.getTag().equals("1")) {
                        editTv.setTag("0");
                        editTv.setText("编辑");
                        payBtn.setVisibility(View.VISIBLE);
                        bootomLayout.setVisibility(View.VISIBLE);
                        deleteBtn.setVisibility(View.GONE);
                    }
                    break;
                case R.id.chb_layout:
                    // Flipping the box fires the select-all listener, so tapping the row area acts
                    // like tapping the checkbox.
                    allCheckChb.setChecked(allCheckChb.isChecked() ? false : true);
                    break;
                case R.id.layout_cart_pay_btn:
                    if (allitemNumCart == 0) {
                        Toast.makeText(mContext, "您还没有选择商品哦", Toast.LENGTH_SHORT).show();
                    } else {
                        // Ticked ids are joined with trailing commas and the last comma is cut
                        // off, so ids 7 and 12 give "7,12,", then "7,12".
                        String check_id = "";
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).isCheck()) {
                                check_id += list.get(i).getId() + ",";
                            }
                        }
                        if (check_id.equals("")) {
                            LogUtil.e(TAG, list.toString());
                        } else {
                            LogUtil.e(TAG, check_id.substring(0, check_id.length() - 1));
                            // An empty token opens login for a result instead of the order screen.
                            if (PerferenceUtil.getUserToken(mContext).equals("")) {
                                startActivityForResult(APPIntent.getLoginActivity(mContext), REQUEST_CODE);
                            } else {

                                Intent intent = APPIntent.getOrderConfirmActivity(mContext);
                                intent.putExtra("shopdata", check_id.substring(0, check_id.length() - 1));
                                intent.putExtra("type", 0);
                                startActivity(intent);
                            }
                        }
                    }
                    break;
                case R.id.layout_cart_delete_btn:
                    if (allitemNumCart == 0) {
                        ToastUtil.showToast(mContext, "请选择要删除的商品");
                    } else {
                        dialog = new ActionSheetDialog(mContext).builder().setTitle(
                                "确定要删除这" + allitemNumCart + "种商品吗？").setCancelable(false)
                                .setCanceledOnTouchOutside(true).addSheetItem("确定",
                                        ActionSheetDialog.SheetItemColor.Red,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                String check_id = "";
                                                for (int i = 0; i < list.size(); i++) {
                                                    if (list.get(i).isCheck()) {
                                                        check_id += list.get(i).getId() + ",";
                                                    }
                                                }
                                                // allitemNumCart is above zero to reach this dialog,
                                                // so at least one row is ticked and the string has a
                                                // comma to cut.
                                                check_id = check_id.substring(0, check_id.length() - 1);
                                                upDataDelete(check_id);
                                            }
                                        });
                        dialog.show();

                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            // The action sheet is dismissed on pause and destroy so it does not stay open over a
            // screen that is hidden or gone.
            dialog.dissmiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dialog != null) {
            dialog.dissmiss();
        }
    }

}
