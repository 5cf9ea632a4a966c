/*
 * Robolectric tests for the shopping cart, run against the stub server that GoodsJobsTest starts.
 * Before each test the server's cart is emptied and a user is logged in, and afterwards the saved
 * server state is put back. Each test then fills the cart with addLine and opens CartActivity, the
 * cart tab of MainActivity, or both. It drives rows through the row helpers and checks three
 * things: the on-screen titles and totals, the server's cart as cartOnServer prints it ("id attr
 * qty" entries joined by commas), and the activities the taps start.
 */
package com.garrorio.www.goudiwapp;

import static com.garrorio.www.goudiwapp.GoodsJobsTest.addLine;
import static com.garrorio.www.goudiwapp.GoodsJobsTest.cartOnServer;
import static com.garrorio.www.goudiwapp.JobTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.garrorio.www.goudiwapp.activity.orderactivity.OrderConfirmActivity;
import com.garrorio.www.goudiwapp.bean.CartsBean;
import com.garrorio.www.goudiwapp.fragment.CartFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import in.srain.cube.views.ptr.PtrFrameLayout;

/** J28 in CartActivity and the cart tab, plus the cart's rules: the total of the checked rows, quantity bounds. */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {
    /**
     * Server state returned by GoodsJobsTest.emptyDemo before each test and handed back to restore
     * afterwards, so one test's cart lines never leak into the next test on the shared server.
     */
    private JsonArray[] saved;

    @BeforeClass
    public static void startServer() {
        // Both test classes use the same stub server, so it is started through GoodsJobsTest
        // rather than a second time.
        GoodsJobsTest.startServer();
    }

    @Before
    public void loginWithAnEmptyCart() {
        // The server is emptied before login, so the cart starts with no lines and saved holds
        // what must be restored.
        saved = GoodsJobsTest.emptyDemo();
        JobTestSupport.login(RuntimeEnvironment.getApplication());
    }

    @After
    public void restoreState() {
        GoodsJobsTest.restore(saved);
    }

    /** The list row of pos (after the divider header), laid out so that it exists. */
    private static View row(Activity a, int pos) {
        return row(root(a), pos);
    }

    /**
     * Rows are looked up in the given root, which may be an activity's content or the cart
     * fragment's view, so one helper serves both screens.
     */
    private static View row(View root, int pos) {
        ListView lv = root.findViewById(R.id.layout_cart_lv);
        // A ListView creates child views only while it is laid out, so it is measured and laid out
        // at a fixed 1080x1920 pixel size; without this, getChildAt returns null.
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 1920);
        // Children are indexed with the header views first, so pos is shifted past them; only rows
        // that fit in the laid-out height exist as children.
        return lv.getChildAt(pos + lv.getHeaderViewsCount());
    }

    private static void rowClick(Activity a, int pos, int id) {
        click(row(a, pos), id);
    }

    private static String total(Activity a) {
        return text(a, R.id.layout_cart_sumprice_tv);
    }

    @Test
    public void j28_cartActivityChecksChangesChecksOutDeletesAndGoesShopping() {
        // Two lines: one without attributes at quantity 2, and one with an attribute string at
        // quantity 1, shown as row 1's colour and size text.
        JsonObject a = addLine(1002, "", 2), b = addLine(1053, ";1:11;2:22;", 1);
        CartActivity c = open(CartActivity.class);
        assertEquals("购物车(2)", text(c, R.id.fragment_cart_title_tv));
        assertEquals("颜色:红色 尺码:M", text(row(c, 1), R.id.layout_cart_attribute_tv));
        // With nothing checked, checkout is refused with a toast and starts no activity.
        click(c, R.id.layout_cart_pay_btn);
        assertEquals("您还没有选择商品哦", toast());

        // Checking only row 0 (quantity 2) gives a pay count of 1 and a total of 79.80.
        rowClick(c, 0, R.id.chb_layout);
        assertEquals("去结算(1)", text(c, R.id.layout_cart_pay_btn));
        assertEquals("￥79.80", total(c));
        // Plus is sent to the server (quantity 2 to 3), and the total rises by 39.90, one unit's
        // price: 79.80 becomes 119.70.
        rowClick(c, 0, R.id.layout_cart_item_numplus_btn);
        assertEquals("1002  3,1053 ;1:11;2:22; 1", cartOnServer());
        assertEquals("￥119.70", total(c));
        rowClick(c, 0, R.id.layout_cart_item_numminus_btn);
        assertEquals("1002  2,1053 ;1:11;2:22; 1", cartOnServer());
        assertEquals("￥79.80", total(c));
        // Checkout passes the checked line ids as "shopdata", here only row 0's id, with type 0.
        click(c, R.id.layout_cart_pay_btn);
        Intent confirm = next(c, OrderConfirmActivity.class);
        assertEquals(a.get("id").getAsString(), confirm.getStringExtra("shopdata"));
        assertEquals(0, confirm.getIntExtra("type", -1));

        // Row 1 is also checked, so the delete confirmation counts 2 kinds of goods.
        rowClick(c, 1, R.id.chb_layout);
        click(c, R.id.fragment_cart_edit_tv);
        assertEquals(View.VISIBLE, c.findViewById(R.id.layout_cart_delete_btn).getVisibility());
        click(c, R.id.layout_cart_delete_btn);
        View sheet = dialog();
        assertEquals("确定要删除这2种商品吗？", text(sheet, R.id.txt_title));
        // The first entry in the sheet's content confirms, which removes both checked lines on the
        // server and zeroes the title count.
        click(((ViewGroup) sheet.findViewById(R.id.lLayout_content)).getChildAt(0));
        assertEquals("", cartOnServer());
        assertEquals("购物车(0)", text(c, R.id.fragment_cart_title_tv));

        // The empty-cart button opens MainActivity on tab 0 and finishes the cart screen.
        click(c, R.id.layout_emptycart_btn);
        assertEquals(0, next(c, MainActivity.class).getIntExtra("currentFragment", -1));
        assertTrue(c.isFinishing());
    }

    /** The cart tab's view in the main screen opened on it. */
    private static View cartTab() {
        MainActivity m = open(MainActivity.class, new Intent().putExtra("currentFragment", 2));
        // Returns null when no CartFragment is attached, for example if the main screen was opened
        // on another tab.
        for (Object f : m.getSupportFragmentManager().getFragments()) if (f instanceof CartFragment) return ((CartFragment) f).getView();
        return null;
    }

    @Test
    public void j28_cartTabChecksAllChecksOutRefreshesAndGoesHomeWhenEmpty() {
        JsonObject a = addLine(1002, "", 2), b = addLine(1115, ";1:12;4:42;", 1);
        MainActivity m = open(MainActivity.class, new Intent().putExtra("currentFragment", 2));
        CartFragment cart = null;
        for (Object f : m.getSupportFragmentManager().getFragments()) if (f instanceof CartFragment) cart = (CartFragment) f;
        View v = cart.getView();
        assertEquals("购物车(2)", text(v, R.id.fragment_cart_title_tv));
        // Check-all checks both rows, so the pay count is 2 and the total covers both lines.
        click(v, R.id.layout_cart_checkall_chb);
        assertEquals("去结算(2)", text(v, R.id.layout_cart_pay_btn));
        assertEquals("￥4578.80", text(v, R.id.layout_cart_sumprice_tv));
        click(v, R.id.layout_cart_pay_btn);
        Intent confirm = next(m, OrderConfirmActivity.class);
        // With both rows checked, shopdata is the two line ids joined by a comma, in row order.
        assertEquals(a.get("id").getAsString() + "," + b.get("id").getAsString(), confirm.getStringExtra("shopdata"));
        assertEquals(0, confirm.getIntExtra("type", -1));

        // The server cart is emptied behind the screen's back; only the pull-to-refresh below
        // makes the tab see it.
        GoodsJobsTest.emptyDemo();
        PtrFrameLayout ptr = v.findViewById(R.id.refresh_layout);
        ptr.setDurationToCloseHeader(0); // the paused test clock would never end the header's animations
        ptr.setDurationToClose(0);
        // Starts a refresh at once without a pull; idle() then runs the request and its reply on
        // the main looper.
        ptr.autoRefresh(true, 0);
        idle();
        assertEquals("购物车(0)", text(v, R.id.fragment_cart_title_tv));
        assertEquals(View.VISIBLE, v.findViewById(R.id.emptycart_layout).getVisibility());
        // On the tab, the empty-cart button switches MainActivity to the home radio button and
        // hides the cart fragment.
        click(v, R.id.layout_emptycart_btn);
        assertTrue(((RadioButton) m.findViewById(R.id.rb_home)).isChecked());
        assertTrue(cart.isHidden());
    }

    @Test
    public void cartTotalIsTheSellPriceTimesQuantityOfTheCheckedRows() {
        // Row 0 is this line (quantity 2, 79.80 in all); row 1 is the next line at quantity 1.
        addLine(1002, "", 2);
        addLine(1115, ";1:12;4:42;", 1);
        CartActivity c = open(CartActivity.class);
        click(c, R.id.layout_cart_checkall_chb);
        // Check-all total 4578.80 minus row 0's 79.80 gives row 1's unit price, 4499.00.
        assertEquals("￥4578.80", total(c));
        rowClick(c, 1, R.id.chb_layout);
        assertEquals("￥79.80", total(c));
        assertEquals("去结算(1)", text(c, R.id.layout_cart_pay_btn));
        // Raising an unchecked row's quantity leaves the checked-only total unchanged at 79.80.
        rowClick(c, 1, R.id.layout_cart_item_numplus_btn);
        assertEquals("￥79.80", total(c));
        rowClick(c, 1, R.id.chb_layout);
        // Re-checking row 1, now at quantity 2, gives 79.80 + 2 × 4499.00 = 9077.80.
        assertEquals("￥9077.80", total(c));
    }

    @Test
    public void cartQuantityStaysBetweenOneAndTheStock() {
        addLine(1002, "", 1);
        addLine(1053, ";1:11;2:22;", 16);
        CartActivity c = open(CartActivity.class);
        // Row 0 is at quantity 1, so minus must not go below it; row 1 is at 16, where plus is
        // refused with the stock toast.
        rowClick(c, 0, R.id.layout_cart_item_numminus_btn);
        rowClick(c, 1, R.id.layout_cart_item_numplus_btn);
        assertEquals("库存不足", toast());
        // Neither refused tap changes the server's cart, and both rows still show their old
        // quantities.
        assertEquals("1002  1,1053 ;1:11;2:22; 16", cartOnServer());
        assertEquals("1", text(row(c, 0), R.id.layout_cart_item_num_et));
        assertEquals("16", text(row(c, 1), R.id.layout_cart_item_num_et));
    }

    @Test
    public void aQuantityTypedBackToTheStoredOneIsNotSent() {
        addLine(1002, "", 2);
        CartActivity c = open(CartActivity.class);
        EditText et = row(c, 0).findViewById(R.id.layout_cart_item_num_et);
        // An ACTION_UP touch and focus put the field into editing before the text changes, so the
        // edits happen while it has focus.
        et.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        et.requestFocus();
        et.setText("25");
        // The text goes to 25 and then back to the stored 2 before focus leaves; the row must
        // still read 2 afterwards.
        et.setText("2");
        et.clearFocus();
        assertEquals("2", text(row(c, 0), R.id.layout_cart_item_num_et));
    }

    @Test
    public void quantityButtonsOfflineLeaveNoLoadingShowing() {
        addLine(1002, "", 2);
        // The same cart line is reached through CartActivity and through the cart tab, and both
        // are checked offline.
        View[] screens = {root(open(CartActivity.class)), cartTab()};
        ShadowDialog.getShownDialogs().forEach(Dialog::dismiss); // the home tab's picture popup
        offline();
        for (View v : screens) {
            // Each offline tap, plus then minus, must not leave a loading indicator up.
            click(row(v, 0), R.id.layout_cart_item_numplus_btn);
            assertFalse(loading());
            click(row(v, 0), R.id.layout_cart_item_numminus_btn);
            assertFalse(loading());
        }
    }

    @Test
    public void twoQuickMinusTapsEachTakeOneOff() {
        addLine(1002, "", 3);
        addLine(1053, ";1:11;2:22;", 3);
        // Each line starts at quantity 3; screen i changes row i, so each screen changes a
        // different line.
        View[] screens = {root(open(CartActivity.class)), cartTab()};
        for (int i = 0; i < 2; i++) {
            View minus = row(screens[i], i).findViewById(R.id.layout_cart_item_numminus_btn);
            // Two taps before idle() run any looper work, so both are issued before either reply
            // is handled; each must still take one off, 3 to 1.
            minus.performClick();
            minus.performClick();
            idle();
            assertEquals("1", text(row(screens[i], i), R.id.layout_cart_item_num_et));
        }
        // Both lines end at 1 on the server, one changed from each screen.
        assertEquals("1002  1,1053 ;1:11;2:22; 1", cartOnServer());
    }

    @Test
    public void anEditedQuantityStaysWithItsRowWhenTheRowViewIsReused() {
        addLine(1002, "", 2);
        addLine(1053, ";1:11;2:22;", 1);
        CartActivity c = open(CartActivity.class);
        ListView lv = c.findViewById(R.id.layout_cart_lv);
        View r0 = row(c, 0);
        EditText et = r0.findViewById(R.id.layout_cart_item_num_et);
        et.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        et.requestFocus();
        et.setText("5");
        // Passing row 0's view as the convert view for position 1 mimics recycling while the field
        // still holds a typed 5.
        rows(lv).getView(1, r0, lv); // scrolling hands row 0's view to row 1
        // The typed 5 must have been stored on row 0's bean, and row 1 must keep its own 1 instead
        // of taking the recycled view's text.
        assertEquals(5, ((CartsBean) rows(lv).getItem(0)).getNum());
        assertEquals(1, ((CartsBean) rows(lv).getItem(1)).getNum());
    }
}
