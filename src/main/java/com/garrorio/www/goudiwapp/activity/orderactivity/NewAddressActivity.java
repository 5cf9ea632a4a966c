/*
 * Creates a new delivery address or edits an existing one, and posts it to the shop API. initView
 * decides the mode: when an AddressBean.DataBean arrives under ADDRESS_RESULT, it pre-fills the
 * form, seeds the region ids and switches URL to the update endpoint; otherwise the form uses the
 * add endpoint. The region picker writes the shown region text and the three ids. The save button
 * checks that each field is filled, and upData sends the form with those ids and closes the screen
 * on success. initListener depends on llSelectAddress, which initView assigns.
 */
package com.garrorio.www.goudiwapp.activity.orderactivity;

import android.graphics.Color;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.bean.AddressBean;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.util.SwitchUtil;
import com.garrorio.www.goudiwapp.util.ToastUtil;
import com.lljjcoder.city_20170724.CityPickerView;
import com.lljjcoder.city_20170724.bean.CityBean;
import com.lljjcoder.city_20170724.bean.DistrictBean;
import com.lljjcoder.city_20170724.bean.ProvinceBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 新建、编辑收货地址
 */

public class NewAddressActivity extends BaseActivity {
    /**
     * Intent extra key read in initView; a non-null value puts the screen in edit mode.
     */
    public  static  final String ADDRESS_RESULT="ADDRESS_RESULT";

    private TextView tvSelectCity, tvCity;
    private EditText etName, etPhone, etMoreAddress;
    private LinearLayout llSelectAddress;
    private CityPickerView cityPicker;
    private AddressBean.DataBean bean;
    private SwitchCompat swDefault;
    /**
     * Also serves as the mode flag: upData compares it with the update endpoint to decide whether
     * to send the address id.
     */
    private String URL = "https://api.shop.example/api/v1/User/userAddAddress";
    /**
     * Region ids sent as province, city and county, where countryId holds the district id. For a
     * new address they stay 0 until the picker reports a selection; in edit mode they start from
     * the saved bean.
     */
    private long provinceId,countryId,cityId;

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_new_address;
    }

    @Override
    protected void initListener() {
        llSelectAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cityPicker.show();
            }
        });
        findViewById(R.id.rl_save_new_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = etName.getText().toString();
                String phone = etPhone.getText().toString();
                // The region is validated through tvCity's text, but the ids that are sent come
                // from the picker or the bean, not from this string.
                String address = tvCity.getText().toString();
                String addressmore = etMoreAddress.getText().toString();
                // Checks run in form order and stop at the first empty field, so only one message
                // shows at a time; empty means zero length, so spaces pass.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToast(mContext, "收货人不能为空");
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(mContext, "手机号码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(address)) {
                    ToastUtil.showToast(mContext, "请选择所在地区");
                    return;
                }
                if (TextUtils.isEmpty(addressmore)) {
                    ToastUtil.showToast(mContext, "详细地址不能为空");
                    return;
                }

                upData(name, phone, address, addressmore);
            }
        });
    }

    private void upData(String name, String phone, String address, String addressmore) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", PerferenceUtil.getUserToken(mContext));
        params.put("province", provinceId);
        params.put("city", cityId);
        params.put("county", countryId);
        params.put("addr", addressmore);
        params.put("mobile", phone);
        params.put("accept_name", name);


        if (swDefault.isChecked()) {
            params.put("is_default", 1);
        } else {
            params.put("is_default", 0);
        }
        // editing an existing address needs its id
        if (URL.equals("https://api.shop.example/api/v1/User/userUpdateAddress")) {
            // bean is non-null here, because URL is only switched in initView's edit branch.
            params.put("id", bean.getId());
        }
        // log the request without the user token
        Map<String, Object> logParams = new HashMap<>(params);
        logParams.remove("token");
        LogUtil.e(TAG, GsonUtil.getJSONObjectFromMapNom(logParams).toString());
        // The body is built from the full params, so the request carries the token that the logged
        // copy lacks.
        JsonRequest jsonRequest = RequestUtil.jsonRequest(URL, GsonUtil.getJSONObjectFromMapNom(params), new RequestUtil.OnPostResponse() {
            @Override
            public void onError(VolleyError error) {
                requestError(error);
            }

            @Override
            public String onSuccess(JSONObject response) {
                LogUtil.i(TAG, response.toString());
                finish();
                return null;
            }
        });

        // When App.isConnect() reports no connection, the request is never queued and this method
        // shows no message.
        if (App.isConnect())
            volleyController.addRequestToRequestQueue(jsonRequest, TAG);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        initNav("新建收货地址");
        tvSelectCity = (TextView) findViewById(R.id.tv_select_city);
        tvCity = (TextView) findViewById(R.id.tv_city);

        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etMoreAddress = (EditText) findViewById(R.id.et_more_address);
        llSelectAddress = (LinearLayout) findViewById(R.id.ll_select_address);
        swDefault = (SwitchCompat) findViewById(R.id.sw_default);
        SwitchUtil.setSwitchStyle(swDefault);
        // getSerializableExtra returns null when the extra is absent, which selects new-address
        // mode.
        bean = (AddressBean.DataBean) getIntent().getSerializableExtra(ADDRESS_RESULT);
        if (bean != null) {
            initNav("编辑收货地址");
            etName.setText(bean.getAccept_name());
            etPhone.setText(bean.getMobile());
            // The three names are joined with no separator, the same format that onSelected
            // writes.
            tvCity.setText(bean.getProvince_name() + bean.getCity_name() + bean.getCounty_name());
            etMoreAddress.setText(bean.getAddr());
            // Only 1 counts as default; any other value leaves the switch off.
            if (bean.getIs_default() == 1) {
                swDefault.setChecked(true);
            } else {
                swDefault.setChecked(false);
            }
            // Cleared both here and after a picker selection, so it is empty whenever tvCity holds
            // a region.
            tvSelectCity.setText("");
            URL = "https://api.shop.example/api/v1/User/userUpdateAddress";
            // Seeding the ids from the bean lets an edit be saved without reopening the picker.
            provinceId=bean.getProvince();
            cityId=bean.getCity();
            countryId=bean.getCounty();
            // Same picker settings as the new-address branch, plus the saved province, city and
            // county names passed to the builder.
            cityPicker = new CityPickerView.Builder(mContext).textSize(16)
                    .title("").backgroundPop(0xF0F2F7).titleBackgroundColor("#FFFFFF").titleTextColor("#434343")
                    .backgroundPop(0xA0000000).confirTextColor("#ff2f32").cancelTextColor("#434343").province(bean.getProvince_name())
                    .city(bean.getCity_name()).district(bean.getCounty_name()).textColor(Color.parseColor("#434343")).provinceCyclic(true).cityCyclic(false).districtCyclic(false).visibleItemsCount(7).itemPadding(10).onlyShowProvinceAndCity(false).build();
        }else {
            cityPicker = new CityPickerView.Builder(mContext).textSize(16)
                    .title("").backgroundPop(0xF0F2F7).titleBackgroundColor("#FFFFFF").titleTextColor("#434343")
                    .backgroundPop(0xA0000000).confirTextColor("#ff2f32").cancelTextColor("#434343").textColor(Color.parseColor("#434343")).provinceCyclic(true).cityCyclic(false).districtCyclic(false).visibleItemsCount(7).itemPadding(10).onlyShowProvinceAndCity(false).build();
        }


        // A confirmed selection overwrites the shown text and all three ids together, so they stay
        // in step; onCancel changes none of them.
        cityPicker.setOnCityItemClickListener(new CityPickerView.OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                LogUtil.i("cityPicker", province.getName() + "   " + city.getName() + "   " + district.getName());
                tvCity.setText(province.getName() + city.getName() + district.getName());
                provinceId=province.getId();
                cityId=city.getId();
                countryId=district.getId();
                tvSelectCity.setText("");
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
