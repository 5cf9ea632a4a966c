/*
 * Collects invoice details and returns them to the calling screen as the activity result. Two
 * check boxes act as a pair: clicking one clears the other and shows or hides the header and type
 * sections. The header radio group shows or hides the tax-number field and records invoice_type on
 * a shared InvoiceBean as the choice changes. The save click reads both radio groups again and
 * checks the required fields, and only then does it put the bean in the result intent and finish.
 */
package com.garrorio.www.goudiwapp.activity.mine;

import android.content.Intent;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.activity.orderactivity.InvoiceActivity;
import com.garrorio.www.goudiwapp.bean.InvoiceBean;
import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.util.ToastUtil;

/**
 * 申请发票页面
 */

public class ApplyInvoiceActivity extends BaseActivity {

    private CheckBox cbInvoiceInfo;
    private CheckBox cbNoInvoice;
    private RadioGroup radioGroup,rgInvoiceHeader;
    private EditText etName,etCode;
    /**
     * Created fresh in initView, so nothing carries over from an earlier visit. The listeners
     * below fill it field by field.
     */
    private InvoiceBean invoice;//发票实体类
    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    protected void initView() {
        initNav2("申请发票","",null);
        invoice = new InvoiceBean();
        cbInvoiceInfo =(CheckBox) findViewById(R.id.cb_info);
        cbNoInvoice =(CheckBox) findViewById(R.id.cb_noinvoice);
        findViewById(R.id.ll_float_msg).setVisibility(View.GONE);
        findViewById(R.id.rl_save_new_address).setVisibility(View.GONE);

        //设置初始化的选择状态
        cbNoInvoice.setChecked(false);
        // Invoice info starts checked, matching the header and type sections made visible next.
        // The save handler acts only while this box is checked.
        cbInvoiceInfo.setChecked(true);
        findViewById(R.id.ll_invoice_header).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_invoice_type).setVisibility(View.VISIBLE);

        radioGroup = (RadioGroup) findViewById(R.id.rg_invoice_tag);
        rgInvoiceHeader = (RadioGroup) findViewById(R.id.rg_header);
        etCode = (EditText) findViewById(R.id.et_invoice_code);
        etName = (EditText) findViewById(R.id.et_invoice_name);

    }

    @Override
    protected void initData() {

    }

    /**
     * A CheckBox flips its own state on click before this listener runs. The listener only clears
     * the other box and sets the two sections' visibility to match the clicked box.
     */
    View.OnClickListener checkListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()){
                case R.id.cb_info:
                    cbNoInvoice.setChecked(false);
                    findViewById(R.id.ll_invoice_header).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_invoice_type).setVisibility(View.VISIBLE);
                    break;
                case R.id.cb_noinvoice:
                    cbInvoiceInfo.setChecked(false);
                    findViewById(R.id.ll_invoice_header).setVisibility(View.GONE);
                    findViewById(R.id.ll_invoice_type).setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initListener() {
        cbInvoiceInfo.setOnClickListener(checkListener);
        cbNoInvoice.setOnClickListener(checkListener);

        // Keeps the tax-number field in step with the header choice. rb_people hides it and sets
        // type 0, and rb_company shows it and sets type 1.
        rgInvoiceHeader.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

                switch (checkedId){
                    case R.id.rb_people:
                        etCode.setVisibility(View.GONE);
                        invoice.setInvoice_type(0);
                        break;
                    case R.id.rb_company:
                        etCode.setVisibility(View.VISIBLE);
                        invoice.setInvoice_type(1);
                        break;

                }
            }
        });



        findViewById(R.id.rl_add_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(APPIntent.getAddressActivity(mContext));
            }
        });

        // The save row is looked up first and wired only when the layout contains it.
        if(findViewById(R.id.rl_save_invo)!=null){
            findViewById(R.id.rl_save_invo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent resultData = new Intent();
                    // When the no-invoice box is checked, the click neither validates nor sets a
                    // result, so the screen stays open.
                    if(cbInvoiceInfo.isChecked()){
                        // If neither paper nor electronic is checked, is_paper keeps whatever
                        // value the bean already had.
                        switch (radioGroup.getCheckedRadioButtonId()){
                            case R.id.rb_paper_invoice:
                                invoice.setIs_paper(0);
                                break;
                            case R.id.rb_ele_invoice:
                                invoice.setIs_paper(1);
                                break;
                        }


                        // The header choice is read again here rather than relying on the change
                        // listener, so the bean matches the buttons as they stand at save time,
                        // even if the listener never fired.
                        switch (rgInvoiceHeader.getCheckedRadioButtonId()){
                            case R.id.rb_people:
                                invoice.setInvoice_type(0);
                                break;
                            case R.id.rb_company:
                                invoice.setInvoice_type(1);
                                // A company header needs a non-empty tax number. If the field is
                                // empty, the save stops with a toast before the title is checked.
                                // The text is not trimmed, so spaces alone count as filled.
                                if(etCode.getText().toString().equals("")){
                                    ToastUtil.showToast(mContext,"请填写正确的纳税人识别号");
                                    return;
                                }else{
                                    invoice.setNumber(etCode.getText().toString());
                                }
                                break;
                        }


                        // The title is required. The screen finishes only after the name has been
                        // stored, handing the invoice back under InvoiceActivity.INVOICE_BEAN with
                        // result code 10007.
                        if(etName.getText().toString().equals("")){
                            ToastUtil.showToast(mContext,"请填写正确的发票抬头");
                        }else{
                            invoice.setName(etName.getText().toString());
                            resultData.putExtra(InvoiceActivity.INVOICE_BEAN, invoice);
                            setResult(RESULT_CODE_INV, resultData);
                            ApplyInvoiceActivity.this.finish();
                        }
                    }
                }
            });
        }

    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_apply_invoice;
    }


}
