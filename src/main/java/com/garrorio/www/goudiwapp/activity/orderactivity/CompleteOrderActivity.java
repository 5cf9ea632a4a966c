/*
 * Shows the order result screen: the layout's own paid view by default, or an unpaid image with a
 * waiting text when the ISSUCCESS extra is false. In both cases it reports order_id and
 * is_complete as page properties through the MANService page-hit helper. initView reads the
 * ORDER_ID extra into id and looks up the image and text views that initData later uses. One
 * button returns home through ActivityManager, and the other opens OrderInfoActivity with the same
 * id and closes this screen.
 */
package com.garrorio.www.goudiwapp.activity.orderactivity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.bumptech.glide.Glide;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.manager.ActivityManager;

import java.util.HashMap;
import java.util.Map;

public class CompleteOrderActivity extends BaseActivity{

    /**
     * Starts as "" but is replaced in initView by getStringExtra, which gives null when ORDER_ID
     * is missing.
     */
    private String id = "";
    public static final String ORDER_ID = "ORDER_ID";
    public static final String ISSUCCESS ="ISSUCCESS";
    private ImageView img;
    private TextView stateTv;

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    protected void initListener() {

    }



    @Override
    protected void initData() {
        Map<String,String> lMap = new HashMap<>();
        MANService manService = MANServiceProvider.getService();
        // id holds the ORDER_ID extra only if initView ran before this method.
        lMap.put("order_id", id);
        // Both branches send order_id and is_complete as page properties; the user token is not sent.
        // Only the unpaid branch changes the image and the text.
        if (getIntent().getBooleanExtra(ISSUCCESS,false)) {
            lMap.put("is_complete", "yes");
            manService.getMANPageHitHelper().updatePageProperties(lMap);
        } else {
            Glide.with(mContext).load(R.mipmap.complete_order_nopay).into(img);
            stateTv.setText("等待付款\n" +
                    "剩2小时自动关闭");
            lMap.put("is_complete", "no");
            manService.getMANPageHitHelper().updatePageProperties(lMap);

        }
    }

    @Override
    protected void initView() {
        initNav("订单状态");
        id = getIntent().getStringExtra(ORDER_ID);
        findViewById(R.id.tv_back_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns home by having ActivityManager clear every activity except the main one;
                // this screen calls no finish of its own here.
                ActivityManager.getInstance().clearAllActivityExceptMain();
            }
        });
        findViewById(R.id.tv_order_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, OrderInfoActivity.class);
                intent.putExtra(ORDER_ID, id);
                startActivity(intent);
                // This screen is finished after the order info screen starts, so going back from
                // there skips it.
                finish();
            }
        });
        // initData writes to img and stateTv in the unpaid branch, so they must be looked up here
        // first.
        img = (ImageView) findViewById(R.id.img);
        stateTv = (TextView) findViewById (R.id.state);
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_complete_order;
    }
}
