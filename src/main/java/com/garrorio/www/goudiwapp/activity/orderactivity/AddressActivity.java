/*
 * Lists the user's addresses from the server, with each phone number masked, and lets the user
 * add, edit or delete an address or mark one as default. initView creates the shared list and its
 * adapter; binding a row records defaultIndex and attaches that row's edit, delete and default
 * listeners through setHolderOnclickListener. Those listeners lead to upDataDelete and
 * upDataDefault, which change the local list only inside their success or error callbacks.
 * initData reloads the whole list and runs again whenever the add or edit screen returns with
 * REQUEST_CODE. When the CLICKABLE extra is true, tapping a row sends that address back to the
 * caller and closes the screen.
 */
package com.garrorio.www.goudiwapp.activity.orderactivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.adapter.CommonAdapter;
import com.garrorio.www.goudiwapp.activity.adapter.ViewHolder;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.bean.AddressBean;
import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.widget.ActionSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddressActivity extends BaseActivity{

    private RelativeLayout rlAddNewAddress;
    private ListView listView;
    private CommonAdapter<AddressBean.DataBean> adapter;
    /**
     * The adapter shares this list instance, so every update changes it in place and then calls
     * notifyDataSetChanged.
     */
    private List<AddressBean.DataBean> list;
    /**
     * Position of the row holding the default address. It is set while binding a row whose
     * is_default is 1, after a successful default change and after a delete. It stays 0 while no
     * row has been marked default.
     */
    private int defaultIndex;
    private RelativeLayout emptyAddress;
    /**
     * Intent key under which a picked address is returned with RESULT_CODE.
     */
    public static final String DEFAULT_ADDRESS="DEFAULT_ADDRESS";

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    protected void initListener() {
        findViewById(R.id.back_imgBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // initListener reads rlAddNewAddress and listView, so it needs initView to have assigned
        // them first.
        rlAddNewAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(APPIntent.getNewAddressActivity(mContext),REQUEST_CODE);
            }
        });
        // A row tap picks an address only when the caller passes CLICKABLE as true; otherwise the
        // list gets no item click listener at all.
        if (getIntent().getBooleanExtra("CLICKABLE",false)) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    LogUtil.i("listView",position+"点击");
                    Intent intent = new Intent();
                    // putExtra takes the bean directly here, so AddressBean.DataBean must be
                    // Serializable or Parcelable for this to compile.
                    intent.putExtra(DEFAULT_ADDRESS,list.get(position));
                    setResult(RESULT_CODE,intent);
                    finish();
                }
            });
        }

    }

    @Override
    protected void initData() {
        showLoading();
        Map<String,String> params = new HashMap<>();
        params.put("token", PerferenceUtil.getUserToken(mContext));
        JsonObjectRequest request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/User/userSelectAddress" ,GsonUtil.getJSONObjectFromMap(params),
                new RequestUtil.OnPostResponse() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.e(TAG,error.toString());
                requestError(error);
            }

            @Override
            public String onSuccess(JSONObject response) {
                hideLoading();
                // If getBean throws, clear never runs and the old rows stay. If getData returns
                // null, addAll throws after clear has run, leaving the list empty so the screen
                // falls to the empty view.
                try {
                    AddressBean addressBean = GsonUtil.getBean(response, AddressBean.class);
                    list.clear();
                    list.addAll(addressBean.getData());
                } catch (Exception e) {
                    LogUtil.e(TAG,e.toString());
                }

                adapter.notifyDataSetChanged();
                if (list.size() == 0) {
                    listView.setVisibility(View.GONE);
                    emptyAddress.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    emptyAddress.setVisibility(View.GONE);
                }
                return null;
            }
        });
        // When offline, no callback will ever run, so the loading indicator is hidden at once.
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(request, TAG);
        } else {
            hideLoading();
        }
    }

    /**
     * postion is captured as a final value, so each listener acts on the index the row had when it
     * was last bound, and rebinding replaces all three listeners.
     */
    private void setHolderOnclickListener(ViewHolder holder, final int postion) {
        holder.getView(R.id.ll_address_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = APPIntent.getNewAddressActivity(mContext);
                // The add screen is reused with the chosen address under ADDRESS_RESULT; any
                // result for REQUEST_CODE then reloads the list through onActivityResult.
                intent.putExtra("ADDRESS_RESULT", list.get(postion));
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        holder.getView(R.id.ll_address_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionSheetDialog dialog = new ActionSheetDialog(mContext).builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setTitle("是否删除该地址?")
                        .addSheetItem("确定", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                LogUtil.i("ActionSheetDialog", which + "");
                                // The delete request is sent only when the red confirm item is
                                // chosen; cancelling the sheet or touching outside it sends
                                // nothing.
                                upDataDelete(postion);
                            }
                        });
                dialog.show();
            }
        });
        final CheckBox cb = (CheckBox) holder.getView(R.id.cb_default_address);
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.i("check", "    defaultIndex " + defaultIndex + "        postion " + postion);
                // A tap has already toggled the box. When this row is already the default, it is
                // forced back to checked and no request is sent. Otherwise upDataDefault runs, and
                // the box is redrawn from is_default once a callback calls notifyDataSetChanged.
                if (defaultIndex == postion && list.get(defaultIndex).getIs_default() == 1) {
                    cb.setChecked(true);
                } else {
                    upDataDefault(postion);
                }
            }
        });
    }

    /**
     * Removes the address from the server first; the local row is removed only in the success
     * callback, so a failed request leaves the list unchanged.
     */
    private void upDataDelete(final int postion) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", PerferenceUtil.getUserToken(mContext));
        params.put("id", list.get(postion).getId());
        JsonRequest request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/User/userDelAddress", GsonUtil.getJSONObjectFromMapNom(params), new RequestUtil.OnPostResponse() {
            @Override
            public void onError(VolleyError error) {
                requestError(error);
            }

            @Override
            public String onSuccess(JSONObject response) {
                LogUtil.e(TAG, response.toString());
                list.remove(postion);
                // defaultIndex follows its row up; with the default row gone it falls back to 0.
                if (postion < defaultIndex) {
                    // Example: with the default at index 3, deleting index 1 moves the default row
                    // to index 2.
                    defaultIndex--;
                } else if (postion == defaultIndex) {
                    defaultIndex = 0;
                }
                adapter.notifyDataSetChanged();
                // Only the emptied case needs a visibility change, because a list that had rows to
                // delete was already visible.
                if (list.size() == 0) {
                    listView.setVisibility(View.GONE);
                    emptyAddress.setVisibility(View.VISIBLE);
                }
                return null;
            }
        });
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(request, TAG);
        }
    }

    /**
     * Asks the server to make the address at postion the default. The local is_default flags
     * change only in the callbacks, together with defaultIndex.
     */
    private void upDataDefault(final int postion) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", PerferenceUtil.getUserToken(mContext));
        params.put("id", list.get(postion).getId());
        // only the address id is logged, never the user token
        LogUtil.e(TAG,String.valueOf(params.get("id")));
        showLoading();
        JsonRequest request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/User/userUpdateDefaultAddress", GsonUtil.getJSONObjectFromMapNom(params), new RequestUtil.OnPostResponse() {
            @Override
            public void onError(VolleyError error) {
                // On error the tapped row is set back to 0 and the recorded default to 1, then the
                // list is redrawn, which undoes the checkbox toggle the tap made.
                list.get(postion).setIs_default(0);
                list.get(defaultIndex).setIs_default(1);
                adapter.notifyDataSetChanged();
                requestError(error);
            }

            @Override
            public String onSuccess(JSONObject response) {
                hideLoading();
                // Clearing before setting matters when postion equals defaultIndex, for example
                // when no row is default yet and both are 0. The row then ends at 1; in the
                // reverse order it would end at 0.
                list.get(defaultIndex).setIs_default(0);
                list.get(postion).setIs_default(1);
                adapter.notifyDataSetChanged();
                // Recorded so that the next default change or delete knows which row currently
                // holds the default.
                defaultIndex = postion;
                return null;
            }
        });
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(request, TAG);
        } else {
            hideLoading();
        }
    }

    @Override
    protected void initView() {
        rlAddNewAddress = (RelativeLayout) findViewById(R.id.rl_add_new_address);
        listView = (ListView) findViewById(R.id.list_address);
        emptyAddress = (RelativeLayout) findViewById(R.id.address_empty);
        list = new ArrayList<>();
        listView.setAdapter(adapter = new CommonAdapter<AddressBean.DataBean>(mContext, list, R.layout.item_address) {
            @Override
            public void convert(ViewHolder holder, AddressBean.DataBean item, int postion) {

                String s;
                // Any exception while binding is caught and dropped. setHolderOnclickListener is
                // the last step, so it is skipped for a row when any earlier step throws.
                try {
                    s = "";
                    if (item.getMobile() != null) {
                        s = item.getMobile();
                    }
                    // The regex masks the middle four digits of any run of 11 digits, for example
                    // "12345678901" becomes "123****8901". Shorter numbers are shown unchanged,
                    // and a null mobile becomes an empty string.
                    holder.setText(R.id.tv_name_phone, item.getAccept_name() + "  " + s.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                    if (item.getIs_default() == 1) {
                        holder.setCheckBox(R.id.cb_default_address, true);
                        holder.setText(R.id.cb_default_address, "默认地址");
                        // defaultIndex is set as rows are bound, so it reflects the rows drawn so
                        // far; if no row is default it keeps its earlier value, which is 0 at the
                        // start.
                        defaultIndex = postion;
                    } else {
                        holder.setCheckBox(R.id.cb_default_address, false);
                        holder.setText(R.id.cb_default_address, "设为默认");
                    }
                    holder.setText(R.id.tv_address, item.getProvince_name() + item.getCity_name() + item.getCounty_name() + item.getAddr());
                    setHolderOnclickListener(holder, postion);
                } catch (Exception e) {
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == RESULT_LOGIN) {
            initData();
        }
        // This check matches every result code for REQUEST_CODE, RESULT_LOGIN included, so a login
        // result reaches initData through both checks.
        if (requestCode == REQUEST_CODE) {
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_add_address;
    }
}
