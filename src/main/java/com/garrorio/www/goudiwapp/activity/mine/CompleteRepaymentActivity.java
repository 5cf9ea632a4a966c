/*
 * Shows the outcome of a repayment from the MONEY and RESULT extras and records that outcome as a
 * MAN page property. A failure shows its image and text, then after three seconds closes both this
 * screen and ConfirmRepaymentActivity unless this screen is already finishing. The nav's "完成"
 * action closes both screens at once.
 */
package com.garrorio.www.goudiwapp.activity.mine;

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

public class CompleteRepaymentActivity extends BaseActivity {
    public static final String MONEY = "MONEY";
    public static final String RESULT = "RESULT";
    private ImageView ivResult;
    private TextView tvResult;
    private TextView tvMoney;


    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    protected void initView() {
        // Only the outcome goes with the page properties sent to the MAN page hit helper; the user
        // token is not sent.
        Map<String,String> params=new HashMap<>();
        MANService manService = MANServiceProvider.getService();
        initNav2("还款结果", "完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityManager.getInstance().finishActivity(ConfirmRepaymentActivity.class);
                CompleteRepaymentActivity.this.finish();
            }
        });
        ivResult = (ImageView) findViewById(R.id.iv_result);
        tvResult = (TextView) findViewById(R.id.tv_result);
        tvMoney = (TextView) findViewById(R.id.tv_money);

        // The MONEY extra must be supplied. Its "￥" signs are stripped, so "￥12.50" shows as
        // "12.50".
        tvMoney.setText(getIntent().getStringExtra(MONEY).replace("￥",""));
        // A missing RESULT extra counts as failure, because the default is false.
        if (!getIntent().getBooleanExtra(RESULT, false)) {
            params.put("is_complete","no");
            manService.getMANPageHitHelper().updatePageProperties(params);
            Glide.with(mContext).load(R.mipmap.repay_failed).into(ivResult);
            tvResult.setText("还款失败");
            // The wait runs on a separate thread so the UI thread is not blocked. The isFinishing
            // check skips a second close if the user already left through "完成".
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!isFinishing()) {
                        ActivityManager.getInstance().finishActivity(ConfirmRepaymentActivity.class);
                        CompleteRepaymentActivity.this.finish();
                    }
                }
            }).start();

        } else { //还款成功
            // On success the screen stays open until the user taps "完成".
            params.put("is_complete","yes");
            manService.getMANPageHitHelper().updatePageProperties(params);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_complete_repayment;
    }
}
