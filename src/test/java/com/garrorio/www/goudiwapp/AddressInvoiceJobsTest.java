/*
 * Robolectric tests of the invoice screen and the address book, run against the order tests' stub
 * server. OrderJobsTest.begin and end wrap every test so the server records changed here are put
 * back afterwards. address reads a server address record by id. saved presses save on the invoice
 * screen and returns the bean that goes back to the caller. The tests walk the happy paths and
 * then each field check, comparing screen text, toasts and the server's records.
 */
package com.garrorio.www.goudiwapp;

import static com.garrorio.www.goudiwapp.JobTestSupport.*;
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

    /**
     * Returns the server's current record, which is null once the address has been deleted, as the
     * book test relies on.
     */
    private static JsonObject address(long id) {
        return OrderJobsTest.srv.find("addresses", id);
    }

    private static InvoiceBean saved(InvoiceActivity i) {
        // Saving must finish the screen with result 10007 and put the chosen invoice under the
        // extra "invo".
        i.findViewById(R.id.rl_save_invo).performClick();
        assertTrue(i.isFinishing());
        assertEquals(10007, shadowOf(i).getResultCode());
        return (InvoiceBean) shadowOf(i).getResultIntent().getSerializableExtra("invo");
    }

    /** None, paper for a person, electronic for a company with its tax number; each missing field's message. */
    @Test
    public void j31_invoiceChoicesAndChecks() {
        InvoiceActivity i = open(InvoiceActivity.class, new Intent());
        // The title action opens a dialog; saving after it yields no invoice bean at all.
        click(i, R.id.tv_title2);
        dialog();
        assertNull(saved(i));

        i = open(InvoiceActivity.class, new Intent());
        // The info checkbox, electronic and company choices together make the tax-number field
        // visible.
        i.findViewById(R.id.cb_info).performClick();
        i.findViewById(R.id.rb_ele_invoice).performClick();
        i.findViewById(R.id.rb_company).performClick();
        assertEquals(View.VISIBLE, i.findViewById(R.id.et_invoice_code).getVisibility());
        // With both fields empty the tax number is checked first; once it is filled, the title is
        // checked next.
        i.findViewById(R.id.rl_save_invo).performClick();
        assertEquals("请填写正确的纳税人识别号", toast());
        type(i, R.id.et_invoice_code, "91110000600037341L");
        i.findViewById(R.id.rl_save_invo).performClick();
        assertEquals("请填写正确的发票抬头", toast());
        assertFalse(i.isFinishing());
        type(i, R.id.et_invoice_name, "示例科技有限公司");
        InvoiceBean b = saved(i);
        // The bean for an electronic company invoice carries is_paper 1 and invoice_type 1, along
        // with the typed number and name.
        assertEquals("1 1 91110000600037341L 示例科技有限公司", b.getIs_paper() + " " + b.getInvoice_type() + " " + b.getNumber() + " " + b.getName());
    }

    /** List, add with the picker (names shown, ids sent), edit, set the default, delete after the sheet. */
    @Test
    public void j32_addressBook() {
        AddressActivity a = open(AddressActivity.class, new Intent());
        ListView lv = a.findViewById(R.id.list_address);
        // The server's seed gives this user two addresses.
        assertEquals(2, lv.getCount());
        // The phone is shown with its middle four digits masked.
        assertEquals("张三  138****0000", text(row(lv, 0), R.id.tv_name_phone));

        a.findViewById(R.id.rl_add_new_address).performClick();
        // The screen is started for a result; the test opens it itself and later delivers the
        // result by hand.
        Intent add = shadowOf(a).getNextStartedActivityForResult().intent;
        NewAddressActivity n = open(NewAddressActivity.class, add);
        type(n, R.id.et_name, "王五");
        type(n, R.id.et_phone, "13700001111");
        type(n, R.id.et_more_address, "东四十条1号");
        click(n, R.id.ll_select_address);
        // Confirming the picker untouched selects its first entries, shown as names on screen.
        dialogClick("确定");
        assertEquals("北京市北京市东城区", text(n, R.id.tv_city));
        ((SwitchCompat) n.findViewById(R.id.sw_default)).setChecked(true);
        click(n, R.id.rl_save_new_address);
        assertTrue(n.isFinishing());
        JsonObject added = OrderJobsTest.last("addresses");
        // The saved record holds the region ids, not the names. Making it the default also clears
        // is_default on address 1.
        assertEquals("110000 110100 110101 1 0", added.get("province") + " " + added.get("city") + " " + added.get("county") + " "
                + added.get("is_default") + " " + address(1).get("is_default"));
        // Even a cancelled result makes the book reload, and the new address then appears as a
        // third row.
        shadowOf(a).receiveResult(add, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(3, lv.getCount());

        row(lv, 1).findViewById(R.id.ll_address_edit).performClick();
        NewAddressActivity e = open(NewAddressActivity.class, shadowOf(a).getNextStartedActivityForResult().intent);
        assertEquals("编辑收货地址 江苏省苏州市姑苏区", text(e, R.id.tv_title) + " " + text(e, R.id.tv_city));
        click(e, R.id.ll_select_address);
        // Walks from the dialog's content view to its first child, then to the second child of
        // that, whose third child is the NumberPicker set to 0 here.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((NumberPicker) ((ViewGroup) wheels.getChildAt(1)).getChildAt(2)).setValue(0);
        dialogClick("确定");
        click(e, R.id.rl_save_new_address);
        // The server now holds county 320505, and substring(6) drops the six-character province
        // and city part so only the county name is compared.
        assertEquals("320505 虎丘区", address(2).get("county") + " " + text(e, R.id.tv_city).substring(6));

        // Ticking row 1's default box moves the default to address 2 and away from the one just
        // added.
        click(row(lv, 1), R.id.cb_default_address);
        assertEquals("1 0", address(2).get("is_default") + " " + added.get("is_default"));
        // Row 2 is the address added above; it is deleted after the confirm sheet.
        click(row(lv, 2), R.id.ll_address_del);
        dialogClick("确定");
        assertEquals(2, lv.getCount());
        assertNull(address(added.get("id").getAsLong()));
    }

    /** Rule: the new-address screen's messages in field order. */
    @Test
    public void addressChecks() {
        NewAddressActivity n = open(NewAddressActivity.class, new Intent());
        // Each pass fills in the field whose absence caused the previous message, so the messages
        // must appear in this order.
        String[] msgs = {"收货人不能为空", "手机号码不能为空", "请选择所在地区", "详细地址不能为空"};
        for (int k = 0; k < 4; k++) {
            if (k == 1) type(n, R.id.et_name, "王五");
            // A three-digit phone gets past the empty check at this point; its format is only
            // refused once every field is filled, as checked below.
            if (k == 2) type(n, R.id.et_phone, "123");
            if (k == 3) {
                click(n, R.id.ll_select_address);
                dialogClick("确定");
            }
            click(n, R.id.rl_save_new_address);
            assertEquals(msgs[k], toast());
        }
        type(n, R.id.et_more_address, "某路1号");
        click(n, R.id.rl_save_new_address);
        assertEquals("请填写正确的手机号码", toast());
        assertFalse(n.isFinishing());
    }

    /** The default address in the last row is deleted, then the other row is made default; with no network the loading view goes. */
    @Test
    public void lastDefaultDeletedThenAnotherSetAndOffline() {
        // The default is moved to address 2 so that the default is the last row, which is then
        // deleted.
        address(1).addProperty("is_default", 0);
        address(2).addProperty("is_default", 1);
        // b is opened while still online so it has rows that can be clicked after going offline.
        AddressActivity a = open(AddressActivity.class, new Intent()), b = open(AddressActivity.class, new Intent());
        ListView lv = a.findViewById(R.id.list_address);
        click(row(lv, 1), R.id.ll_address_del);
        dialogClick("确定");
        click(row(lv, 0), R.id.cb_default_address);
        assertEquals("1 默认地址", address(1).get("is_default") + " " + text(row(lv, 0), R.id.cb_default_address));

        // From here each request fails, and both the new screen and the default change on b must
        // take their loading view away.
        offline();
        open(AddressActivity.class, new Intent());
        assertFalse(loading());
        click(row(b.findViewById(R.id.list_address), 0), R.id.cb_default_address);
        assertFalse(loading());
    }
}
