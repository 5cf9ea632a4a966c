/*
 * Collects an after-sale refund request for the order passed in the intent, lists that order's
 * goods and submits the request to the refund endpoint. Tapping a refund-method row or checkbox
 * marks it through checkBoxes and opens the refund-details screen. Its result sets type and the
 * param JSON string, which becomes the base of the submitted map. Camera or picker photos are
 * previewed in llImgs, their paths kept in images, and each delete button is tagged with its path.
 * With no images the request goes out directly as JSON; otherwise a worker thread uploads it and
 * reports back through handler on the main thread.
 */
package com.garrorio.www.goudiwapp.activity.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.bean.OrderDetailBean;
import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.PhotoUtil;
import com.garrorio.www.goudiwapp.util.PriceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.util.ToastUtil;
import com.garrorio.www.goudiwapp.util.UploadUtil;
import com.garrorio.www.goudiwapp.util.glide.GlideRoundTransform;
import com.garrorio.www.goudiwapp.widget.ActionSheetDialog;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class ApplyAfterSaleActivity extends BaseActivity {

    private TextView tvOrderNumber;
    private TextView tvShopNumber;
    private RelativeLayout rlReturnMoney;
    private CheckBox checkboxMoney;
    private RelativeLayout rlReturnCard;
    private CheckBox checkboxCard;
    private RelativeLayout rlReturnAlipay;
    private CheckBox checkboxAlipay;
    private TextView tvTextNumber;
    private EditText etProblemDesc;
    private LinearLayout llImgs;
    private ImageView ivAddPhoto;
    private EditText etUserPhone;
    private RelativeLayout rlComment;
    /**
     * JSON object text from the refund-details screen's RETURN extra; null until that screen
     * returns, in which case submission starts from an empty map.
     */
    private String param;

    /**
     * Index into checkBoxes of the ticked method. The start value 4 means none is ticked yet, and
     * it fails the bound check in checkChange, so a first pick unticks nothing.
     */
    private int returnIndex = 4;
    /**
     * Paths of the attached photos, in the order they were added; removal goes by value through a
     * delete button's tag.
     */
    private ArrayList<String> images;
    //退款金额
    public static final String MONEY = "money";
    //支付宝
    public static final String ALIPAY = "alipay";
    /**
     * Of these public keys, only AFTERSALEGOOD (the order extra) and RETURN (the result extra
     * holding refund JSON) are read in this class.
     */
    public static final String ALIPAYNAME = "account";
    //银行卡退款
    public static final String BANK = "bank_open";
    public static final String BANKACC = "bank_account";
    public static final String BANKNAME = "bank_name";
    public static final String AFTERSALEGOOD = "AFTERSALEGOOD";
    public static final String RETURN = "RETURN";
    private OrderDetailBean bean;
    private ActionSheetDialog dialog;

    /**
     * Refund method sent as "type": 0 balance, 1 bank card, 2 Alipay. Only onActivityResult sets
     * it, so it stays 0 until the refund-details screen returns.
     */
    private int type;

    /**
     * Slots 0, 1 and 2 hold the money, card and Alipay boxes; checkChange and returnIndex use
     * these positions.
     */
    private CheckBox[] checkBoxes = new CheckBox[3];
    private LinearLayout shopLy;

    @Override
    protected void initView() {
        initNav("申请售后");
        tvOrderNumber = findViewById(R.id.tv_order_number);
        tvShopNumber = findViewById(R.id.tv_shop_number);
        rlReturnMoney = findViewById(R.id.rl_return_money);
        checkboxMoney = findViewById(R.id.checkbox_money);
        rlReturnCard = findViewById(R.id.rl_return_card);
        checkboxCard = findViewById(R.id.checkbox_card);
        rlReturnAlipay = findViewById(R.id.rl_return_alipay);
        checkboxAlipay = findViewById(R.id.checkbox_alipay);
        tvTextNumber = findViewById(R.id.tv_text_number);
        etProblemDesc = findViewById(R.id.et_problem_desc);
        llImgs = findViewById(R.id.ll_imgs);
        ivAddPhoto = findViewById(R.id.iv_add_photo);
        etUserPhone = findViewById(R.id.et_user_phone);
        rlComment = findViewById(R.id.rl_comment);

        // The slot order must match the indexes used in returnListener and the RETURN_TYPE values
        // it sends.
        checkBoxes[0] = checkboxMoney;
        checkBoxes[1] = checkboxCard;
        checkBoxes[2] = checkboxAlipay;
        shopLy = (LinearLayout) findViewById(R.id.orderdetail_shop_ly);

        // returnListener is a field, so it already exists when it is attached here; the three rows
        // get it later in initListener.
        checkboxMoney.setOnClickListener(returnListener);
        checkboxAlipay.setOnClickListener(returnListener);
        checkboxCard.setOnClickListener(returnListener);
    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_apply_after_sale;
    }


    @Override
    protected void initData() {
        images = new ArrayList<>();
        // The order must be passed under AFTERSALEGOOD; a missing extra makes the next lines throw
        // NullPointerException.
        bean = (OrderDetailBean) getIntent().getSerializableExtra(AFTERSALEGOOD);
        // Clears the container so that only this order's goods rows are shown.
        shopLy.removeAllViews();
        tvOrderNumber.setText("订单编号 "+bean.getData().getOrder_no());
        OrderDetailBean.DataBean data = bean.getData();
        // Inflates one row per ordered item, fills it and appends it in list order.
        for (int i = 0; i < data.getGoods().size(); i++) {
            View shopView = LayoutInflater.from(mContext).inflate(R.layout.layout_orderdetail_shop, null);
            TextView tvShopName = shopView.findViewById(R.id.tv_shop_name);
            TextView tvShopPrice = shopView.findViewById(R.id.tv_shop_price);
            TextView tvShopNumber = shopView.findViewById(R.id.tv_shop_number);
            TextView tvShopAtt = shopView.findViewById(R.id.tv_shop_att);
            tvShopAtt.setText(data.getGoods().get(i).getSpec());
            ImageView ivShopImage = shopView.findViewById(R.id.iv_shop_image);
            tvShopName.setText(data.getGoods().get(i).getName());
            // real_price is parsed with Float.valueOf, which throws NumberFormatException on
            // non-numeric text.
            tvShopPrice.setText(PriceUtil.getPriceSp(Float.valueOf(data.getGoods().get(i).getReal_price()), 11, 15, 11));
            tvShopNumber.setText("x "+data.getGoods().get(i).getGoods_nums());
            // On a failed load, Glide shows the error mipmap in place of the product image.
            Glide.with(mContext).load(data.getGoods().get(i).getImg()).error(R.mipmap.error).into(ivShopImage);
            shopLy.addView(shopView);
        }

    }

    /**
     * Ticks the chosen method, records it in returnIndex and opens the refund-details screen with
     * RETURN_TYPE 0, 1 or 2. The reply comes back to onActivityResult under REQUEST_CODE.
     */
    View.OnClickListener returnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = APPIntent.getReturnMoneyActivity(mContext);
            switch (v.getId()) {
                case R.id.rl_return_money:
                case R.id.checkbox_money:
                    // checkChange needs the old returnIndex, so it runs before returnIndex is
                    // updated.
                    checkChange(0, returnIndex);
                    returnIndex = 0;
                    intent.putExtra("RETURN_TYPE", 0);
                    break;
                case R.id.rl_return_card:
                case R.id.checkbox_card:
                    checkChange(1, returnIndex);
                    returnIndex = 1;
                    intent.putExtra("RETURN_TYPE", 1);
                    break;
                case R.id.rl_return_alipay:
                case R.id.checkbox_alipay:
                    checkChange(2, returnIndex);
                    returnIndex = 2;
                    intent.putExtra("RETURN_TYPE", 2);
                    break;
            }

            // Starts even when the tapped method was already ticked, so details can be entered
            // again.
            startActivityForResult(intent, REQUEST_CODE);
        }
    };

    @Override
    protected void initListener() {
        etProblemDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length in red against 300. For example, 12 typed characters
                // give "12/300" with 12 in red.
                String number = "<font color=\"#d40000\">" + s.length() + "</font>" + "/300";
                Spanned sp;
                // The flag overload of Html.fromHtml exists from API 24 on; older systems only
                // have the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    sp = Html.fromHtml(number, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    sp = Html.fromHtml(number);
                }
                tvTextNumber.setText(sp);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ivAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Asks for all three permissions whenever any one of them is missing; the answer
                // arrives later, outside this listener.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);


                }
                // requestPermissions returns before the user answers. On the tap that triggered
                // the request this check therefore fails and the toast is shown; the sheet appears
                // on a later tap once all three permissions are granted.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    dialog = new ActionSheetDialog(mContext).builder()
                            .setTitle("您可以选择5张").setCancelable(true).setCanceledOnTouchOutside(true)
                            .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Red,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            PhotoUtil.openCamera(ApplyAfterSaleActivity.this);
                                        }
                                    })
                            .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Red,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            // Caps the picker at 5 - child count + 1. For example,
                                            // with 3 views in llImgs the user may pick 3 more.
                                            // Results come back under REQUEST_CODE.
                                            startActivityForResult(BGAPhotoPickerActivity.newIntent(mContext, null,
                                                    5 - llImgs.getChildCount() + 1, null, false), REQUEST_CODE);

                                        }
                                    });
                    dialog.show();
                } else {
                    ToastUtil.showToast(mContext, "请先允许应用访问相机相册的权限");
                }
            }
        });
        rlReturnAlipay.setOnClickListener(returnListener);
        rlReturnMoney.setOnClickListener(returnListener);
        rlReturnCard.setOnClickListener(returnListener);

        rlComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检查是否登录
                if (PerferenceUtil.getUserToken(mContext).equals("")) {
                    startActivityForResult(APPIntent.getLoginActivity(mContext), REQUEST_CODE);
                }

                // Without an order number there is nothing to refer to, so the screen closes
                // instead of submitting.
                if (bean == null || bean.getData() == null
                        || bean.getData().getOrder_no() == null) {
                    LogUtil.e(TAG, "请稍后重试");
                    finish();
                    return;
                }

                // fastjson parses an object string into a JSONObject, which is a Map, so the fixed
                // fields below are added to or overwrite the refund details.
                Map<String, Object> param = (Map<String, Object>) JSON.parse(ApplyAfterSaleActivity.this.param == null ? "{}" : ApplyAfterSaleActivity.this.param);

                param.put("token", PerferenceUtil.getUserToken(mContext));
                param.put("id", bean.getData().getId());
                param.put("type", type);
                param.put("number", bean.getData().getOrder_no());
                param.put("content", etProblemDesc.getText().toString());
                param.put("mobile", etUserPhone.getText().toString());
                LogUtil.e(TAG, param.toString());

                // Without photos a single JSON POST is enough; a request with photos takes the
                // multipart upload branch below.
                if (images.size() == 0) {
                    showLoading();
                    param.put("images", "");
                    LogUtil.e(TAG, param.toString());
                    JsonObjectRequest request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/order/refund", GsonUtil.getJSONObjectFromMapNom(param), new RequestUtil.OnPostResponse() {
                        @Override
                        public void onError(VolleyError e) {
                            requestError(e);
                        }

                        @Override
                        public String onSuccess(JSONObject response) {
                            LogUtil.e(TAG, response.toString());
                            // RESULT_CODE tells the opening screen that the request was accepted.
                            setResult(RESULT_CODE);
                            ToastUtil.showCenterToast(mContext.getApplicationContext(), "\n\n提交成功！\n\n请耐心等待工作人员跟您联系\n");
                            finish();
                            return null;
                        }
                    });
                    // The request is queued only when App.isConnect() is true; otherwise loading is
                    // hidden.
                    if (App.isConnect())
                        volleyController.addRequestToRequestQueue(request, TAG);
                    else
                        hideLoading();
                } else {
                    // The upload blocks, so it runs off the main thread, and the loading view
                    // stays until handler gets the result.
                    showLoading();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The message is taken before the try block so that both the success
                            // and the failure paths can send it.
                            Message message = handler.obtainMessage();

                            try {
                                // UploadUtil takes string values, so this map is typed Map<String,
                                // String> and the id and type are turned into strings. The
                                // TypeReference subclass passes that generic type to fastjson.
                                Map<String, String> param = JSON.parseObject(ApplyAfterSaleActivity.this.param == null ? "{}" : ApplyAfterSaleActivity.this.param, new com.alibaba.fastjson.TypeReference<Map<String, String>>() {});

                                param.put("token", PerferenceUtil.getUserToken(mContext));
                                param.put("id", String.valueOf(bean.getData().getId()));
                                param.put("type", String.valueOf(type));
                                param.put("number", bean.getData().getOrder_no());
                                param.put("content", etProblemDesc.getText().toString());
                                param.put("mobile", etUserPhone.getText().toString());
                                LogUtil.e(TAG, param.toString());
                                String result = UploadUtil.uploadSubmit("https://api.shop.example/api/v1/order/refund", param, images, "");
                                LogUtil.e(TAG, "" + result);
                                JSONObject object = GsonUtil.getJSONObjectFromString(result);

                                // Only a code of 200 counts as success. A missing code makes
                                // getInt throw, which lands in the catch below as a failure.
                                if (object.getInt("code") == 200) {
                                    message.what = 0;
                                } else {
                                    LogUtil.e(TAG, result);
                                    message.what = 1;
                                }
                                handler.sendMessage(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                                message.what = 1;
                                handler.sendMessage(message);
                            }
                        }
                    }).start();
                }
            }
        });

    }

    /**
     * Always ticks nowIndex and unticks lastIndex when the two differ and lastIndex passes the
     * bound check. For example, choosing card and then Alipay gives checkChange(2, 1): the Alipay
     * box is ticked and the card box unticked.
     */
    private void checkChange(int nowIndex, int lastIndex) {
        if (nowIndex == lastIndex) {
            checkBoxes[nowIndex].setChecked(true);
        } else {
            checkBoxes[nowIndex].setChecked(true);
            if (lastIndex <= checkBoxes.length) {
                checkBoxes[lastIndex].setChecked(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each refund-details result code sets the matching type and keeps the RETURN JSON for
        // submission. These results share REQUEST_CODE with the photo picker and are told apart by
        // resultCode.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE_RETURN_ALIPAY) { // 退款到支付宝

            type = 2;
            param = data.getExtras().getString(RETURN);
        }

        if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE_RETURN_CARD) { // 退款到银行卡

            type = 1;
            param = data.getExtras().getString(RETURN);
        }

        if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE_RETURN_BALANCE) {

            type = 0;
            param = data.getExtras().getString(RETURN);
        }
        // A preview row is inflated for every result. It is only added to llImgs for a camera
        // result.
        View view;
        view = LayoutInflater.from(mContext).inflate(R.layout.photo2, null);
        ImageView iv = view.findViewById(R.id.photo);
        ImageView delete = view.findViewById(R.id.iv_delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llImgs.removeView((View) v.getParent());
                // getTag returns Object, so List.remove(Object) runs and drops the first path
                // equal to the tag, not an index.
                images.remove(v.getTag());
            }
        });
        // PhotoUtil receives the raw result and this row's image view, together with the request
        // and result codes, and draws the picture in round style.
        PhotoUtil.dealPic(this, iv, PhotoUtil.ImageType.ROUND, requestCode, resultCode, data);
        // A camera shot goes in front of the other previews, and the same path from
        // PhotoUtil.getImagePath is stored in the list and in the delete tag.
        if (resultCode == RESULT_OK && requestCode == PhotoUtil.REQUEST_CAMERA) {
            llImgs.addView(view, 0);
            images.add(PhotoUtil.getImagePath(mContext));
            delete.setTag(PhotoUtil.getImagePath(mContext));
        }
        // Picker results come back as RESULT_OK under REQUEST_CODE. Each chosen path gets its own
        // row, inserted at index 0, so the last selected image appears first.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            ArrayList<String> selectedImages = BGAPhotoPickerActivity.getSelectedImages(data);
            for (int i = 0; i < selectedImages.size(); i++) {
                LogUtil.e("--------------------------", selectedImages.get(i));
                view = LayoutInflater.from(mContext).inflate(R.layout.photo2, null);
                ImageView delete1 = view.findViewById(R.id.iv_delete);
                images.add(selectedImages.get(i));
                delete1.setTag(selectedImages.get(i));
                // The view with the photo id is loaded straight from the path with rounded
                // corners; PhotoUtil is not used for picker images.
                Glide.with(mContext).load(selectedImages.get(i)).transform(new GlideRoundTransform(mContext)).into((ImageView) view.findViewById(R.id.photo));
                llImgs.addView(view, 0);
                delete1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        llImgs.removeView((View) v.getParent());
                        images.remove(v.getTag());
                    }
                });
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the action sheet so that it does not outlive the closing activity.
        if (dialog != null) {
            dialog.dissmiss();
            dialog = null;
        }
        if (handler != null) {
            // A freshly obtained Message has what 0, so only queued messages with what 0 are
            // removed here.
            handler.removeMessages(handler.obtainMessage().what);
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so it uses the main looper.
     * The upload thread's results therefore reach the UI calls here on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Loading is hidden for both outcomes. On failure the screen stays open so the user
            // can submit again.
            hideLoading();
            if (msg.what == 0) {
                setResult(RESULT_CODE);
                ToastUtil.showCenterToast(getApplicationContext(), "\n\n提交成功！\n\n请耐心等待工作人员跟您联系\n");
                finish();
            } else {
                ToastUtil.showCenterToast(getApplicationContext(), "\n\n提交失败！\n\n请稍后再试\n");
            }
        }
    };

}
