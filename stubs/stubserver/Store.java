/*
 * Stand-in for the app's backend server: its in-memory data store, seeded from the class-path
 * resource /stubserver/seed.json, and the shapes (UserInfo, User, ItemFeed, EFeed, VideoInfo, ...)
 * that the app reads, computed from the stored rows.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Keeps JSON rows in named in-memory tables, filled by reset from the seed resource, where
 * top-level arrays of objects (or empty arrays) become tables and every other seed entry goes into
 * conf. Lookups compare stored values as strings, and the num, str, dbl and bool helpers give 0,
 * empty or false for absent or null fields. The builder methods turn stored rows into the response
 * shapes the app reads, with fields derived from related users, orders, messages and conf. An
 * order stays unpaid until setOrderPaid calls book, which updates wallets, vouchers, cards or
 * membership time. Uploads live in a path-keyed map, and unknown picture, subtitle and page paths
 * get small placeholder content.
 */
final class Store {

    final String base;
    final JsonObject conf = new JsonObject();
    private final Map<String, List<JsonObject>> tables = new ConcurrentHashMap<>(); // read by tests while the server writes
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String> sms = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    Store(String base) {
        this.base = base;
        reset();
    }

    /** Drops everything the app posted: tables, sessions, SMS codes and files go back to the seed. */
    synchronized void reset() {
        tables.clear();
        tokens.clear();
        sms.clear();
        files.clear();
        for (String k : new ArrayList<>(conf.keySet())) conf.remove(k);
        String text;
        try (InputStream in = Store.class.getResourceAsStream("/stubserver/seed.json")) {
            if (in == null) throw new IllegalStateException("class-path resource /stubserver/seed.json missing");
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
            text = bo.toString("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // seeded file URLs are relative to this server
        text = text.replace("\"/files/", "\"" + base + "/files/");
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
            if (e.getValue().isJsonArray() && (e.getValue().getAsJsonArray().size() == 0
                    || e.getValue().getAsJsonArray().get(0).isJsonObject())) {
                List<JsonObject> rows = new CopyOnWriteArrayList<>();
                for (JsonElement r : e.getValue().getAsJsonArray()) rows.add(r.getAsJsonObject());
                tables.put(e.getKey(), rows);
            } else {
                conf.add(e.getKey(), e.getValue());
            }
        }
    }

    // ---- tables ----

    List<JsonObject> all(String table) { return tables.computeIfAbsent(table, k -> new CopyOnWriteArrayList<>()); }

    List<JsonObject> where(String table, Predicate<JsonObject> p) { return all(table).stream().filter(p).collect(Collectors.toList()); }

    JsonObject find(String table, String key, Object value) {
        for (JsonObject o : all(table)) if (o.has(key) && o.get(key).getAsString().equals(String.valueOf(value))) return o;
        return null;
    }

    /** The row with this id, or the app's error shape for an unknown id. */
    JsonObject get(String table, int id) {
        JsonObject o = find(table, table.equals("users") ? "uid" : "id", id);
        if (o == null || bool(o, "deleted")) throw new StubServer.Fail(table.matches("questions|answers|topics|discusses") ? 100801 : 100404, "not found: " + table + " " + id);
        return o;
    }

    /** Adds a row with the next id (under "id", or "uid" for users). */
    JsonObject add(String table, JsonObject o) {
        String key = table.equals("users") ? "uid" : "id";
        int max = 0;
        for (JsonObject r : all(table)) if (r.has(key)) max = Math.max(max, r.get(key).getAsInt());
        o.addProperty(key, max + 1);
        all(table).add(o);
        return o;
    }

    static int num(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0; }
    static double dbl(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsDouble() : 0; }
    static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }
    static boolean bool(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() && o.get(k).getAsBoolean(); }
    static JsonArray arr(JsonObject o, String k) {
        if (!o.has(k) || !o.get(k).isJsonArray()) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }
    static boolean contains(JsonArray a, int v) { for (JsonElement e : a) if (e.getAsInt() == v) return true; return false; }
    static void remove(JsonArray a, int v) { for (int i = a.size() - 1; i >= 0; i--) if (a.get(i).getAsInt() == v) a.remove(i); }

    /** Wall-clock time (java.time, so a test framework's fake clock does not move it). */
    static long millis() { return java.time.Instant.now().toEpochMilli(); }
    static long now() { return millis() / 1000; }
    static String nowText() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis())); }

    // ---- paging ----

    /** The new layer's BasePageResp {list, page:{page,totalPage,totalItem}}; pages count from 0, as the app's do. */
    static JsonObject page(List<? extends JsonElement> rows, int page, int limit) {
        if (page < 0) page = 0;
        if (limit < 1) limit = 20;
        JsonObject out = new JsonObject();
        out.add("list", slice(rows, page, limit));
        JsonObject p = new JsonObject();
        p.addProperty("page", page);
        p.addProperty("totalPage", pages(rows.size(), limit));
        p.addProperty("totalItem", rows.size());
        out.add("page", p);
        return out;
    }

    static JsonArray slice(List<? extends JsonElement> rows, int page, int limit) {
        if (page < 0) page = 0;
        if (limit < 1) limit = 20;
        JsonArray a = new JsonArray();
        for (int i = page * limit; i < Math.min(rows.size(), (page + 1) * limit); i++) a.add(rows.get(i));
        return a;
    }

    static int pages(int n, int limit) { return Math.max(1, (n + limit - 1) / Math.max(1, limit)); }

    // ---- users and sessions ----

    JsonObject user(int uid) { return find("users", "uid", uid); }
    JsonObject userByMobile(String mobile) { return mobile == null ? null : find("users", "mobile", mobile); }
    JsonObject userByToken(String token) { Integer uid = token == null ? null : tokens.get(token); return uid == null ? null : user(uid); }

    /** LoginResp {user, token, accid, yunToken}: a new session token for this user. */
    JsonObject login(JsonObject u) {
        if (u == null) throw new StubServer.Fail(100303, "no such user");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, num(u, "uid"));
        JsonObject r = new JsonObject();
        r.add("user", userInfo(u, num(u, "uid")));
        r.addProperty("token", token);
        r.addProperty("accid", str(u, "accid"));
        r.addProperty("yunToken", str(u, "yunToken"));
        return r;
    }

    String issueSms(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(mobile, code);
        System.out.println("stand-in server: SMS code for " + mobile + " is " + code);
        return code;
    }

    /** True if code is the last SMS code issued for mobile. */
    boolean smsOk(String mobile, String code) { return code != null && code.equals(sms.get(mobile)); }

    String nameOf(String table, int id) { JsonObject o = find(table, "id", id); return o == null ? "" : str(o, table.equals("hospitals") ? "hospital_name" : "name"); }

    String protitleName(int i) {
        JsonArray t = conf.getAsJsonArray("protitles");
        return i >= 1 && i <= t.size() ? t.get(i - 1).getAsString() : "";
    }

    List<Integer> fansOf(int uid) {
        List<Integer> fans = new ArrayList<>();
        for (JsonObject u : all("users")) if (contains(arr(u, "follows"), uid)) fans.add(num(u, "uid"));
        return fans;
    }

    private static final String[] PRIVATE = {"password", "payPassword", "idCode", "wxOpenId", "yunToken", "certs"};

    /** The old layer's UserInfo, seen by viewer (0 = nobody). */
    JsonObject userInfo(JsonObject u, int viewer) {
        JsonObject o = u.deepCopy();
        for (String k : PRIVATE) o.remove(k);
        o.addProperty("payPwd", str(u, "payPassword").isEmpty() ? 0 : 1);
        o.addProperty("hospitalName", nameOf("hospitals", num(u, "hospital")));
        o.addProperty("sectionName", nameOf("sections", num(u, "section")));
        o.addProperty("protitleName", protitleName(num(u, "protitle")));
        o.addProperty("inMembership", memberUntil(num(u, "uid")) > now() ? 1 : 0);
        JsonArray fans = new JsonArray();
        for (int f : fansOf(num(u, "uid"))) fans.add(f);
        o.add("fans", fans);
        for (String kind : new String[]{"idphoto", "docphoto", "studentphoto"}) o.add(kind, new JsonArray());
        o.addProperty("verified", 0);
        for (JsonElement c : arr(u, "certs")) {
            JsonObject cert = c.getAsJsonObject();
            // certificate status (0 none, 1 in review, 2 refused, 3 passed) as UserInfo.verified (0, 2, 3, 1)
            o.addProperty("verified", new int[]{0, 2, 3, 1}[Math.max(0, Math.min(3, num(cert, "status")))]);
            int t = num(cert, "type");
            o.getAsJsonArray(t == 0 ? "idphoto" : t == 1 ? "studentphoto" : "docphoto").add(str(cert, "url"));
        }
        JsonObject me = viewer > 0 ? user(viewer) : null;
        int common = 0;
        if (me != null) for (JsonElement f : arr(me, "follows")) if (contains(arr(u, "follows"), f.getAsInt())) common++;
        o.addProperty("common_follow", common);
        return o;
    }

    /** The new layer's User {id, name, avatar, hospital, section, level, salonCharacter}. */
    JsonObject userV2(JsonObject u, int salonId) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(u, "uid"));
        o.addProperty("name", str(u, "name"));
        o.addProperty("avatar", str(u, "avatar"));
        o.add("hospital", named(num(u, "hospital"), nameOf("hospitals", num(u, "hospital"))));
        o.add("section", named(num(u, "section"), nameOf("sections", num(u, "section"))));
        o.addProperty("level", protitleName(num(u, "protitle")));
        JsonObject m = salonId > 0 ? member(salonId, num(u, "uid")) : null;
        o.addProperty("salonCharacter", m == null ? 0 : num(m, "character"));
        return o;
    }

    JsonObject userV2(int uid, int salonId) { JsonObject u = user(uid); return u == null ? null : userV2(u, salonId); }

    private static JsonObject named(int id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("shortName", name);
        return o;
    }

    // ---- feeds (videos) ----

    JsonObject member(int salonId, int uid) {
        for (JsonObject m : all("members")) if (num(m, "salonId") == salonId && num(m, "uid") == uid) return m;
        return null;
    }

    long memberUntil(int uid) {
        long until = 0;
        for (JsonObject o : all("orders"))
            if (num(o, "uid") == uid && str(o, "kind").equals("member") && bool(o, "paid")) until = Math.max(until, num(o, "until"));
        return until;
    }

    /** True if uid may watch the feed: free, their own, bought (a paid order), or a member. */
    boolean bought(JsonObject f, int uid) {
        if (dbl(f, "price") <= 0 || num(f, "doctor_id") == uid) return true;
        if (uid <= 0) return false;
        return paidFor(f, uid) || memberUntil(uid) > now();
    }

    /** The rows' is_buy: this viewer holds a paid order for the feed. */
    boolean paidFor(JsonObject f, int uid) {
        for (JsonObject o : all("orders"))
            if (num(o, "uid") == uid && num(o, "fid") == num(f, "id") && bool(o, "paid")) return true;
        return false;
    }

    /** A rating: a message with a rate. */
    static boolean rated(JsonObject m) { return m.has("rate"); }

    double rating(int fid) {
        List<JsonObject> c = where("messages", o -> num(o, "fid") == fid && rated(o));
        return c.isEmpty() ? 0 : Math.round(c.stream().mapToDouble(o -> dbl(o, "rate")).average().orElse(0) * 10) / 10.0;
    }

    int sold(int fid) { return where("orders", o -> num(o, "fid") == fid && bool(o, "paid")).size(); }

    String action(int fid) { return "sk2://app/native/video?fid=" + fid; }

    /** ItemFeed (class_type item_feed) and, without class_type, the list part of EFeed. */
    /** ItemFeed rows numbered by place in their list (the app shows serial_number + 1 as the rank). */
    static List<JsonObject> ranked(List<JsonObject> items) {
        for (int i = 0; i < items.size(); i++) items.get(i).addProperty("serial_number", i);
        return items;
    }

    JsonObject itemFeed(JsonObject f, int viewer) {
        int fid = num(f, "id");
        JsonObject d = user(num(f, "doctor_id"));
        JsonObject o = new JsonObject();
        o.addProperty("class_type", "item_feed");
        o.addProperty("action", action(fid));
        o.addProperty("id", fid);
        o.addProperty("thumb", str(f, "thumb"));
        o.addProperty("title", str(f, "title"));
        o.addProperty("price", dbl(f, "price"));
        o.addProperty("doctor_id", num(f, "doctor_id"));
        o.addProperty("doctor_name", d == null ? "" : str(d, "name"));
        o.addProperty("doctor_hospital", d == null ? "" : nameOf("hospitals", num(d, "hospital")));
        o.addProperty("doctor_section", d == null ? "" : nameOf("sections", num(d, "section")));
        o.addProperty("watched_count", num(f, "watched_count"));
        o.addProperty("solt_count", sold(fid));
        o.addProperty("publish_time", str(f, "publish_time"));
        o.addProperty("user_rating", rating(fid));
        o.addProperty("video_length", num(f, "video_length"));
        o.addProperty("is_sponsored", num(f, "is_sponsored"));
        o.addProperty("is_live", num(f, "is_live"));
        o.addProperty("is_buy", paidFor(f, viewer) ? 1 : 0);
        return o;
    }

    JsonObject eFeed(JsonObject f, int viewer) {
        JsonObject o = itemFeed(f, viewer);
        o.remove("class_type");
        o.remove("action");
        o.remove("is_buy");
        o.remove("doctor_id");
        return o;
    }

    JsonObject videoUrls(JsonObject f) {
        JsonObject cdn = new JsonObject();
        String v = base + "/files/video" + num(f, "id") + ".mp4";
        cdn.addProperty("b480p", v);
        cdn.addProperty("b720p", v);
        cdn.addProperty("original", v);
        JsonObject url = new JsonObject();
        url.add("cdn_ws", cdn);
        url.add("cdn_lx", cdn.deepCopy());
        return url;
    }

    /** The old layer's VideoInfo. */
    JsonObject videoInfo(JsonObject f, int viewer) {
        int fid = num(f, "id");
        JsonObject o = new JsonObject();
        o.addProperty("id", fid);
        o.addProperty("vid", fid);
        o.addProperty("title", str(f, "title"));
        o.addProperty("description", str(f, "intro"));
        o.addProperty("thumb", str(f, "thumb"));
        o.addProperty("subtitle", base + "/files/sub" + fid + ".srt");
        o.addProperty("price", dbl(f, "price"));
        o.addProperty("time", num(f, "time") * 1000L);
        o.addProperty("createTime", num(f, "time") * 1000L);
        o.addProperty("videolength", num(f, "video_length"));
        o.addProperty("viewcount", num(f, "watched_count"));
        o.addProperty("commentscount", where("messages", m -> num(m, "fid") == fid && !rated(m)).size());
        o.addProperty("forwardcount", num(f, "forwardcount"));
        o.addProperty("is_buy", paidFor(f, viewer) ? 1 : 0);
        o.addProperty("is_share", num(f, "share_status"));
        o.addProperty("status", num(f, "status"));
        o.add("keys", arr(f, "keys"));
        o.add("sicknesses", arr(f, "keys"));
        JsonObject d = user(num(f, "doctor_id"));
        if (d != null) o.add("creator", userInfo(d, viewer));
        JsonObject prev = new JsonObject();
        String v = base + "/files/video" + fid + ".mp4";
        for (String k : new String[]{"preview", "original", "b720", "b480", "lx_b720", "lx_b480", "lx_original", "lx_preview"}) prev.addProperty(k, v);
        o.add("video", prev);
        return o;
    }

    /** The old layer's FeedInfo and SearchFeedsEntity in one. */
    JsonObject feedInfo(JsonObject f, int viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(f, "id"));
        o.addProperty("fid", num(f, "id"));
        o.addProperty("is_buy", paidFor(f, viewer) ? 1 : 0);
        o.addProperty("time", num(f, "time") * 1000L);
        o.addProperty("islive", num(f, "is_live"));
        o.addProperty("issponsored", num(f, "is_sponsored"));
        o.addProperty("shareUrl", base + "/share/feed/" + num(f, "id") + ".html");
        o.add("video", videoInfo(f, viewer));
        JsonObject d = user(num(f, "doctor_id"));
        if (d != null) o.add("author", userInfo(d, viewer));
        return o;
    }

    List<JsonObject> feeds() { return where("feeds", f -> num(f, "status") == 1 && !bool(f, "deleted")); }

    // ---- money ----

    JsonObject wallet(int uid) {
        JsonObject w = find("wallets", "uid", uid);
        if (w == null) {
            w = new JsonObject();
            w.addProperty("uid", uid);
            w.addProperty("balance", 0);
            w.addProperty("recharge_balance", 0);
            all("wallets").add(w);
        }
        return w;
    }

    /** A new order: it stays unpaid until setOrderPaid (a test's own call). */
    JsonObject newOrder(int uid, String kind, double amount, JsonObject extra) {
        JsonObject o = extra == null ? new JsonObject() : extra.deepCopy();
        o.addProperty("uid", uid);
        o.addProperty("kind", kind);
        o.addProperty("amount", amount);
        o.addProperty("paid", false);
        o.addProperty("time", now());
        add("orders", o);
        o.addProperty("ordersn", "SN" + (100000 + num(o, "id")));
        return o;
    }

    boolean setOrderPaid(String orderId) {
        synchronized (this) {
            JsonObject o = find("orders", "ordersn", orderId);
            if (o == null) o = find("orders", "id", orderId);
            if (o == null || bool(o, "paid")) return false;
            book(o);
            return true;
        }
    }

    /** Marks an order paid and moves the money it stands for. */
    void book(JsonObject o) {
        o.addProperty("paid", true);
        o.addProperty("paidTime", now());
        double amount = dbl(o, "amount");
        String kind = str(o, "kind");
        JsonObject voucher = o.has("voucherId") ? find("vouchers", "id", str(o, "voucherId")) : null;
        if (voucher != null) voucher.addProperty("valid", 0);
        JsonObject card = o.has("card") ? find("cards", "password", str(o, "card")) : null;
        if (card != null) card.addProperty("used", true);
        if (str(o, "method").equals("balance")) { // paid from the wallet: recharged money first, then the balance
            JsonObject w = wallet(num(o, "uid"));
            double fromRecharge = Math.min(amount, dbl(w, "recharge_balance"));
            w.addProperty("recharge_balance", dbl(w, "recharge_balance") - fromRecharge);
            w.addProperty("balance", dbl(w, "balance") - (amount - fromRecharge));
        }
        if (kind.equals("recharge")) {
            JsonObject w = wallet(num(o, "target") > 0 ? num(o, "target") : num(o, "uid"));
            w.addProperty("recharge_balance", dbl(w, "recharge_balance") + amount);
        } else if (kind.equals("member")) {
            JsonObject m = find("memberships", "membership_id", str(o, "membershipid"));
            long days = m == null ? 30 : Long.parseLong(str(m, "expiry"));
            o.addProperty("until", Math.max(now(), memberUntil(num(o, "uid"))) + days * 86400);
        } else if (kind.equals("video") && num(o, "fid") > 0) {
            JsonObject f = find("feeds", "id", num(o, "fid"));
            if (f != null && num(f, "doctor_id") > 0) {
                JsonObject w = wallet(num(f, "doctor_id"));
                w.addProperty("balance", dbl(w, "balance") + amount);
                w.addProperty("income", dbl(w, "income") + amount);
            }
        } else if (kind.equals("withdraw")) {
            JsonObject w = wallet(num(o, "uid"));
            w.addProperty("balance", dbl(w, "balance") - amount);
        }
    }

    // ---- files ----

    /** Stores an upload under /files/ and returns its URL on this server. */
    String putFile(String name, byte[] data) {
        String path = "/files/up" + (files.size() + 1) + "-" + name;
        files.put(path, data);
        return base + path;
    }

    /** A stored file; seeded pictures, subtitles and pages that were never uploaded get a small placeholder. */
    byte[] file(String path) {
        byte[] b = files.get(path);
        if (b != null) return b;
        if (!path.startsWith("/files/") && !path.startsWith("/share/") && !path.startsWith("/public/")) return null;
        if (path.endsWith(".png") || path.endsWith(".jpg")) return PNG;
        if (path.endsWith(".srt")) return "1\n00:00:01,000 --> 00:00:03,000\n(subtitle)\n".getBytes(StandardCharsets.UTF_8);
        if (path.endsWith(".html")) return "<html><body>stand-in page</body></html>".getBytes(StandardCharsets.UTF_8);
        return null;
    }
}
