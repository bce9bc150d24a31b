// Backend stand-in for the tests and the start (not the real server). The shared core: a loopback
// HTTP server (com.sun.net.httpserver) that answers the app's POST endpoints in the CommEntity
// envelope {"status","info","data"}, parses form and multipart bodies, pages lists (10 a page) and
// serves GET routes for placeholder images, uploaded images, small H5 pages and the SMS codes sent
// (what the phone or the property office would be told).
package server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class Backend {

    /** One endpoint: computes the data of the answer from the store and the posted fields. */
    interface Route {
        Object run(Req r) throws Exception;
    }

    /** A failed answer: status "0" (or "2" when a login is needed), an info message, maybe data. */
    static final class Fail extends RuntimeException {
        final String status;
        final Object data;

        Fail(String info) {
            this("0", info, "");
        }

        Fail(String status, String info, Object data) {
            super(info);
            this.status = status;
            this.data = data;
        }
    }

    /** A successful answer with its own info message. */
    record Ok(String info, Object data) {
    }

    static final Map<String, Route> routes = new HashMap<>();
    static volatile String base;

    static void on(String path, Route route) {
        routes.put(path, route);
    }

    /**
     * Starts the stand-in once on 127.0.0.1 with a free port and returns its base URL. When another
     * class loader (such as a test sandbox) already started it in this JVM, that one's URL is returned.
     */
    public static synchronized String start() {
        if (base != null || System.getProperty("backend.base") != null) {
            return base != null ? base : System.getProperty("backend.base");
        }
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            Store.load(Paths.get("stubs/server/seed.json"));
            AccountRoutes.register();
            HomeRoutes.register();
            HouseRoutes.register();
            ShopRoutes.register();
            DoorRoutes.register();
            server.createContext("/", Backend::handle);
            server.setExecutor(Executors.newCachedThreadPool(task -> {
                Thread t = new Thread(task, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }));
            // Started from a daemon thread so that the server's dispatcher thread is a daemon too.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.setProperty("backend.base", base);
        } catch (Exception e) {
            base = null;
            throw new IllegalStateException("backend stand-in did not start", e);
        }
        return base;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Object[] answer;
        try {
            if (ex.getRequestMethod().equals("GET")) {
                answer = get(path);
            } else if (!routes.containsKey(path)) {
                answer = new Object[]{404, o("status", "0", "info", "接口不存在", "data", "")};
            } else {
                Req req = new Req(ex);
                synchronized (Store.class) {
                    try {
                        Object result = routes.get(path).run(req);
                        Ok ok = result instanceof Ok x ? x : new Ok(result instanceof String text ? text : "获取成功", result);
                        answer = new Object[]{200, o("status", "1", "info", ok.info(), "data", ok.data())};
                    } catch (Fail f) {
                        answer = new Object[]{200, o("status", f.status, "info", f.getMessage(), "data", f.data)};
                    }
                }
            }
        } catch (Exception e) {
            answer = new Object[]{500, o("status", "0", "info", "服务器错误：" + e, "data", "")};
        }
        byte[] out = answer[1] instanceof byte[] b ? b : answer[1].toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", answer.length > 2 ? (String) answer[2] : "application/json;charset=utf-8");
        ex.sendResponseHeaders((Integer) answer[0], out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** GET routes: img/NAME.png placeholders, up/ID uploads, h5/TABLE/ID pages, zhiding/ pages, pages of the seed, sms/KEY codes. */
    private static Object[] get(String path) {
        synchronized (Store.class) {
            String[] p = path.split("/");
            if (p.length == 2 && p[0].equals("sms")) {
                return new Object[]{200, Store.codes.getOrDefault(p[1], ""), "text/plain;charset=utf-8"};
            }
            if (p.length == 2 && p[0].equals("img") && p[1].endsWith(".png")) {
                return new Object[]{200, png(0x303030 | (p[1].hashCode() & 0xBFBFBF)), "image/png"};
            }
            if (p.length == 2 && p[0].equals("up") && Store.uploads.containsKey(p[1])) {
                byte[] b = Store.uploads.get(p[1]);
                return new Object[]{200, b, b.length > 1 && b[1] == 'P' ? "image/png" : "image/jpeg"};
            }
            JsonObject page = p[0].equals("zhiding") ? HouseRoutes.zhiding(p) : p.length == 3 && p[0].equals("h5") ? Store.find(p[1], "id", p[2])
                    : Store.cfg.getAsJsonObject("pages").getAsJsonObject((path.startsWith("api/danyeApi/") ? path.substring(13) : p[p.length - 1]).replace(".html", ""));
            if (page == null) {
                return new Object[]{404, "not found", "text/plain"};
            }
            String title = s(page, "title");
            String text = s(page, "content").isEmpty() ? s(page, "summery") + s(page, "sumery") : s(page, "content");
            return new Object[]{200, "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                    + "</h3><p>" + text + "</p></body></html>", "text/html;charset=utf-8"};
        }
    }

    /** A 32x32 PNG of one solid colour. */
    static byte[] png(int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int i = 0; i < 32 * 32; i++) {
                    z.write(i % 32 == 0 ? new byte[]{0, (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb}
                            : new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            chunk(d, "IHDR", ByteBuffer.allocate(13).putInt(32).putInt(32).put((byte) 8).put((byte) 2).array());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(ISO_8859_1));
        crc.update(data);
        d.writeInt(data.length);
        d.write(type.getBytes(ISO_8859_1));
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /** The posted fields of one request: form fields, multipart fields and uploaded files. */
    static final class Req {
        final Map<String, String> f = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
            String type = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
            if (type.startsWith("multipart/")) {
                Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
                for (String part : body.split("--" + Pattern.quote(type.substring(type.indexOf("boundary=") + 9).replace("\"", "")))) {
                    int sep = part.indexOf("\r\n\r\n");
                    Matcher m = name.matcher(sep < 0 ? "" : part.substring(0, sep));
                    if (m.find()) {
                        byte[] data = part.substring(sep + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0)).getBytes(ISO_8859_1);
                        if (part.substring(0, sep).contains("filename=")) {
                            files.putIfAbsent(m.group(1), data);
                        } else {
                            f.putIfAbsent(m.group(1), new String(data, UTF_8));
                        }
                    }
                }
            } else {
                for (String kv : new String(body.getBytes(ISO_8859_1), UTF_8).split("&")) {
                    int i = kv.indexOf('=');
                    if (!kv.isEmpty()) {
                        f.putIfAbsent(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
                    }
                }
            }
        }

        String s(String k) {
            return f.getOrDefault(k, "").trim();
        }

        /** A filter value: null (match any) when the field is missing, empty or "0". */
        String opt(String k) {
            return s(k).isEmpty() || s(k).equals("0") ? null : s(k);
        }

        /** Fails when any of the named fields is empty. */
        Req need(String... keys) {
            for (String k : keys) {
                if (s(k).isEmpty()) {
                    throw new Fail("请填写完整信息");
                }
            }
            return this;
        }

        int page() {
            return s("page").matches("[1-9][0-9]{0,5}") ? Integer.parseInt(s("page")) : 1;
        }

        /** The user named by the posted uid and token, or null. */
        JsonObject who() {
            return s("token").isEmpty() ? null : Store.find("users", "id", s("uid"), "token", s("token"));
        }

        JsonObject user() {
            JsonObject u = who();
            if (u == null) {
                throw new Fail("2", "请先登录", "");
            }
            return u;
        }

        String uid() {
            return Backend.s(user(), "id");
        }

        /** The named posted fields as a new record. */
        JsonObject row(String... keys) {
            JsonObject row = new JsonObject();
            for (String k : keys) {
                row.addProperty(k, s(k));
            }
            return row;
        }

        /** A posted field split into a list ([] when empty). */
        List<String> list(String k, String separator) {
            return s(k).isEmpty() ? List.of() : Arrays.asList(s(k).split(separator));
        }

        /** Copies the named posted fields into a record. */
        JsonObject into(JsonObject row, String... keys) {
            row(keys).entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
            return row;
        }
    }

    // ---- JSON helpers ----

    static JsonElement j(Object v) {
        if (v instanceof JsonElement e) {
            return e;
        } else if (v instanceof Map<?, ?> m) {
            JsonObject o = new JsonObject();
            m.forEach((k, x) -> o.add(String.valueOf(k), j(x)));
            return o;
        } else if (v instanceof Collection<?> c) {
            JsonArray a = new JsonArray();
            c.forEach(x -> a.add(j(x)));
            return a;
        }
        return v == null ? JsonNull.INSTANCE : v instanceof Number n ? new JsonPrimitive(n)
                : v instanceof Boolean b ? new JsonPrimitive(b) : new JsonPrimitive(v.toString());
    }

    /** An object from key, value pairs. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], j(kv[i + 1]));
        }
        return o;
    }

    /** A copy of a record with some fields set. */
    static JsonObject v(JsonObject row, Object... kv) {
        JsonObject c = row.deepCopy();
        o(kv).entrySet().forEach(e -> c.add(e.getKey(), e.getValue()));
        return c;
    }

    /** A record with only the named fields, each renamed when written "name=field". */
    static JsonObject pick(JsonObject row, String... keys) {
        JsonObject c = new JsonObject();
        for (String k : keys) {
            String field = k.substring(k.indexOf('=') + 1);
            c.add(k.split("=")[0], row.has(field) ? row.get(field) : new JsonPrimitive(""));
        }
        return c;
    }

    static String s(JsonObject row, String k) {
        JsonElement e = row == null ? null : row.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int n(JsonObject row, String k) {
        return s(row, k).matches("-?[0-9]{1,9}(\\.[0-9]*)?") ? (int) Double.parseDouble(s(row, k)) : 0;
    }

    static JsonArray arr(JsonObject row, String k) {
        return row != null && row.has(k) && row.get(k).isJsonArray() ? row.getAsJsonArray(k) : new JsonArray();
    }

    /** The item of a list whose field has this value (an empty object when none). */
    static JsonObject item(JsonArray list, String field, String value) {
        return rows(list).stream().filter(x -> s(x, field).equals(value)).findFirst().orElse(new JsonObject());
    }

    /** The title of the item of a list with this id. */
    static String title(JsonArray list, String id) {
        return s(item(list, "id", id), "title");
    }

    static List<JsonObject> rows(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        a.forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    static <T> List<Object> map(Collection<T> rows, Function<T, Object> view) {
        return rows.stream().map(view).collect(Collectors.toList());
    }

    /** The string at an index of a list of strings in the seed settings ("" when out of range). */
    static String at(String list, String index) {
        JsonArray a = Store.cfg.getAsJsonArray(list);
        return index.matches("[0-9]+") && Integer.parseInt(index) < a.size() ? a.get(Integer.parseInt(index)).getAsString() : "";
    }

    /** A list of strings in the settings as [{id: index, title}]. */
    static List<Object> indexed(String list) {
        List<Object> out = new ArrayList<>();
        Store.cfg.getAsJsonArray(list).forEach(e -> out.add(o("id", String.valueOf(out.size()), "title", e.getAsString())));
        return out;
    }

    // ---- paging ----

    /** One page (10 items) of a list; with a shift of 1, the page after the first ten. */
    static <T> List<T> slice(Req r, List<T> items, int... shift) {
        int from = Math.min((r.page() - 1 + (shift.length > 0 ? shift[0] : 0)) * 10, items.size());
        return items.subList(from, Math.min(from + 10, items.size()));
    }

    /** The page after the first ten, for lists whose first ten come with the screen's index answer. */
    static <T> List<T> after(Req r, List<T> items) {
        return slice(r, items, 1);
    }

    /** {page, sum (page count), KEY: this page shown by a view, extra pairs...}. */
    static <T> JsonObject page(Req r, String key, List<T> items, Function<T, Object> view, Object... extra) {
        return v(o(extra), "page", r.page(), "sum", Math.max(1, (items.size() + 9) / 10), key, map(slice(r, items), view));
    }

    /** {KEY: this page} without the page counters. */
    static <T> JsonObject list(Req r, String key, List<T> items, Function<T, Object> view) {
        return o(key, map(slice(r, items), view));
    }

    // ---- records ----

    static JsonElement cfg(String key) {
        return Store.cfg.get(key);
    }

    /** A new record (when no id is posted) or the calling user's record with the posted id, to be edited. */
    static JsonObject edit(Req r, String table, JsonObject fresh) {
        return r.opt("id") == null ? Store.add(table, fresh) : mine(table, r.s("id"), r.uid());
    }

    /** A record of the calling user, or a failed answer. */
    static JsonObject mine(String table, String id, String uid) {
        JsonObject row = Store.find(table, "id", id, "uid", uid);
        if (row == null) {
            throw new Fail("信息不存在或已删除");
        }
        return row;
    }

    static List<JsonObject> newest(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        Collections.reverse(out);
        return out;
    }

    static List<JsonObject> others(List<JsonObject> rows, JsonObject row) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.remove(row);
        return out;
    }

    static String count(String table, Object... kv) {
        return String.valueOf(Store.where(table, kv).size());
    }

    static String likes(String type, String id) {
        return count("diggs", "type", type, "otherid", id);
    }

    static String said(String type, String id) {
        return count("comments", "type", type, "otherid", id);
    }

    /** The record with this id, counted as read once more. */
    static JsonObject seen(String table, String id) {
        return read(Store.get(table, id), "readnumber");
    }

    /** Counts one more read (or sign-up) of a record. */
    static JsonObject read(JsonObject row, String field) {
        row.addProperty(field, String.valueOf(n(row, field) + 1));
        return row;
    }

    // ---- shared content: images, pages, categories, banners, comments, likes, collections ----

    static List<String> pics(JsonObject row) {
        return Store.urls(s(row, "pics"));
    }

    static String pic(JsonObject row) {
        return pics(row).isEmpty() ? "" : pics(row).get(0);
    }

    /** {id, title, cover: [pictures]} of a record. */
    static JsonObject tile(JsonObject row) {
        return v(pick(row, "id", "title"), "cover", pics(row));
    }

    /** The H5 page of a record (its title and content). */
    static String h5(String table, JsonObject row) {
        return base + "h5/" + table + "/" + s(row, "id");
    }

    /** The categories of a module under a parent ("0" for the top ones), each with its icon. */
    static List<JsonObject> cates(String module, String pid) {
        List<JsonObject> out = new ArrayList<>();
        Store.where("cates", "module", module, "pid", pid).forEach(c -> out.add(v(c, "logo", Store.url("cate_" + s(c, "id")))));
        return out;
    }

    /** [{id, title}] of the categories of a module under a parent. */
    static List<Object> navs(String module, String pid) {
        return map(cates(module, pid), c -> pick(c, "id", "title"));
    }

    /** Top categories of a module, each with its sub categories under SONS. */
    static List<Object> cateTree(String module, String sons) {
        return map(cates(module, "0"), c -> v(pick(c, "id", "title"), sons, map(navs(module, s(c, "id")), x -> v((JsonObject) x, sons, List.of()))));
    }

    static JsonObject cate(String id) {
        return Objects.requireNonNullElse(Store.find("cates", "id", id), new JsonObject());
    }

    static List<Object> banners(String module) {
        return map(Store.where("banners", "module", module), b -> v(b, "cover", s(b, "logo"), "url", "", "surl", ""));
    }

    static JsonObject nick(String uid) {
        return Objects.requireNonNullElse(Store.find("users", "id", uid), new JsonObject());
    }

    static List<JsonObject> comments(String type, String id) {
        return newest(Store.where("comments", "type", type, "otherid", id));
    }

    static Object comment(JsonObject c) {
        JsonObject u = nick(s(c, "uid"));
        return v(pick(c, "comment_id=id", "uid", "content", "ctime"), "nickname", s(u, "nickname"), "user_cover", s(u, "cover"));
    }

    /** The first comments of a record, newest first. */
    static List<Object> commentList(String type, String id) {
        List<JsonObject> all = comments(type, id);
        return map(all.subList(0, Math.min(5, all.size())), Backend::comment);
    }

    /** "1" when the calling user has made a record of this kind (a like, a collection) for a record. */
    static String has(Req r, String table, String type, String id) {
        JsonObject u = r.who();
        return u != null && Store.find(table, "type", type, "otherid", id, "uid", s(u, "id")) != null ? "1" : "0";
    }

    /** An appointment or sign-up made from a detail screen. */
    static String book(Req r, String kind, String table, String done) {
        JsonObject target = Store.get(table, r.need("id", "tel").s("id"));
        Store.add("bookings", o("kind", kind, "otherid", s(target, "id"), "tel", r.s("tel"), "uid", s(r.who(), "id")));
        return done;
    }

    // ---- areas: provinces > cities > districts ----

    static JsonArray areas() {
        return Store.cfg.getAsJsonArray("areas");
    }

    static String areaName(String id) {
        Deque<JsonObject> todo = new ArrayDeque<>(rows(areas()));
        while (!todo.isEmpty()) {
            JsonObject a = todo.pop();
            if (s(a, "area_id").equals(id)) {
                return s(a, "title");
            }
            todo.addAll(rows(arr(a, "sons")));
        }
        return "";
    }

    /** The cities with their districts as [{ID, title, SONS: [{ID, title}]}]. */
    static List<Object> cityTree(String id, String sons) {
        List<Object> out = new ArrayList<>();
        for (JsonObject p : rows(areas())) {
            for (JsonObject c : rows(arr(p, "sons"))) {
                out.add(o(id, s(c, "area_id"), "title", s(c, "title"), sons, map(rows(arr(c, "sons")), x -> o(id, s(x, "area_id"), "title", s(x, "title")))));
            }
        }
        return out;
    }

    /** Text contains a search word (an empty word matches all). */
    static boolean like(JsonObject row, String field, String word) {
        return s(row, field).contains(word);
    }
}
