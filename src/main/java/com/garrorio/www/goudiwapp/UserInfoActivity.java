/*
 * Shows and edits the signed-in user's profile: avatar, real name, nickname, sex and birthday.
 * initData fetches the profile with the stored token, and upData fills the views from it. Nickname
 * and sex are edited in other screens, whose results come back through onActivityResult under
 * REQUEST_CODE. The birthday is chosen in a date picker and posted straight away. Any other
 * request code is treated as a photo result: the image is processed by PhotoUtil and uploaded on a
 * worker thread, which passes the new filename through img and signals handler so the avatar is
 * redrawn on the main thread.
 */
package com.garrorio.www.goudiwapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.bean.UserInfoBean;
import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.util.FastjsonUtil;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.PhotoUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.util.ToastUtil;
import com.garrorio.www.goudiwapp.util.UploadUtil;
import com.garrorio.www.goudiwapp.util.glide.GlideRoundTransform;
import com.garrorio.www.goudiwapp.widget.ActionSheetDialog;
import com.garrorio.www.goudiwapp.widget.IconTextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity {


    //个人信息
    private ImageView ivUserIcon;
    private TextView realNameTv;
    private IconTextView itvNickname, itvSex, itvBirthday;

    //修改头像
    private RelativeLayout rlIcon;
    /**
     * Written by the upload thread and read in handleMessage when what is 0.
     */
    private String img = "";


    @Override
    protected void initView() {
        initNav("个人信息");
        //个人信息
        rlIcon = (RelativeLayout) findViewById(R.id.rl_icon);
        ivUserIcon = (ImageView) findViewById(R.id.iv_user_icon);
        itvNickname = (IconTextView) findViewById(R.id.itv_nickname);
        itvSex = (IconTextView) findViewById(R.id.itv_sex);
        itvBirthday = (IconTextView) findViewById(R.id.itv_birthday);
        realNameTv = (TextView) findViewById(R.id.userinfo_name);
        // Placeholder sex label shown until the profile response reaches upData.
        itvSex.setTitle2("女");
    }

    @Override
    protected void initData() {
        // The loading view is hidden in onSuccess or straight away when offline.
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("token", PerferenceUtil.getUserToken(mContext));
        JsonRequest request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/User/getuserinfo", GsonUtil.getJSONObjectFromMap(params), new RequestUtil.OnPostResponse() {
            @Override
            public void onError(VolleyError error) {
                requestError(error);
            }

            @Override
            public String onSuccess(JSONObject response) {
                hideLoading();
                UserInfoBean userInfoBean = GsonUtil.getBean(response, UserInfoBean.class);
                upData(userInfoBean.getData());
                return null;
            }
        });
        // Offline, the request is never queued and the views keep their placeholders.
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(request, TAG);
        } else {
            hideLoading();
        }
    }

    /**
     * A null data object leaves every view unchanged.
     */
    private void upData(UserInfoBean.DataBean data) {
        if (data != null) {
            if (data != null && data.getHead_pic() != null) {
                Glide.with(mContext).load(data.getHead_pic()).error(R.mipmap.error).into(ivUserIcon);
            }
            realNameTv.setText(data.getReal_name());
            itvNickname.setTitle2(data.getName());
            // Sex code 1 and code 0 each map to their own label, and any other value shows the
            // third label. onActivityResult uses the same mapping.
            if (data.getSex() == 1) {
                itvSex.setTitle2("男");
            } else if (data.getSex() == 0) {
                itvSex.setTitle2("女");
            } else {
                itvSex.setTitle2("保密");
            }
            itvBirthday.setTitle2(data.getBirthday());
        }
    }

    @Override
    protected void initListener() {
        rlIcon.setOnClickListener(this);
        itvNickname.setOnClickListener(this);
        itvSex.setOnClickListener(this);
        itvBirthday.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_icon:
                //修改头像
                try {
                    // If any of the three permissions is missing, all three are requested with
                    // code 1. The request is asynchronous, so the check just below still fails on
                    // that tap and the toast is shown; the sheet opens only on a tap made after
                    // all three are granted.
                    if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions((Activity) mContext, new String[]{android.Manifest.permission.CAMERA,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    }
                    if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // The camera and album entries hand control to PhotoUtil; any result they
                        // deliver whose request code is not REQUEST_CODE goes to the photo branch
                        // of onActivityResult.
                        ActionSheetDialog dialog = new ActionSheetDialog(mContext).builder()
                                .setCancelable(true)
                                .setCanceledOnTouchOutside(true)
                                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Red,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                PhotoUtil.openCamera(UserInfoActivity.this);
                                            }
                                        })
                                .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Red,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                PhotoUtil.choosePhoto(UserInfoActivity.this);
                                            }
                                        });
                        dialog.show();
                    } else {
                        ToastUtil.showToast(mContext, "请先允许应用访问相机相册的权限");
                    }
                } catch (SecurityException e) {
                    ToastUtil.showToast(mContext, "请先前往设置开启应用访问相机以及读写手机存储的权限");
                } catch (Exception e) {
                    ToastUtil.showToast(mContext, "请先前往设置开启应用访问相机以及读写手机的权限");
                }
                break;
            case R.id.itv_nickname:
                //修改昵称
                startActivityForResult(APPIntent.getNicknameChangeActivity(mContext), REQUEST_CODE);
                break;
            case R.id.itv_sex:
                //修改性别
                Intent intent = APPIntent.getSelectSexActivity(mContext);
                // The label currently shown is passed as the "sex" extra.
                intent.putExtra("sex",itvSex.getTitle2Text());
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.itv_birthday:
                //选择生日   年-月-日
                TimePickerView timePickerView = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("token", PerferenceUtil.getUserToken(mContext));
                        // The date is formatted as eight digits (year, month, day) and sent as an
                        // int, not as a string.
                        params.put("birthday", Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(date)));
                        showLoading();
                        // The body is built with getJSONObjectFromMapNom because this map holds an
                        // Integer value, unlike the String-only map in initData.
                        JsonRequest request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/user/userTime", GsonUtil.getJSONObjectFromMapNom(params), new RequestUtil.OnPostResponse() {
                            @Override
                            public void onError(VolleyError error) {
                                hideLoading();
                                requestError(error);
                            }

                            @Override
                            public String onSuccess(JSONObject response) {
                                hideLoading();
                                LogUtil.i(TAG, response.toString());
                                String birthDay = "";
                                try {
                                    Gson g = new Gson();
                                    // Reads data.birthday from the response; on a JSONException
                                    // birthDay stays empty.
                                    birthDay = g.fromJson(response.getJSONObject("data").getString("birthday"), String.class);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // A reply of the form Y-M-D becomes Y年M月D日 by replacing the first
                                // two hyphens in turn; an empty birthDay shows just "日".
                                String b = birthDay.replaceFirst("-", "年");
                                itvBirthday.setTitle2(b.replaceFirst("-", "月") + "日");
                                return birthDay;
                            }
                        });
                        // Offline, the request is dropped, no call is made and the loading view
                        // is hidden here.
                        if (App.isConnect()) {
                            volleyController.addRequestToRequestQueue(request, TAG);
                        } else {
                            hideLoading();
                        }
                    }
                }).setType(TimePickerView.Type.YEAR_MONTH_DAY).setCancelText("取消").setSubmitText("确定").setContentSize(20).setTitleSize(20).setOutSideCancelable(true).isCyclic(true).setTextColorCenter(getResources().getColor(R.color.colorDeepGray)).setSubmitColor(0xff666666).setCancelColor(0xff666666).setTitleBgColor(0xfff8f8f8).isCenterLabel(false).build();
                timePickerView.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the nickname and sex screens return under REQUEST_CODE and are told apart by
        // resultCode.
        if (requestCode == REQUEST_CODE) {
            //修改返回的data
            if (resultCode == RESULT_CODE_NICKNAME) {
                itvNickname.setTitle2(data.getStringExtra("NICKNAME"));
            }
            if (resultCode == RESULT_CODE_SEX) {
                // A missing SEX extra reads as 3, so it shows the third label.
                if (data.getIntExtra("SEX", 3) == 1) {
                    itvSex.setTitle2("男");
                } else if (data.getIntExtra("SEX", 3) == 0) {
                    itvSex.setTitle2("女");
                } else {
                    itvSex.setTitle2("保密");
                }
            }
        } else {
            // Passes the result on to this screen's caller with RESULT_CODE before checking
            // whether the photo step succeeded.
            setResult(RESULT_CODE, data);
            if (resultCode == Activity.RESULT_OK) {
                PhotoUtil.dealPic(UserInfoActivity.this, requestCode, resultCode, data);
                // The path is read from PhotoUtil after dealPic has handled the result.
                final File imageFile = new File(PhotoUtil.getImagePath(mContext));
                LogUtil.e(TAG, imageFile.getAbsolutePath());
                if (imageFile != null && !imageFile.equals("")) {
                    final Map<String, String> params = new HashMap<>();
                    params.put("token", PerferenceUtil.getUserToken(mContext));
                    // The upload runs on its own thread because it blocks on the network; views
                    // are touched only from handler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Message message = new Message();
                                final String data = UploadUtil.uploadSubmit("https://api.shop.example/api/v1/user/userUpdateFacePic", params, imageFile, "");
                                // An empty reply sends no message, so the avatar stays as it was.
                                if (!data.equals("")) {
                                    try {
                                        // what is 0 when data.filename is present and 1 when it is
                                        // null. If reading it throws, what is 2 and the server's
                                        // msg field is carried in the bundle. If reading msg also
                                        // throws, the outer catch prints the error and nothing is
                                        // sent.
                                        img = FastjsonUtil.getObject("data", data).getString("filename");
                                        if (img != null) {
                                            LogUtil.e(TAG, img);
                                            message.what = 0;
                                        } else {
                                            message.what = 1;
                                        }
                                    } catch (Exception e) {
                                        String error = GsonUtil.getJSONObjectFromString(data).getString("msg");
                                        Bundle b = new Bundle();
                                        b.putString("msg", error);
                                        message.setData(b);
                                        message.what = 2;
                                    }
                                    // The handler is null once the screen is destroyed.
                                    if (handler != null)
                                        handler.sendMessage(message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Created during field initialisation, so it runs messages on the thread that built the
     * activity. what 0 loads img into the avatar with rounded corners, what 2 toasts the server
     * message, and what 1 is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                Glide.with(mContext).load(img).transform(new GlideRoundTransform(mContext)).into(ivUserIcon);
            } else if (msg.what == 2) {
                try {
                    String error = msg.getData().getString("msg");
                    ToastUtil.showToast(getApplication(), error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // A fresh obtainMessage() has what 0, so only pending avatar-display messages are
            // removed; what 1 and 2 stay queued. Dropping the handler keeps a worker that
            // finishes later from posting.
            handler.removeMessages(handler.obtainMessage().what);
            handler = null;
        }
    }
}
