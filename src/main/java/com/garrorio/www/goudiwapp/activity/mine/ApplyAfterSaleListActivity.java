/*
 * Shows the signed-in user's refund records as a list. The list field is shared: initView hands it
 * to a CommonAdapter, and the success callback of the request built in initData clears and refills
 * that same object, then calls notifyDataSetChanged. Each row's convert picks an icon, a status
 * text and whether to show the refund amount from the record's pay status.
 */
package com.garrorio.www.goudiwapp.activity.mine;

import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.reflect.TypeToken;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.adapter.CommonAdapter;
import com.garrorio.www.goudiwapp.activity.adapter.ViewHolder;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.bean.AfterSaleBean;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 申请售后页面
 */

public class ApplyAfterSaleListActivity extends BaseActivity {

    private ListView listview;
    private CommonAdapter<AfterSaleBean> adapter;
    /**
     * Refilled in place and never reassigned, because the adapter keeps a reference to this exact
     * list object.
     */
    private List<AfterSaleBean> list=new ArrayList<>();
    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    protected void initView() {
        initNav("退款售后");
        listview=(ListView) findViewById(R.id.listview);
        // The adapter is stored in its field as it is created so that the response callback can
        // later notify it.
        listview.setAdapter(adapter=new CommonAdapter<AfterSaleBean>(mContext,list,R.layout.item_after_scale_list) {
            @Override
            public void convert(ViewHolder holder, AfterSaleBean afterSaleBean, int postion) {
                holder.setText(R.id.tv_shop_number,"x "+afterSaleBean.getGoods_nums());
                holder.setText(R.id.order_confirm_item_title_tv,afterSaleBean.getName());
                holder.setText(R.id.tv_shop_tag,afterSaleBean.getSpec());
                holder.setImageByUrl(R.id.order_confirm_item_imgView,afterSaleBean.getImg());


                // Each branch sets the amount view's visibility itself. Status 0 hides it, while
                // statuses 1 and 2 show it. For example, status 2 with amount 30 shows "退款 退款成功"
                // and "退款金额 ￥30".
                if(afterSaleBean.getPay_stasus()==0){
                    holder.setImageResource(R.id.iv_shop_type, R.mipmap.icon_dealing);
                    holder.setText(R.id.tv_deal_desc,"退款 处理中");
                    holder.getView(R.id.tv_shop_money).setVisibility(View.GONE);
                }else if(afterSaleBean.getPay_stasus()==1){
                    holder.setImageResource(R.id.iv_shop_type, R.mipmap.icon_change_shop);
                    holder.setText(R.id.tv_deal_desc,"拒绝退款");
                    holder.getView(R.id.tv_shop_money).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_shop_money,"退款金额 ￥"+afterSaleBean.getAmount());
                }else if(afterSaleBean.getPay_stasus()==2){
                    holder.setImageResource(R.id.iv_shop_type, R.mipmap.icon_return_shop);
                    holder.setText(R.id.tv_deal_desc,"退款 退款成功");
                    holder.getView(R.id.tv_shop_money).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_shop_money,"退款金额 ￥"+afterSaleBean.getAmount());
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The request body carries only the stored user token, converted from this map to a
        // JSONObject.
        Map<String,Object> params = new HashMap<>();
        params.put("token", PerferenceUtil.getUserToken(mContext));
        JsonObjectRequest jsonRequest = RequestUtil.jsonRequest("https://api.shop.example/api/v1/refund/list", GsonUtil.getJSONObjectFromMapNom(params), new RequestUtil.OnPostResponse() {
            @Override
            public String onSuccess(JSONObject jsonObject) {
                List<AfterSaleBean> beans=new ArrayList<AfterSaleBean>();
                try {
                    // If "data" is missing or cannot be parsed, the exception is printed and beans
                    // stays the empty list created above.
                    beans= GsonUtil.getBeanList(jsonObject.getString("data"), new TypeToken<List<AfterSaleBean>>() {
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Clearing first makes each response replace the rows instead of appending, so a
                // failed parse leaves an empty screen rather than stale records.
                list.clear();
                if(beans!=null){
                    list.addAll(beans);
                }

                adapter.notifyDataSetChanged();
                return null;
            }

            @Override
            public void onError(VolleyError volleyError) {
                requestError(volleyError);
            }
        });
        // When offline the request is built but never queued, so neither callback runs and the
        // list stays empty.
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(jsonRequest, TAG);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_apply_after_sale_list;
    }
}
