// Stand-in: part of the stub shop server that replaces the shop's API server here (see README); not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static stubserver.ShopServer.ApiError;
import static stubserver.ShopServer.Raw;
import static stubserver.ShopServer.Req;
import static stubserver.ShopServer.done;
import static stubserver.ShopServer.num;

/**
 * Goods detail with its SKUs, the cart and the detail page's follow calls.
 * State: "products" (SKUs made from each good's specs: the good's prices and an even share of its stock, with the
 * seed's overrides), "tixian" (goods ids shown with the withdrawal icon), "carts" (lines {id, user_id, goods_id, specs
 * (specs_key or ""), num, type "cart"|"goods"}; "goods" lines are buy-now lines, not listed here), "follows"
 * ({user_id, goods_id, time}; seeded as [goods_id, days ago] of user 1).
 */
public final class GoodsApi {
    private static final String[] PRICES = {"market_price", "sell_price", "server_price"};

    static void register(ShopServer s) {
        JsonObject over = s.state.getAsJsonObject("products");
        JsonArray products = new JsonArray(), follows = new JsonArray();
        for (JsonObject g : s.goods()) if (g.has("specs")) skus(g, over.getAsJsonObject(g.get("id").getAsString()), products);
        s.state.add("products", products);
        s.state.add("carts", new JsonArray());
        for (JsonElement e : s.state.getAsJsonArray("follows")) {
            JsonObject f = new JsonObject();
            f.addProperty("user_id", 1);
            f.add("goods_id", e.getAsJsonArray().get(0));
            f.addProperty("time", ShopServer.ago(e.getAsJsonArray().get(1).getAsLong() * ShopServer.DAY));
            follows.add(f);
        }
        s.state.add("follows", follows);
        s.route("detail/*", GoodsApi::detail);
        s.route("goods/detailrecommend", GoodsApi::recommend);
        s.route("goods/cartNum", r -> count(r.srv, r.user()));
        s.route("goods/goodsAttention", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("isfollow", follow(r.srv, r.user(), r.l("goodid")) == null ? 0 : 1);
            return o;
        });
        s.route("goods/addfollow", GoodsApi::addFollow);
        s.route("user/delAttention", r -> {
            List<String> ids = Arrays.asList(r.s("id").split(","));
            JsonArray f = r.srv.state.getAsJsonArray("follows");
            for (JsonObject o : r.mine("follows", "user_id")) if (ids.contains(String.valueOf(num(o, "goods_id")))) f.remove(o);
            return done("取消关注");
        });
        s.route("goods/cart", GoodsApi::cart);
        s.route("goods/cartadd", GoodsApi::cartAdd);
        s.route("goods/cart/inc", r -> step(r, 1));
        s.route("goods/cart/dec", r -> step(r, -1));
        s.route("goods/checkeddel", r -> {
            List<String> ids = Arrays.asList(r.s("check_id").split(","));
            JsonArray c = r.srv.state.getAsJsonArray("carts");
            for (JsonObject l : r.mine("carts", "user_id")) if (ids.contains(String.valueOf(num(l, "id")))) c.remove(l);
            return count(r.srv, r.user());
        });
    }

    /** The good's SKUs: every combination of its spec values in spec order, ids goods_id*100+n. */
    private static void skus(JsonObject g, JsonObject over, JsonArray out) {
        List<String> keys = new ArrayList<>(List.of(";"));
        for (Map.Entry<String, JsonElement> e : g.getAsJsonObject("specs").entrySet()) {
            List<String> next = new ArrayList<>();
            for (String k : keys) e.getValue().getAsJsonArray().forEach(v -> next.add(k + e.getKey() + ":" + v.getAsString() + ";"));
            keys = next;
        }
        long n = keys.size(), stock = num(g, "store_nums");
        for (int i = 0; i < n; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("id", num(g, "id") * 100 + i + 1);
            p.add("goods_id", g.get("id"));
            p.addProperty("pro_no", "GD" + g.get("id").getAsString() + "-" + (i + 1));
            p.addProperty("specs_key", keys.get(i));
            p.addProperty("store_nums", stock / n + (i == 0 ? stock % n : 0));
            for (String k : PRICES) p.add(k, g.get(k));
            p.addProperty("shoufu_price", 0);
            JsonObject o = over == null ? null : over.getAsJsonObject(keys.get(i));
            if (o != null) o.entrySet().forEach(e -> p.add(e.getKey(), e.getValue()));
            out.add(p);
        }
    }

    static List<JsonObject> products(ShopServer s, long goodsId) {
        return ShopServer.list(s.state.getAsJsonArray("products")).stream()
                .filter(p -> num(p, "goods_id") == goodsId).collect(Collectors.toList());
    }

    /** What a cart line of (good, specs) sells: its SKU, or the good itself when it has no specs and specs is ""; null if none. */
    static JsonObject product(ShopServer s, long goodsId, String specs) {
        JsonObject g = s.find("goods", goodsId);
        if (g == null) return null;
        if (!g.has("specs")) return specs.isEmpty() ? g : null;
        return products(s, goodsId).stream().filter(p -> p.get("specs_key").getAsString().equals(specs)).findFirst().orElse(null);
    }

    /** A cart line as CartsBean; price = real_price = sell_price, the price the cart totals and the order charges. */
    static JsonObject line(ShopServer s, JsonObject l) {
        JsonObject g = s.find("goods", num(l, "goods_id")), p = product(s, num(l, "goods_id"), l.get("specs").getAsString());
        JsonObject o = new JsonObject();
        o.add("id", l.get("id"));
        o.add("goods_id", g.get("id"));
        o.add("name", g.get("name"));
        o.addProperty("img", s.goodsImg(num(g, "id")));
        o.add("store_nums", p.get("store_nums"));
        o.add("price", p.get("sell_price"));
        o.add("real_price", p.get("sell_price"));
        o.add("sell_price", p.get("sell_price"));
        o.addProperty("specs", specsText(s, l.get("specs").getAsString()));
        o.addProperty("brand_id", num(g, "brand"));
        o.add("num", l.get("num"));
        o.addProperty("is_baoyou", baoyou(g));
        return o;
    }

    /** ";1:11;2:22;" as "颜色:红色 尺码:M". */
    static String specsText(ShopServer s, String key) {
        JsonObject specs = s.state.getAsJsonObject("specs");
        return Arrays.stream(key.split(";")).filter(kv -> !kv.isEmpty()).map(kv -> {
            JsonObject sp = specs.getAsJsonObject(kv.split(":")[0]);
            return sp.get("name").getAsString() + ":" + sp.getAsJsonObject("values").get(kv.split(":")[1]).getAsString();
        }).collect(Collectors.joining(" "));
    }

    static int baoyou(JsonObject g) {
        return g.get("sell_price").getAsDouble() >= 99 ? 1 : 0;
    }

    private static Object detail(Req r) {
        ShopServer s = r.srv;
        JsonObject g = s.find("goods", parse(r.tail));
        if (g == null) throw new ApiError(404, "商品不存在");
        String id = g.get("id").getAsString();
        List<JsonObject> skus = products(s, num(g, "id"));
        JsonObject goods = new JsonObject();
        goods.add("name", g.get("name"));
        goods.addProperty("goods_no", "GD" + id);
        for (String k : PRICES) goods.add(k, g.get(k));
        goods.addProperty("store_nums", g.has("specs") ? skus.stream().mapToLong(p -> num(p, "store_nums")).sum() : num(g, "store_nums"));
        goods.addProperty("is_baoyou", baoyou(g));
        goods.addProperty("is_tixian", s.state.getAsJsonArray("tixian").contains(g.get("id")));
        JsonArray images = new JsonArray(), content = new JsonArray(), ids = new JsonArray(), product = new JsonArray();
        for (int i = 1; i <= 3; i++) images.add(s.img("g" + id + (i == 1 ? "" : "_" + i)));
        for (int i = 1; i <= 2; i++) content.add(s.img("g" + id + "_d" + i));
        JsonObject skumap = new JsonObject();
        if (g.has("specs")) for (Map.Entry<String, JsonElement> e : g.getAsJsonObject("specs").entrySet()) {
            JsonObject sp = s.state.getAsJsonObject("specs").getAsJsonObject(e.getKey()), m = new JsonObject(), values = new JsonObject();
            JsonArray vids = new JsonArray();
            for (JsonElement v : e.getValue().getAsJsonArray()) {
                JsonObject val = new JsonObject();
                val.addProperty("id", v.getAsString());
                val.add("name", sp.getAsJsonObject("values").get(v.getAsString()));
                val.addProperty("spec_id", e.getKey());
                values.add(v.getAsString(), val);
                vids.add(v.getAsString());
            }
            m.add("name", sp.get("name"));
            m.add("ids", vids);
            m.add("value", values);
            skumap.add(e.getKey(), m);
            ids.add(e.getKey());
        }
        skus.forEach(product::add);
        JsonObject o = new JsonObject();
        o.add("goods", goods);
        o.add("images", images);
        o.add("content", content);
        o.add("product", product);
        o.add("skumapIds", ids);
        o.add("skumap", skumap);
        return o;
    }

    private static long parse(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Up to 6 best-selling other goods of the same parent category. */
    private static Object recommend(Req r) {
        JsonObject g = r.srv.find("goods", r.l("id"));
        if (g == null) throw new ApiError(404, "商品不存在");
        JsonObject c = r.srv.find("categories", num(g, "cat"));
        long root = c == null || num(c, "parent") == 0 ? num(g, "cat") : num(c, "parent");
        return r.srv.briefs(ShopServer.top(r.srv.goodsUnder(root).stream().filter(o -> num(o, "id") != num(g, "id")).collect(Collectors.toList()), 6));
    }

    private static JsonObject follow(ShopServer s, JsonObject u, long goodsId) {
        return s.mine("follows", "user_id", u).stream().filter(f -> num(f, "goods_id") == goodsId).findFirst().orElse(null);
    }

    private static Object addFollow(Req r) {
        JsonObject u = r.user();
        if (r.srv.find("goods", r.l("id")) == null) throw new ApiError(400, "商品不存在");
        if (follow(r.srv, u, r.l("id")) == null) {
            JsonObject f = new JsonObject();
            f.add("user_id", u.get("id"));
            f.addProperty("goods_id", r.l("id"));
            f.addProperty("time", ShopServer.now());
            r.srv.state.getAsJsonArray("follows").add(f);
        }
        return done("关注成功");
    }

    /** The user's cart lines (buy-now lines left out), in the order they were added. */
    static List<JsonObject> lines(ShopServer s, JsonObject u) {
        return s.mine("carts", "user_id", u).stream().filter(l -> "cart".equals(l.get("type").getAsString())).collect(Collectors.toList());
    }

    private static JsonObject count(ShopServer s, JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("num", lines(s, u).size());
        return o;
    }

    private static Object cart(Req r) {
        JsonObject o = new JsonObject(), goods = new JsonObject();
        JsonArray ids = new JsonArray();
        for (JsonObject l : lines(r.srv, r.user())) {
            ids.add(l.get("id"));
            goods.add(l.get("id").getAsString(), line(r.srv, l));
        }
        if (ids.size() > 0) o.add("productid", ids);
        o.add("goods", goods);
        return o;
    }

    /** Adds num of (goods_id, specs) to the user's cart, raising an existing line; the total stays within stock. */
    private static Object cartAdd(Req r) {
        JsonObject u = r.user();
        long gid = r.l("goods_id");
        String specs = r.s("specs");
        JsonObject l = lines(r.srv, u).stream().filter(o -> num(o, "goods_id") == gid && specs.equals(o.get("specs").getAsString()))
                .findFirst().orElse(null);
        checkBuy(r, l == null ? 0 : num(l, "num"));
        if (l == null) l = addLine(r.srv, u, gid, specs, 0, "cart");
        l.addProperty("num", num(l, "num") + r.l("num"));
        return new Raw(ShopServer.ok("加入购物车成功", count(r.srv, u)));
    }

    /** The request's goods_id + specs must be a product and num (with `have` already held) within 1 and its stock. */
    static void checkBuy(Req r, long have) {
        long gid = r.l("goods_id"), n = r.l("num");
        if (r.srv.find("goods", gid) == null) throw new ApiError(400, "商品不存在");
        JsonObject p = product(r.srv, gid, r.s("specs"));
        if (p == null) throw new ApiError(400, "请选择商品规格");
        if (n < 1) throw new ApiError(400, "购买数量不小于1");
        if (have + n > num(p, "store_nums")) throw new ApiError(400, "库存不足");
    }

    /** A new line with the next free id. */
    public static JsonObject addLine(ShopServer s, JsonObject u, long goodsId, String specs, long n, String type) {
        JsonArray c = s.state.getAsJsonArray("carts");
        JsonObject l = new JsonObject();
        l.addProperty("id", s.nextId("carts"));
        l.add("user_id", u.get("id"));
        l.addProperty("goods_id", goodsId);
        l.addProperty("specs", specs);
        l.addProperty("num", n);
        l.addProperty("type", type);
        c.add(l);
        return l;
    }

    /** inc/dec: product_id is the cart line id; the quantity stays between 1 and the stock. */
    private static Object step(Req r, int d) {
        JsonObject l = ShopServer.byId(lines(r.srv, r.user()), r.l("product_id"), 400, "购物车中没有该商品");
        long n = num(l, "num") + d;
        if (n < 1) throw new ApiError(400, "不能再少啦");
        if (n > num(product(r.srv, num(l, "goods_id"), l.get("specs").getAsString()), "store_nums")) throw new ApiError(400, "库存不足");
        l.addProperty("num", n);
        return line(r.srv, l);
    }
}
