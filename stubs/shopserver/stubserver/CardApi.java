// Stand-in: part of the stub shop server that replaces the shop's API server here (see README); not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static stubserver.OrderApi.balance;
import static stubserver.OrderApi.spend;
import static stubserver.ShopServer.ApiError;
import static stubserver.ShopServer.DAY;
import static stubserver.ShopServer.Req;
import static stubserver.ShopServer.ago;
import static stubserver.ShopServer.byId;
import static stubserver.ShopServer.dbl;
import static stubserver.ShopServer.done;
import static stubserver.ShopServer.list;
import static stubserver.ShopServer.newest;
import static stubserver.ShopServer.now;
import static stubserver.ShopServer.num;
import static stubserver.ShopServer.pick;
import static stubserver.ShopServer.r2;
import static stubserver.ShopServer.serial;

/**
 * Follow lists, balance statement and withdrawal, card transfer, cash withdrawal, records
 * and repayments. State: "follows" and "balance_log" as GoodsApi / OrderApi keep them,
 * "withdrawals" (balance withdrawal requests), "transfers" ({from, to (user ids), money, time}), "quxian" (card cash
 * withdrawals: flag 0 审核中, 1 已放款 (to repay), 2 已还款, 3 未通过; credit = the part taken from the credit line),
 * "dikou_records" (OrderApi's card usages, seeded with "days" ago and "paid" days ago; interest accrues 0.02 %/day from
 * day 2 since createtime or lixi_from), "repay_orders" ({id, user_id, order_no, records}), "lixi_payments" (interest paid).
 */
public final class CardApi {
    private static final double RATE = 0.0002;

    static void register(ShopServer s) {
        for (JsonObject r : list(s.state.getAsJsonArray("dikou_records"))) {
            r.addProperty("createtime", ago(num(r, "days") * DAY));
            r.addProperty("huankuantime", r.has("paid") ? ago(num(r, "paid") * DAY) : "");
        }
        s.state.add("withdrawals", new JsonArray());
        s.state.add("repay_orders", new JsonArray());
        unpaid(s, s.find("users", 1));
        s.route("user/myattention", r -> {
            String t1 = ago(30 * DAY), t3 = ago(90 * DAY);
            boolean m1 = r.i("month") == 1;
            return r.srv.briefs(followed(r, f -> m1 ? f.compareTo(t1) > 0 : f.compareTo(t3) > 0 && f.compareTo(t1) <= 0));
        });
        s.route("user/searchAttention", r -> r.srv.briefs(followed(r, f -> true).stream()
                .filter(g -> g.get("name").getAsString().contains(r.s("keyword").trim())).collect(Collectors.toList())));
        s.route("BalanceLog/getBalanceByType", CardApi::statement);
        s.route("BalanceLog/tixian", CardApi::tixian);
        s.route("card/transfer", CardApi::transfer);
        s.route("card/list", r -> {
            JsonArray a = new JsonArray();
            r.mine("transfers", "from").stream().sorted(newest("time")).forEach(t -> {
                JsonObject to = r.srv.find("users", num(t, "to")), o = new JsonObject();
                o.add("shoukuanyonghu", to.get("real_name"));
                o.add("shoukuan", to.get("hascard"));
                o.add("zhuanzhangjine", t.get("money"));
                o.add("createtime", t.get("time"));
                a.add(o);
            });
            return a;
        });
        s.route("Dikouorder/addQuxianComfir", CardApi::quxian);
        s.route("Dikouorder/Selectquxian", r -> {
            JsonArray a = new JsonArray();
            r.mine("quxian", "user_id").stream().sorted(newest("createtime"))
                    .forEach(q -> a.add(pick(q, "id", "trade_no", "acount", "createtime", "flag", "status_name", "re_note")));
            return a;
        });
        s.route("CallbackXinyongHuankuan", CardApi::repayQuxian);
        s.route("Dikourecord/leijiaccountsocre", r -> {
            JsonArray a = new JsonArray();
            records(r, true).forEach(d -> {
                JsonObject o = new JsonObject();
                o.add("order_no", d.get("order_no"));
                o.add("huankuantime", d.get("huankuantime"));
                o.add("dikouaccount", d.get("benjin"));
                a.add(o);
            });
            return a;
        });
        s.route("Dikourecord/unHuankuan", r -> {
            List<JsonObject> recs = records(r, false);
            JsonObject o = new JsonObject();
            o.addProperty("num", recs.size());
            o.addProperty("total", principal(recs));
            o.add("list", rows(recs));
            return o;
        });
        s.route("Dikourecord/yiHuankuan", r -> {
            JsonObject o = new JsonObject();
            o.add("list", rows(records(r, true)));
            return o;
        });
        s.route("Dikourecord/lixiHuankuan", r -> {
            JsonArray a = new JsonArray();
            r.mine("lixi_payments", "user_id").stream().sorted(newest("createtime")).forEach(a::add);
            return a;
        });
        s.route("Dikouorder/addDikouOrderBenjinLixi", CardApi::repayOrder);
        s.route("dikouorder/getBenjinBilv", r -> {
            JsonObject o = repayOrderOf(r, r.l("id"));
            List<JsonObject> recs = open(r.srv, o);
            if (recs.isEmpty()) throw new ApiError(400, "该还款单已还清");
            double count = principal(recs);
            JsonObject d = new JsonObject();
            d.add("id", o.get("id"));
            d.add("order_no", o.get("order_no"));
            d.addProperty("type", "benjin");
            d.addProperty("count", count);
            d.addProperty("lixiacount", interest(recs));
            d.addProperty("total", count);
            d.addProperty("bilv", RATE);
            return d;
        });
        s.route("CallbackBenjinHuankuan", CardApi::payPrincipal);
        s.route("CallbackLixiHuankuan", CardApi::payInterest);
    }

    /** The goods the user followed at a time that passes the test, newest follow first. */
    private static List<JsonObject> followed(Req r, Predicate<String> when) {
        return r.mine("follows", "user_id").stream().filter(f -> when.test(f.get("time").getAsString())).sorted(newest("time"))
                .map(f -> r.srv.find("goods", num(f, "goods_id"))).filter(g -> g != null).collect(Collectors.toList());
    }

    /** type 2 all, 0 withdrawals (log type 2), 1 recharges (log type 1); newest first. */
    private static Object statement(Req r) {
        int type = r.i("type");
        JsonArray a = new JsonArray();
        r.mine("balance_log", "user_id").stream().filter(e -> type == 2 || num(e, "type") == (type == 0 ? 2 : 1))
                .sorted(newest("time").thenComparingLong(e -> -num(e, "id")))
                .forEach(e -> a.add(pick(e, "type", "type_name", "amount", "amount_log", "time", "note")));
        JsonObject o = new JsonObject();
        o.add("list", a);
        return o;
    }

    /** A withdrawal request: its amount leaves the balance at once (held until the review). */
    private static Object tixian(Req r) {
        JsonObject u = r.user();
        double jine = r2(r.d("jine"));
        if (r.s("name").trim().isEmpty() || r.s("cardno").trim().isEmpty() || r.s("bankname").trim().isEmpty() || jine <= 0) {
            throw new ApiError(400, "请输入正确的信息");
        }
        if (jine > balance(u)) throw new ApiError(400, "提取金额不能大于可用余额");
        JsonObject w = new JsonObject();
        w.addProperty("id", r.srv.nextId("withdrawals"));
        w.add("user_id", u.get("id"));
        for (String k : new String[]{"name", "cardno", "bankname"}) w.addProperty(k, r.s(k).trim());
        w.addProperty("jine", jine);
        w.addProperty("status", 0);
        w.addProperty("time", now());
        r.srv.state.getAsJsonArray("withdrawals").add(w);
        spend(r.srv, u, jine, 2, "提现", "提现申请已提交，等待审核");
        return done("已成功提交申请");
    }

    /** card/transfer: a whole amount of 10..5000 from the usable credit to another card, once per pair. */
    private static Object transfer(Req r) {
        JsonObject u = r.user();
        String account = r.s("account").trim();
        JsonObject to = list(r.srv.state.getAsJsonArray("users")).stream()
                .filter(x -> x.has("hascard") && x.get("hascard").getAsString().equals(account)).findFirst().orElse(null);
        if (account.isEmpty() || to == null || "未开通".equals(account)) throw new ApiError(400, "代代卡卡号不存在");
        if (to == u) throw new ApiError(400, "不能给自己的代代卡转账");
        double money = r.d("money");
        if (money != Math.floor(money)) throw new ApiError(400, "转账金额只能为整数");
        if (money < 10 || money > 5000) throw new ApiError(400, "转账金额需在10到5000之间");
        if (money > dbl(u, "usehascard")) throw new ApiError(400, "转账金额超过可用额度");
        if (r.mine("transfers", "from").stream().anyMatch(t -> num(t, "to") == num(to, "id"))) {
            throw new ApiError(400, "一个账号只能给另外一个账号转账一次");
        }
        for (String k : new String[]{"hascardaccount", "usehascard"}) {
            u.addProperty(k, r2(dbl(u, k) - money));
            to.addProperty(k, r2(dbl(to, k) + money));
        }
        JsonObject t = new JsonObject();
        t.addProperty("id", r.srv.nextId("transfers"));
        t.add("from", u.get("id"));
        t.add("to", to.get("id"));
        t.addProperty("money", (long) money);
        t.addProperty("time", now());
        r.srv.state.getAsJsonArray("transfers").add(t);
        return done("转账成功");
    }

    /** no_huankuan (read by User/getuserinfo): 1 while a cash withdrawal is lent and not repaid. */
    private static void unpaid(ShopServer s, JsonObject u) {
        u.addProperty("no_huankuan", s.mine("quxian", "user_id", u).stream().anyMatch(q -> num(q, "flag") == 1) ? 1 : 0);
    }

    /** addQuxianComfir: a cash withdrawal of up to usable credit + reward, taken from the credit first; 21053 while one is open. */
    private static Object quxian(Req r) {
        JsonObject u = r.user();
        double acount = r2(r.d("acount")), use = dbl(u, "usehascard"), reward = dbl(u, "jiangliaccount");
        if (r.mine("quxian", "user_id").stream().anyMatch(q -> num(q, "flag") <= 1)) {
            throw new ApiError(400, 21053, new JsonPrimitive("您有未完成的提取申请或未还款的提取，暂不能提取"));
        }
        if (acount <= 0 || acount > r2(use + reward)) throw new ApiError(400, "提取金额超过可提取额度");
        boolean alipay = r.i("type") == 1;
        if (r.s("bankusername").isEmpty() || (alipay ? r.s("alipay").isEmpty() : r.s("bankno").isEmpty() || r.s("bankname").isEmpty())) {
            throw new ApiError(400, "请填写完整的收款信息");
        }
        double credit = Math.min(use, acount);
        u.addProperty("usehascard", r2(use - credit));
        u.addProperty("jiangliaccount", r2(reward - (acount - credit)));
        JsonObject q = new JsonObject();
        long id = r.srv.nextId("quxian");
        q.addProperty("id", id);
        q.add("user_id", u.get("id"));
        q.addProperty("trade_no", serial("QX", id));
        q.addProperty("acount", acount);
        q.addProperty("credit", r2(credit));
        q.addProperty("createtime", now());
        q.addProperty("flag", 0);
        q.addProperty("status_name", "审核中");
        q.addProperty("re_note", "");
        for (String k : new String[]{"remark", "alipay", "bankno", "bankname", "bankusername"}) if (r.has(k)) q.addProperty(k, r.s(k));
        r.srv.state.getAsJsonArray("quxian").add(q);
        return done("已成功提交申请");
    }

    /** CallbackXinyongHuankuan: repays a lent cash withdrawal from the balance; its credit comes back. */
    private static Object repayQuxian(Req r) {
        JsonObject u = r.user(), q = byId(r.mine("quxian", "user_id"), r.l("id"), 404, "提取记录不存在");
        if (num(q, "flag") == 2) return done("已还款");
        if (num(q, "flag") != 1) throw new ApiError(400, "该提取记录无需还款");
        spend(r.srv, u, q.get("acount").getAsDouble(), 5, "还款", "代代卡提取还款 " + q.get("trade_no").getAsString());
        u.addProperty("usehascard", r2(dbl(u, "usehascard") + dbl(q, "credit")));
        q.addProperty("flag", 2);
        q.addProperty("status_name", "已还款");
        unpaid(r.srv, u);
        return done("还款成功");
    }

    /** The user's card usage records, unpaid (oldest first) or repaid (latest repayment first). */
    private static List<JsonObject> records(Req r, boolean repaid) {
        return r.mine("dikou_records", "user_id").stream().filter(d -> repaid(d) == repaid)
                .sorted(repaid ? newest("huankuantime") : newest("createtime").reversed()).collect(Collectors.toList());
    }

    private static boolean repaid(JsonObject d) {
        return !d.get("huankuantime").getAsString().isEmpty();
    }

    /** Interest of an unpaid record: benjin x 0.02 % x days, counted from the 2nd day since createtime or the last interest payment. */
    private static double interest(JsonObject d) {
        if (repaid(d)) return 0;
        String from = (d.has("lixi_from") ? d.get("lixi_from") : d.get("createtime")).getAsString().substring(0, 10);
        long days = ChronoUnit.DAYS.between(LocalDate.parse(from), LocalDate.now());
        return r2(d.get("benjin").getAsDouble() * RATE * Math.max(0, days - 1));
    }

    private static double interest(List<JsonObject> recs) {
        return r2(recs.stream().mapToDouble(d -> interest(d)).sum());
    }

    private static double principal(List<JsonObject> recs) {
        return r2(recs.stream().mapToDouble(d -> dbl(d, "benjin")).sum());
    }

    private static JsonArray rows(List<JsonObject> recs) {
        JsonArray a = new JsonArray();
        for (JsonObject d : recs) {
            JsonObject o = pick(d, "id", "order_no", "createtime", "huankuantime", "benjin");
            o.addProperty("lixiaccount", interest(d));
            a.add(o);
        }
        return a;
    }

    /** addDikouOrderBenjinLixi: a repayment order of the chosen unpaid records. */
    private static Object repayOrder(Req r) {
        JsonObject u = r.user();
        List<String> ids = Arrays.asList(r.s("id").split(","));
        JsonArray recs = new JsonArray();
        records(r, false).stream().filter(d -> ids.contains(String.valueOf(num(d, "id")))).forEach(d -> recs.add(d.get("id")));
        if (recs.isEmpty() || recs.size() != ids.size()) throw new ApiError(400, "请选择还款的订单");
        JsonObject o = new JsonObject();
        long id = r.srv.nextId("repay_orders");
        o.addProperty("id", id);
        o.add("user_id", u.get("id"));
        o.addProperty("order_no", serial("HK", id));
        o.add("records", recs);
        o.addProperty("createtime", now());
        r.srv.state.getAsJsonArray("repay_orders").add(o);
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        return out;
    }

    private static JsonObject repayOrderOf(Req r, long id) {
        return byId(r.mine("repay_orders", "user_id"), id, 404, "还款单不存在");
    }

    /** alipay/order's amount of a repayment: the cash withdrawal's (xinyong, number = its id), else the open principal (benjin) or interest (lixi) of the repayment order of that order_no. */
    static double repayAmount(Req r, String type) {
        if ("xinyong".equals(type)) return dbl(byId(r.mine("quxian", "user_id"), r.l("number"), 404, "提取记录不存在"), "acount");
        JsonObject o = r.mine("repay_orders", "user_id").stream().filter(x -> x.get("order_no").getAsString().equals(r.s("number"))).findFirst()
                .orElseThrow(() -> new ApiError(404, "还款单不存在"));
        return "lixi".equals(type) ? interest(open(r.srv, o)) : principal(open(r.srv, o));
    }

    /** The still unpaid records of a repayment order. */
    private static List<JsonObject> open(ShopServer s, JsonObject o) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : o.getAsJsonArray("records")) {
            JsonObject d = s.find("dikou_records", id.getAsLong());
            if (d != null && !repaid(d)) out.add(d);
        }
        return out;
    }

    /** CallbackBenjinHuankuan: the order's principal from the balance; interest is waived, credit and score come back. */
    private static Object payPrincipal(Req r) {
        JsonObject u = r.user(), o = repayOrderOf(r, r.l("dikouo_id"));
        List<JsonObject> recs = open(r.srv, o);
        if (recs.isEmpty()) return done("已还款");
        double count = principal(recs);
        spend(r.srv, u, count, 5, "还款", "本金还款 " + o.get("order_no").getAsString());
        u.addProperty("usehascard", r2(dbl(u, "usehascard") + count));
        u.addProperty("leijiaccount", r2(dbl(u, "leijiaccount") + count));
        for (JsonObject d : recs) d.addProperty("huankuantime", now());
        return done("还款成功");
    }

    /** CallbackLixiHuankuan: the order's accrued interest from the balance; interest then starts again from today. */
    private static Object payInterest(Req r) {
        JsonObject u = r.user(), o = repayOrderOf(r, r.l("dikouo_id"));
        List<JsonObject> recs = open(r.srv, o);
        double sum = interest(recs);
        if (sum <= 0) throw new ApiError(400, "暂无需要还款的利息");
        spend(r.srv, u, sum, 5, "还款", "利息还款 " + o.get("order_no").getAsString());
        JsonArray pays = r.srv.state.getAsJsonArray("lixi_payments");
        for (JsonObject d : recs) {
            JsonObject p = new JsonObject();
            p.addProperty("id", r.srv.nextId("lixi_payments"));
            p.add("user_id", u.get("id"));
            p.add("order_no", d.get("order_no"));
            p.addProperty("createtime", now());
            p.addProperty("lixiaccount", interest(d));
            pays.add(p);
            d.addProperty("lixi_from", now());
        }
        return done("还款成功");
    }
}
