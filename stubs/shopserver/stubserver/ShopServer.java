// Stand-in: part of the stub shop server that replaces the shop's API server here (see README); not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stub shop server: answers the app's /api/v1/ requests from an in-memory state seeded from seed.json
 * (beside this class), serves placeholder PNGs under /img/ and a dummy APK under /apk/.
 * Route handlers live in the *Api classes; each registers its paths in {@link #route}.
 */
public final class ShopServer {

    public interface Route {
        Object handle(Req r) throws Exception;
    }

    /** Answered with this HTTP status and {"code":code,"msg":msg}. */
    public static class ApiError extends RuntimeException {
        final int status;
        final int code;
        final JsonElement msg;

        public ApiError(int status, String msg) {
            this(status, status, new JsonPrimitive(msg));
        }

        public ApiError(int status, int code, JsonElement msg) {
            super(msg.toString());
            this.status = status;
            this.code = code;
            this.msg = msg;
        }
    }

    /** A body written as it is, without the {"code","msg","data"} envelope. */
    public static final class Raw {
        final JsonElement json;

        public Raw(JsonElement json) {
            this.json = json;
        }
    }

    /** One request: lower-case path after /api/v1/, its last segment as sent, body + query params, uploaded files. */
    public static final class Req {
        public final ShopServer srv;
        public final String path;
        public final String tail;
        public final JsonObject p = new JsonObject();
        public final List<byte[]> files = new ArrayList<>();

        Req(ShopServer srv, String path) {
            this.srv = srv;
            this.path = path.toLowerCase();
            this.tail = path.substring(path.lastIndexOf('/') + 1);
        }

        public String s(String k) {
            JsonElement e = p.get(k);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public boolean has(String k) {
            return !s(k).isEmpty();
        }

        /** Numbers and numeric strings alike; 0 when absent or not numeric. */
        public double d(String k) {
            try {
                return Double.parseDouble(s(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public long l(String k) {
            return (long) d(k);
        }

        public int i(String k) {
            return (int) d(k);
        }

        /** The user of the body's "token"; 401 when it is missing or unknown. */
        public JsonObject user() {
            JsonObject u = srv.userByToken(s("token"));
            if (u == null) throw new ApiError(401, "请先登录");
            return u;
        }

        /** The token user's rows of a state list (see ShopServer.mine). */
        public List<JsonObject> mine(String key, String owner) {
            return srv.mine(key, owner, user());
        }
    }

    public final JsonObject state;
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();

    private ShopServer(int port) throws IOException {
        state = JsonParser.parseReader(new InputStreamReader(ShopServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8))
                .getAsJsonObject();
        InputStream regions = ShopServer.class.getResourceAsStream("/com/lljjcoder/city_20170724/regions.json");
        state.add("regions", regions == null ? new JsonArray()
                : JsonParser.parseReader(new InputStreamReader(regions, StandardCharsets.UTF_8)));
        HomeApi.register(this);
        CategoryApi.register(this);
        SearchApi.register(this);
        GoodsApi.register(this);
        UserApi.register(this);
        OrderApi.register(this);
        CardApi.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8089).baseUrl());
    }

    /** path after /api/v1/ (any case); "x/*" matches x/anything, the rest is Req.tail. */
    public void route(String path, Route r) {
        routes.put(path.toLowerCase(), r);
    }

    // ---------------------------------------------------------------- users and tokens

    /** The demo login without the UI: the token the app stores after member/login. */
    public synchronized String tokenFor(String phone) {
        JsonObject u = UserApi.user(this, phone);
        return u == null ? null : token(u);
    }

    /** A user's token: fixed per user id, so it stays valid for any server started from the seed. */
    public static String token(JsonObject u) {
        try {
            byte[] h = MessageDigest.getInstance("MD5").digest(("user-" + u.get("id").getAsString()).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : h) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public JsonObject userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (JsonElement e : state.getAsJsonArray("users")) {
            if (token.equals(token(e.getAsJsonObject()))) return e.getAsJsonObject();
        }
        return null;
    }

    // ---------------------------------------------------------------- images

    /** Absolute URL of a placeholder image (any name of [a-z0-9_-]). */
    public String img(String name) {
        return baseUrl() + "img/" + name + ".png";
    }

    /** A good's main image. */
    public String goodsImg(long id) {
        return img("g" + id);
    }

    /** Keeps an uploaded image and returns its absolute URL. */
    public synchronized String putImage(byte[] data) {
        String name = "up" + (uploads.size() + 1) + ".jpg";
        uploads.put(name, data);
        return baseUrl() + "img/" + name;
    }

    static byte[] png(String name) throws IOException {
        int h = name.hashCode(), rgb = 0x606060 + (h & 0x7f7f7f) + ((h >>> 24) & 0x1f), w = 8;
        byte[] raw = new byte[w * (1 + w * 3)];
        for (int y = 0, k = 0; y < w; y++) {
            raw[k++] = 0;
            for (int x = 0; x < w; x++) {
                raw[k++] = (byte) (rgb >> 16);
                raw[k++] = (byte) (rgb >> 8);
                raw[k++] = (byte) rgb;
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream o = new DataOutputStream(out);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.ISO_8859_1));
        crc.update(data);
        o.writeInt(data.length);
        o.writeBytes(type);
        o.write(data);
        o.writeInt((int) crc.getValue());
    }

    // ---------------------------------------------------------------- shared data helpers

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final long DAY = 1440;
    static final int PAGE = 10;

    static String now() {
        return ago(0);
    }

    /** The time so many minutes ago, as TIME. */
    static String ago(long minutes) {
        return LocalDateTime.now().minusMinutes(minutes).format(TIME);
    }

    /** prefix + today's yyyyMMdd + id in 4 digits (order, withdrawal and repayment numbers). */
    static String serial(String prefix, long id) {
        return prefix + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", id);
    }

    /** Money rounded to cents. */
    static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** {"code":200,"msg":msg} without data. */
    static Raw done(String msg) {
        return new Raw(ok(msg, null));
    }

    /** A new object with these keys of src. */
    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, src.get(k));
        return o;
    }

    /** Newest first by the time text in k. */
    static Comparator<JsonObject> newest(String k) {
        return Comparator.comparing((JsonObject o) -> o.get(k).getAsString()).reversed();
    }

    /** Page (1-based, PAGE rows) of a list; null past the last page (page 1 is never null). */
    static <T> List<T> page(List<T> all, int page) {
        int from = (Math.max(1, page) - 1) * PAGE;
        return page > 1 && from >= all.size() ? null : all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size()));
    }

    /** The row of this id; status + msg when there is none. */
    static JsonObject byId(List<JsonObject> rows, long id, int status, String msg) {
        return rows.stream().filter(o -> num(o, "id") == id).findFirst().orElseThrow(() -> new ApiError(status, msg));
    }

    public JsonObject find(String key, long id) {
        for (JsonElement e : state.getAsJsonArray(key)) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** One more than the highest id of a state list. */
    public long nextId(String key) {
        return list(state.getAsJsonArray(key)).stream().mapToLong(o -> num(o, "id")).max().orElse(0) + 1;
    }

    /** The rows of a state list whose field owner holds u's id. */
    public List<JsonObject> mine(String key, String owner, JsonObject u) {
        long uid = num(u, "id");
        return list(state.getAsJsonArray(key)).stream().filter(o -> num(o, owner) == uid).collect(Collectors.toList());
    }

    public static List<JsonObject> list(JsonArray a) {
        return StreamSupport.stream(a.spliterator(), false).map(JsonElement::getAsJsonObject).collect(Collectors.toList());
    }

    public static long num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static double dbl(JsonObject o, String k) {
        return o.has(k) ? o.get(k).getAsDouble() : 0;
    }

    /** The best sellers first, at most n. */
    static List<JsonObject> top(List<JsonObject> goods, int n) {
        return goods.stream().sorted(Comparator.comparingLong(g -> -num(g, "sales"))).limit(n).collect(Collectors.toList());
    }

    public List<JsonObject> goods() {
        return list(state.getAsJsonArray("goods"));
    }

    public List<JsonObject> children(long parent) {
        return list(state.getAsJsonArray("categories")).stream().filter(c -> num(c, "parent") == parent).collect(Collectors.toList());
    }

    /** Is category cat the category root or one of its descendants? */
    public boolean under(long cat, long root) {
        for (int n = 0; cat != 0 && n < 10; n++) {
            if (cat == root) return true;
            JsonObject c = find("categories", cat);
            cat = c == null ? 0 : num(c, "parent");
        }
        return false;
    }

    /** Goods of a category and its descendants, in seed order. */
    public List<JsonObject> goodsUnder(long root) {
        return goods().stream().filter(g -> under(num(g, "cat"), root)).collect(Collectors.toList());
    }

    /** GuessYouBean shape: id, name, img, server_price, sell_price. */
    public JsonObject brief(JsonObject g) {
        JsonObject o = new JsonObject();
        o.add("id", g.get("id"));
        o.add("name", g.get("name"));
        o.addProperty("img", goodsImg(num(g, "id")));
        o.add("server_price", g.get("server_price"));
        o.add("sell_price", g.get("sell_price"));
        return o;
    }

    public JsonArray briefs(List<JsonObject> goods) {
        JsonArray a = new JsonArray();
        goods.forEach(g -> a.add(brief(g)));
        return a;
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
            if (path.startsWith("/img/")) {
                String name = path.substring(5);
                byte[] up = uploads.get(name);
                send(ex, 200, up != null ? "image/jpeg" : "image/png", up != null ? up : png(name));
            } else if (path.startsWith("/apk/")) {
                send(ex, 200, "application/vnd.android.package-archive", ("PK stub apk " + path).getBytes(StandardCharsets.UTF_8));
            } else if (path.toLowerCase().startsWith("/api/v1/")) {
                api(ex, path.substring(8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws IOException {
        Req r = new Req(this, path);
        JsonObject out;
        int status = 200;
        try {
            readParams(ex, r);
            Route h = routes.get(r.path);
            if (h == null && r.path.contains("/")) h = routes.get(r.path.substring(0, r.path.lastIndexOf('/') + 1) + "*");
            if (h == null) throw new ApiError(404, "接口不存在: " + path);
            Object res;
            synchronized (this) {
                res = h.handle(r);
            }
            if (res instanceof Raw) {
                byte[] b = ((Raw) res).json.toString().getBytes(StandardCharsets.UTF_8);
                send(ex, 200, "application/json; charset=utf-8", b);
                return;
            }
            out = ok("success", res instanceof JsonElement || res == null ? (JsonElement) res : new JsonPrimitive(String.valueOf(res)));
        } catch (ApiError e) {
            status = e.status;
            out = new JsonObject();
            out.addProperty("code", e.code);
            out.add("msg", e.msg);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = new JsonObject();
            out.addProperty("code", 500);
            out.addProperty("msg", "服务器错误: " + e);
        }
        send(ex, status, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** {"code":200,"msg":msg,"data":data}; a null data is left out. */
    public static JsonObject ok(String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data);
        return o;
    }

    private static void readParams(HttpExchange ex, Req r) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) form(q, r);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.contains("multipart/") && m.find()) {
            multipart(body, m.group(1), r);
        } else {
            String s = new String(body, StandardCharsets.UTF_8).trim();
            if (s.startsWith("{")) {
                JsonParser.parseString(s).getAsJsonObject().entrySet().forEach(e -> r.p.add(e.getKey(), e.getValue()));
            } else if (!s.isEmpty()) {
                form(s, r);
            }
        }
    }

    private static void form(String q, Req r) throws IOException {
        for (String kv : q.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            r.p.addProperty(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length, head = indexOf(body, crlf2, start);
            int next = head < 0 ? -1 : indexOf(body, sep, head);
            if (next < 0) break;
            String h = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
            Matcher m = name.matcher(h);
            if (h.contains("filename=")) r.files.add(data);
            else if (m.find()) r.p.addProperty(m.group(1), new String(data, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }
}
