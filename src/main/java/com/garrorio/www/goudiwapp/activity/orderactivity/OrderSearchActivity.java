/*
 * Hosts a single OrderFragment in R.id.content under a search-enabled navigation bar, reusing the
 * activity_my_order layout but hiding its radio group. initData and initListener are empty, so the
 * fragment does all the loading and handling.
 */
package com.garrorio.www.goudiwapp.activity.orderactivity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RadioGroup;

import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.fragment.order.OrderFragment;

public class OrderSearchActivity extends BaseActivity {

    private FragmentManager manager;
    /**
     * Created when the activity is constructed with argument 5; it is added only if no fragment is
     * already in the container.
     */
    private Fragment fragment = OrderFragment.newInstance(5);
    private RadioGroup radiogroup;

    @Override
    protected void initView() {
        initNavWithSearch("我的订单");
        manager = getSupportFragmentManager();

        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        // The tab radio group from the shared layout is hidden, because this screen shows only one
        // list.
        radiogroup.setVisibility(View.GONE);

        // After a recreation the restored fragment is kept, so no second list is added over it.
        if (manager.findFragmentById(R.id.content) == null) {
            manager.beginTransaction().add(R.id.content, fragment).commit();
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
        return R.layout.activity_my_order;
    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }


}
