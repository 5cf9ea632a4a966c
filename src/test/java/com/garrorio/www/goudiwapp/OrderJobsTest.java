/*
 * Robolectric tests walk the order flow against the stub ShopServer: confirming an order from a
 * cart line or a buy-now line, paying by balance or Alipay, the result screen, the tabbed order
 * lists with their row actions and paging, search, order detail, logistics, and offline and
 * lifecycle edge cases. begin() runs before each test. It snapshots the server state, logs the
 * demo user in and gives orders 4 and 5 recent create times. end() restores the snapshot
 * afterwards, so a test may change server JSON freely. The static helpers find orders by id, list
 * fragments by their ORDER_TYPE argument and list rows by order number. Assertions compare screen
 * text with server JSON, which the app changes through its requests.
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
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garrorio.www.goudiwapp.activity.GoodDetailActivity;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.activity.followactivity.MyFollowSearchActivity;
import com.garrorio.www.goudiwapp.activity.mine.LogisticsActivity;
import com.garrorio.www.goudiwapp.activity.mine.MyOrderActivity;
import com.garrorio.www.goudiwapp.activity.orderactivity.AddressActivity;
import com.garrorio.www.goudiwapp.activity.orderactivity.CompleteOrderActivity;
import com.garrorio.www.goudiwapp.activity.orderactivity.InvoiceActivity;
import com.garrorio.www.goudiwapp.activity.orderactivity.OrderConfirmActivity;
import com.garrorio.www.goudiwapp.activity.orderactivity.OrderInfoActivity;
import com.garrorio.www.goudiwapp.activity.orderactivity.OrderSearchActivity;
import com.garrorio.www.goudiwapp.bean.OrderALLBean;
import com.garrorio.www.goudiwapp.fragment.base.BaseFragment;
import com.garrorio.www.goudiwapp.fragment.order.OrderFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.GoodsApi;
import stubserver.ShopServer;

/** J29, J30, J33 to J36 through the order screens, plus the short balance. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    /**
     * Set by begin() for each test. Every lookup helper below reads it.
     */
    static ShopServer srv;
    /**
     * The snapshot taken in begin() and handed back to JobTestSupport.restore in end().
     */
    private static JsonObject saved;

    @Before
    public void saveState() {
        begin();
    }

    @After
    public void restoreState() {
        end();
    }

    /** The demo user is logged in; the unpaid seed orders are fresh; end() puts the server's state back. */
    static void begin() {
        srv = JobTestSupport.server();
        saved = JobTestSupport.snapshot();
        JobTestSupport.login(RuntimeEnvironment.getApplication());
        // Order 4 becomes just over ten minutes old and order 5 twenty minutes old. The
        // remaining-time texts expected in j30 and j35 depend on these ages, so changing them
        // changes those strings.
        order(4).addProperty("create_time", ago(605));
        order(5).addProperty("create_time", ago(1200));
    }

    static void end() {
        JobTestSupport.restore(saved);
    }

    /**
     * Formats the current local time minus the given seconds in the create_time layout. For
     * example, ago(60) at 12:00:30 gives a string ending in 11:59:30.
     */
    static String ago(int seconds) {
        return LocalDateTime.now().minusSeconds(seconds).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * Returns the order with the given id from the live server state. Tests change the returned
     * object, as begin() does, and the screens then read the changed value.
     */
    static JsonObject order(long id) {
        return srv.find("orders", id);
    }

    static JsonObject user() {
        return srv.find("users", 1);
    }

    static String no(long id) {
        return order(id).get("order_no").getAsString();
    }

    /**
     * Returns the newest element of a server state array, such as the order an action has just
     * created. An empty array throws, because index -1 is out of range.
     */
    static JsonObject last(String key) {
        JsonArray a = JobTestSupport.server().state.getAsJsonArray(key);
        return a.get(a.size() - 1).getAsJsonObject();
    }

    /**
     * Matches on each fragment's ORDER_TYPE argument. A fragment without arguments would throw
     * NullPointerException. The helper throws AssertionError when no fragment has the given tab.
     */
    static OrderFragment frag(Activity a, int tab) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt(OrderFragment.ORDER_TYPE) == tab) return (OrderFragment) f;
        }
        throw new AssertionError("no tab " + tab);
    }

    /**
     * Needs the fragment's view to exist, so the activity must already be set up.
     */
    static ListView list(Activity a, int tab) {
        return frag(a, tab).getView().findViewById(R.id.listview);
    }

    /**
     * Skips adapter items that are not order beans and builds a fresh row view for the matching
     * order number. Listeners on that detached view still run when it is clicked.
     */
    static View row(ListView lv, String no) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof OrderALLBean.DataBean && ((OrderALLBean.DataBean) o).getOrder_no().equals(no)) return lv.getAdapter().getView(i, null, lv);
        }
        throw new AssertionError("no row " + no);
    }

    @Test
    public void j29_confirmFromCartWithAddressAndInvoiceThenPayByBalance() {
        // Puts goods 1002 twice into the cart and passes the line id as shopdata with type 0. The
        // buy-now tests pass a JSON goods line with type 1 instead.
        long line = GoodsApi.addLine(srv, user(), 1002, "", 2, "cart").get("id").getAsLong();
        OrderConfirmActivity a = open(OrderConfirmActivity.class, new Intent().putExtra("shopdata", "" + line).putExtra("type", 0));
        assertEquals("138****0000", text(a, R.id.tv_phone));
        assertEquals("北京市北京市朝阳区建国路88号SOHO现代城A座1201", text(a, R.id.tv_address));
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.ll_addshop)).getChildCount());
        // With the default address the order costs 10.00 freight minus 8.00 card deduction, a
        // total of 81.80, so the goods part is 73.80.
        assertEquals("￥10.00 -￥8.00 ￥81.80", text(a, R.id.tv_freight_money) + " " + text(a, R.id.tv_daidaicard_money) + " " + text(a, R.id.tv_order_price));

        a.findViewById(R.id.rl_default_address).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        AddressActivity list = open(AddressActivity.class, pick);
        ListView lv = list.findViewById(R.id.list_address);
        // Picks the address at position 1 and hands it back with result code 10000.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        shadowOf(a).receiveResult(pick, 10000, shadowOf(list).getResultIntent());
        idle();
        assertEquals("李四 江苏省苏州市姑苏区人民路100号", text(a, R.id.tv_name) + " " + text(a, R.id.tv_address));
        // The new address cuts freight from 10.00 to 8.00, so the total drops by 2, from 81.80 to
        // 79.80.
        assertEquals("￥8.00 ￥79.80", text(a, R.id.tv_freight_money) + " " + text(a, R.id.tv_order_price));

        a.findViewById(R.id.rl_invoice).performClick();
        Intent inv = shadowOf(a).getNextStartedActivityForResult().intent;
        InvoiceActivity i = open(InvoiceActivity.class, inv);
        // Ticks cb_info, enters a title and saves. The result goes back with code 10007.
        i.findViewById(R.id.cb_info).performClick();
        type(i, R.id.et_invoice_name, "张三");
        i.findViewById(R.id.rl_save_invo).performClick();
        shadowOf(a).receiveResult(inv, 10007, shadowOf(i).getResultIntent());
        assertEquals("纸质发票", text(a, R.id.invo));

        // Confirming creates the order before payment: the newest order has zt 0, is_invoice 1
        // with the typed title and is_paper 0, and the cart line is removed.
        click(a, R.id.tv_order_confirm);
        View pay = a.confirmPayPopupWindow.getContentView();
        assertEquals("¥79.8", text(pay, R.id.tv_money));
        JsonObject o = last("orders");
        assertEquals("0 1 张三 0", o.get("zt") + " " + o.get("is_invoice") + " " + o.get("invoice_title").getAsString() + " " + o.get("is_paper"));
        assertNull(srv.find("carts", line));

        // alipay_select opens a second popup for choosing the method. Picking the balance row
        // there sets the method that rl_pay then uses.
        click(pay, R.id.alipay_select);
        click(popup(), R.id.rl_money_pay);
        click(pay, R.id.rl_pay);
        Intent done = next(a, CompleteOrderActivity.class);
        assertTrue(done.getBooleanExtra(CompleteOrderActivity.ISSUCCESS, false));
        assertEquals(o.get("order_no").getAsString(), done.getStringExtra(CompleteOrderActivity.ORDER_ID));
        assertTrue(a.isFinishing());
        // Balance payment sets zt 1 and takes 79.80 from the balance, so 920.2 means the balance
        // was 1000 before.
        assertEquals("1 920.2", o.get("zt") + " " + user().get("balance"));
    }

    @Test
    public void j29_buyNowBalanceTooLowThenAlipayUnpaid() {
        OrderConfirmActivity a = open(OrderConfirmActivity.class,
                new Intent().putExtra("shopdata", "{\"num\":1,\"specs\":\"\",\"goods_id\":1016}").putExtra("type", 1));
        // Goods 1016 bought now has no freight, so the total is the goods price, 3699.00.
        assertEquals("￥0.00 ￥3699.00", text(a, R.id.tv_freight_money) + " " + text(a, R.id.tv_order_price));
        click(a, R.id.tv_order_confirm);
        View pay = a.confirmPayPopupWindow.getContentView();
        click(pay, R.id.alipay_select);
        click(popup(), R.id.rl_money_pay);
        // Choosing balance against a balance below 3699 is refused with a toast, and the popup
        // type stays 4.
        assertEquals("您的账户余额不足以支付该订单，请及时充值", toast());
        assertEquals(4, a.confirmPayPopupWindow.getType());

        // Paying then goes by Alipay. The result screen is told the payment failed, the order
        // stays at zt 0 for 3699.0, and the stub's newest alipay record carries its order number.
        pay.findViewById(R.id.rl_pay).performClick();
        assertFalse(next(a, CompleteOrderActivity.class).getBooleanExtra(CompleteOrderActivity.ISSUCCESS, true));
        assertEquals("0 3699.0", last("orders").get("zt") + " " + last("orders").get("order_amount"));
        assertEquals(last("orders").get("order_no"), last("alipay").get("number"));
    }

    @Test
    public void j30_orderResultBothWays() {
        // The remaining time shown for unpaid order 4 comes from the create time set in begin().
        CompleteOrderActivity c = open(CompleteOrderActivity.class, new Intent().putExtra("ORDER_ID", no(4)).putExtra("ISSUCCESS", false));
        assertEquals("等待付款\n剩2小时自动关闭", text(c, R.id.state));
        click(c, R.id.tv_order_info);
        assertEquals(no(4), next(c, OrderInfoActivity.class).getStringExtra("ORDER_ID"));
        assertTrue(c.isFinishing());
        CompleteOrderActivity ok = open(CompleteOrderActivity.class, new Intent().putExtra("ORDER_ID", no(3)).putExtra("ISSUCCESS", true));
        assertEquals("支付成功", text(ok, R.id.state));
        click(ok, R.id.tv_back_home);
        assertTrue(ok.isFinishing());
    }

    @Test
    public void j33_ordersByTabCancelPaySignDeleteLogisticsMore() {
        // The unpaid tab lists only orders 4 and 5. Cancelling 4 with tv_btn2 and the dialog sets
        // zt 4 with its cause and removes the row.
        MyOrderActivity a = open(MyOrderActivity.class, new Intent().putExtra(MyOrderActivity.ORDER_INDEX, 1));
        ListView unpaid = list(a, 1);
        assertEquals(2, rows(unpaid).getCount());
        row(unpaid, no(4)).findViewById(R.id.tv_btn2).performClick();
        dialogClick("确定");
        assertEquals("4 卖家缺货", order(4).get("zt") + " " + order(4).get("cause").getAsString());
        assertEquals(1, rows(unpaid).getCount());
        // Paying order 5 from its row through the popup ends at a result screen marked
        // unsuccessful.
        click(row(unpaid, no(5)), R.id.tv_btn3);
        click(popup(), R.id.rl_pay);
        assertFalse(next(a, CompleteOrderActivity.class).getBooleanExtra(CompleteOrderActivity.ISSUCCESS, true));

        click(a, R.id.rb_pending_receipt);
        // On tab 3, tv_btn3 on order 2 and the dialog's confirm set zt 3.
        click(row(list(a, 3), no(2)), R.id.tv_btn3);
        dialogClick("已收货");
        assertEquals(3, order(2).get("zt").getAsInt());

        // Three copies of order 1 with ids 20 to 22 and new order numbers make the all tab
        // overflow its first page, which shows 10 rows.
        for (int k = 0; k < 3; k++) {
            JsonObject copy = order(1).deepCopy();
            copy.addProperty("id", 20 + k);
            copy.addProperty("order_no", "2019010100" + (20 + k));
            srv.state.getAsJsonArray("orders").add(copy);
        }
        click(a, R.id.rb_all);
        ListView all = list(a, 0);
        assertEquals(10, rows(all).getCount());
        // tv_btn1 does different things by state: on order 6 it deletes through a dialog, and on
        // order 3 it opens logistics.
        click(row(all, no(6)), R.id.tv_btn1);
        dialogClick("确定");
        assertEquals(1, order(6).get("deleted").getAsInt());
        row(all, no(3)).findViewById(R.id.tv_btn1).performClick();
        assertEquals(no(3), next(a, LogisticsActivity.class).getStringExtra("NUMBER"));
        OrderFragment f = frag(a, 0);
        // Each pass reports the last row as visible and then an idle scroll state (0). Two passes
        // load the remaining order, giving 11 rows and islast true.
        for (int k = 0; k < 2; k++) {
            f.onScroll(all, 0, all.getCount(), all.getCount());
            f.onScrollStateChanged(all, 0);
            idle();
        }
        assertEquals(11, rows(all).getCount());
        assertTrue(f.islast);
    }

    @Test
    public void j34_searchOrdersByKeyword() {
        MyOrderActivity a = open(MyOrderActivity.class, new Intent());
        click(a, R.id.iv_search);
        MyFollowSearchActivity s = open(MyFollowSearchActivity.class, next(a, MyFollowSearchActivity.class));
        // Entering the keyword in the search screen produces the OrderSearchActivity intent. Its
        // list fragment uses ORDER_TYPE 5.
        enter(s, R.id.activity_search_et, "电视");
        Intent i = next(s, OrderSearchActivity.class);
        ListView lv = list(open(OrderSearchActivity.class, i), 5);
        assertEquals(2, rows(lv).getCount());
        assertEquals("订单编号 " + no(5), text(row(lv, no(5)), R.id.tv_order_number));
        // A keyword with no matches shows the empty view.
        OrderSearchActivity none = open(OrderSearchActivity.class, new Intent().putExtra("SEARCHFOLLOW", "无此订单"));
        assertEquals(View.VISIBLE, none.findViewById(R.id.rl_empty).getVisibility());
    }

    @Test
    public void j35_orderDetailByState() {
        OrderInfoActivity a = open(OrderInfoActivity.class, new Intent().putExtra("ORDER_ID", no(4)));
        // An unpaid order shows the remaining time, which depends on begin()'s age for order 4,
        // and hides both the after-sale and logistics rows.
        assertEquals("买家未付款 剩1小时50分自动关闭", text(a, R.id.tv_order_info_seller_state) + " " + text(a, R.id.tv_order_info_seller_state_2));
        assertEquals(View.GONE, a.findViewById(R.id.tv_apply_service).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_wuliu).getVisibility());
        a = open(OrderInfoActivity.class, new Intent().putExtra("ORDER_ID", no(2)));
        // A shipped order shows the latest logistics entry, the address and an after-sale button,
        // and its logistics row opens LogisticsActivity.
        assertEquals("商家已发货 快件已到达【北京朝阳营业部】", text(a, R.id.tv_order_info_seller_state) + " " + text(a, R.id.tv_wuliu_info));
        assertEquals("收货地址：北京市北京市朝阳区建国路88号SOHO现代城A座1201", text(a, R.id.tv_address));
        assertEquals("申请售后", text(a, R.id.tv_apply_service));
        click(a, R.id.ll_wuliu);
        assertEquals(no(2), next(a, LogisticsActivity.class).getStringExtra("NUMBER"));
        ((ViewGroup) a.findViewById(R.id.orderdetail_shop_ly)).getChildAt(0).performClick();
        // The first goods row opens GoodDetailActivity with the goods id as a String extra.
        assertEquals("1015", next(a, GoodDetailActivity.class).getStringExtra("id"));
        assertEquals("处理中", text(open(OrderInfoActivity.class, new Intent().putExtra("ORDER_ID", no(9))), R.id.tv_apply_service));
        assertEquals("交易关闭", text(open(OrderInfoActivity.class, new Intent().putExtra("ORDER_ID", no(6))), R.id.tv_order_info_seller_state));
    }

    @Test
    public void j36_logisticsTimelineAndEmpty() {
        LogisticsActivity a = open(LogisticsActivity.class, new Intent().putExtra("NUMBER", no(2)));
        // Order 2 has a carrier, a tracking number and two entries. Entry 0 is the same text the
        // detail screen shows for it.
        assertEquals("京东物流 JD0987654321 950616", text(a, R.id.tv_logistic_name) + " " + text(a, R.id.tv_logistic_number) + " " + text(a, R.id.tv_logistic_phone));
        ListView lv = a.findViewById(R.id.listview);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("快件已到达【北京朝阳营业部】", text(lv.getAdapter().getView(0, null, lv), R.id.tvAcceptStation));
        // Order 3 has no logistics data, so the screen shows placeholder texts in both the header
        // and the only row.
        a = open(LogisticsActivity.class, new Intent().putExtra("NUMBER", no(3)));
        lv = a.findViewById(R.id.listview);
        assertEquals("暂无 暂时没有物流信息", text(a, R.id.tv_logistic_name) + " " + text(lv.getAdapter().getView(0, null, lv), R.id.tvAcceptStation));
    }

    /** Rule: a balance payment fails with the server's message when the balance is short, and nothing is paid. */
    @Test
    public void balanceShortFailsPayment() {
        MyOrderActivity a = open(MyOrderActivity.class, new Intent().putExtra(MyOrderActivity.ORDER_INDEX, 1));
        // The balance is set to 50 after the list has loaded. Order 4 costs 81.8, so here the
        // refusal is the server's toast on payment.
        user().addProperty("balance", 50);
        click(row(list(a, 1), no(4)), R.id.tv_btn3);
        View pay = popup();
        click(pay, R.id.alipay_select);
        click(popup(), R.id.rl_money_pay);
        click(pay, R.id.rl_pay);
        assertEquals("余额不足，请先充值", toast());
        assertFalse(next(a, CompleteOrderActivity.class).getBooleanExtra(CompleteOrderActivity.ISSUCCESS, true));
        // After the failure the order is still unpaid and the balance is still 50.
        assertEquals("0 50", order(4).get("zt") + " " + user().get("balance"));
    }

    /** A balance 0.3 below a fractional amount is refused for balance payment, on the confirm page and in the order list. */
    @Test
    public void balanceJustShortOfAFractionalAmountIsRefused() {
        // 81.5 and 81.8 both truncate to 81, so only a comparison that keeps the fraction refuses
        // the balance here.
        user().addProperty("balance", 81.5); // both orders below are goods 1002 twice with freight and card: 81.8
        long line = GoodsApi.addLine(srv, user(), 1002, "", 2, "cart").get("id").getAsLong();
        OrderConfirmActivity a = open(OrderConfirmActivity.class, new Intent().putExtra("shopdata", "" + line).putExtra("type", 0));
        click(a, R.id.tv_order_confirm);
        assertEquals("¥81.8", a.confirmPayPopupWindow.getMoney());
        click(a.confirmPayPopupWindow.getContentView(), R.id.alipay_select);
        click(popup(), R.id.rl_money_pay);
        assertEquals(4, a.confirmPayPopupWindow.getType());

        MyOrderActivity m = open(MyOrderActivity.class, new Intent().putExtra(MyOrderActivity.ORDER_INDEX, 1));
        click(row(list(m, 1), no(4)), R.id.tv_btn3);
        // The list's own popup shows the same 81.8 for order 4, and it is checked the same way as
        // the confirm page.
        assertEquals("¥81.8", frag(m, 1).confirmPayPopupWindow.getMoney());
        click(popup(), R.id.alipay_select);
        click(popup(), R.id.rl_money_pay);
        assertEquals(4, frag(m, 1).confirmPayPopupWindow.getType());
    }

    /** A tap on the confirm button reaches it once (down, up) and places one order. */
    @Test
    public void aTapReachesTheConfirmButtonOnce() {
        long line = GoodsApi.addLine(srv, user(), 1002, "", 2, "cart").get("id").getAsLong();
        OrderConfirmActivity a = open(OrderConfirmActivity.class, new Intent().putExtra("shopdata", "" + line).putExtra("type", 0));
        int before = srv.state.getAsJsonArray("orders").size();
        View b = a.findViewById(R.id.tv_order_confirm);
        List<Integer> seen = new ArrayList<>();
        // The listener records each action and returns false, because add() returns true and the
        // result is negated. So the events still reach the button's click handling.
        b.setOnTouchListener((v, e) -> !seen.add(e.getActionMasked()));
        int[] at = new int[2];
        b.getLocationInWindow(at);
        // The tap lands on the button's centre in window coordinates: down at time 0 and up at 10
        // ms.
        float x = at[0] + b.getWidth() / 2f, y = at[1] + b.getHeight() / 2f;
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        assertEquals(Arrays.asList(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP), seen);
        // Exactly one new order shows the click ran once.
        assertEquals(before + 1, srv.state.getAsJsonArray("orders").size());
    }

    /** A tap on the list's footer row opens nothing; a pull answered with an unreadable page leaves the list view told of the cleared list. */
    @Test
    public void footerTapAndUnreadablePull() throws Exception {
        MyOrderActivity a = open(MyOrderActivity.class, new Intent().putExtra(MyOrderActivity.ORDER_INDEX, 0));
        ListView all = list(a, 0);
        int n = rows(all).getCount();
        // Position n is one past the order rows, that is the footer. Clicking it must start no
        // activity.
        all.performItemClick(all.getAdapter().getView(n, null, all), n, n);
        assertNull(shadowOf(a).getNextStartedActivity());

        PtrFrameLayout ptr = frag(a, 0).getView().findViewById(R.id.refresh_layout);
        // The pull handler is read from PtrFrameLayout's private mPtrHandler field, so the refresh
        // can be started directly.
        Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        handler.setAccessible(true);
        PtrHandler pull = (PtrHandler) handler.get(ptr);
        assertTrue(pull.checkCanDoRefresh(ptr, null, null));
        // A non-numeric goods_nums makes the refreshed page unreadable.
        order(1).addProperty("goods_nums", "many");
        pull.onRefreshBegin(ptr);
        idle();
        // The ListView's count must equal the adapter's, meaning the list view was told of the
        // cleared list. ListView throws during layout when they differ.
        assertEquals(all.getAdapter().getCount(), all.getCount());
    }

    /** With no network each order screen and action hides its loading view. */
    @Test
    public void offlineOrderScreensLeaveNoLoading() {
        // The list, confirm screen and address list are opened while online. Every action after
        // offline() must then leave no loading view.
        MyOrderActivity a = open(MyOrderActivity.class, new Intent().putExtra(MyOrderActivity.ORDER_INDEX, 1));
        long line = GoodsApi.addLine(srv, user(), 1002, "", 2, "cart").get("id").getAsLong();
        OrderConfirmActivity c = open(OrderConfirmActivity.class, new Intent().putExtra("shopdata", "" + line).putExtra("type", 0));
        c.findViewById(R.id.rl_default_address).performClick();
        Intent pick = shadowOf(c).getNextStartedActivityForResult().intent;
        AddressActivity addresses = open(AddressActivity.class, pick);
        ListView lv = addresses.findViewById(R.id.list_address);
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        offline();
        shadowOf(c).receiveResult(pick, 10000, shadowOf(addresses).getResultIntent());
        assertFalse(loading());
        row(list(a, 1), no(4)).findViewById(R.id.tv_btn2).performClick();
        dialogClick("确定");
        assertFalse(loading());
        click(c, R.id.tv_order_confirm);
        assertFalse(loading());
        open(OrderConfirmActivity.class, new Intent().putExtra("shopdata", "" + line).putExtra("type", 0));
        assertFalse(loading());
        open(OrderConfirmActivity.class, new Intent().putExtra("shopdata", "{\"num\":1,\"specs\":\"\",\"goods_id\":1016}").putExtra("type", 1));
        assertFalse(loading());
        open(OrderSearchActivity.class, new Intent().putExtra("SEARCHFOLLOW", "电视"));
        assertFalse(loading());
    }

    /** A handler that hands its messages to h a minute late, so a result sent to it stays queued meanwhile. */
    private static Handler late(Handler h) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                // sendMessage and post both end in sendMessageAtTime, so every message is delayed
                // by 60000 ms and then passed to h's handleMessage.
                return super.sendMessageAtTime(msg, uptimeMillis + 60_000);
            }

            @Override
            public void handleMessage(Message msg) {
                h.handleMessage(msg);
            }
        };
    }

    /** Rule: an Alipay result still queued when the paying screen (an activity, an order list fragment) goes opens nothing. */
    @Test
    public void alipayResultQueuedWhenTheScreenGoesIsDropped() {
        ActivityController<OrderConfirmActivity> confirm = Robolectric.buildActivity(OrderConfirmActivity.class,
                new Intent().putExtra("shopdata", "{\"num\":1,\"specs\":\"\",\"goods_id\":1016}").putExtra("type", 1)).setup();
        OrderConfirmActivity a = confirm.get();
        idle();
        // The handler is swapped before paying, so the SDK_PAY_FLAG result waits in the queue.
        a.mHandler = late(a.mHandler);
        click(a, R.id.tv_order_confirm);
        click(a.confirmPayPopupWindow.getContentView(), R.id.rl_pay);
        waitFor(() -> a.mHandler.hasMessages(BaseActivity.SDK_PAY_FLAG));
        // The screen is finished and destroyed while the result is still queued.
        a.finish();
        confirm.pause().stop().destroy();

        ActivityController<MyOrderActivity> orders = Robolectric.buildActivity(MyOrderActivity.class,
                new Intent().putExtra(MyOrderActivity.ORDER_INDEX, 1)).setup();
        idle();
        OrderFragment f = frag(orders.get(), 1);
        // The same check runs for the order list fragment's handler, with unpaid order 5.
        f.mHandler = late(f.mHandler);
        click(row(list(orders.get(), 1), no(5)), R.id.tv_btn3);
        click(popup(), R.id.rl_pay);
        waitFor(() -> f.mHandler.hasMessages(BaseFragment.SDK_PAY_FLAG));
        orders.get().finish();
        orders.pause().stop().destroy();

        // Running the looper for two minutes delivers both delayed results, and the finished
        // activity must have started nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
