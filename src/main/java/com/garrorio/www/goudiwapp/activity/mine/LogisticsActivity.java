/*
 * Shows the shipping details and tracking timeline for one order, whose number arrives as the
 * NUMBER intent extra. initView binds the views and attaches an adapter over the datas list.
 * initData posts the number and the user token, and the success callback refills that same list,
 * fills the courier fields and notifies the adapter. When the response cannot be parsed, a single
 * placeholder entry stamped with the current time, plus "暂无" courier texts, take the place of real
 * data.
 */
package com.garrorio.www.goudiwapp.activity.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.bumptech.glide.Glide;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.adapter.CommonAdapter;
import com.garrorio.www.goudiwapp.activity.adapter.ViewHolder;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.bean.LogisticBean;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 物流信息详情界面
 */
public class LogisticsActivity extends BaseActivity {

    private ImageView shopImg;
    private TextView tvOrderNumber;
    private TextView tvLogisticName;
    private TextView tvLogisticNumber;
    private TextView tvLogisticPhone;
    private ListView listview;
    /**
     * Shared by the adapter and the success callback. The callback clears and refills it, so it
     * must stay the same instance the adapter was built with.
     */
    private List<LogisticBean.DataBean.MessageBean> datas = new ArrayList<>();
    private CommonAdapter<LogisticBean.DataBean.MessageBean> adapter;

    @Override
    protected void initView() {
        initNav("查看物流");
        shopImg = (ImageView) findViewById(R.id.order_confirm_item_imgView);
        tvOrderNumber = (TextView) findViewById(R.id.tv_order_number);
        tvLogisticName = (TextView) findViewById(R.id.tv_logistic_name);
        tvLogisticNumber = (TextView) findViewById(R.id.tv_logistic_number);
        tvLogisticPhone = (TextView) findViewById(R.id.tv_logistic_phone);
        listview = (ListView) findViewById(R.id.listview);
        listview.setAdapter(adapter = new CommonAdapter<LogisticBean.DataBean.MessageBean>(mContext, datas, R.layout.item_logistic) {
            @Override
            public void convert(ViewHolder holder, LogisticBean.DataBean.MessageBean item, int postion) {
                TextView tvDot = (TextView) holder.getView(R.id.tvDot);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvDot.getLayoutParams();
                if (postion == 0) {
                    holder.getView(R.id.tvTopLine).setVisibility(View.INVISIBLE);
                    tvDot.setBackgroundResource(R.drawable.timelline_dot_first);

                    lp.width = getResources().getDimensionPixelOffset(R.dimen.x52);
                    lp.height = getResources().getDimensionPixelOffset(R.dimen.y52);
                } else {
                    holder.getView(R.id.tvTopLine).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tvDot).setBackgroundResource(R.drawable.timelline_dot_normal);

                    lp.width = getResources().getDimensionPixelOffset(R.dimen.x18);
                    lp.height = getResources().getDimensionPixelOffset(R.dimen.y18);
                }

                // Hides the lower line on the last row, so the timeline ends at its dot.
                if (postion == (datas.size() - 1)) {
                    holder.getView(R.id.tvDownLine).setVisibility(View.INVISIBLE);
                }

                // The params are written back after both branches changed width and height, so the
                // new dot size takes effect.
                tvDot.setLayoutParams(lp);

                holder.setText(R.id.tvAcceptStation, item.getContext());
                holder.setText(R.id.tvAcceptTime, item.getTime());
            }
        });
    }

    @Override
    protected void initData() {

        String number = getIntent().getStringExtra("NUMBER");

        Map<String, Object> params = new HashMap<>();
        params.put("number", number);
        params.put("token", PerferenceUtil.getUserToken(mContext));
        LogUtil.e(TAG, "number " + number);

        JsonRequest request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/order/express", GsonUtil.getJSONObjectFromMapNom(params), new RequestUtil.OnPostResponse() {
            @Override
            public void onError(VolleyError error) {
                requestError(error);
            }

            @Override
            public String onSuccess(JSONObject response) {
                // Any parsing exception is swallowed and leaves bean null, which selects the
                // placeholder branch below.
                LogisticBean bean = null;
                try {
                    bean = GsonUtil.getBean(response, LogisticBean.class);
                } catch (Exception e) {
                }
                // Cleared before either branch, so a repeated response replaces the earlier
                // entries instead of adding to them.
                datas.clear();
                if (bean != null) {
                    // Messages are kept in the order the server returns them, which is the order
                    // the rows are drawn.
                    datas.addAll(bean.getData().getMessage());
                    Glide.with(mContext).load(bean.getData().getImage()).error(R.mipmap.error).into(shopImg);
                    tvLogisticName.setText(bean.getData().getName());
                    tvLogisticNumber.setText(bean.getData().getExpress_no());
                    tvLogisticPhone.setText(bean.getData().getPhone());
                } else {
                    // The placeholder row carries the current time in this pattern and a
                    // no-information message. Its other fields are empty.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                    datas.add(new LogisticBean.DataBean.MessageBean(format.format(new Date(System.currentTimeMillis())), "", "暂时没有物流信息", ""));
                    tvLogisticName.setText("暂无");
                    tvLogisticNumber.setText("暂无");
                    tvLogisticPhone.setText("暂无");
                }
                // The order number shown comes from the intent in both branches, not from the
                // response.
                tvOrderNumber.setText(number);
                adapter.notifyDataSetChanged();
                return null;
            }
        });
        // Without a connection the request is not queued, so the list stays empty and the text
        // fields keep their layout defaults.
        if(App.isConnect()){
            volleyController.addRequestToRequestQueue(request, TAG);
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
        return R.layout.activity_logistics;
    }
}
