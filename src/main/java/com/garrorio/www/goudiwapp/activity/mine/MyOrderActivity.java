/*
 * Shows the user's orders in five tabs, each an OrderFragment for list index 0 to 4, switched by a
 * radio group. The starting tab comes from the ORDER_INDEX extra. Switching hides the current
 * fragment and shows or adds the target, so each tab's fragment stays alive after its first visit.
 */
package com.garrorio.www.goudiwapp.activity.mine;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.fragment.order.OrderFragment;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity {

    public static final String ORDER_INDEX = "ORDER_INDEX";
    private RadioGroup radiogroup;

    /**
     * Created once with the activity. Positions in this array must match the order of the buttons
     * in radiogroup, since both are indexed by the same number.
     */
    private Fragment[] fragments = {
            OrderFragment.newInstance(0), OrderFragment.newInstance(1), OrderFragment.newInstance(2),
            OrderFragment.newInstance(3), OrderFragment.newInstance(4)};


    private FragmentManager manager;
    /**
     * Position of the fragment now shown. showOrHideFragment compares against it.
     */
    private int index = 0;

    @Override
    protected void initView() {
        initNavWithSearch("我的订单");
        manager = getSupportFragmentManager();

        // Must be 0 to 4, because it indexes both the fragments and the radio group's children.
        index = getIntent().getIntExtra(ORDER_INDEX, 0);

        manager.beginTransaction().add(R.id.content, fragments[index]).commit();

        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        RadioButton child = (RadioButton) radiogroup.getChildAt(index);
        // If this check reaches the change listener, showOrHideFragment ignores it because index
        // already equals this tab, so the fragment is not added twice.
        child.setChecked(true);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_search).setOnClickListener(this);
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_all:
                        showOrHideFragment(0);
                        break;
                    case R.id.rb_pending_pay:
                        showOrHideFragment(1);
                        break;
                    case R.id.rb_pending_shop:
                        showOrHideFragment(2);
                        break;
                    case R.id.rb_pending_receipt:
                        showOrHideFragment(3);
                        break;
                    case R.id.rb_pending_evaluate:
                        showOrHideFragment(4);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_imgBtn:
                finish();
                break;
            case R.id.iv_search:
                startActivity(APPIntent.getFollowSearchActivity(mContext, true));
                break;
        }
    }

    private void showOrHideFragment(int index) {
        // Example: moving from tab 0 to tab 3 hides fragments[0] and adds fragments[3] on its
        // first visit. Returning to 0 then hides 3 and shows 0, and both stay added.
        if (this.index != index) {

            FragmentTransaction transaction = manager.beginTransaction();
            transaction.hide(fragments[this.index]);

            // index is updated only after the old fragment is hidden, because the hide uses its
            // previous value.
            this.index = index;

            if (fragments[index].isAdded()) {
                transaction.show(fragments[index]);
            } else {
                transaction.add(R.id.content, fragments[index]);
            }
            transaction.commit();

        }
    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_my_order;
    }
}
