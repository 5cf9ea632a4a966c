// Stand-in: part of the stub shop server that replaces the shop's API server here (see README); not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static stubserver.ShopServer.Req;
import static stubserver.ShopServer.num;

/**
 * Search: search / brand/search (paged, sorted and filtered here), saixuan (filter groups of the
 * matching goods) and caiSearch (suggestions). A filter group's param equals its name ("品牌" or a goods
 * attribute name), because the app's reset removes the keys by name.
 */
final class SearchApi {
    private static final String BRAND = "品牌";

    static void register(ShopServer s) {
        s.route("search", SearchApi::search);
        s.route("brand/search", SearchApi::search);
        s.route("saixuan", SearchApi::groups);
        s.route("caiSearch", SearchApi::suggest);
    }

    /** Goods matching keyword (every word, in name, brand or category names), category, id, bid within cid, sex. */
    static List<JsonObject> match(Req r) {
        ShopServer s = r.srv;
        String[] words = r.s("keyword").trim().toLowerCase().split("\\s+");
        long cat = r.l("category"), in = r.l("id"), bid = r.l("bid"), cid = r.l("cid");
        String sex = r.s("sex");
        return s.goods().stream().filter(g -> {
            long c = num(g, "cat");
            if (cat != 0 && !s.under(c, cat) || in != 0 && !s.under(c, in) || cid != 0 && !s.under(c, cid)) return false;
            if (bid != 0 && num(g, "brand") != bid) return false;
            if (!sex.isEmpty() && !(g.has("sex") && sex.equals(g.get("sex").getAsString()))) return false;
            String text = text(s, g);
            for (String w : words) if (!text.contains(w)) return false;
            return true;
        }).collect(Collectors.toList());
    }

    private static String text(ShopServer s, JsonObject g) {
        StringBuilder t = new StringBuilder(g.get("name").getAsString());
        JsonObject b = s.find("brands", num(g, "brand"));
        if (b != null) t.append(' ').append(b.get("name").getAsString());
        for (JsonObject c = s.find("categories", num(g, "cat")); c != null; c = s.find("categories", num(c, "parent"))) {
            t.append(' ').append(c.get("name").getAsString());
        }
        return t.toString().toLowerCase();
    }

    private static Object search(Req r) {
        List<JsonObject> goods = match(r);
        for (Map.Entry<String, JsonElement> f : r.p.entrySet()) {
            String k = f.getKey(), v = r.s(k);
            if (k.equals(BRAND)) {
                goods.removeIf(g -> !String.valueOf(num(g, "brand")).equals(v));
            } else if (r.srv.goods().stream().anyMatch(g -> g.has("attrs") && g.getAsJsonObject("attrs").has(k))) {
                goods.removeIf(g -> !g.has("attrs") || !g.getAsJsonObject("attrs").has(k)
                        || !g.getAsJsonObject("attrs").get(k).getAsString().equals(v));
            }
        }
        double lo = r.d("startPrice"), hi = r.d("endPrice");
        if (r.has("startPrice") && r.has("endPrice") && lo <= hi) {
            goods.removeIf(g -> price(g) < lo || price(g) > hi);
        }
        if (r.i("sortTime") == 1) goods.sort(Comparator.comparing((JsonObject g) -> g.get("time").getAsString()).reversed());
        if (r.i("sortSale") == 1) goods.sort(Comparator.comparingLong(g -> -num(g, "sales")));
        if (r.has("sortPrice")) goods.sort(Comparator.comparingDouble(g -> r.i("sortPrice") == 1 ? -price(g) : price(g)));
        List<JsonObject> page = ShopServer.page(goods, r.i("page"));
        return page == null || page.isEmpty() ? null : r.srv.briefs(page);
    }

    private static double price(JsonObject g) {
        return g.get("server_price").getAsDouble();
    }

    private static Object groups(Req r) {
        Map<String, Map<String, String>> groups = new LinkedHashMap<>();
        for (JsonObject g : match(r)) {
            JsonObject b = r.srv.find("brands", num(g, "brand"));
            if (b != null) groups.computeIfAbsent(BRAND, k -> new LinkedHashMap<>()).put(b.get("id").getAsString(), b.get("name").getAsString());
            if (g.has("attrs")) g.getAsJsonObject("attrs").entrySet().forEach(e ->
                    groups.computeIfAbsent(e.getKey(), k -> new LinkedHashMap<>()).put(e.getValue().getAsString(), e.getValue().getAsString()));
        }
        JsonArray a = new JsonArray();
        groups.forEach((name, vals) -> {
            JsonObject o = new JsonObject();
            o.addProperty("name", name);
            o.addProperty("param", name);
            JsonArray list = new JsonArray();
            vals.forEach((val, title) -> {
                JsonObject v = new JsonObject();
                v.addProperty("title", title);
                v.addProperty("val", val);
                list.add(v);
            });
            o.add("list", list);
            a.add(o);
        });
        return a;
    }

    /** Names of goods containing a history word (up to 8); the hot words when there are none. */
    private static Object suggest(Req r) {
        Set<String> hist = new LinkedHashSet<>();
        for (String h : r.s("history").split(",")) if (!h.trim().isEmpty()) hist.add(h.trim());
        Set<String> out = new LinkedHashSet<>();
        for (String h : hist) {
            for (JsonObject g : r.srv.goods()) {
                String n = g.get("name").getAsString();
                if (out.size() < 8 && n.toLowerCase().contains(h.toLowerCase()) && !hist.contains(n)) out.add(n);
            }
        }
        JsonArray a = new JsonArray();
        if (out.isEmpty()) return r.srv.state.getAsJsonObject("home").getAsJsonArray("hotwords");
        out.forEach(a::add);
        return a;
    }
}
