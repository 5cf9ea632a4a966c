package com.garrorio.www.goudiwapp;

import static com.garrorio.www.goudiwapp.OrderJobsTest.click;
import static com.garrorio.www.goudiwapp.OrderJobsTest.dialogClick;
import static com.garrorio.www.goudiwapp.OrderJobsTest.open;
import static com.garrorio.www.goudiwapp.OrderJobsTest.post;
import static com.garrorio.www.goudiwapp.OrderJobsTest.text;
import static com.garrorio.www.goudiwapp.OrderJobsTest.toast;
import static com.garrorio.www.goudiwapp.OrderJobsTest.v;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.garrorio.www.goudiwapp.activity.orderactivity.AddressActivity;
import com.garrorio.www.goudiwapp.activity.orderactivity.InvoiceActivity;
import com.garrorio.www.goudiwapp.activity.orderactivity.NewAddressActivity;
import com.garrorio.www.goudiwapp.bean.InvoiceBean;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J31 and J32: the invoice screen and the address book with the city picker stand-in, plus their checks. */
@RunWith(RobolectricTestRunner.class)
public class AddressInvoiceJobsTest {
    @Before
    public void saveState() {
        OrderJobsTest.begin();
    }

    @After
    public void restoreState() {
        OrderJobsTest.end();
    }

    private static JsonObject address(long id) {
        return OrderJobsTest.srv.find("addresses", id);
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static InvoiceBean saved(InvoiceActivity i) {
        i.findViewById(R.id.rl_save_invo).performClick();
        assertTrue(i.isFinishing());
        assertEquals(10007, shadowOf(i).getResultCode());
        return (InvoiceBean) shadowOf(i).getResultIntent().getSerializableExtra("invo");
    }

    /** None, paper for a person, electronic for a company with its tax number; each missing field's message. */
    @Test
    public void j31_invoiceChoicesAndChecks() {
        InvoiceActivity i = open(InvoiceActivity.class, new Intent());
        click(v(i), R.id.tv_title2);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(saved(i));

        i = open(InvoiceActivity.class, new Intent());
        i.findViewById(R.id.cb_info).performClick();
        i.findViewById(R.id.rb_ele_invoice).performClick();
        i.findViewById(R.id.rb_company).performClick();
        assertEquals(View.VISIBLE, i.findViewById(R.id.et_invoice_code).getVisibility());
        i.findViewById(R.id.rl_save_invo).performClick();
        assertEquals("请填写正确的纳税人识别号", toast());
        type(i, R.id.et_invoice_code, "91110000600037341L");
        i.findViewById(R.id.rl_save_invo).performClick();
        assertEquals("请填写正确的发票抬头", toast());
        assertFalse(i.isFinishing());
        type(i, R.id.et_invoice_name, "示例科技有限公司");
        InvoiceBean b = saved(i);
        assertEquals("1 1 91110000600037341L 示例科技有限公司", b.getIs_paper() + " " + b.getInvoice_type() + " " + b.getNumber() + " " + b.getName());
    }

    /** List, add with the picker (names shown, ids sent), edit, set the default, delete after the sheet. */
    @Test
    public void j32_addressBook() {
        AddressActivity a = open(AddressActivity.class, new Intent());
        ListView lv = a.findViewById(R.id.list_address);
        assertEquals(2, lv.getCount());
        assertEquals("张三  138****0000", text(lv.getAdapter().getView(0, null, lv), R.id.tv_name_phone));

        a.findViewById(R.id.rl_add_new_address).performClick();
        Intent add = shadowOf(a).getNextStartedActivityForResult().intent;
        NewAddressActivity n = open(NewAddressActivity.class, add);
        type(n, R.id.et_name, "王五");
        type(n, R.id.et_phone, "13700001111");
        type(n, R.id.et_more_address, "东四十条1号");
        click(v(n), R.id.ll_select_address);
        dialogClick("确定");
        assertEquals("北京市北京市东城区", text(n, R.id.tv_city));
        ((SwitchCompat) n.findViewById(R.id.sw_default)).setChecked(true);
        click(v(n), R.id.rl_save_new_address);
        assertTrue(n.isFinishing());
        JsonObject added = OrderJobsTest.last("addresses");
        assertEquals("110000 110100 110101 1 0", added.get("province") + " " + added.get("city") + " " + added.get("county") + " "
                + added.get("is_default") + " " + address(1).get("is_default"));
        shadowOf(a).receiveResult(add, Activity.RESULT_CANCELED, null);
        JobTestSupport.idle();
        assertEquals(3, lv.getCount());

        lv.getAdapter().getView(1, null, lv).findViewById(R.id.ll_address_edit).performClick();
        NewAddressActivity e = open(NewAddressActivity.class, shadowOf(a).getNextStartedActivityForResult().intent);
        assertEquals("编辑收货地址 江苏省苏州市姑苏区", text(e, R.id.tv_title) + " " + text(e, R.id.tv_city));
        click(v(e), R.id.ll_select_address);
        ViewGroup wheels = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((NumberPicker) ((ViewGroup) wheels.getChildAt(1)).getChildAt(2)).setValue(0);
        dialogClick("确定");
        click(v(e), R.id.rl_save_new_address);
        assertEquals("320505 虎丘区", address(2).get("county") + " " + text(e, R.id.tv_city).substring(6));

        click(lv.getAdapter().getView(1, null, lv), R.id.cb_default_address);
        assertEquals("1 0", address(2).get("is_default") + " " + added.get("is_default"));
        click(lv.getAdapter().getView(2, null, lv), R.id.ll_address_del);
        dialogClick("确定");
        assertEquals(2, lv.getCount());
        assertNull(address(added.get("id").getAsLong()));
    }

    /** Rules: the new-address screen's messages in field order; the server's address and invoice checks. */
    @Test
    public void addressAndInvoiceChecks() throws Exception {
        NewAddressActivity n = open(NewAddressActivity.class, new Intent());
        String[] msgs = {"收货人不能为空", "手机号码不能为空", "请选择所在地区", "详细地址不能为空"};
        for (int k = 0; k < 4; k++) {
            if (k == 1) type(n, R.id.et_name, "王五");
            if (k == 2) type(n, R.id.et_phone, "123");
            if (k == 3) {
                click(v(n), R.id.ll_select_address);
                dialogClick("确定");
            }
            click(v(n), R.id.rl_save_new_address);
            assertEquals(msgs[k], toast());
        }
        type(n, R.id.et_more_address, "某路1号");
        click(v(n), R.id.rl_save_new_address);
        assertEquals("请填写正确的手机号码", toast());
        assertFalse(n.isFinishing());
        assertEquals("请选择所在地区", post("User/userAddAddress", "accept_name", "王五", "mobile", "13700001111", "province", 110000,
                "city", 320500, "county", 320508, "addr", "x").get("msg").getAsString());

        long line = stubserver.GoodsApi.addLine(OrderJobsTest.srv, OrderJobsTest.user(), 1002, "", 1, "cart").get("id").getAsLong();
        Object[] order = {"type", "cart", "address_id", 1, "product_id", "" + line, "is_invoice", 1, "invoice_type", 1, "invoice_title", ""};
        assertEquals("请填写正确的发票抬头", post("order/orderact", order).get("msg").getAsString());
        order[order.length - 1] = "示例科技有限公司";
        assertEquals("请填写正确的纳税人识别号", post("order/orderact", order).get("msg").getAsString());
    }
}
