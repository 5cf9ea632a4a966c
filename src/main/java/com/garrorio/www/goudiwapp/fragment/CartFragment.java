/*
 * Shows the signed-in user's shopping cart as a list loaded from a server, and keeps a running
 * total price and count of checked rows as the user checks rows, changes quantities, deletes or
 * checks out. initView finds the views, creates the list and adapter, and wires the adapter
 * callbacks. initData builds the cart-load request, sets up pull-to-refresh and sends the request,
 * and refreshData sends the same stored request again. The fields flag, allpriceCart and
 * allitemNumCart are shared by every callback: the row callbacks update them step by step, and
 * they are reset to zero whenever the cart is reloaded or rows are deleted. initData uses views
 * and the list that are only assigned in initView.
 */
package com.garrorio.www.goudiwapp.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.MainActivity;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.GoodDetailActivity;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.bean.CartsBean;
import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.fragment.adapter.CartAdapter;
import com.garrorio.www.goudiwapp.fragment.base.BaseFragment;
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

public class CartFragment extends BaseFragment {

    private ListView listView;
    private TextView titleTv;
    private TextView editTv;
    private Button emptyBtn;
    private TextView priceTv;
    private Button payBtn;
    private Button deleteBtn;
    private CartAdapter adapter;
    /**
     * Backing list that CartAdapter also holds; it is always refilled in place with clear and
     * addAll, so the adapter keeps seeing the same object.
     */
    private List<CartsBean> list;
    private View checkLy;
    private PtrFrameLayout refreshLayout;
    private CheckBox allCheckChb;
    /**
     * The cart-load request built by initData, kept so refreshData can enqueue the same request
     * again.
     */
    private JsonRequest dataRequest;
    /**
     * Host callback for the empty-cart button; it may be null, and the click is then ignored.
     */
    private ClickListner clickListner;
    private View bootomLayout;
    private ImageView backImgbtn;
    /**
     * Delete confirmation sheet, kept in a field so onPause and onDestroy can dismiss it.
     */
    private ActionSheetDialog dialog;

    public void setClickListner(ClickListner clickListner) {
        this.clickListner = clickListner;
    }

    //data
    boolean flag = false;
    /**
     * Sum of sell_price times num over the checked rows, adjusted step by step rather than
     * recomputed from the list.
     */
    private float allpriceCart = 0;
    /**
     * Number of checked rows, not of units; it is the count shown on the pay and delete buttons.
     */
    private int allitemNumCart = 0;

    @Override
    protected void initData() {
        // Posts the stored token with type "cart"; the response's data string is read for a
        // productid array and a goods object keyed by product id.
        Map<String, String> params = new HashMap<>();
        params.put("token", PerferenceUtil.getUserToken(mContext));
        params.put("type", "cart");
        dataRequest = RequestUtil.jsonRequest("https://api.shop.example/api/v1/goods/cart", GsonUtil.getJSONObjectFromMap(params), new RequestUtil.OnPostResponse() {
            @Override
            public void onError(VolleyError error) {
                hideLoding();
                refreshLayout.refreshComplete();
                editTv.setVisibility(View.GONE);
            }

            @Override
            public String onSuccess(JSONObject response) {
                hideLoding();
                try {
                    Log.e(TAG, "cart_refresh");
                    // A null id array is handled as an empty cart; otherwise the ids give the row
                    // order.
                    List<Integer> Productid = FastjsonUtil.getArray(response.getString("data"), "productid", Integer.class);
                    if (Productid == null) {
                        list.clear();
                        allpriceCart = 0;
                        allitemNumCart = 0;
                        priceTv.setText(PriceUtil.getPriceSp(allpriceCart, 11, 15, 11));
                        titleTv.setText("购物车(" + list.size() + ")");
                        // setChecked(false) runs while flag is still true, so the checkbox
                        // listener sees a change and unchecks every row before flag is cleared
                        // here.
                        if (flag) {
                            allCheckChb.setChecked(false);
                            flag = false;
                        }
                        payBtn.setText("去结算(0)");
                        deleteBtn.setText("删除(0)");
                        editTv.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                        refreshLayout.refreshComplete();
                    } else {
                        // Each id is turned into a string key into goods; ids 12 and 7 fetch the
                        // goods entries "12" and "7", in that order.
                        com.alibaba.fastjson.JSONObject goodObject = FastjsonUtil.getObject("goods", response.getString("data"));
                        List<CartsBean> bean = new ArrayList<>();
                        for (int i = 0; i < Productid.size(); i++) {
                            com.alibaba.fastjson.JSONObject itemObject = FastjsonUtil.getObject(Productid.get(i).toString(), goodObject.toJSONString());
                            CartsBean bean1 = GsonUtil.getBean(itemObject.toJSONString(), CartsBean.class);
                            bean.add(bean1);
                        }
                        // The selection totals restart at zero with the new rows, and the pay and
                        // delete labels show zero.
                        list.clear();
                        list.addAll(bean);
                        editTv.setVisibility(View.VISIBLE);
                        allpriceCart = 0;
                        allitemNumCart = 0;
                        priceTv.setText(PriceUtil.getPriceSp(allpriceCart, 11, 15, 11));
                        titleTv.setText("购物车(" + list.size() + ")");
                        if (flag) {
                            allCheckChb.setChecked(false);
                            flag = false;
                        }
                        payBtn.setText("去结算(0)");
                        deleteBtn.setText("删除(0)");
                        adapter.notifyDataSetChanged();
                        refreshLayout.refreshComplete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideLoding();
                    refreshLayout.refreshComplete();
                    // On a parse failure the old rows stay, and the edit button is hidden only if
                    // there are none.
                    if (list.size() == 0) {
                        editTv.setVisibility(View.GONE);
                    }
                }
                return null;
            }
        });
        // Pull-to-refresh is set up on every call, including reloads started by the refresh
        // handler or by a delete.
        initRefresh();
        // Offline, nothing is sent; the spinner and the refresh indicator are stopped at once.
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(dataRequest, TAG);
        } else {
            hideLoding();
            refreshLayout.refreshComplete();
        }
    }

    @Override
    protected void initView(View view) {
        // Finishes the host activity; the button is made visible by refreshData and
        // onHiddenChanged when the arguments carry back set to true.
        backImgbtn = (ImageView) view.findViewById(R.id.back_imgBtn);
        backImgbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) mContext).finish();
            }
        });
        listView = (ListView) view.findViewById(R.id.layout_cart_lv);
        refreshLayout = (PtrFrameLayout) view.findViewById(R.id.refresh_layout);
        titleTv = (TextView) view.findViewById(R.id.fragment_cart_title_tv);
        editTv = (TextView) view.findViewById(R.id.fragment_cart_edit_tv);
        editTv.setOnClickListener(btnClickListener);
        priceTv = (TextView) view.findViewById(R.id.layout_cart_sumprice_tv);
        payBtn = (Button) view.findViewById(R.id.layout_cart_pay_btn);
        payBtn.setOnClickListener(btnClickListener);
        deleteBtn = (Button) view.findViewById(R.id.layout_cart_delete_btn);
        deleteBtn.setOnClickListener(btnClickListener);
        bootomLayout = view.findViewById(R.id.layout_cart_bottom_layout);
        // The bottom bar starts visible, matching the non-edit mode of the edit toggle.
        bootomLayout.setVisibility(View.VISIBLE);
        list = new ArrayList<>();
        adapter = new CartAdapter(mContext, list);
        checkLy = view.findViewById(R.id.chb_layout);
        checkLy.setOnClickListener(btnClickListener);
        // The spinner stays up until initData's request answers, fails, or is skipped offline.
        showLoding();
        adapter.setListener(new CartAdapter.OnCartListener() {
            @Override
            public void onPlus(int pos) {
                upDataAdd(pos);
            }

            @Override
            public void onMinus(int pos) {
                // A quantity of 1 cannot go lower, so no request is sent.
                String num = String.valueOf(list.get(pos).getNum());
                if (Integer.parseInt(num) != 1) {
                    upDataNumDec(pos);
                }
            }

            @Override
            public void onCheck(int pos, boolean isCheck) {
                //和之前的选中状态相反才会触发，勾选改变事件
                if (isCheck != list.get(pos).isCheck()) {
                    // When a row is checked its line total is added and the count goes up; a row
                    // at 25.5 with num 2 adds 51.
                    Log.i("isCheck...............", pos + "          " + isCheck);
                    //若传递的选中状态是false
                    if (isCheck == false) {
                        //总金额减掉当前商品金额
                        allpriceCart -= list.get(pos).getSell_price() * list.get(pos).getNum();
                        allitemNumCart--;

                        // flag is cleared before setChecked(false), so the checkbox listener finds
                        // no change and leaves the other rows checked.
                        if (flag) {
                            flag = false;
                            allCheckChb.setChecked(flag);
                        }
                    } else {
                        allpriceCart += list.get(pos).getSell_price() * list.get(pos).getNum();
                        allitemNumCart++;
                        //当选中的东西数量等于集合长度时
                        if (!flag && allitemNumCart == list.size()) {
                            flag = true;
                            allCheckChb.setChecked(flag);

                        }
                    }
                    payBtn.setText("去结算(" + allitemNumCart + ")");
                    deleteBtn.setText("删除(" + allitemNumCart + ")");
                    setPrice(allpriceCart);
                    // The row's own state is stored only after the totals, since the comparison
                    // above needs the old value.
                    list.get(pos).setCheck(isCheck);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNumChange(int pos, String num) {
                // Empty input counts as 1; the new number is kept locally only, and no request is
                // sent.
                if (num == null || num.equals("")) {
                    num = "1";
                }
                CartsBean cart = list.get(pos);
                if (cart.getNum() != Integer.parseInt(num)) {
                    // Only checked rows change the total, by the difference: num 3 to 5 at price
                    // 10 gives total minus (3 − 5) × 10, that is plus 20.
                    if (list.get(pos).isCheck()) {
                        allpriceCart = (allpriceCart - (cart.getNum() - Integer.parseInt(num)) * cart.getSell_price());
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
                // The detail screen gets the goods id, not the cart row id, as a string extra.
                intent.putExtra("id", "" + list.get(pos).getGoods_id());
                startActivity(intent);
            }
        });
        // The empty-cart layout replaces the list whenever the adapter has no rows.
        listView.setEmptyView(view.findViewById(R.id.emptycart_layout));
        emptyBtn = (Button) view.findViewById(R.id.layout_emptycart_btn);
        emptyBtn.setOnClickListener(btnClickListener);
        // The divider header is added before setAdapter, as ListView requires on older platform
        // versions.
        listView.addHeaderView(LayoutInflater.from(mContext).inflate(R.layout.layout_divider, null, false));
        listView.setAdapter(adapter);
        allCheckChb = (CheckBox) view.findViewById(R.id.layout_cart_checkall_chb);
        allCheckChb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // Calls where flag already equals the new state are ignored; this is how the
                // callbacks above avoid recomputing. Selecting all over rows priced 10 × 1 and 4 ×
                // 3 gives a total of 22 and a count of 2.
                if (flag != arg1) {
                    flag = allCheckChb.isChecked();
                    allpriceCart = 0;
                    allitemNumCart = 0;
                    allitemNumCart = 0;
                    if (flag) {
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
     * Asks the server to add one unit of the row's product; the local quantity changes only after
     * success.
     */
    private void upDataAdd(final int pos) {
        showLoding();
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
                hideLoding();
                String num = "" + list.get(pos).getNum();
                int numm = Integer.parseInt(num);
                // The count stays the same because it counts rows; a checked row's total grows by
                // one sell_price.
                list.get(pos).setNum(++numm);
                if (list.get(pos).isCheck()) {
                    allpriceCart = allpriceCart + list.get(pos).getSell_price();
                    payBtn.setText("去结算(" + allitemNumCart + ")");
                    deleteBtn.setText("删除(" + allitemNumCart + ")");
                    setPrice(allpriceCart);
                }
                Log.i("pos", pos + "          " + numm);
                adapter.notifyDataSetChanged();
                // Returns the quantity from before the increment, as a string.
                return num;
            }
        });
        // Offline, the request is not queued and the spinner is hidden.
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(request, TAG);
        } else {
            hideLoding();
        }
    }

    /**
     * Asks the server to remove one unit of the row's product; the local quantity and, for a
     * checked row, the total change only after success.
     */
    private void upDataNumDec(final int pos) {
        showLoding();
        String num = String.valueOf(list.get(pos).getNum());
        final int[] numm = {Integer.parseInt(num)};
        // Repeats onMinus's guard, so a quantity of 1 never sends a request.
        if (numm[0] != 1) {
            Map<String, Object> params = new HashMap<>();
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
                    hideLoding();
                    // The new count is the value when the answer arrives, minus one, so each of
                    // two quick taps takes one off.
                    numm[0] = list.get(pos).getNum();
                    list.get(pos).setNum(--numm[0]);
                    if (list.get(pos).isCheck()) {
                        // A checked row's total drops by one unit price; the row count is
                        // unchanged.
                        allpriceCart = allpriceCart - list.get(pos).getSell_price();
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
                hideLoding();
            }
        }
    }

    /**
     * All total-price text goes through PriceUtil.getPriceSp with the same size arguments used in
     * initData.
     */
    private void setPrice(float allpriceCart) {
        priceTv.setText(PriceUtil.getPriceSp(allpriceCart, 11, 15, 11));
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_cart;
    }

    private void initRefresh() {
        // Classic header with 15dp top padding; horizontal drags do not start a refresh.
        final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(mContext);
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, 0);
        refreshLayout.disableWhenHorizontalMove(true);
        header.setBackgroundColor(getResources().getColor(R.color.colorGray));
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (App.isConnect()) {
                    // Pending requests tagged with TAG, including increment, decrement and delete
                    // calls, are cancelled before the cart is reloaded.
                    volleyController.cancelPendingRequests(TAG);
                    initData();
                } else {
                    refreshLayout.refreshComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the first position, the divider header, is
                // visible.
                if (listView.getFirstVisiblePosition() == 0) {
                    listView.smoothScrollToPosition(0);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * One listener serves the edit toggle, the select-all row, the empty-cart button, pay and
     * delete, and picks the case by view id.
     */
    private View.OnClickListener btnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.fragment_cart_edit_tv:
                    // The tag must already hold "0" or "1" before the first click, since this
                    // class never sets it beforehand; "1" means edit mode, where delete replaces
                    // pay and the bottom bar.
                    if (editTv.getTag().equals("0")) {
                        editTv.setTag("1");
                        editTv.setText("完成");
                        deleteBtn.setVisibility(View.VISIBLE);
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
                    // Tapping the row flips the checkbox, which then goes through its own listener
                    // and updates the totals.
                    allCheckChb.setChecked(allCheckChb.isChecked() ? false : true);
                    break;

                case R.id.layout_emptycart_btn:
                    if (clickListner != null) {
                        clickListner.gotobuyClick();
                    }
                    break;
                case R.id.layout_cart_pay_btn:
                    if (allitemNumCart == 0) {
                        Toast.makeText(mContext, "您还没有选择商品哦", Toast.LENGTH_SHORT).show();
                    } else {
                        String check_id = "";
                        // Joins the ids of the checked rows with commas: ids 3 and 8 give "3,8,"
                        // and then "3,8" once the last comma is cut.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).isCheck()) {
                                check_id = check_id + list.get(i).getId() + ",";
                            }
                        }
                        if (check_id.equals("")) {
                            LogUtil.e(TAG, list.toString());
                        } else {
                            LogUtil.e(TAG, check_id.substring(0, check_id.length() - 1));
                            //判断登录
                            if (PerferenceUtil.getUserToken(mContext).equals("")) {
                                startActivityForResult(APPIntent.getLoginActivity(mContext), BaseActivity.REQUEST_CODE);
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
                        // The sheet cannot be closed with back, but it can be closed by touching
                        // outside it.
                        dialog = new ActionSheetDialog(mContext).builder()
                                .setTitle("确定要删除这" + allitemNumCart + "种商品吗？").setCancelable(false)
                                .setCanceledOnTouchOutside(true)
                                .addSheetItem("确定", ActionSheetDialog.SheetItemColor.Red,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                String check_id = "";
                                                for (int i = 0; i < list.size(); i++) {
                                                    if (list.get(i).isCheck()) {
                                                        check_id = check_id + list.get(i).getId() + ",";
                                                    }
                                                }
                                                // The last comma is cut; the sheet only opens when
                                                // at least one row is counted as checked.
                                                check_id = check_id.substring(0, check_id.length() - 1);
                                                upDataDelete(check_id);
                                            }
                                        });
                        dialog.show();
                    }
                    break;
            }

        }
    };

    /**
     * Posts the comma-joined ids of the checked rows; no spinner is shown, and offline nothing is
     * sent.
     */
    private void upDataDelete(String check_id) {
        Map<String, Object> params = new HashMap<>();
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
                allpriceCart = 0;
                allitemNumCart = 0;
                payBtn.setText("去结算(" + allitemNumCart + ")");
                deleteBtn.setText("删除(" + allitemNumCart + ")");
                // The title still shows the old row count until the reload by initData rewrites
                // it.
                titleTv.setText("购物车(" + list.size() + ")");
                adapter.notifyDataSetChanged();
                // With flag true this runs the checkbox listener, which unchecks every row before
                // the reload.
                allCheckChb.setChecked(false);
                setPrice(allpriceCart);
                // Reloads the cart, which fills the list again and resets the totals once more.
                initData();
                return null;
            }
        });
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(request, TAG);
        }

    }

    /**
     * Enqueues the stored request, so initData must have run first; it also reapplies the
     * back-button rule.
     */
    public void refreshData() {
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(dataRequest, TAG);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.getBoolean("back", false)) {
                backImgbtn.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The sheet is dismissed on destroy as well as on pause, so it does not stay open once the
        // fragment is gone.
        if (dialog != null) {
            dialog.dissmiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause closes an open confirmation whenever the fragment stops being
        // active.
        if (dialog != null) {
            dialog.dissmiss();
        }
    }

    /**
     * Implemented by the host to react when the empty-cart button is tapped.
     */
    public interface ClickListner {
        void gotobuyClick();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only ever shows the back button; nothing here hides it again.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.getBoolean("back", false)) {
                backImgbtn.setVisibility(View.VISIBLE);
            }
        }
    }
}
