// Backend stand-in for the tests and the start (not the real server). The in-memory store: tables of
// JSON records and settings loaded from stubs/server/seed.json ("{HOST}" there becomes the stand-in's
// base URL; a record's "pics" names its images as "a|b", placeholder names or upload ids), uploaded
// images, SMS codes, and lookups by field values.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Store {
    static JsonObject cfg;
    static final Map<String, List<JsonObject>> tables = new HashMap<>();
    static final Map<String, byte[]> uploads = new HashMap<>();
    static final Map<String, String> codes = new HashMap<>();
    static final SecureRandom random = new SecureRandom();
    private static int seq = 1000;

    static void load(Path seed) throws IOException {
        cfg = JsonParser.parseString(Files.readString(seed).replace("{HOST}", Backend.base)).getAsJsonObject();
        JsonObject t = cfg.getAsJsonObject("tables");
        t.keySet().forEach(name -> tables.put(name, Backend.rows(t.getAsJsonArray(name))));
        // The categories are kept in the seed as module -> [top category with its "sons"].
        JsonObject cates = cfg.getAsJsonObject("cates");
        for (String module : cates.keySet()) {
            for (JsonObject top : Backend.rows(cates.getAsJsonArray(module))) {
                for (JsonObject c : Backend.rows(Backend.arr(top, "sons"))) {
                    all("cates").add(Backend.v(c, "module", module, "pid", Backend.s(top, "id")));
                }
                top.remove("sons");
                all("cates").add(Backend.v(top, "module", module, "pid", "0"));
            }
        }
    }

    static List<JsonObject> all(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    /** The records whose fields equal the given values; a null value matches any. */
    static List<JsonObject> where(String table, Object... kv) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : all(table)) {
            boolean ok = true;
            for (int i = 0; i + 1 < kv.length && ok; i += 2) {
                ok = kv[i + 1] == null || Backend.s(row, (String) kv[i]).equals(kv[i + 1]);
            }
            if (ok) {
                out.add(row);
            }
        }
        return out;
    }

    static JsonObject find(String table, Object... kv) {
        List<JsonObject> rows = where(table, kv);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The record with this id, or a failed answer. */
    static JsonObject get(String table, String id) {
        JsonObject row = find(table, "id", id);
        if (row == null) {
            throw new Backend.Fail("信息不存在或已删除");
        }
        return row;
    }

    /** Adds a record with a new id and creation time. */
    static JsonObject add(String table, JsonObject row) {
        if (Backend.s(row, "id").isEmpty()) {
            row.addProperty("id", String.valueOf(++seq));
        }
        if (!row.has("ctime")) {
            row.addProperty("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        }
        all(table).add(row);
        return row;
    }

    /** Removes the matching records; fails when there is none. */
    static void remove(String table, Object... kv) {
        if (!all(table).removeAll(where(table, kv))) {
            throw new Backend.Fail("信息不存在或已删除");
        }
    }

    static String digits(int count) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < count; i++) {
            b.append(random.nextInt(10));
        }
        return b.toString();
    }

    /** Keeps an uploaded image and returns its id. */
    static String upload(byte[] bytes) {
        String id = String.valueOf(++seq);
        uploads.put(id, bytes);
        return id;
    }

    /** The URL of an image: an upload id, a placeholder name (a generated PNG), or a URL as it is. */
    static String url(String name) {
        if (name.isEmpty() || name.startsWith("http")) {
            return name;
        }
        return Backend.base + (uploads.containsKey(name) ? "up/" + name : "img/" + name + ".png");
    }

    /** The URLs of "a|b|c" image names or upload ids. */
    static List<String> urls(String names) {
        List<String> out = new ArrayList<>();
        for (String name : names.split("\\|")) {
            if (!name.isEmpty()) {
                out.add(url(name));
            }
        }
        return out;
    }
}
