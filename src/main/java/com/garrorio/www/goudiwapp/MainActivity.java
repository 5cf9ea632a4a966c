/*
 * Hosts four tab fragments behind four radio buttons and switches between them by hiding the
 * visible one and then showing it again or adding it on first use. The field index is the position
 * of the visible fragment, and showOrHideFragment is the only code that changes it. A
 * "currentFragment" intent extra can choose the starting tab, both in initData and in onResume,
 * which then removes the extra. The home fragment's scroll callback turns the home button into a
 * scroll-to-top control while the list is away from the top.
 */
package com.garrorio.www.goudiwapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.fragment.CartFragment;
import com.garrorio.www.goudiwapp.fragment.CategoryFragment;
import com.garrorio.www.goudiwapp.fragment.HomeFragment;
import com.garrorio.www.goudiwapp.fragment.MineFragment;

public class MainActivity extends BaseActivity {
    private RadioButton rbHome, rbDevide, rbCart, rbMine;
    private CartFragment cartFragment;
    private MineFragment mineFragment;
    /**
     * The order is fixed: 0 home, 1 category, 2 cart, 3 mine. The onClick cases, the intent extra
     * values and the casts in showOrHideFragment and onResume all depend on it.
     */
    private Fragment fragments[];
    private FragmentManager manager;
    /**
     * Starts at 0 because initData adds only fragments[0] at first.
     */
    private int index = 0;
    private HomeFragment hf;

    @Override

    protected boolean setSteepStatusBar() {
        return true;
    }

    @Override
    protected void initListener() {
        rbHome.setOnClickListener(this);
        rbCart.setOnClickListener(this);
        rbDevide.setOnClickListener(this);
        rbMine.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Reached only while the home button has its normal listener; once the scroll callback
            // replaces that listener, a tap scrolls to the top instead.
            case R.id.rb_home:
                showOrHideFragment(0);
                break;
            case R.id.rb_devide:
                // Leaving home stops any running scroll, and resetHomeRb restores the home
                // button's normal background and listener, which the scroll callback may have
                // replaced.
                hf.stopScroll();
                resetHomeRb();
                showOrHideFragment(1);
                break;
            case R.id.rb_cart:
                hf.stopScroll();
                resetHomeRb();
                showOrHideFragment(2);
                break;
            case R.id.rb_mine:
                hf.stopScroll();
                resetHomeRb();
                showOrHideFragment(3);
                break;
        }
    }

    @Override
    protected void initData() {
        cartFragment = new CartFragment();
        // The cart's "go buy" callback returns to the home tab and checks its button so the radio
        // group matches the shown fragment.
        cartFragment.setClickListner(new CartFragment.ClickListner() {
            @Override
            public void gotobuyClick() {
                //首页
                rbHome.setChecked(true);
                resetHomeRb();
                showOrHideFragment(0);
            }
        });
        mineFragment = new MineFragment();
        fragments = new Fragment[]{HomeFragment.newInstance(0), new CategoryFragment(), cartFragment, mineFragment};
        manager = getSupportFragmentManager();
        // Only home is attached here; the others are added on their first showOrHideFragment call.
        manager.beginTransaction().add(R.id.content, fragments[0]).commit();
        hf = ((HomeFragment) fragments[0]);
        // Any tag other than TAG_TOP swaps the home background and replaces its click listener, so
        // further home taps call scrollToTop. TAG_TOP puts back the normal state through
        // resetHomeRb.
        hf.setScrollListener(new HomeFragment.IScrollListener() {
            @Override
            public void onScroll(int tag) {
                if (tag == HomeFragment.TAG_TOP) {
                    resetHomeRb();
                } else {
                    rbHome.setBackgroundResource(R.mipmap.red_main_top);
                    rbHome.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hf.scrollToTop();
                        }
                    });

                }
            }
        });
        // The default is index (0), so a missing extra causes no switch. For example, an extra of
        // 2 sets "back" on the cart, checks its button, then hides home and adds the cart.
        int ix = getIntent().getIntExtra("currentFragment", index);
        if (ix != index) {
            switch (ix) {
                case 1:
                    rbDevide.setChecked(true);
                    break;
                case 2:
                    Bundle b = new Bundle();
                    b.putBoolean("back", true);
                    cartFragment.setArguments(b);
                    rbCart.setChecked(true);
                    break;
                case 3:
                    rbMine.setChecked(true);
                    break;
                default:
                    rbHome.setChecked(true);

            }
            showOrHideFragment(ix);
        }
    }

    private void resetHomeRb() {
        rbHome.setBackgroundResource(R.drawable.home_main_selector);
        rbHome.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        rbHome = (RadioButton) findViewById(R.id.rb_home);
        rbDevide = (RadioButton) findViewById(R.id.rb_devide);
        rbCart = (RadioButton) findViewById(R.id.rb_cart);
        rbMine = (RadioButton) findViewById(R.id.rb_mine);
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Does nothing when Tag already equals index. Otherwise it hides the current fragment, records
     * Tag, and shows or adds the target in one committed transaction. For example, index 1 to Tag
     * 2 with the cart already added gives hide(category), refreshData on the cart, then
     * show(cart).
     */
    private void showOrHideFragment(int Tag) {
        if (index != Tag) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.hide(fragments[index]);
            index = Tag;
            if (fragments[Tag].isAdded()) {
                // The cart reloads each time it is shown again, but not on its first add.
                if (Tag == 2) {
                    (((CartFragment) fragments[2])).refreshData();
                }
                transaction.show(fragments[Tag]);
            } else {
                transaction.add(R.id.content, fragments[Tag]);
            }
            transaction.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no extra, ix equals index, so resuming while the cart (2) or mine (3) tab is
        // visible refreshes that fragment. This is skipped if the activity is finishing.
        int ix = getIntent().getIntExtra("currentFragment", index);
        if (ix != index) {
            switch (ix) {
                case 1:
                    rbDevide.setChecked(true);
                    break;
                case 2:
                    Bundle b = new Bundle();
                    b.putBoolean("back", true);
                    cartFragment.setArguments(b);
                    ((MineFragment) fragments[3]).refreshData();
                    rbCart.setChecked(true);
                    break;
                case 3:
                    ((MineFragment) fragments[3]).refreshData();
                    rbMine.setChecked(true);
                    break;
                default:
                    rbHome.setChecked(true);

            }
            showOrHideFragment(ix);
        } else {
            if (ix == 2) {
                if (!MainActivity.this.isFinishing()) {
                    Bundle b = new Bundle();
                    b.putBoolean("back", true);
                    cartFragment.setArguments(b);
                    (((CartFragment) fragments[2])).refreshData();
                }
            } else if (ix == 3) {
                if (!MainActivity.this.isFinishing()) {
                    (((MineFragment) fragments[3])).refreshData();
                }
            }
        }
        // Removing the extra makes later resumes use the visible tab's index, so they refresh it
        // instead of switching again.
        getIntent().removeExtra("currentFragment");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragments = null;
        // Requests are paused only on the main thread of an activity that is not finishing;
        // Glide's memory cache is cleared in every case.
        if (Util.isOnMainThread() && !MainActivity.this.isFinishing()) {
            Glide.with(getApplicationContext()).pauseRequests();
        }
        Glide.get(getApplicationContext()).clearMemory();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


}
