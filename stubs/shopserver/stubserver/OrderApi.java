// Stand-in: part of the stub shop server that replaces the shop's API server here (see README); not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static stubserver.ShopServer.ApiError;
import static stubserver.ShopServer.Req;
import static stubserver.ShopServer.dbl;
import static stubserver.ShopServer.done;
import static stubserver.ShopServer.list;
import static stubserver.ShopServer.now;
import static stubserver.ShopServer.num;
import static stubserver.ShopServer.pick;
import static stubserver.ShopServer.r2;

/**
 * Order confirm, orders, logistics, after-sale, payment and addresses.
 * State: "addresses" ({id, user_id, accept_name, mobile, province, city, county (region ids), addr, is_default}),
 * "orders" ({id, order_no, user, zt, tuikuan, deleted, times, address and goods snapshots, amounts, express, traces
 * newest first; seeded short: lines [goods_id, specs, num], "ago" minutes or a create_time}), "refunds", "fapiao"
 * (invoice kinds), "freight" (by province), "alipay" (pending Alipay payments), "balance_log" ({id, user_id, type
 * (0/2/5 out), type_name, amount, amount_log, time, note}), "dikou_records" (card usage of an order: {id, user_id,
 * order_no, createtime, benjin, huankuantime ("" until repaid)}). The card pays the gap between sell and VIP price.
 */
public final class OrderApi {

    static void register(ShopServer s) {
        s.state.add("alipay", new JsonArray());
        JsonArray orders = new JsonArray();
        for (JsonObject o : list(s.state.getAsJsonArray("orders"))) {
            JsonObject u = s.find("users", 1), a = s.find("addresses", num(o, "address"));
            List<JsonObject> lines = new ArrayList<>();
            for (JsonElement l : o.getAsJsonArray("lines")) {
                JsonObject c = new JsonObject();
                c.add("goods_id", l.getAsJsonArray().get(0));
                c.add("specs", l.getAsJsonArray().get(1));
                c.add("num", l.getAsJsonArray().get(2));
                lines.add(c);
            }
            String time = o.has("ago") ? ShopServer.ago(num(o, "ago")) : o.get("create_time").getAsString();
            JsonObject n = order(s, u, num(o, "id"), o.has("order_no") ? o.get("order_no").getAsString() : null, time, a, lines,
                    dbl(o, "freight"), dbl(o, "dikou"));
            for (String k : new String[]{"zt", "tuikuan", "pay_time", "cause", "express"}) if (o.has(k)) n.add(k, o.get(k));
            JsonArray traces = new JsonArray();
            if (o.has("traces")) for (JsonElement t : o.getAsJsonArray("traces")) traces.add(trace(t.getAsJsonArray().get(0).getAsString(),
                    t.getAsJsonArray().get(1).getAsString()));
            n.add("traces", traces);
            orders.add(n);
        }
        s.state.add("orders", orders);
        s.route("goods/jiesuan", r -> {
            JsonObject u = r.user();
            JsonObject a = r.has("address_id") ? address(r, r.l("address_id")) : defaultAddress(r.srv, u);
            return preview(r.srv, u, lines(r, r.s("check_id"), r.has("type") ? r.s("type") : "cart"), a);
        });
        s.route("goods/goodsadd", OrderApi::buyNow);
        s.route("order/orderact", OrderApi::create);
        s.route("order/allstate", OrderApi::all);
        s.route("order/search", r -> {
            String k = r.s("keyword").trim();
            return items(r.srv, orders(r).stream().filter(o -> o.get("order_no").getAsString().contains(k)
                    || list(o.getAsJsonArray("goods")).stream().anyMatch(g -> g.get("name").getAsString().contains(k))).collect(Collectors.toList()));
        });
        s.route("order/detail", r -> detail(r.srv, order(r, r.s("number"))));
        s.route("order/cancel", r -> {
            JsonObject o = order(r, r.s("number"));
            if (num(o, "zt") != 0) throw new ApiError(400, "该订单不能取消");
            close(r.srv, o, r.has("cause") ? r.s("cause") : "其他原因");
            return done("订单已取消");
        });
        s.route("order/sign", r -> {
            JsonObject o = order(r, r.s("number"));
            if (num(o, "zt") != 2) throw new ApiError(400, "该订单还未发货");
            o.addProperty("zt", 3);
            o.addProperty("sign_time", now());
            JsonArray t = new JsonArray();
            t.add(trace(now(), "您的快件已签收，感谢您的购买"));
            t.addAll(o.getAsJsonArray("traces"));
            o.add("traces", t);
            return done("确认收货成功");
        });
        s.route("order/del", r -> {
            JsonObject o = order(r, r.s("number"));
            if (num(o, "zt") != 3 && num(o, "zt") != 4) throw new ApiError(400, "该订单不能删除");
            o.addProperty("deleted", 1);
            return done("删除成功");
        });
        s.route("order/express", r -> {
            JsonObject o = order(r, r.s("number"));
            if (!o.has("express")) return new JsonArray();
            JsonObject e = o.getAsJsonObject("express").deepCopy();
            e.addProperty("image", r.srv.goodsImg(num(o.getAsJsonArray("goods").get(0).getAsJsonObject(), "goods_id")));
            e.add("message", o.get("traces"));
            return e;
        });
        s.route("order/refund", OrderApi::refund);
        s.route("refund/list", r -> {
            JsonArray a = new JsonArray();
            r.mine("refunds", "user_id").stream().sorted(ShopServer.newest("time")).forEach(f -> {
                JsonObject o = r.srv.find("orders", num(f, "order_id")), g = o.getAsJsonArray("goods").get(0).getAsJsonObject();
                JsonObject row = pick(g, "name", "spec");
                row.add("goods_nums", o.get("goods_nums"));
                row.addProperty("img", r.srv.goodsImg(num(g, "goods_id")));
                row.add("pay_stasus", f.get("pay_stasus"));
                row.add("amount", f.get("amount"));
                a.add(row);
            });
            return a;
        });
        s.route("alipay/order", OrderApi::alipay);
        s.route("CallbackGoods", OrderApi::payByBalance);
        s.route("user/getUserBalance", r -> new JsonPrimitive(balance(r.user())));
        s.route("User/userSelectAddress", r -> {
            JsonArray a = new JsonArray();
            r.mine("addresses", "user_id").forEach(x -> a.add(address(r.srv, x)));
            return a;
        });
        s.route("User/userAddAddress", r -> saveAddress(r, null));
        s.route("User/userUpdateAddress", r -> saveAddress(r, address(r, r.l("id"))));
        s.route("User/userDelAddress", r -> {
            JsonObject a = address(r, r.l("id"));
            r.srv.state.getAsJsonArray("addresses").remove(a);
            List<JsonObject> rest = r.mine("addresses", "user_id");
            if (num(a, "is_default") == 1 && !rest.isEmpty()) rest.get(0).addProperty("is_default", 1);
            return done("删除成功");
        });
        s.route("User/userUpdateDefaultAddress", r -> {
            JsonObject a = address(r, r.l("id"));
            r.mine("addresses", "user_id").forEach(x -> x.addProperty("is_default", x == a ? 1 : 0));
            return done("设置成功");
        });
    }

    private static JsonObject trace(String time, String context) {
        JsonObject t = new JsonObject();
        t.addProperty("time", time);
        t.addProperty("context", context);
        return t;
    }

    static double balance(JsonObject u) {
        return dbl(u, "balance");
    }

    /** Pays amount from u's balance (400 when it is short) and logs it (type 0/2/5, outgoing) with the balance after it. */
    static void spend(ShopServer s, JsonObject u, double amount, int type, String typeName, String note) {
        if (balance(u) < amount) throw new ApiError(400, "余额不足，请先充值");
        u.addProperty("balance", r2(balance(u) - amount));
        JsonObject e = new JsonObject();
        e.addProperty("id", s.nextId("balance_log"));
        e.add("user_id", u.get("id"));
        e.addProperty("type", type);
        e.addProperty("type_name", typeName);
        e.addProperty("amount", amount);
        e.addProperty("amount_log", balance(u));
        e.addProperty("time", now());
        e.addProperty("note", note);
        s.state.getAsJsonArray("balance_log").add(e);
    }

    // ---------------------------------------------------------------- addresses

    static JsonObject defaultAddress(ShopServer s, JsonObject u) {
        return s.mine("addresses", "user_id", u).stream().filter(a -> num(a, "is_default") == 1).findFirst().orElse(null);
    }

    /** The user's address of this id; 400 when there is none. */
    private static JsonObject address(Req r, long id) {
        return ShopServer.byId(r.mine("addresses", "user_id"), id, 400, "收货地址不存在");
    }

    /** [province, city, district] of the region table for these ids, or null when they are no such chain. */
    static JsonObject[] regions(ShopServer s, long p, long c, long d) {
        for (JsonObject pr : list(s.state.getAsJsonArray("regions"))) {
            if (num(pr, "id") != p) continue;
            for (JsonObject ci : list(pr.getAsJsonArray("cities"))) {
                if (num(ci, "id") != c) continue;
                for (JsonObject di : list(ci.getAsJsonArray("districts"))) if (num(di, "id") == d) return new JsonObject[]{pr, ci, di};
            }
        }
        return null;
    }

    /** AddressBean.DataBean: the stored address plus the region names. */
    static JsonObject address(ShopServer s, JsonObject a) {
        JsonObject o = a.deepCopy();
        o.remove("user_id");
        JsonObject[] reg = regions(s, num(a, "province"), num(a, "city"), num(a, "county"));
        String[] keys = {"province_name", "city_name", "county_name"};
        for (int i = 0; i < 3; i++) o.addProperty(keys[i], reg == null ? "" : reg[i].get("name").getAsString());
        return o;
    }

    /** userAddAddress / userUpdateAddress: every field required, a real region chain; one default per user, the first is it. */
    private static Object saveAddress(Req r, JsonObject a) {
        JsonObject u = r.user();
        if (r.s("accept_name").trim().isEmpty()) throw new ApiError(400, "收货人不能为空");
        if (!r.s("mobile").trim().matches("1\\d{10}")) throw new ApiError(400, "请填写正确的手机号码");
        if (regions(r.srv, r.l("province"), r.l("city"), r.l("county")) == null) throw new ApiError(400, "请选择所在地区");
        if (r.s("addr").trim().isEmpty()) throw new ApiError(400, "详细地址不能为空");
        List<JsonObject> all = r.srv.mine("addresses", "user_id", u);
        if (a == null) {
            a = new JsonObject();
            a.addProperty("id", r.srv.nextId("addresses"));
            a.add("user_id", u.get("id"));
            r.srv.state.getAsJsonArray("addresses").add(a);
        }
        a.addProperty("accept_name", r.s("accept_name").trim());
        a.addProperty("mobile", r.s("mobile").trim());
        for (String k : new String[]{"province", "city", "county"}) a.addProperty(k, r.l(k));
        a.addProperty("addr", r.s("addr").trim());
        long id = num(a, "id");
        boolean def = r.i("is_default") == 1 || all.stream().noneMatch(x -> num(x, "is_default") == 1 && num(x, "id") != id);
        if (def) for (JsonObject x : all) x.addProperty("is_default", 0);
        a.addProperty("is_default", def ? 1 : 0);
        return address(r.srv, a);
    }

    // ---------------------------------------------------------------- order confirm

    /** The user's lines of these ids ("3,7") and kind (cart / goods), in that order; 400 when none is left. */
    private static List<JsonObject> lines(Req r, String ids, String type) {
        List<JsonObject> all = r.mine("carts", "user_id"), out = new ArrayList<>();
        for (String id : ids.split(",")) {
            all.stream().filter(l -> String.valueOf(num(l, "id")).equals(id.trim()) && type.equals(l.get("type").getAsString()))
                    .findFirst().ifPresent(out::add);
        }
        if (out.isEmpty()) throw new ApiError(400, "请选择要结算的商品");
        return out;
    }

    private static boolean hasCard(JsonObject u) {
        return u.has("hascard") && !"未开通".equals(u.get("hascard").getAsString()) && u.has("usehascard");
    }

    /** {goods total, freight, card part, payable}: freight by the address's province unless every line ships free. */
    static double[] price(ShopServer s, JsonObject u, List<JsonObject> lines, JsonObject addr) {
        double goods = 0, gap = 0;
        boolean free = true;
        for (JsonObject l : lines) {
            JsonObject p = GoodsApi.product(s, num(l, "goods_id"), l.get("specs").getAsString());
            goods += p.get("sell_price").getAsDouble() * num(l, "num");
            gap += (p.get("sell_price").getAsDouble() - p.get("server_price").getAsDouble()) * num(l, "num");
            free &= GoodsApi.baoyou(s.find("goods", num(l, "goods_id"))) == 1;
        }
        JsonObject f = s.state.getAsJsonObject("freight");
        String prov = addr == null ? "" : String.valueOf(num(addr, "province"));
        double freight = free ? 0 : f.get(f.has(prov) ? prov : "default").getAsDouble();
        double card = hasCard(u) ? r2(Math.min(dbl(u, "usehascard"), gap)) : 0;
        return new double[]{r2(goods), freight, card, r2(goods + freight - card)};
    }

    private static JsonObject preview(ShopServer s, JsonObject u, List<JsonObject> lines, JsonObject addr) {
        JsonObject o = new JsonObject(), goods = new JsonObject();
        JsonArray ids = new JsonArray();
        if (addr != null) o.add("default_address", address(s, addr));
        for (JsonObject l : lines) {
            ids.add(l.get("id"));
            goods.add(l.get("id").getAsString(), GoodsApi.line(s, l));
        }
        o.add("productid", ids);
        o.add("goods", goods);
        double[] p = price(s, u, lines, addr);
        o.addProperty("yunfei", p[1]);
        o.addProperty("total_dikou", p[2]);
        o.addProperty("total_price", p[3]);
        o.addProperty("balance", balance(u));
        o.add("fapiao", s.state.get("fapiao"));
        return o;
    }

    /** goods/goodsadd: the chosen product becomes the user's one buy-now line (not in the cart), priced like jiesuan. */
    private static Object buyNow(Req r) {
        JsonObject u = r.user();
        GoodsApi.checkBuy(r, 0);
        JsonArray c = r.srv.state.getAsJsonArray("carts");
        for (JsonObject l : r.srv.mine("carts", "user_id", u)) if ("goods".equals(l.get("type").getAsString())) c.remove(l);
        JsonObject l = GoodsApi.addLine(r.srv, u, r.l("goods_id"), r.s("specs"), r.l("num"), "goods");
        return preview(r.srv, u, List.of(l), defaultAddress(r.srv, u));
    }

    /** A new order (zt 0) of these lines to address a with this freight and card part (as priced, or as seeded). */
    private static JsonObject order(ShopServer s, JsonObject u, long id, String no, String time, JsonObject a, List<JsonObject> lines,
                                    double freight, double card) {
        JsonObject o = new JsonObject();
        JsonArray goods = new JsonArray();
        double total = 0;
        long count = 0;
        for (JsonObject l : lines) {
            String specs = l.get("specs").getAsString();
            JsonObject p = GoodsApi.product(s, num(l, "goods_id"), specs), g = new JsonObject();
            g.add("goods_id", l.get("goods_id"));
            g.addProperty("specs", specs);
            g.add("name", s.find("goods", num(l, "goods_id")).get("name"));
            g.addProperty("spec", GoodsApi.specsText(s, specs));
            g.add("real_price", p.get("sell_price"));
            g.add("goods_nums", l.get("num"));
            goods.add(g);
            total += p.get("sell_price").getAsDouble() * num(l, "num");
            count += num(l, "num");
        }
        o.addProperty("id", id);
        o.addProperty("order_no", no != null ? no : ShopServer.serial("", id));
        o.add("user", u.get("id"));
        o.addProperty("zt", 0);
        o.addProperty("tuikuan", 0);
        o.addProperty("deleted", 0);
        o.addProperty("create_time", time);
        JsonObject addr = address(s, a);
        for (String k : new String[]{"accept_name", "mobile", "addr"}) o.add(k, addr.get(k));
        o.add("province", addr.get("province_name"));
        o.add("city", addr.get("city_name"));
        o.add("county", addr.get("county_name"));
        o.add("goods", goods);
        o.addProperty("goods_nums", count);
        o.addProperty("real_freight", freight);
        o.addProperty("dikouaccount", card);
        o.addProperty("order_amount", r2(total + freight - card));
        o.add("traces", new JsonArray());
        return o;
    }

    /** order/orderact: an order of the chosen lines; the lines leave the cart, stock is held, the card part is used. */
    private static Object create(Req r) {
        ShopServer s = r.srv;
        JsonObject u = r.user();
        if (!r.has("address_id")) throw new ApiError(400, "请选择收货地址");
        JsonObject a = address(r, r.l("address_id"));
        List<JsonObject> lines = lines(r, r.s("product_id"), r.has("type") ? r.s("type") : "cart");
        for (JsonObject l : lines) {
            if (num(l, "num") > num(GoodsApi.product(s, num(l, "goods_id"), l.get("specs").getAsString()), "store_nums")) {
                throw new ApiError(400, s.find("goods", num(l, "goods_id")).get("name").getAsString() + " 库存不足");
            }
        }
        if (r.i("is_invoice") == 1) {
            if (r.s("invoice_title").trim().isEmpty()) throw new ApiError(400, "请填写正确的发票抬头");
            if (r.i("invoice_type") == 1 && r.s("register_no").trim().isEmpty()) throw new ApiError(400, "请填写正确的纳税人识别号");
        }
        JsonArray orders = s.state.getAsJsonArray("orders");
        double[] p = price(s, u, lines, a);
        JsonObject o = order(s, u, s.nextId("orders"), null, now(), a, lines, p[1], p[2]);
        o.addProperty("message", r.s("message"));
        for (String k : new String[]{"is_invoice", "is_paper", "invoice_type"}) o.addProperty(k, r.i(k));
        o.addProperty("invoice_title", r.s("invoice_title"));
        o.addProperty("register_no", r.s("register_no"));
        orders.add(o);
        for (JsonObject l : lines) {
            s.state.getAsJsonArray("carts").remove(l);
            stock(s, l.get("goods_id").getAsLong(), l.get("specs").getAsString(), -num(l, "num"));
        }
        double card = o.get("dikouaccount").getAsDouble();
        if (card > 0) {
            u.addProperty("usehascard", r2(dbl(u, "usehascard") - card));
            JsonObject rec = new JsonObject();
            rec.addProperty("id", s.nextId("dikou_records"));
            rec.add("user_id", u.get("id"));
            rec.add("order_no", o.get("order_no"));
            rec.add("createtime", o.get("create_time"));
            rec.addProperty("benjin", card);
            rec.addProperty("huankuantime", "");
            s.state.getAsJsonArray("dikou_records").add(rec);
        }
        JsonObject out = new JsonObject();
        out.add("order_no", o.get("order_no"));
        out.add("order_amount", o.get("order_amount"));
        return out;
    }

    private static void stock(ShopServer s, long goodsId, String specs, long d) {
        JsonObject p = GoodsApi.product(s, goodsId, specs);
        if (p != null) p.addProperty("store_nums", num(p, "store_nums") + d);
    }

    /** zt 0 -> 4: stock and card credit come back, the card usage record goes. */
    private static void close(ShopServer s, JsonObject o, String cause) {
        o.addProperty("zt", 4);
        o.addProperty("cause", cause);
        for (JsonObject g : list(o.getAsJsonArray("goods"))) stock(s, num(g, "goods_id"), g.get("specs").getAsString(), num(g, "goods_nums"));
        JsonObject u = s.find("users", num(o, "user"));
        double card = o.get("dikouaccount").getAsDouble();
        JsonArray recs = s.state.getAsJsonArray("dikou_records");
        for (JsonObject rec : list(recs)) {
            if (rec.get("order_no").getAsString().equals(o.get("order_no").getAsString())) {
                recs.remove(rec);
                u.addProperty("usehascard", r2(dbl(u, "usehascard") + card));
            }
        }
    }

    // ---------------------------------------------------------------- orders

    /** Is this an unpaid order made two hours ago or more (so it closes)? */
    static boolean expired(JsonObject o) {
        return num(o, "zt") == 0 && o.get("create_time").getAsString().compareTo(ShopServer.ago(120)) <= 0;
    }

    /** The user's orders not deleted, newest first; expired ones are closed first. */
    private static List<JsonObject> orders(Req r) {
        for (JsonObject o : list(r.srv.state.getAsJsonArray("orders"))) if (expired(o)) close(r.srv, o, "超时未付款");
        return r.mine("orders", "user").stream().filter(o -> num(o, "deleted") == 0)
                .sorted(ShopServer.newest("create_time").thenComparingLong(o -> -num(o, "id"))).collect(Collectors.toList());
    }

    /** The user's order of this order_no; 404 when there is none. */
    private static JsonObject order(Req r, String no) {
        return orders(r).stream().filter(o -> o.get("order_no").getAsString().equals(no)).findFirst()
                .orElseThrow(() -> new ApiError(404, "订单不存在"));
    }

    private static JsonArray goodsRows(ShopServer s, JsonObject o, boolean detail) {
        JsonArray a = new JsonArray();
        for (JsonObject g : list(o.getAsJsonArray("goods"))) {
            JsonObject x = pick(g, "name", "spec", "real_price", "goods_nums");
            x.addProperty("img", s.goodsImg(num(g, "goods_id")));
            if (detail) x.add("histroy_id", g.get("goods_id"));
            a.add(x);
        }
        return a;
    }

    /** OrderALLBean rows. */
    private static JsonArray items(ShopServer s, List<JsonObject> orders) {
        JsonArray a = new JsonArray();
        for (JsonObject o : orders) {
            JsonObject x = pick(o, "order_no", "zt", "create_time", "order_amount", "real_freight", "goods_nums");
            x.add("goods", goodsRows(s, o, false));
            a.add(x);
        }
        return a;
    }

    /** order/allstate: tab type 0 all, 1..4 = zt 0..3; 10 a page; past the last page no data. */
    private static Object all(Req r) {
        int type = r.i("type");
        List<JsonObject> os = ShopServer.page(orders(r).stream().filter(o -> type < 1 || type > 4 || num(o, "zt") == type - 1)
                .collect(Collectors.toList()), r.i("page"));
        return os == null ? null : items(r.srv, os);
    }

    private static JsonObject detail(ShopServer s, JsonObject o) {
        JsonObject d = pick(o, "id", "order_no", "zt", "tuikuan", "create_time", "accept_name", "mobile", "province", "addr",
                "order_amount", "real_freight", "dikouaccount");
        d.addProperty("city", o.get("city").getAsString() + o.get("county").getAsString());
        JsonArray t = o.getAsJsonArray("traces");
        if (t.size() > 0) d.add("wuliu", t.get(0));
        d.add("goods", goodsRows(s, o, true));
        return d;
    }

    /** order/refund (JSON or multipart with photos): an after-sale request of a paid order not yet applied for. */
    private static Object refund(Req r) {
        JsonObject u = r.user(), o = order(r, r.s("number"));
        if (num(o, "id") != r.l("id")) throw new ApiError(400, "订单信息有误");
        if (num(o, "zt") < 1 || num(o, "zt") > 3 || num(o, "tuikuan") != 0) throw new ApiError(400, "该订单不能申请售后");
        if (!r.has("money")) throw new ApiError(400, "请选择退款方式");
        double money = r2(r.d("money"));
        if (money <= 0 || money > o.get("order_amount").getAsDouble()) throw new ApiError(400, "退款金额需大于0且不超过订单金额");
        if (r.i("type") < 0 || r.i("type") > 2) throw new ApiError(400, "请选择退款方式");
        if (r.s("content").length() > 300) throw new ApiError(400, "问题描述不能超过300字");
        if (r.files.size() > 5) throw new ApiError(400, "最多上传5张图片");
        JsonArray refunds = r.srv.state.getAsJsonArray("refunds"), images = new JsonArray();
        r.files.forEach(f -> images.add(r.srv.putImage(f)));
        JsonObject f = new JsonObject();
        f.addProperty("id", r.srv.nextId("refunds"));
        f.add("user_id", u.get("id"));
        f.add("order_id", o.get("id"));
        f.addProperty("type", r.i("type"));
        f.addProperty("amount", money);
        for (String k : new String[]{"content", "mobile", "bank_account", "bank_open", "bank_name", "account", "alipay"}) {
            if (r.p.has(k)) f.addProperty(k, r.s(k));
        }
        f.add("images", images);
        f.addProperty("pay_stasus", 0);
        f.addProperty("time", now());
        refunds.add(f);
        o.addProperty("tuikuan", 5);
        return f;
    }

    // ---------------------------------------------------------------- payment

    /** alipay/order: a pending payment and its order string for the SDK (goods: an unpaid order; chongzhi: acount; repayments: CardApi). */
    private static Object alipay(Req r) {
        JsonObject u = r.user();
        String type = r.s("type"), number = r.s("number");
        double amount;
        if ("goods".equals(type)) {
            JsonObject o = order(r, number);
            if (num(o, "zt") != 0) throw new ApiError(400, "订单状态异常，无法支付");
            amount = o.get("order_amount").getAsDouble();
        } else if ("chongzhi".equals(type)) {
            amount = r2(r.d("acount"));
            if (amount <= 0) throw new ApiError(400, "请输入充值金额");
        } else {
            amount = CardApi.repayAmount(r, type);
        }
        JsonArray pays = r.srv.state.getAsJsonArray("alipay");
        String no = "AP" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (pays.size() + 1);
        JsonObject p = new JsonObject();
        p.addProperty("out_trade_no", no);
        p.add("user_id", u.get("id"));
        p.addProperty("type", type);
        p.addProperty("number", number);
        p.addProperty("amount", amount);
        p.addProperty("status", 0);
        pays.add(p);
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", no);
        biz.addProperty("total_amount", String.format("%.2f", amount));
        biz.addProperty("subject", type);
        // In this stub the order string has fixed app_id and sign values, whereas a real Alipay
        // app-pay order string carries the merchant's app id and a signature computed over its
        // parameters.
        return new JsonPrimitive("app_id=stub&method=alipay.trade.app.pay&charset=utf-8&biz_content=" + biz + "&sign=stub");
    }

    /** CallbackGoods: pays an unpaid order from the balance (a repeat for a balance-paid order answers the same). */
    private static Object payByBalance(Req r) {
        JsonObject u = r.user(), o = order(r, r.s("order_no"));
        JsonObject out = new JsonObject();
        out.add("order_no", o.get("order_no"));
        if (num(o, "zt") == 1 && num(o, "payment_id") == 1) {
            out.addProperty("balance", balance(u));
            return out;
        }
        if (num(o, "zt") != 0) throw new ApiError(400, num(o, "zt") == 4 ? "订单已关闭" : "订单已支付");
        spend(r.srv, u, o.get("order_amount").getAsDouble(), 0, "购物消费", "订单 " + o.get("order_no").getAsString());
        o.addProperty("zt", 1);
        o.addProperty("payment_id", 1);
        o.addProperty("pay_time", now());
        out.addProperty("balance", balance(u));
        return out;
    }
}
