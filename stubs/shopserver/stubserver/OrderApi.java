// Stand-in: part of the stub shop server that replaces the shop's API server here (see README); not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static stubserver.ShopServer.ApiError;
import static stubserver.ShopServer.Req;
import static stubserver.ShopServer.list;
import static stubserver.ShopServer.num;

/**
 * api.md sections 6 (order confirm, orders, logistics, after-sale), 7.1, 7.2, 7.6 (payment) and 10 (addresses).
 * State: "addresses" ({id, user_id, accept_name, mobile, province, city, county (region ids), addr, is_default}),
 * "orders" ({id, order_no, user, zt, tuikuan, deleted, times, address and goods snapshots, amounts, express, traces
 * newest first}), "refunds", "alipay" (pending Alipay payments), "balance_log" ({id, user_id, type (0/2/5 out),
 * type_name, amount, amount_log, time, note}), "dikou_records" (card usage of an order: {id, user_id, order_no,
 * createtime, benjin, lixiaccount, huankuantime, repaid}). The card pays the gap between sell and VIP price.
 */
public final class OrderApi {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int PAGE = 10;

    static void register(ShopServer s) {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                OrderApi.class.getResourceAsStream("seed-orders.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (String k : new String[]{"freight", "addresses", "refunds"}) s.state.add(k, seed.get(k));
        for (String k : new String[]{"orders", "alipay", "balance_log", "dikou_records"}) {
            if (!s.state.has(k)) s.state.add(k, new JsonArray());
        }
        for (JsonObject o : list(seed.getAsJsonArray("orders"))) {
            JsonObject u = s.find("users", 1), a = s.find("addresses", num(o, "address"));
            List<JsonObject> lines = new ArrayList<>();
            for (JsonElement l : o.getAsJsonArray("lines")) {
                JsonObject c = new JsonObject();
                c.add("goods_id", l.getAsJsonArray().get(0));
                c.add("specs", l.getAsJsonArray().get(1));
                c.add("num", l.getAsJsonArray().get(2));
                lines.add(c);
            }
            String time = o.has("ago") ? LocalDateTime.now().minusMinutes(num(o, "ago")).format(TIME) : o.get("create_time").getAsString();
            JsonObject n = order(s, u, num(o, "id"), o.has("order_no") ? o.get("order_no").getAsString() : null, time, a, lines,
                    new double[]{0, o.get("freight").getAsDouble(), o.get("dikou").getAsDouble()});
            for (String k : new String[]{"zt", "tuikuan", "pay_time", "cause", "express"}) if (o.has(k)) n.add(k, o.get(k));
            JsonArray traces = new JsonArray();
            if (o.has("traces")) for (JsonElement t : o.getAsJsonArray("traces")) traces.add(trace(t.getAsJsonArray().get(0).getAsString(),
                    t.getAsJsonArray().get(1).getAsString()));
            n.add("traces", traces);
            s.state.getAsJsonArray("orders").add(n);
        }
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
            e.addProperty("image", r.srv.img("g" + num(o.getAsJsonArray("goods").get(0).getAsJsonObject(), "goods_id")));
            e.add("message", o.get("traces"));
            return e;
        });
        s.route("order/refund", OrderApi::refund);
        s.route("refund/list", r -> {
            long uid = num(r.user(), "id");
            JsonArray a = new JsonArray();
            list(r.srv.state.getAsJsonArray("refunds")).stream().filter(f -> num(f, "user_id") == uid)
                    .sorted(Comparator.comparing((JsonObject f) -> f.get("time").getAsString()).reversed()).forEach(f -> {
                        JsonObject o = r.srv.find("orders", num(f, "order_id")), g = o.getAsJsonArray("goods").get(0).getAsJsonObject(), row = new JsonObject();
                        row.add("name", g.get("name"));
                        row.add("spec", g.get("spec"));
                        row.add("goods_nums", o.get("goods_nums"));
                        row.addProperty("img", r.srv.img("g" + num(g, "goods_id")));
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
            addresses(r.srv, r.user()).forEach(x -> a.add(address(r.srv, x)));
            return a;
        });
        s.route("User/userAddAddress", r -> saveAddress(r, null));
        s.route("User/userUpdateAddress", r -> saveAddress(r, address(r, r.l("id"))));
        s.route("User/userDelAddress", r -> {
            JsonObject a = address(r, r.l("id"));
            r.srv.state.getAsJsonArray("addresses").remove(a);
            List<JsonObject> rest = addresses(r.srv, r.user());
            if (num(a, "is_default") == 1 && !rest.isEmpty()) rest.get(0).addProperty("is_default", 1);
            return done("删除成功");
        });
        s.route("User/userUpdateDefaultAddress", r -> {
            JsonObject a = address(r, r.l("id"));
            addresses(r.srv, r.user()).forEach(x -> x.addProperty("is_default", x == a ? 1 : 0));
            return done("设置成功");
        });
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static ShopServer.Raw done(String msg) {
        return new ShopServer.Raw(ShopServer.ok(msg, null));
    }

    private static JsonObject trace(String time, String context) {
        JsonObject t = new JsonObject();
        t.addProperty("time", time);
        t.addProperty("context", context);
        return t;
    }

    static double balance(JsonObject u) {
        return u.has("balance") ? u.get("balance").getAsDouble() : 0;
    }

    /** Adds a balance log row for u (type 0/2/5 outgoing, others incoming) with the balance after it. */
    public static void balanceLog(ShopServer s, JsonObject u, int type, String typeName, double amount, String note) {
        JsonArray log = s.state.getAsJsonArray("balance_log");
        JsonObject e = new JsonObject();
        e.addProperty("id", list(log).stream().mapToLong(x -> num(x, "id")).max().orElse(0) + 1);
        e.add("user_id", u.get("id"));
        e.addProperty("type", type);
        e.addProperty("type_name", typeName);
        e.addProperty("amount", amount);
        e.addProperty("amount_log", balance(u));
        e.addProperty("time", now());
        e.addProperty("note", note);
        log.add(e);
    }

    // ---------------------------------------------------------------- addresses

    static List<JsonObject> addresses(ShopServer s, JsonObject u) {
        return list(s.state.getAsJsonArray("addresses")).stream().filter(a -> num(a, "user_id") == num(u, "id")).collect(Collectors.toList());
    }

    static JsonObject defaultAddress(ShopServer s, JsonObject u) {
        return addresses(s, u).stream().filter(a -> num(a, "is_default") == 1).findFirst().orElse(null);
    }

    /** The user's address of this id; 400 when there is none. */
    private static JsonObject address(Req r, long id) {
        return addresses(r.srv, r.user()).stream().filter(a -> num(a, "id") == id).findFirst()
                .orElseThrow(() -> new ApiError(400, "收货地址不存在"));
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
        List<JsonObject> all = addresses(r.srv, u);
        if (a == null) {
            a = new JsonObject();
            JsonArray store = r.srv.state.getAsJsonArray("addresses");
            a.addProperty("id", list(store).stream().mapToLong(x -> num(x, "id")).max().orElse(0) + 1);
            a.add("user_id", u.get("id"));
            store.add(a);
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
        List<JsonObject> all = list(r.srv.state.getAsJsonArray("carts"));
        List<JsonObject> out = new ArrayList<>();
        for (String id : ids.split(",")) {
            all.stream().filter(l -> String.valueOf(num(l, "id")).equals(id.trim()) && num(l, "user_id") == num(r.user(), "id")
                    && type.equals(l.get("type").getAsString())).findFirst().ifPresent(out::add);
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
            free &= s.find("goods", num(l, "goods_id")).get("sell_price").getAsDouble() >= 99;
        }
        JsonObject f = s.state.getAsJsonObject("freight");
        String prov = addr == null ? "" : String.valueOf(num(addr, "province"));
        double freight = free ? 0 : f.get(f.has(prov) ? prov : "default").getAsDouble();
        double card = hasCard(u) ? r2(Math.min(u.get("usehascard").getAsDouble(), gap)) : 0;
        return new double[]{r2(goods), freight, card, r2(goods + freight - card)};
    }

    private static JsonObject preview(ShopServer s, JsonObject u, List<JsonObject> lines, JsonObject addr) {
        JsonObject o = new JsonObject(), goods = new JsonObject();
        JsonArray ids = new JsonArray(), fapiao = new JsonArray();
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
        fapiao.add("纸质发票");
        fapiao.add("电子发票");
        o.add("fapiao", fapiao);
        return o;
    }

    /** goods/goodsadd: the chosen product becomes the user's one buy-now line (not in the cart), priced like jiesuan. */
    private static Object buyNow(Req r) {
        JsonObject u = r.user();
        long gid = r.l("goods_id"), n = r.l("num");
        if (r.srv.find("goods", gid) == null) throw new ApiError(400, "商品不存在");
        JsonObject p = GoodsApi.product(r.srv, gid, r.s("specs"));
        if (p == null) throw new ApiError(400, "请选择商品规格");
        if (n < 1) throw new ApiError(400, "购买数量不小于1");
        if (n > num(p, "store_nums")) throw new ApiError(400, "库存不足");
        JsonArray c = r.srv.state.getAsJsonArray("carts");
        for (JsonObject l : list(c)) if (num(l, "user_id") == num(u, "id") && "goods".equals(l.get("type").getAsString())) c.remove(l);
        JsonObject l = GoodsApi.addLine(r.srv, u, gid, r.s("specs"), n, "goods");
        return preview(r.srv, u, List.of(l), defaultAddress(r.srv, u));
    }

    /** A new order (zt 0) of these lines to address a; price = {goods, freight, card part} as priced, or as seeded. */
    private static JsonObject order(ShopServer s, JsonObject u, long id, String no, String time, JsonObject a, List<JsonObject> lines, double[] price) {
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
        o.addProperty("order_no", no != null ? no : LocalDateTime.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", id));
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
        o.addProperty("real_freight", price[1]);
        o.addProperty("dikouaccount", price[2]);
        o.addProperty("order_amount", r2(total + price[1] - price[2]));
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
        long id = list(orders).stream().mapToLong(o -> num(o, "id")).max().orElse(0) + 1;
        JsonObject o = order(s, u, id, null, now(), a, lines, price(s, u, lines, a));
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
            u.addProperty("usehascard", r2(u.get("usehascard").getAsDouble() - card));
            JsonArray recs = s.state.getAsJsonArray("dikou_records");
            JsonObject rec = new JsonObject();
            rec.addProperty("id", list(recs).stream().mapToLong(x -> num(x, "id")).max().orElse(0) + 1);
            rec.add("user_id", u.get("id"));
            rec.add("order_no", o.get("order_no"));
            rec.add("createtime", o.get("create_time"));
            rec.addProperty("benjin", card);
            rec.addProperty("lixiaccount", 0);
            rec.addProperty("huankuantime", "");
            rec.addProperty("repaid", 0);
            recs.add(rec);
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
                u.addProperty("usehascard", r2(u.get("usehascard").getAsDouble() + card));
            }
        }
    }

    // ---------------------------------------------------------------- orders

    /** Unpaid orders close two hours after they were made. */
    private static void expire(ShopServer s) {
        String limit = LocalDateTime.now().minusHours(2).format(TIME);
        for (JsonObject o : list(s.state.getAsJsonArray("orders"))) {
            if (num(o, "zt") == 0 && o.get("create_time").getAsString().compareTo(limit) <= 0) close(s, o, "超时未付款");
        }
    }

    /** The user's orders not deleted, newest first. */
    private static List<JsonObject> orders(Req r) {
        expire(r.srv);
        long uid = num(r.user(), "id");
        return list(r.srv.state.getAsJsonArray("orders")).stream().filter(o -> num(o, "user") == uid && num(o, "deleted") == 0)
                .sorted(Comparator.comparing((JsonObject o) -> o.get("create_time").getAsString()).thenComparing(o -> num(o, "id")).reversed())
                .collect(Collectors.toList());
    }

    /** The user's order of this order_no; 404 when there is none. */
    private static JsonObject order(Req r, String no) {
        return orders(r).stream().filter(o -> o.get("order_no").getAsString().equals(no)).findFirst()
                .orElseThrow(() -> new ApiError(404, "订单不存在"));
    }

    private static JsonArray goodsRows(ShopServer s, JsonObject o, boolean detail) {
        JsonArray a = new JsonArray();
        for (JsonObject g : list(o.getAsJsonArray("goods"))) {
            JsonObject x = new JsonObject();
            for (String k : new String[]{"name", "spec", "real_price", "goods_nums"}) x.add(k, g.get(k));
            x.addProperty("img", s.img("g" + num(g, "goods_id")));
            if (detail) x.add("histroy_id", g.get("goods_id"));
            a.add(x);
        }
        return a;
    }

    /** OrderALLBean rows. */
    private static JsonArray items(ShopServer s, List<JsonObject> orders) {
        JsonArray a = new JsonArray();
        for (JsonObject o : orders) {
            JsonObject x = new JsonObject();
            for (String k : new String[]{"order_no", "zt", "create_time", "order_amount", "real_freight", "goods_nums"}) x.add(k, o.get(k));
            x.add("goods", goodsRows(s, o, false));
            a.add(x);
        }
        return a;
    }

    /** order/allstate: tab type 0 all, 1..4 = zt 0..3; 10 a page; past the last page no data. */
    private static Object all(Req r) {
        int type = r.i("type"), page = Math.max(1, r.i("page"));
        List<JsonObject> os = orders(r).stream().filter(o -> type < 1 || type > 4 || num(o, "zt") == type - 1).collect(Collectors.toList());
        int from = (page - 1) * PAGE;
        if (page > 1 && from >= os.size()) return null;
        return items(r.srv, os.subList(Math.min(from, os.size()), Math.min(from + PAGE, os.size())));
    }

    private static JsonObject detail(ShopServer s, JsonObject o) {
        JsonObject d = new JsonObject();
        for (String k : new String[]{"id", "order_no", "zt", "tuikuan", "create_time", "accept_name", "mobile", "province", "addr",
                "order_amount", "real_freight", "dikouaccount"}) d.add(k, o.get(k));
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
        f.addProperty("id", list(refunds).stream().mapToLong(x -> num(x, "id")).max().orElse(0) + 1);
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

    /** alipay/order: a pending payment and its order string for the SDK (goods: an unpaid order; chongzhi: acount). */
    private static Object alipay(Req r) {
        JsonObject u = r.user();
        String type = r.s("type"), number = r.s("number");
        double amount;
        if ("goods".equals(type)) {
            JsonObject o = order(r, number);
            if (num(o, "zt") != 0) throw new ApiError(400, "订单状态异常，无法支付");
            amount = o.get("order_amount").getAsDouble();
        } else {
            amount = r2(r.d("acount"));
            if ("chongzhi".equals(type) && amount <= 0) throw new ApiError(400, "请输入充值金额");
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
        double amount = o.get("order_amount").getAsDouble();
        if (balance(u) < amount) throw new ApiError(400, "余额不足，请先充值");
        u.addProperty("balance", r2(balance(u) - amount));
        balanceLog(r.srv, u, 0, "购物消费", amount, "订单 " + o.get("order_no").getAsString());
        o.addProperty("zt", 1);
        o.addProperty("payment_id", 1);
        o.addProperty("pay_time", now());
        out.addProperty("balance", balance(u));
        return out;
    }
}
