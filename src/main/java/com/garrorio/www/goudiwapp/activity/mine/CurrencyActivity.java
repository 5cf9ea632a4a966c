/*
 * Shows the app's total cache size on the general settings screen. After the user confirms in an
 * action sheet, it clears the cache and shows the size again.
 */
package com.garrorio.www.goudiwapp.activity.mine;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.util.CacheUtils;
import com.garrorio.www.goudiwapp.widget.ActionSheetDialog;

public class CurrencyActivity extends BaseActivity {
    private RelativeLayout rlCleanCache;
    private TextView tvCache;

    @Override
    protected void initView() {
        initNav("通用");
        tvCache = findViewById(R.id.tv_cache);
        rlCleanCache = findViewById(R.id.rl_clean_cache);
    }

    @Override
    protected void initData() {
        // The size is read once when the screen loads and again only after a clear, so cache
        // growth while the screen is open is not shown.
        tvCache.setText(CacheUtils.getTotalCacheSize(mContext));
    }

    @Override
    protected void initListener() {
        rlCleanCache.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_clean_cache:
                // The sheet can be dismissed by back or by an outside touch without clearing
                // anything. Only the single confirm item does the clearing.
                ActionSheetDialog dialog = new ActionSheetDialog(mContext).builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setTitle("确定清除缓存吗?")
                        .addSheetItem("确定", ActionSheetDialog.SheetItemColor.Red,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        CacheUtils.clearAllCache(mContext);
                                        // The size is measured again instead of set to a fixed
                                        // value, so the label shows whatever the clear left
                                        // behind.
                                        tvCache.setText(CacheUtils.getTotalCacheSize(mContext));
                                    }
                                });
                dialog.show();
                break;
        }
    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_currency;
    }
}
