// Stand-in: part of the stub shop server that replaces the shop's API server here (see README); not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import static stubserver.ShopServer.ApiError;
import static stubserver.ShopServer.Raw;
import static stubserver.ShopServer.Req;
import static stubserver.ShopServer.done;
import static stubserver.ShopServer.num;

/**
 * SMS code, register, login, password and mobile; user info and profile edits; messages.
 * SMS codes live in state "codes" (mobile -> code, printed to the log), reset / change-mobile grants in "grants".
 */
public final class UserApi {
    private static final Random RND = new Random();

    static void register(ShopServer s) {
        s.state.add("codes", new JsonObject());
        s.state.add("grants", new JsonObject());
        s.route("member/code", UserApi::code);
        s.route("member/register", UserApi::register);
        s.route("member/login", UserApi::login);
        s.route("member/forget", r -> {
            if (user(r.srv, r.s("mobile")) == null) throw new ApiError(400, "该手机号未注册");
            check(r, r.s("mobile"));
            grants(r).addProperty("reset:" + r.s("mobile"), true);
            return done("验证成功");
        });
        s.route("member/password", r -> {
            JsonObject u = user(r.srv, r.s("mobile"));
            if (u == null || grants(r).remove("reset:" + r.s("mobile")) == null) throw new ApiError(400, "请先验证手机号");
            if (r.s("password").isEmpty() || !r.s("password").equals(r.s("repassword"))) throw new ApiError(400, "两次密码不一样");
            u.addProperty("password", r.s("password"));
            return done("修改成功");
        });
        s.route("member/origin", r -> {
            JsonObject u = r.user();
            if (!r.s("mobile").equals(u.get("mobile").getAsString())) throw new ApiError(400, "手机号与当前账号不符");
            check(r, r.s("mobile"));
            grants(r).addProperty("mobile:" + u.get("id").getAsString(), true);
            return done("验证成功");
        });
        s.route("member/mobile", r -> {
            JsonObject u = r.user();
            if (!grants(r).has("mobile:" + u.get("id").getAsString())) throw new ApiError(400, "请先验证原手机号");
            if (user(r.srv, r.s("mobile")) != null) throw new ApiError(400, "该手机号已被使用");
            check(r, r.s("mobile"));
            grants(r).remove("mobile:" + u.get("id").getAsString());
            u.addProperty("mobile", r.s("mobile"));
            return done("换绑成功");
        });
        s.route("Member/Person", UserApi::person);
        s.route("User/getuserinfo", UserApi::info);
        s.route("User/userName", r -> {
            if (r.s("name").trim().isEmpty()) throw new ApiError(400, "昵称不能为空");
            r.user().addProperty("name", r.s("name"));
            return done("修改成功");
        });
        s.route("User/userSex", r -> {
            r.user().addProperty("sex", r.i("sex"));
            return done("修改成功");
        });
        s.route("user/userTime", r -> {
            String b = r.s("birthday");
            if (!b.matches("\\d{8}")) throw new ApiError(400, "生日格式不正确");
            b = b.substring(0, 4) + "-" + b.substring(4, 6) + "-" + b.substring(6);
            r.user().addProperty("birthday", b);
            JsonObject o = new JsonObject();
            o.addProperty("birthday", b);
            return o;
        });
        s.route("user/userUpdateFacePic", r -> {
            JsonObject u = r.user();
            if (r.files.isEmpty()) throw new ApiError(400, "请选择图片");
            u.addProperty("head_pic", r.srv.putImage(r.files.get(0)));
            JsonObject o = new JsonObject();
            o.add("filename", u.get("head_pic"));
            return o;
        });
        s.route("message", UserApi::messages);
        s.route("message/status", r -> {
            message(r).addProperty("read", 1);
            return done("success");
        });
        s.route("delmessage", r -> {
            r.srv.state.getAsJsonArray("messages").remove(message(r));
            return done("删除成功");
        });
        s.route("delmessagetype", r -> {
            long type = r.l("type");
            JsonArray all = r.srv.state.getAsJsonArray("messages");
            for (JsonObject m : r.mine("messages", "user")) if (type == 0 || num(m, "type") == type) all.remove(m);
            return done("删除成功");
        });
        s.route("message/getStatus", r -> {
            JsonObject u = r.user(), o = new JsonObject();
            o.addProperty("wuliu", u.has("wuliu") ? num(u, "wuliu") : 1);
            o.addProperty("xitong", u.has("xitong") ? num(u, "xitong") : 1);
            return o;
        });
        s.route("message/shezhi", r -> {
            JsonObject u = r.user();
            if (!r.s("type").equals("wuliu") && !r.s("type").equals("xitong")) throw new ApiError(400, "设置类型错误");
            u.addProperty(r.s("type"), r.i("zhi") == 1 ? 1 : 0);
            return done("设置成功");
        });
    }

    /** The SMS code last sent to this phone (null when none is pending). */
    public static String codeFor(ShopServer s, String phone) {
        JsonElement c = s.state.getAsJsonObject("codes").get(phone);
        return c == null ? null : c.getAsString();
    }

    public static JsonObject user(ShopServer s, String mobile) {
        for (JsonObject u : ShopServer.list(s.state.getAsJsonArray("users"))) {
            if (mobile.equals(u.get("mobile").getAsString())) return u;
        }
        return null;
    }

    private static JsonObject grants(Req r) {
        return r.srv.state.getAsJsonObject("grants");
    }

    /** The code sent to mobile must match; it is used up. */
    private static void check(Req r, String mobile) {
        String c = codeFor(r.srv, mobile);
        if (c == null || !c.equals(r.s("code").trim())) throw new ApiError(400, "验证码错误");
        r.srv.state.getAsJsonObject("codes").remove(mobile);
    }

    private static Object code(Req r) {
        String mobile = r.s("mobile");
        if (!mobile.matches("1\\d{10}")) throw new ApiError(400, "手机号格式不正确");
        String c = String.format("%06d", RND.nextInt(1000000));
        r.srv.state.getAsJsonObject("codes").addProperty(mobile, c);
        System.out.println("[sms] " + mobile + " code " + c);
        return done("验证码已发送");
    }

    private static Object register(Req r) {
        String mobile = r.s("mobile");
        if (!mobile.matches("1\\d{10}")) throw new ApiError(400, "手机号格式不正确");
        if (user(r.srv, mobile) != null) throw new ApiError(400, "该手机号已注册");
        if (r.s("password").isEmpty() || !r.s("password").equals(r.s("repassword"))) throw new ApiError(400, "两次输入的密码不一致");
        check(r, mobile);
        addUser(r.srv, mobile, r.s("password"));
        return done("注册成功");
    }

    /** A new user with no figures yet; its nickname is made from the phone's last digits. */
    public static JsonObject addUser(ShopServer s, String mobile, String password) {
        synchronized (s) {
            JsonArray users = s.state.getAsJsonArray("users");
            JsonObject u = new JsonObject();
            u.addProperty("id", s.nextId("users"));
            u.addProperty("mobile", mobile);
            u.addProperty("password", password);
            u.addProperty("name", "用户" + mobile.substring(7));
            u.addProperty("real_name", "");
            u.addProperty("sex", 2);
            u.addProperty("birthday", "");
            u.addProperty("type", "");
            u.addProperty("balance", 0);
            u.addProperty("hascard", "未开通");
            u.addProperty("yijiangli", 3);
            users.add(u);
            return u;
        }
    }

    private static Object login(Req r) {
        JsonObject u = user(r.srv, r.s("account"));
        if (u == null || !u.get("password").getAsString().equals(r.s("password"))) throw new ApiError(400, "手机号或密码错误");
        JsonObject o = ShopServer.ok("登录成功", null);
        o.addProperty("token", ShopServer.token(u));
        return new Raw(o);
    }

    private static String head(Req r, JsonObject u) {
        return u.has("head_pic") ? u.get("head_pic").getAsString() : r.srv.img("head" + u.get("id").getAsString());
    }

    private static String str(JsonObject u, String k) {
        return u.has(k) ? u.get(k).getAsString() : "";
    }

    /** MineBean: name, head_pic, VIP type, balance and the counts of the user's orders by zt (0..3; unpaid ones close after 2 h). */
    private static Object person(Req r) {
        JsonObject u = r.user(), o = new JsonObject();
        o.addProperty("name", str(u, "name"));
        o.addProperty("head_pic", head(r, u));
        o.addProperty("type", str(u, "type"));
        o.addProperty("balance", OrderApi.balance(u));
        List<JsonObject> orders = r.mine("orders", "user");
        String[] keys = {"daifukuan", "daifahuo", "daishouhuo", "yiwancheng"};
        for (int zt = 0; zt < keys.length; zt++) {
            final int z = zt;
            o.addProperty(keys[zt], orders.stream().filter(x -> num(x, "zt") == z && num(x, "deleted") == 0 && !OrderApi.expired(x)).count());
        }
        return o;
    }

    /** UserInfoBean: profile and the card figures kept on the user. */
    private static Object info(Req r) {
        JsonObject u = r.user(), o = new JsonObject();
        o.addProperty("head_pic", head(r, u));
        for (String k : new String[]{"real_name", "name", "birthday"}) o.addProperty(k, str(u, k));
        o.addProperty("sex", num(u, "sex"));
        o.addProperty("hascard", str(u, "hascard"));
        for (String k : new String[]{"hascardaccount", "usehascard", "leijiaccount", "jiangliaccount"}) o.addProperty(k, ShopServer.dbl(u, k));
        for (String k : new String[]{"no_huankuan", "yijiangli"}) o.addProperty(k, num(u, k));
        return o;
    }

    /** The user's messages of a type, newest first, at most num (when given). */
    private static Object messages(Req r) {
        long type = r.l("type");
        List<JsonObject> ms = r.mine("messages", "user").stream().filter(m -> num(m, "type") == type)
                .sorted(ShopServer.newest("create_time").thenComparingLong(m -> -num(m, "id")))
                .limit(r.i("num") > 0 ? r.i("num") : Long.MAX_VALUE).collect(Collectors.toList());
        JsonArray a = new JsonArray();
        for (JsonObject m : ms) {
            JsonObject o = ShopServer.pick(m, "id", "title", "content", "create_time");
            o.addProperty("number", str(m, "number"));
            o.addProperty("url", m.has("goods") ? r.srv.goodsImg(num(m, "goods")) : r.srv.img("msg" + type));
            a.add(o);
        }
        return a;
    }

    /** The user's message of body id; 404 when there is none. */
    private static JsonObject message(Req r) {
        return ShopServer.byId(r.mine("messages", "user"), r.l("id"), 404, "消息不存在");
    }
}
