/*
 * Screen for promotional messages: it passes its title to initNav and supplies its layout, with no
 * data loading, no listeners and no steep status bar.
 */
package com.garrorio.www.goudiwapp.activity.message;

import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;

public class FavourMessageActivity extends BaseActivity {
    @Override
    protected void initView() {
        initNav("优惠促销");
    }

    @Override
    protected void initData() {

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
        return R.layout.activity_favour;
    }
}
