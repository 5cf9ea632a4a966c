/*
 * Robolectric tests of the balance, card, transfer, withdrawal and repayment screens, each run
 * against one stub ShopServer as demo user 1. Before every test the server state is snapshotted
 * and user 1 logged in; afterwards restore puts the state back, so the seeded figures hold at the
 * start of every test. fig reads numeric fields of user records from the server. Many assertions
 * join several values into one string so that a whole outcome is compared in one step. The last
 * test hooks the Robolectric log to hold an Alipay thread while its screen closes.
 */
package com.garrorio.www.goudiwapp;

import static com.garrorio.www.goudiwapp.JobTestSupport.*;
import static com.garrorio.www.goudiwapp.OrderJobsTest.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.garrorio.www.goudiwapp.activity.mine.CompleteRepaymentActivity;
import com.garrorio.www.goudiwapp.activity.mine.ConfirmRepaymentActivity;
import com.garrorio.www.goudiwapp.activity.mine.GiveMeMoneyActivity;
import com.garrorio.www.goudiwapp.activity.mine.InterestActivity;
import com.garrorio.www.goudiwapp.activity.mine.PrincipalActivity;
import com.garrorio.www.goudiwapp.activity.mine.RepayActivity;
import com.garrorio.www.goudiwapp.activity.mine.accountbalance.AccountBalanceActivity;
import com.garrorio.www.goudiwapp.activity.mine.accountbalance.AccountBalanceRecordDetailActivity;
import com.garrorio.www.goudiwapp.activity.mine.accountbalance.BalanceOfPaymentActivity;
import com.garrorio.www.goudiwapp.activity.mine.accountbalance.RechargeActivity;
import com.garrorio.www.goudiwapp.activity.mine.accountbalance.TiXianActivity;
import com.garrorio.www.goudiwapp.activity.mine.card.CardActivity;
import com.garrorio.www.goudiwapp.activity.mine.card.ScoreRecordActivity;
import com.garrorio.www.goudiwapp.activity.mine.card.TransferActivity;
import com.garrorio.www.goudiwapp.activity.mine.card.TransferRecordActivity;
import com.garrorio.www.goudiwapp.activity.mine.card.WithdrawActivity;
import com.garrorio.www.goudiwapp.activity.mine.card.WithdrawRecordActivity;
import com.garrorio.www.goudiwapp.activity.mine.card.WithdrawRecordDetailActivity;
import com.google.gson.JsonObject;

import java.io.PrintStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import stubserver.ShopServer;

/** J52 to J56: balance, card overview, transfer, cash withdrawal and records, repayments; then their rules. */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {
    /**
     * Fetched once for the class; per-test changes are undone through snapshot and restore, not by
     * a new server.
     */
    static ShopServer srv;
    private JsonObject saved;

    @BeforeClass
    public static void startServer() {
        srv = JobTestSupport.server();
    }

    /** The demo user is logged in; the state is put back afterwards. */
    @Before
    public void save() {
        // The snapshot comes before the login so restore also undoes whatever the login changes.
        saved = JobTestSupport.snapshot();
        JobTestSupport.login(RuntimeEnvironment.getApplication());
    }

    @After
    public void restore() {
        JobTestSupport.restore(saved);
    }

    /**
     * Joins each key's value as a double, space-separated: fig(1, "balance") after a 100
     * withdrawal from 1000 gives "900.0". A missing user or key makes the lookup return null and
     * the call throw.
     */
    static String fig(long user, String... keys) {
        StringBuilder sb = new StringBuilder();
        for (String k : keys) sb.append(sb.length() == 0 ? "" : " ").append(srv.find("users", user).get(k).getAsDouble());
        return sb.toString();
    }

    /** Lets the next frames draw and returns how many rows the list shows. */
    private static int shown(ListView lv) {
        // idleFor moves the main looper's clock 100 ms so delayed layout work runs; getChildCount
        // then counts the row views actually attached, not the adapter's total.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return lv.getChildCount();
    }

    @Test
    public void j52_rechargeFailsWithdrawToBankAndRecords() {
        AccountBalanceActivity a = open(AccountBalanceActivity.class, new Intent());
        // The seeded balance is 1000, shown with two decimals.
        assertEquals("1000.00", text(root(a), R.id.tv_account_balance));
        click(a, R.id.itv_recharge);
        RechargeActivity r = open(RechargeActivity.class, next(a, RechargeActivity.class));
        type(r, R.id.tev_money, "100");
        click(r, R.id.tv_go_recharge);
        // The recharge goes through Alipay, which fails here; the failure closes the recharge
        // screen.
        waitToast("充值失败");
        assertTrue(r.isFinishing());
        click(a, R.id.itv_tixian);
        TiXianActivity t = open(TiXianActivity.class, next(a, TiXianActivity.class));
        type(t, R.id.tev_name, "张三");
        type(t, R.id.tev_card_number, "6222020000000001");
        type(t, R.id.tev_card_address, "工商银行");
        type(t, R.id.tev_money, "100");
        click(t, R.id.tv_go_recharge);
        assertEquals("已成功提交申请，请耐心等待审核！", toast());
        assertTrue(t.isFinishing());
        // The 100 withdrawal request takes the balance from 1000 to 900.
        assertEquals("900.0", fig(1, "balance"));
        click(a, R.id.tv_title2);
        BalanceOfPaymentActivity b = open(BalanceOfPaymentActivity.class, next(a, BalanceOfPaymentActivity.class));
        ListView lv = b.findViewById(R.id.listview);
        // Seven records in all, with the new withdrawal first.
        assertEquals(7, rows(lv).getCount());
        assertEquals("提现 100.00 余额 900.00", text(row(lv, 0), R.id.tv_type) + " " + text(row(lv, 0), R.id.tv_money) + " " + text(row(lv, 0), R.id.tv_balance));
        click(b, R.id.tv_title);
        // The popup filter for recharges leaves one record.
        click(popup(), R.id.tv_recharge);
        assertEquals("1 充值 + 1500.0", rows(lv).getCount() + " " + text(row(lv, 0), R.id.tv_type) + " " + text(row(lv, 0), R.id.tv_money));
        lv.performItemClick(row(lv, 0), 0, 0);
        // An income record's detail labels its amount as income, whereas the withdrawal detail
        // checked below shows the outgoing label.
        assertEquals("收入金额", text(root(open(AccountBalanceRecordDetailActivity.class, next(b, AccountBalanceRecordDetailActivity.class))), R.id.moneyl_tv));
        click(b, R.id.tv_title);
        click(popup(), R.id.tv_tixian);
        assertEquals(2, rows(lv).getCount());
        lv.performItemClick(row(lv, 0), 0, 0);
        AccountBalanceRecordDetailActivity d = open(AccountBalanceRecordDetailActivity.class, next(b, AccountBalanceRecordDetailActivity.class));
        assertEquals("处理意见 提现申请已提交，等待审核 100.00 900.00", text(root(d), R.id.psl_tv) + " " + text(root(d), R.id.recorddetail_ps_tv)
                + " " + text(root(d), R.id.recorddetail_money_tv) + " " + text(root(d), R.id.recorddetail_remainmoney_tv));
        assertEquals("支出金额", text(root(d), R.id.moneyl_tv));
    }

    @Test
    public void j53_cardFiguresDialogsAndRefresh() {
        CardActivity a = open(CardActivity.class, new Intent());
        View v = root(a);
        assertEquals("3200.00 50.0 120.00 5000.00", text(v, R.id.card_money) + " " + text(v, R.id.card_bonus_money) + " "
                + text(v, R.id.card_limit_use) + " " + text(v, R.id.card_limit_all));
        click(v, R.id.card_hint_img);
        assertTrue(text(dialog(), R.id.tv_content).startsWith("人人信用定义"));
        assertEquals(View.VISIBLE, v.findViewById(R.id.get_bonus_tv).getVisibility());
        synchronized (srv) {
            // Both fields are changed inside one block synchronized on srv; the broadcast below
            // then makes the card screen reload them.
            srv.find("users", 1).addProperty("yijiangli", 3);
            srv.find("users", 1).addProperty("usehascard", 3100);
        }
        // This action makes the open card screen fetch its figures again, so the new 3100 shows
        // up.
        a.sendBroadcast(new Intent("action.refreshActivity_A"));
        idle();
        assertEquals("3100.00", text(v, R.id.card_money));
        click(v, R.id.bonus_layout);
        assertEquals("您还未达到奖励条件！", text(dialog(), R.id.tv_content));
    }

    @Test
    public void j54_transferRecordsScoresAndCashWithdrawal() {
        CardActivity a = open(CardActivity.class, new Intent());
        click(a, R.id.card_transfer_btn);
        TransferActivity t = open(TransferActivity.class, next(a, TransferActivity.class));
        assertEquals("5000.00", text(root(t), R.id.card_tv));
        type(t, R.id.card_number_tv, "6228480000000002");
        type(t, R.id.transfer_money, "100");
        click(t, R.id.go_btn);
        assertEquals("转账成功。。。", toast());
        assertTrue(t.isFinishing());
        // User 1's hascardaccount falls from 5000 to 4900 and usehascard from 3200 to 3100. User
        // 2's hascardaccount rises from its seeded 3000 to 3100.
        assertEquals("4900.0 3100.0 3100.0 3100.0", fig(1, "hascardaccount", "usehascard") + " " + fig(2, "hascardaccount", "usehascard"));
        click(a, R.id.transfer);
        ListView lv = open(TransferRecordActivity.class, next(a, TransferRecordActivity.class)).findViewById(R.id.record_lv);
        // Two rows drawn, matching the two records counted next.
        assertEquals(2, shown(lv));
        assertEquals("2 李四 6228480000000002 100", rows(lv).getCount() + " " + text(row(lv, 0), R.id.name_tv) + " "
                + text(row(lv, 0), R.id.email_tv) + " " + text(row(lv, 0), R.id.money_tv));
        click(a, R.id.card_limit_use_layout);
        lv = open(ScoreRecordActivity.class, next(a, ScoreRecordActivity.class)).findViewById(R.id.record_lv);
        assertEquals(1, shown(lv));
        assertEquals("1 订单号201906050009 ＋30.00", rows(lv).getCount() + " " + text(row(lv, 0), R.id.number_tv) + " " + text(row(lv, 0), R.id.money_tv));
        click(a, R.id.record_layout);
        WithdrawRecordActivity w = open(WithdrawRecordActivity.class, next(a, WithdrawRecordActivity.class));
        lv = w.findViewById(R.id.record_lv);
        assertEquals(3, rows(lv).getCount());
        // The second row's detail is record 2, a refused withdrawal with its reason.
        lv.performItemClick(row(lv, 1), 1, 0);
        View d = root(open(WithdrawRecordDetailActivity.class, next(w, WithdrawRecordDetailActivity.class)));
        assertEquals("2 300.00 未通过 银行卡信息有误", text(d, R.id.recorddetail_id_tv) + " " + text(d, R.id.recorddetail_money_tv) + " "
                + text(d, R.id.recorddetail_state_tv) + " " + text(d, R.id.recorddetail_ps_tv));
        // The first try shows a dialog instead of the form, and its button leads to the withdrawal
        // records.
        click(a, R.id.card_withdraw_btn);
        click(dialog(), R.id.tv_button);
        next(a, WithdrawRecordActivity.class);
        synchronized (srv) {
            // Marking record 3 with flag 2 and clearing no_huankuan removes what blocked the first
            // try.
            srv.find("quxian", 3).addProperty("flag", 2);
            srv.find("users", 1).addProperty("no_huankuan", 0);
        }
        a.sendBroadcast(new Intent("action.refreshActivity_A"));
        idle();
        click(a, R.id.card_withdraw_btn);
        Intent i = next(a, WithdrawActivity.class);
        // The withdrawal screen receives 3150 as ACCOUNT.
        assertEquals(3150f, i.getFloatExtra(WithdrawActivity.ACCOUNT, 0), 0);
        WithdrawActivity c = open(WithdrawActivity.class, i);
        click(c, R.id.withdraw_alipay_rb);
        type(c, R.id.withdraw_alipay_et, "zhangsan@example.com");
        type(c, R.id.withdraw_alipay_name_et, "张三");
        click(c, R.id.card_withdraw_btn);
        assertEquals("已成功提交申请，请耐心等待审核！", toast());
        JsonObject q = srv.find("quxian", 4);
        // Record 4 is created pending with flag 0; user 1's usehascard and jiangliaccount both
        // drop to 0.
        assertEquals("3150.0 0 审核中 0.0 0.0", q.get("acount") + " " + q.get("flag") + " " + q.get("status_name").getAsString() + " " + fig(1, "usehascard", "jiangliaccount"));
        // The same intent opened again now meets the pending record 4 and is refused, and the
        // screen closes.
        c = open(WithdrawActivity.class, i);
        type(c, R.id.withdraw_card_number_et, "6222020000000001");
        type(c, R.id.withdraw_card_bank_et, "工商银行");
        type(c, R.id.withdraw_card_name_et, "张三");
        click(c, R.id.card_withdraw_btn);
        assertEquals("您有未完成的提取申请或未还款的提取，暂不能提取", toast());
        assertTrue(c.isFinishing());
    }

    @Test
    public void j55_repayCashWithdrawalByAlipayThenBalance() {
        WithdrawRecordActivity w = open(WithdrawRecordActivity.class, new Intent());
        ListView lv = w.findViewById(R.id.record_lv);
        click(row(lv, 0), R.id.record_repay_btn);
        Intent i = next(w, RepayActivity.class);
        RepayActivity r = open(RepayActivity.class, i);
        // The first record is a 500.00 withdrawal awaiting repayment.
        assertEquals("QX201906060003 ￥500.00", text(root(r), R.id.record_id_tv) + " " + text(root(r), R.id.record_money_tv));
        click(r, R.id.repay_btn);
        // The default Alipay path fails, but an alipay record of type xinyong for 500 is still
        // stored, and the screen stays open.
        waitToast("还款失败，请稍后重试");
        assertEquals("xinyong 500.0", last("alipay").get("type").getAsString() + " " + last("alipay").get("amount"));
        assertFalse(r.isFinishing());
        // The popup switches the payment method to the account balance.
        click(r, R.id.repay_way_layout);
        click(popup(), R.id.rl_money_pay);
        click(r, R.id.repay_btn);
        assertTrue(r.isFinishing());
        assertEquals(10008, shadowOf(r).getResultCode());
        // Paying 500 from the balance leaves 500 and raises usehascard from 3200 to 3700;
        // no_huankuan becomes 0.
        assertEquals("500.0 3700.0 0.0", fig(1, "balance", "usehascard", "no_huankuan"));
        // Returning 10008 to the list marks the first row as repaid.
        shadowOf(w).receiveResult(i, 10008, null);
        idle();
        assertEquals("已还款", text(row(lv, 0), R.id.record_repay_state_tv));
    }

    @Test
    public void j56_repayInterestThenPrincipal() {
        GiveMeMoneyActivity g = open(GiveMeMoneyActivity.class, new Intent());
        ListView lv = g.findViewById(R.id.listview);
        assertEquals("有 3 笔订单未还款 ( 总额 ) 230.00", text(lv, R.id.tv_repayment_order_number) + " " + text(lv, R.id.tv_repayment_order_money));
        click(g, R.id.tv_go);
        // Going on with nothing selected is refused.
        assertEquals("请选择还款的订单", toast());
        // The filters show one row for paid and one for the list view before switching back to
        // unpaid.
        click(g, R.id.rb_is_money);
        assertEquals("1 订单编号 201906050009", rows(lv).getCount() + " " + text(row(lv, 0), R.id.tv_order_number));
        click(g, R.id.rb_list);
        assertEquals(1, rows(lv).getCount());
        click(g, R.id.rb_no_money);
        click(row(lv, 0), R.id.checkbox);
        click(row(lv, 1), R.id.checkbox);
        // The two selected orders total 210.00 of the 230.00 owed, which leaves 20.00 for the
        // check at the end.
        assertEquals("￥210.00", text(root(g), R.id.tv_money));
        click(g, R.id.tv_go);
        Intent i = next(g, ConfirmRepaymentActivity.class);
        ConfirmRepaymentActivity c = open(ConfirmRepaymentActivity.class, i);
        // The interest-only option on 210.00 is 1.04.
        assertEquals("210.00 仅利息还款  ￥1.04", text(root(c), R.id.tv_all_money) + " " + text(root(c), R.id.tv_interest));
        click(c, R.id.tv_interest);
        Intent li = next(c, InterestActivity.class);
        InterestActivity inAli = open(InterestActivity.class, li);
        click(inAli, R.id.tv_complete_pay);
        click(popup(), R.id.rl_pay);
        // The Alipay path fails and reports RESULT false, while an alipay record of type lixi for
        // 1.04 is stored.
        assertFalse(next(inAli, CompleteRepaymentActivity.class).getBooleanExtra("RESULT", true));
        assertEquals("lixi 1.04", last("alipay").get("type").getAsString() + " " + last("alipay").get("amount"));
        // A balance of 1.03 is one cent short of the 1.04 interest, so the balance payment is
        // refused.
        srv.find("users", 1).addProperty("balance", 1.03);
        InterestActivity shortOf = open(InterestActivity.class, li);
        click(shortOf, R.id.tv_complete_pay);
        click(popup(), R.id.alipay_select);
        click(popup(), R.id.rl_money_pay);
        assertEquals("您的账户余额不足以支付该订单，请及时充值", toast());
        srv.find("users", 1).addProperty("balance", 1000);
        InterestActivity in = open(InterestActivity.class, li);
        click(in, R.id.tv_complete_pay);
        // The first popup is kept: alipay_select opens a second popup to pick the balance, and
        // rl_pay on the first one then pays.
        View pay = popup();
        click(pay, R.id.alipay_select);
        click(popup(), R.id.rl_money_pay);
        click(pay, R.id.rl_pay);
        Intent done = next(in, CompleteRepaymentActivity.class);
        // Paying 1.04 from 1000 leaves 998.96.
        assertEquals("￥1.04 true 998.96", done.getStringExtra("MONEY") + " " + done.getBooleanExtra("RESULT", false) + " " + fig(1, "balance"));
        assertEquals("还款结果", text(root(open(CompleteRepaymentActivity.class, done)), R.id.tv_title));
        click(c, R.id.tv_money);
        i = next(c, PrincipalActivity.class);
        PrincipalActivity ali = open(PrincipalActivity.class, i);
        click(ali, R.id.tv_complete_pay);
        click(popup(), R.id.rl_pay);
        assertFalse(next(ali, CompleteRepaymentActivity.class).getBooleanExtra("RESULT", true));
        assertEquals("benjin 210.0", last("alipay").get("type").getAsString() + " " + last("alipay").get("amount"));
        PrincipalActivity p = open(PrincipalActivity.class, i);
        click(p, R.id.tv_complete_pay);
        pay = popup();
        click(pay, R.id.alipay_select);
        click(popup(), R.id.rl_money_pay);
        click(pay, R.id.rl_pay);
        assertTrue(next(p, CompleteRepaymentActivity.class).getBooleanExtra("RESULT", false));
        // The 210 principal takes the balance from 998.96 to 788.96, and usehascard rises from
        // 3200 to 3410.
        assertEquals("788.96 3410.0 330.0", fig(1, "balance", "usehascard", "leijiaccount"));
        lv = open(GiveMeMoneyActivity.class, new Intent()).findViewById(R.id.listview);
        // 230 minus the 210 just repaid leaves one order of 20.00.
        assertEquals("有 1 笔订单未还款 ( 总额 ) 20.00", text(lv, R.id.tv_repayment_order_number) + " " + text(lv, R.id.tv_repayment_order_money));
    }

    /** Rules: recharge, withdrawal and transfer amount checks; unknown card; short balance; no card withdrawal at 0. */
    @Test
    public void rules_amountsUnknownCardShortBalance() {
        RechargeActivity r = open(RechargeActivity.class, new Intent());
        click(r, R.id.tv_go_recharge);
        assertEquals("请输入正确的金额", toast());
        // money 1000 sets what may be withdrawn, so 1000.5 is over the limit; "abc" and "10" get
        // the other message.
        TiXianActivity t = open(TiXianActivity.class, new Intent().putExtra("money", 1000f));
        String[][] tixian = {{"1000.5", "提取金额不能大于可用余额"}, {"abc", "请输入正确的信息"}, {"10", "请输入正确的信息"}};
        for (String[] c : tixian) {
            type(t, R.id.tev_money, c[0]);
            click(t, R.id.tv_go_recharge);
            assertEquals(c[1], toast());
        }
        TransferActivity tr = open(TransferActivity.class, new Intent().putExtra(TransferActivity.TRANSFER, 5000f));
        // Each row holds the card number, the amount and the message expected for that pair.
        String[][] transfer = {{"", "1", "请填写正确的代代卡卡号"}, {"6228480000000002", "", "请填写金额"},
                {"6228480000000002", "10.5", "请填写正确的金额,转账金额只能为整数"}, {"6228480000000099", "100", "代代卡卡号不存在"}};
        for (String[] c : transfer) {
            type(tr, R.id.card_number_tv, c[0]);
            type(tr, R.id.transfer_money, c[1]);
            click(tr, R.id.go_btn);
            assertEquals(c[2], toast());
        }
        // None of the refused attempts changed user 1's balance and card figures or user 2's.
        assertEquals("1000.0 5000.0 3000.0", fig(1, "balance", "hascardaccount") + " " + fig(2, "hascardaccount"));
        // A balance of 100 cannot cover the 500 record, so it keeps flag 1.
        srv.find("users", 1).addProperty("balance", 100);
        WithdrawRecordActivity w = open(WithdrawRecordActivity.class, new Intent());
        click(row(w.findViewById(R.id.record_lv), 0), R.id.record_repay_btn);
        RepayActivity p = open(RepayActivity.class, next(w, RepayActivity.class));
        click(p, R.id.repay_way_layout);
        click(popup(), R.id.rl_money_pay);
        click(p, R.id.repay_btn);
        assertEquals("余额不足，请先充值 1", toast() + " " + srv.find("quxian", 3).get("flag"));
        // With ACCOUNT 0 the withdrawal is refused and no record is added; the count stays at 3.
        WithdrawActivity c = open(WithdrawActivity.class, new Intent().putExtra(WithdrawActivity.ACCOUNT, 0f));
        type(c, R.id.withdraw_card_number_et, "6222020000000001");
        type(c, R.id.withdraw_card_bank_et, "工商银行");
        type(c, R.id.withdraw_card_name_et, "张三");
        click(c, R.id.card_withdraw_btn);
        assertEquals("账户余额不足, 无法提现 3", toast() + " " + srv.state.getAsJsonArray("quxian").size());
    }

    /** Offline: the screens that load at once hide their loading again. */
    @Test
    public void offline_loadingGoesAway() {
        offline();
        // Offline from the start, so the screens' own first requests fail.
        open(BalanceOfPaymentActivity.class, new Intent());
        assertFalse(loading());
        open(ConfirmRepaymentActivity.class, new Intent().putExtra(ConfirmRepaymentActivity.PAYLIST, 1));
        assertFalse(loading());
    }

    /** A repayment list answer without data shows the empty view; a withdrawal answered by a non-JSON error page is told as an error. */
    @Test
    public void oddAnswers_listWithoutDataAndErrorPage() {
        GiveMeMoneyActivity g = open(GiveMeMoneyActivity.class, new Intent());
        withRoutes(() -> {
            // The route answers with no body, and a list answer without data must show the empty
            // view.
            srv.route("dikourecord/lixihuankuan", r -> null);
            click(g, R.id.rb_list);
        });
        assertEquals(View.VISIBLE, g.findViewById(R.id.rl_empty).getVisibility());
        WithdrawActivity c = open(WithdrawActivity.class, new Intent().putExtra(WithdrawActivity.ACCOUNT, 100f));
        type(c, R.id.withdraw_card_number_et, "6222020000000001");
        type(c, R.id.withdraw_card_bank_et, "工商银行");
        type(c, R.id.withdraw_card_name_et, "张三");
        // Requests go to the server's "moved/" path for this click only, so the withdrawal gets a
        // non-JSON answer and must report a connection error.
        withApi(srv.baseUrl() + "moved/", () -> click(c, R.id.card_withdraw_btn));
        assertEquals("与服务器连接失败,请稍后再试", toast());
    }

    /** An Alipay result that comes after the recharge or repay screen has closed is dropped, and its thread ends without an error. */
    @Test
    public void alipayResultAfterTheScreenClosedIsDropped() throws InterruptedException {
        // Built without open so that payThenClose alone decides when the screen is destroyed.
        ActivityController<RechargeActivity> r = Robolectric.buildActivity(RechargeActivity.class, new Intent()).setup();
        type(r.get(), R.id.tev_money, "100");
        payThenClose(r, () -> click(r.get(), R.id.tv_go_recharge));
        WithdrawRecordActivity w = open(WithdrawRecordActivity.class, new Intent());
        click(row(w.findViewById(R.id.record_lv), 0), R.id.record_repay_btn);
        ActivityController<RepayActivity> p = Robolectric.buildActivity(RepayActivity.class, next(w, RepayActivity.class)).setup();
        // Lets the repay screen finish loading before paying.
        idle();
        payThenClose(p, () -> click(p.get(), R.id.repay_btn));
    }

    /** Holds the pay thread where it logs the SDK's result, closes the screen, then lets the thread send. */
    private static void payThenClose(ActivityController<? extends Activity> c, Runnable pay) throws InterruptedException {
        AtomicReference<Thread> payThread = new AtomicReference<>();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        CountDownLatch closed = new CountDownLatch(1);
        PrintStream log = ShadowLog.stream;
        // Robolectric's log lines pass through this stream; the first "I/msp" line is taken to
        // come from the pay thread, which is then held here.
        ShadowLog.stream = new PrintStream(System.out) {
            @Override
            public void println(String s) {
                if (s.startsWith("I/msp")) {
                    // An exception thrown later on the pay thread lands in failure instead of
                    // being lost.
                    Thread.currentThread().setUncaughtExceptionHandler((t, e) -> failure.set(e));
                    payThread.set(Thread.currentThread());
                    try {
                        // Blocks the pay thread until the screen has been destroyed.
                        closed.await();
                    } catch (InterruptedException e) {
                        // RechargeActivity interrupts its pay thread at destroy; the thread goes on to send.
                    }
                }
                super.println(s);
            }
        };
        try {
            pay.run();
            // Only once the pay thread is held is the screen finished and destroyed.
            waitFor(() -> payThread.get() != null);
            c.get().finish();
            c.pause().stop().destroy();
            // Releases the thread after the destroy, then joins it so its send has fully ended
            // before the assertion.
            closed.countDown();
            payThread.get().join();
        } finally {
            // The original log stream is put back even when the test fails.
            ShadowLog.stream = log;
        }
        // The result, sent after the screen was gone, must not have thrown on the pay thread.
        assertNull(failure.get());
    }
}
