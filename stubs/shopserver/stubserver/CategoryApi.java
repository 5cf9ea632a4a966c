// Stand-in: part of the stub shop server that replaces the shop's API server here (see README); not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static stubserver.ShopServer.Req;
import static stubserver.ShopServer.num;
import static stubserver.ShopServer.top;

/** Categories (category tab, icon lists, tags, goods grids, recommendations, brands, sport/ad) and the gift guide. */
final class CategoryApi {

    /** Icon-list paths: category whose children (or, with ":2", grandchildren) they list. */
    private static final String[] LISTS = {"getMeishiCategory:2", "getDianqiCategory:3", "getJiajuCategory:4",
            "getYundongCategory:5", "getMuyingCategory:6", "getFushiCategory:7", "getXiebaoCategory:8:2",
            "getQicheCategory:9", "getNvzhuangCategory:21", "getNanzhuangCategory:32", "getNvNeiyiCategory:4101",
            "getNanNeiyiCategory:4102", "getTongzhuangCategory:45", "getPeijianCategory:24"};
    /** The Play screen's category (Config.PLAY_ID), whose sub-categories make the sport/ad cards. */
    private static final long PLAY_ID = 5;

    static void register(ShopServer s) {
        for (String l : LISTS) {
            String[] p = l.split(":");
            s.route("category/" + p[0], r -> {
                List<JsonObject> cs = r.srv.children(Long.parseLong(p[1]));
                if (p.length > 2) cs = cs.stream().flatMap(c -> r.srv.children(num(c, "id")).stream()).collect(Collectors.toList());
                return cats(r.srv, cs);
            });
        }
        s.route("category/getAttrCategory", r -> tags(r, r.l("cate_id")));
        s.route("category/getBestHotCategoryById", r -> tags(r, r.l("id")));
        s.route("category/getAllCategoryPage", CategoryApi::all);
        s.route("category/goodsbycategory", r -> r.srv.briefs(r.srv.goodsUnder(r.l("cate_id")).stream()
                .filter(g -> r.i("is_best") != 1 || !g.has("best") || num(g, "best") != 0).collect(Collectors.toList())));
        s.route("category/goodsBySecondandThree", r -> r.srv.briefs(r.srv.goodsUnder(r.l("sub_id") > 0 ? r.l("sub_id") : r.l("cate_id"))));
        s.route("category/getCategoryRecommend", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject g : top(r.srv.goodsUnder(r.l("id")), 6)) {
                JsonObject o = r.srv.brief(g);
                o.add("subtitle", r.srv.find("categories", num(g, "cat")).get("name"));
                a.add(o);
            }
            return a;
        });
        s.route("category/getCategoryad", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : r.srv.children(r.l("id"))) {
                JsonObject o = new JsonObject();
                o.add("id", c.get("id"));
                o.add("category_name", c.get("name"));
                o.addProperty("categoryad", r.srv.img("cad" + c.get("id").getAsString()));
                List<JsonObject> g = r.srv.goodsUnder(num(c, "id"));
                o.add("goods", r.srv.briefs(g.subList(0, Math.min(6, g.size()))));
                a.add(o);
            }
            return a;
        });
        s.route("brand/index", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject b : ShopServer.list(r.srv.state.getAsJsonArray("brands"))) {
                boolean in = false;
                for (JsonElement c : b.getAsJsonArray("cats")) in |= c.getAsLong() == r.l("id");
                if (!in) continue;
                JsonObject o = new JsonObject();
                o.add("id", b.get("id"));
                o.add("name", b.get("name"));
                o.addProperty("applogo", r.srv.img("brand" + b.get("id").getAsString()));
                a.add(o);
            }
            return a;
        });
        s.route("sport/ad", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : r.srv.children(PLAY_ID)) {
                JsonObject o = new JsonObject();
                o.add("name", c.get("name"));
                o.addProperty("description", c.has("content") ? c.get("content").getAsString() : "");
                JsonArray goods = new JsonArray();
                for (JsonObject g : top(r.srv.goodsUnder(num(c, "id")), 3)) {
                    JsonObject b = r.srv.brief(g);
                    b.remove("name");
                    b.remove("server_price");
                    goods.add(b);
                }
                o.add("goods", goods);
                a.add(o);
            }
            return new ShopServer.Raw(a);
        });
        s.route("category/getLipinGonglueCategory", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject t : ShopServer.list(r.srv.state.getAsJsonArray("giftGuide"))) {
                JsonObject o = new JsonObject();
                o.add("app_name", t.get("app_name"));
                o.add("is_type", t.get("is_type"));
                a.add(o);
            }
            return a;
        });
        s.route("goods/gonglue", r -> {
            List<JsonObject> g = new ArrayList<>();
            for (JsonObject t : ShopServer.list(r.srv.state.getAsJsonArray("giftGuide"))) {
                if (!t.get("is_type").getAsString().equals(r.s("is_type"))) continue;
                t.getAsJsonArray("goods").forEach(id -> g.add(r.srv.find("goods", id.getAsLong())));
            }
            return r.srv.briefs(g);
        });
    }

    /** Every category field any bean reads, plus sub_nav (its children). */
    static JsonObject cat(ShopServer s, JsonObject c) {
        JsonObject o = new JsonObject();
        String id = c.get("id").getAsString();
        o.add("id", c.get("id"));
        o.add("name", c.get("name"));
        o.add("app_name", c.get("name"));
        o.addProperty("app_imgs", s.img("cat" + id));
        o.addProperty("imgs", s.img("cat" + id));
        o.addProperty("app_imgs1", s.img("catb" + id));
        o.add("app_title", c.has("title") ? c.get("title") : c.get("name"));
        o.addProperty("content", c.has("content") ? c.get("content").getAsString() : "");
        o.addProperty("keyword", c.has("keyword") ? c.get("keyword").getAsString() : "");
        o.add("xuni_id", c.get("id"));
        JsonArray sub = new JsonArray();
        for (JsonObject ch : s.children(num(c, "id"))) {
            JsonObject n = new JsonObject();
            n.add("id", ch.get("id"));
            n.add("app_name", ch.get("name"));
            sub.add(n);
        }
        o.add("sub_nav", sub);
        return o;
    }

    static JsonArray cats(ShopServer s, List<JsonObject> cs) {
        JsonArray a = new JsonArray();
        cs.forEach(c -> a.add(cat(s, c)));
        return a;
    }

    /** Tag bar of a category: its children flagged best. */
    private static Object tags(Req r, long id) {
        return cats(r.srv, r.srv.children(id).stream().filter(c -> num(c, "best") == 1).collect(Collectors.toList()));
    }

    /** CategorysBean: top categories that have children; groups = children; tiles = grandchildren (or the child). */
    private static Object all(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject top : r.srv.children(0)) {
            List<JsonObject> groups = r.srv.children(num(top, "id"));
            if (groups.isEmpty()) continue;
            JsonObject o = cat(r.srv, top);
            JsonArray subnav = new JsonArray();
            for (JsonObject g : groups) {
                JsonObject go = cat(r.srv, g);
                List<JsonObject> tiles = r.srv.children(num(g, "id"));
                go.add("subnav", cats(r.srv, tiles.isEmpty() ? List.of(g) : tiles));
                subnav.add(go);
            }
            o.add("subnav", subnav);
            a.add(o);
        }
        return a;
    }
}
