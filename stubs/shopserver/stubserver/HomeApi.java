// Stand-in: part of the stub shop server that replaces the shop's API server here (see README); not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static stubserver.ShopServer.Raw;
import static stubserver.ShopServer.Req;

/** Home and ad positions, countmessage (the home badge) and Init/upgrade. */
final class HomeApi {

    static void register(ShopServer s) {
        s.route("category/getPageCategoryAd", r -> ad(r, r.s("id")));
        s.route("ad/*", r -> new Raw(ad(r, r.tail)));
        s.route("category/getIndexCategory", HomeApi::index);
        s.route("member/getGoodsinfo", HomeApi::vip);
        s.route("floor/*", HomeApi::floor);
        s.route("like/goods", r -> {
            r.user();
            JsonArray a = new JsonArray();
            home(r).getAsJsonArray("guess").forEach(id -> a.add(r.srv.brief(r.srv.find("goods", id.getAsLong()))));
            return a;
        });
        s.route("like/rand", r -> {
            List<JsonObject> g = new ArrayList<>(r.srv.goods());
            Collections.shuffle(g);
            return r.srv.briefs(g.subList(0, Math.min(10, g.size())));
        });
        s.route("countmessage", r -> {
            return new JsonPrimitive(r.mine("messages", "user").stream().filter(m -> ShopServer.num(m, "read") == 0).count());
        });
        s.route("Init/upgrade", r -> {
            JsonObject app = r.srv.state.getAsJsonObject("app"), o = new JsonObject();
            o.add("version_code", app.get("version_code"));
            o.add("upgrade_point", app.get("upgrade_point"));
            o.addProperty("apk_url", r.srv.baseUrl() + "apk/" + app.get("apk").getAsString());
            return o;
        });
    }

    static JsonObject home(Req r) {
        return r.srv.state.getAsJsonObject("home");
    }

    /**
     * An ad position of seed "ads": either the entry list or {start_time,end_time,width,height,content}; an entry is
     * [title, relate_id] or [title, relate_id, url] (url defaults to relate_id).
     */
    static JsonObject ad(Req r, String id) {
        JsonElement ad = r.srv.state.getAsJsonObject("ads").get(id);
        JsonObject d = new JsonObject();
        JsonArray content = new JsonArray();
        if (ad != null && ad.isJsonObject()) {
            ad.getAsJsonObject().entrySet().forEach(e -> d.add(e.getKey(), e.getValue()));
            ad = ad.getAsJsonObject().get("content");
        }
        for (int i = 0; ad != null && i < ad.getAsJsonArray().size(); i++) {
            JsonArray e = ad.getAsJsonArray().get(i).getAsJsonArray();
            JsonObject c = new JsonObject();
            c.addProperty("path", r.srv.img("ad_" + id.substring(0, Math.min(8, id.length())) + "_" + i));
            c.add("title", e.get(0));
            c.add("relate_id", e.get(1));
            c.add("url", e.get(e.size() > 2 ? 2 : 1));
            content.add(c);
        }
        d.add("content", content);
        return d;
    }

    private static Object index(Req r) {
        JsonArray a = new JsonArray();
        for (JsonElement id : home(r).getAsJsonArray("index")) {
            JsonObject c = r.srv.find("categories", id.getAsLong()), o = new JsonObject();
            o.add("id", c.get("id"));
            o.add("app_name", c.get("name"));
            o.addProperty("imgs", r.srv.img("cat" + id.getAsString()));
            o.addProperty("ralate_id", id.getAsString());
            a.add(o);
        }
        return a;
    }

    private static Object vip(Req r) {
        JsonArray a = new JsonArray();
        for (JsonElement id : home(r).getAsJsonArray("vip")) {
            JsonObject o = new JsonObject();
            o.addProperty("appimg", r.srv.img("vip" + id.getAsString()));
            o.add("good_id", id);
            a.add(o);
        }
        return a;
    }

    /** HomeFBean, bare: backimg, the first 7 goods of the floor's category, its sub-categories as tags. */
    private static Object floor(Req r) {
        JsonElement cat = home(r).getAsJsonObject("floors").get(r.tail);
        if (cat == null) throw new ShopServer.ApiError(404, "楼层不存在");
        JsonObject o = new JsonObject();
        o.addProperty("backimg", r.srv.img("floor" + r.tail));
        List<JsonObject> g = r.srv.goodsUnder(cat.getAsLong());
        o.add("goods", r.srv.briefs(g.subList(0, Math.min(7, g.size()))));
        JsonArray tags = new JsonArray();
        for (JsonObject c : r.srv.children(cat.getAsLong())) {
            JsonObject t = new JsonObject();
            t.add("id", c.get("id"));
            t.add("name", c.get("name"));
            tags.add(t);
        }
        o.add("secondCategory", tags);
        return new Raw(o);
    }
}
