/*
 * Lets the user choose whether an order needs an invoice and, if it does, the invoice medium and
 * header, then returns that choice to the calling screen. initView builds the views, a notice
 * dialog and a fresh InvoiceBean. initListener wires the close, save and checkbox handlers, and
 * initView must run before it because it dereferences cbInvoiceInfo and cbNoInvoice. The save
 * handler fills the bean from the widgets and returns it under INVOICE_BEAN with RESULT_CODE_INV,
 * or returns null when no invoice info is wanted.
 */
package com.garrorio.www.goudiwapp.activity.orderactivity;

import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.bean.InvoiceBean;
import com.garrorio.www.goudiwapp.util.ToastUtil;

/**
 * 发票
 */

public class InvoiceActivity extends BaseActivity {
    /**
     * Extra key under which the save handler returns the InvoiceBean, or null, in the result
     * Intent.
     */
    public static final String INVOICE_BEAN = "invo";


    private CheckBox cbInvoiceInfo, cbNoInvoice;
    private EditText etCode,etName;
    private RadioGroup radioGroup;
    private RadioGroup rgInvoiceHeader;
    /**
     * Created in initView and written by both the header listener and the save handler; set to
     * null when the user saves without invoice info.
     */
    private InvoiceBean invo;

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_invoice;
    }

    @Override
    protected void initListener() {
        // Hides the floating message bar, and nothing in this class shows it again.
        findViewById(R.id.iv_close_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.ll_float_msg).setVisibility(View.GONE);

            }
        });
        // The save button is looked up twice; the null check keeps a layout without rl_save_invo
        // from crashing here.
        if (findViewById(R.id.rl_save_invo)!=null) {
            findViewById(R.id.rl_save_invo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();

                    // Only a checked invoice-info box leads to a filled bean; otherwise, including
                    // when neither box is checked, the result is null.
                    if (cbInvoiceInfo.isChecked()) {
                        // Paper maps to is_paper 0 and electronic to 1; with no button checked,
                        // is_paper keeps its previous value.
                        switch (radioGroup.getCheckedRadioButtonId()) {
                            case R.id.rb_paper_invoice:
                                //纸质发票
                                invo.setIs_paper(0);
                                break;
                            case R.id.rb_ele_invoice:
                                //电子发票
                                invo.setIs_paper(1);
                                break;
                        }
                        // Sets invoice_type again from the current selection rather than relying
                        // on the change listener, which only fires when the selection changes.
                        switch (rgInvoiceHeader.getCheckedRadioButtonId()) {
                            case R.id.rb_people:
                                invo.setInvoice_type(0);
                                break;

                            case R.id.rb_company:
                                invo.setInvoice_type(1);
                                // A company header needs a taxpayer number; an empty field returns
                                // early and leaves the screen open, with is_paper and invoice_type
                                // already written to invo.
                                if (etCode.getText().toString().equals("")) {
                                    ToastUtil.showToast(mContext, "请填写正确的纳税人识别号");
                                    return;
                                }else {
                                    invo.setNumber(etCode.getText().toString());
                                }


                                break;
                        }
                        // Every header type needs a name; only the empty string is rejected, so
                        // whitespace passes.
                        if (etName.getText().toString().equals("")) {
                            ToastUtil.showToast(mContext, "请填写正确的发票抬头");
                            return;
                        }else {
                            invo.setName(etName.getText().toString());
                        }

                    }else {
                        // The caller then receives a null extra.
                        invo=null;
                    }
                    intent.putExtra(INVOICE_BEAN, invo);
                    setResult(RESULT_CODE_INV, intent);
                    finish();

                }
            });
        }
        cbInvoiceInfo.setOnClickListener(checkListener);
        cbNoInvoice.setOnClickListener(checkListener);
    }

    /**
     * Keeps the two boxes mutually exclusive by unchecking the other box on each click, and shows
     * or hides the header and type sections to match; nothing re-checks the clicked box, so both
     * can end up unchecked.
     */
    View.OnClickListener checkListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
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
            }
        }
    };

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // Notice dialog built once and shown by the listener passed to initNav2; its close text
        // only dismisses it.
        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.DialogStyle).create();
        final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_invoice, null);
        dialog.setView(dialogView);
        dialogView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewDialog) {
                dialog.dismiss();
            }
        });

        initNav2("发票信息", "发票须知", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
            }
        });
        // A new bean for each screen, so no earlier selection is carried in.
        invo = new InvoiceBean();
        // The first medium option is checked from the start.
        radioGroup = (RadioGroup) findViewById(R.id.rg_invoice_tag);
        ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
        findViewById(R.id.ll_invoice_header).setVisibility(View.GONE);
        rgInvoiceHeader = (RadioGroup) findViewById(R.id.rg_header);
        // Shows the taxpayer-number field only for a company header and records the type at once;
        // etCode is assigned further down, and the listener only reads it when the selection later
        // changes.
        rgInvoiceHeader.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                switch (i) {
                    case R.id.rb_people:
                        etCode.setVisibility(View.GONE);
                        invo.setInvoice_type(0);
                        break;

                    case R.id.rb_company:
                        etCode.setVisibility(View.VISIBLE);
                        invo.setInvoice_type(1);
                        break;
                }


            }
        });
        cbInvoiceInfo = (CheckBox) findViewById(R.id.cb_info);
        cbNoInvoice = (CheckBox) findViewById(R.id.cb_noinvoice);
        etCode = (EditText) findViewById(R.id.et_invoice_code);
        etName= (EditText) findViewById(R.id.et_invoice_name);
    }


}
