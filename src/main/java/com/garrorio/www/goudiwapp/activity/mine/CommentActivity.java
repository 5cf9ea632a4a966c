/*
 * Lets the user rate an item and attach photos from the camera or from a picker. Rating changes
 * are echoed into a text label. Each photo becomes an inflated thumbnail view inserted at the
 * front of llImgs, and each thumbnail's delete icon removes its own parent view. The child count
 * of llImgs is therefore the running tally from which both the limit check and the picker's
 * maximum are computed. onActivityResult handles both sources: camera results go through PhotoUtil
 * into one prepared view, and picker results are loaded one view per path with Glide.
 */
package com.garrorio.www.goudiwapp.activity.mine;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.bumptech.glide.Glide;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PhotoUtil;
import com.garrorio.www.goudiwapp.util.ToastUtil;
import com.garrorio.www.goudiwapp.util.glide.GlideRoundTransform;
import com.garrorio.www.goudiwapp.widget.ActionSheetDialog;

import java.util.ArrayList;

/**
 * 发表评价页面
 */

public class CommentActivity extends BaseActivity {

    private TextView tvType,
            tvRating;
    private RatingBar ratingbar;
    private ImageView ivShopImage;
    private LinearLayout llImgs;
    private RelativeLayout rlAddImg;
    private CheckBox cbIsAnonymity;
    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    protected void initView() {
        initNav2("发表评价", "发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        TextView tvTitle2 = (TextView) findViewById(R.id.tv_title2);
        tvTitle2.setTextColor(getResources().getColor(R.color.colorBg));

        ivShopImage = (ImageView) findViewById(R.id.iv_shop_image);
        tvType = (TextView) findViewById(R.id.tv_type);
        ratingbar = (RatingBar) findViewById(R.id.ratingbar);
        tvRating = (TextView) findViewById(R.id.tv_rating);
        llImgs = (LinearLayout) findViewById(R.id.ll_imgs);
        rlAddImg = (RelativeLayout) findViewById(R.id.rl_add_img);
        cbIsAnonymity = (CheckBox) findViewById(R.id.cb_is_anonymity);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                LogUtil.e("----------", rating + "");
                // Shows the raw float, so a rating of 4.5 displays as "4.5分".
                tvRating.setText(rating + "分");
            }
        });

        rlAddImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Counts the current children of llImgs and blocks only once the count exceeds 5,
                // so with exactly 5 children the sheet still opens.
                if (llImgs.getChildCount() > 5) {
                    ToastUtil.showToast(mContext, "最多只能选择五张图片");
                    return;
                }

                ActionSheetDialog dialog = new ActionSheetDialog(mContext)
                        .builder()
                        .setTitle("您可以选择5张")
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Red,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        PhotoUtil.openCamera(CommentActivity.this);
                                    }
                                })
                        .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Red,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // The picker's maximum is 5 minus the current children
                                        // plus 1. For example, with 2 thumbnails already present
                                        // it allows 4 more.
                                        startActivityForResult(BGAPhotoPickerActivity.newIntent(mContext, null, 5 - llImgs.getChildCount() + 1, null, false), REQUEST_CODE);
                                    }
                                });
                dialog.show();
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This view is inflated and its delete handler wired for every result that comes back. It
        // is only added to llImgs for a successful camera request and is otherwise dropped.
        View view = LayoutInflater.from(mContext).inflate(R.layout.photo2, null);
        ImageView ivPhoto = (ImageView) view.findViewById(R.id.photo);
        ImageView delete = (ImageView) view.findViewById(R.id.iv_delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //移除child
                llImgs.removeView((View) v.getParent());
            }
        });
        // Runs before the request-code checks and receives every result, so PhotoUtil sees
        // whatever returns to this screen, whether it succeeded or not.
        PhotoUtil.dealPic(this, ivPhoto, PhotoUtil.ImageType.ROUND, requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == PhotoUtil.REQUEST_CAMERA) {
            // Index 0 puts the new photo ahead of the earlier thumbnails.
            llImgs.addView(view, 0);
        }

        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            // Each selected path gets its own inflated view, a rounded Glide load and its own
            // delete handler. Each view is inserted at index 0, so picking A then B leaves B
            // first.
            ArrayList<String> images = BGAPhotoPickerActivity.getSelectedImages(data);

            for (int i = 0; i < images.size(); i++) {
                LogUtil.e("--------------------------", images.get(i));

                View view2 = LayoutInflater.from(mContext).inflate(R.layout.photo2, null);
                ImageView delete2 = (ImageView) view2.findViewById(R.id.iv_delete);
                Glide.with(mContext).load(images.get(i)).transform(new GlideRoundTransform(mContext)).into((ImageView) view2.findViewById(R.id.photo));
                llImgs.addView(view2, 0);
                delete2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //移除child
                        llImgs.removeView((View) v.getParent());
                    }
                });

            }
        }
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_comment;
    }
}
