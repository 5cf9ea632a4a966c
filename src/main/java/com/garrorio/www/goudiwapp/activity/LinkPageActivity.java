/*
 * Shows a banner of three bundled drawables with a go button. Pressing go stores false under
 * "fristload", starts the main activity and then clears the activities tracked by ActivityManager.
 * Back clears those tracked activities too and finishes this one.
 */
package com.garrorio.www.goudiwapp.activity;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.manager.ActivityManager;
import com.garrorio.www.goudiwapp.util.SPUtils;
import com.garrorio.www.goudiwapp.widget.ImageCycleView;
import com.garrorio.www.goudiwapp.widget.LinkPagerBannerView;

import java.util.Arrays;
import java.util.List;

public class LinkPageActivity extends BaseActivity{

    /**
     * Found in initView and given its listener in initListener, so initView must run before
     * initListener.
     */
    ImageView btn;
    @Override
    protected void initView() {
        LinkPagerBannerView banner=(LinkPagerBannerView)findViewById(R.id.banner);
        // Holds drawable resource ids, not URLs; displayImage passes each Integer to Glide, which
        // loads it as a resource.
        List<Integer> imgUrls = Arrays.asList(new Integer[]{R.drawable.link_page1,R.drawable.link_page2, R.drawable.linkpage3});
        banner.setImageResources(imgUrls, new ImageCycleView.ImageCycleViewListener() {
            @Override
            public void displayImage(Object imageURL, ImageView imageView) {
                Glide.with(mContext).load(imageURL).into(imageView);
            }

            @Override
            public void onImageClick(int position, View imageView) {

            }
        },13,13,R.drawable.ic_point,R.drawable.ic_point_white,38);
        btn=(ImageView)findViewById(R.id.go_img);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // The activity is the listener itself, so the tap reaches the onClick override below.
        btn.setOnClickListener(this);
    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_linkpage;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.go_img:
                // Any code that checks whether the first load is done must read this exact key,
                // spelled as it is here.
                SPUtils.writeBoolean(mContext,"fristload",false);
                startActivity(APPIntent.getMainActivity(mContext));
                // The main activity is started before the tracked activities are cleared, so a
                // screen is still queued when this one goes away.
                ActivityManager.getInstance().clearAllActivity();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: every tracked activity is cleared as well as this
        // one.
        ActivityManager.getInstance().clearAllActivity();
        finish();
    }
}
