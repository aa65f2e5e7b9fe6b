/*
 * Stand-in for the app's backend server: the endpoints, old layer (net/*Api, always POST, token as
 * last path segment, JSON or form body) and new layer (data/remote/api, REST, Bearer token). Each
 * answer is computed from the Store; what the app posts is kept there.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import static stubserver.Store.arr;
import static stubserver.Store.bool;
import static stubserver.Store.contains;
import static stubserver.Store.dbl;
import static stubserver.Store.num;
import static stubserver.Store.str;

final class Routes {

    private Routes() {}

    static final String DICT_VERSION = "1";

    static void register(StubServer s) {
        auth(s);
        feed(s);
        money(s);
        profile(s);
        salon(s);
        other(s);
    }

    // ---- small helpers ----

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], StubServer.GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static JsonArray list(List<JsonObject> rows) { JsonArray a = new JsonArray(); rows.forEach(a::add); return a; }

    static int viewer(Req r) { JsonObject u = r.meOrNull(); return u == null ? 0 : num(u, "uid"); }

    /** The old layer's paged list {page, allPage, count, list}; pages count from 0, as the app's do. */
    static JsonObject oldPage(List<JsonObject> rows, int pageNo, int count) {
        int page = Math.max(0, pageNo);
        return obj("page", page, "allPage", Store.pages(rows.size(), count), "all_page", Store.pages(rows.size(), count),
                "current_page", page, "count", rows.size(), "all_count", rows.size(), "list", Store.slice(rows, page, count));
    }

    static boolean matches(String text, String q) { return q == null || q.isEmpty() || text.toLowerCase().contains(q.toLowerCase()); }

    static List<JsonObject> searchFeeds(Store db, String q) {
        return db.feeds().stream().filter(f -> {
            JsonObject d = db.user(num(f, "doctor_id"));
            return matches(str(f, "title") + " " + arr(f, "keys") + " " + str(f, "intro") + " " + String.join(" ", tagNames(db, f))
                    + (d == null ? "" : " " + str(d, "name") + " " + db.nameOf("sections", num(d, "section"))), q);
        }).collect(Collectors.toList());
    }

    static List<String> tagNames(Store db, JsonObject f) {
        List<String> names = new ArrayList<>();
        for (JsonElement t : arr(f, "tags")) names.add(db.nameOf("tags", t.getAsInt()));
        return names;
    }

    static List<JsonObject> byDoctor(Store db, List<JsonObject> feeds, String section, String hospital) {
        return feeds.stream().filter(f -> {
            JsonObject d = db.user(num(f, "doctor_id"));
            return d != null && (section == null || section.equals(str(d, "section"))) && (hospital == null || hospital.equals(str(d, "hospital")));
        }).collect(Collectors.toList());
    }

    static JsonArray entities(Store db, List<JsonObject> feeds, int viewer) {
        JsonArray a = new JsonArray();
        for (JsonObject f : feeds) a.add(db.feedInfo(f, viewer));
        return a;
    }

    static JsonObject checkCode(Store db, String mobile, String code) {
        if (!db.smsOk(mobile, code)) throw new Fail(100302, "wrong SMS code");
        db.sms.remove(mobile);
        return null;
    }

    // ---- auth, login ----

    static void auth(StubServer s) {
        Store db = s.db;
        s.on("POST", "auth/getMobileCode", r -> {
            String mobile = r.need("mobile");
            if (!mobile.matches("1[0-9]{10}")) throw new Fail(100201, "invalid mobile number");
            if ("1".equals(r.s("unique")) && db.userByMobile(mobile) != null) throw new Fail(100203, "mobile already registered");
            db.issueSms(mobile);
            return obj("retryTime", 60);
        });
        s.on("POST", "auth/checkMobileCode", r -> {
            if (!db.smsOk(r.need("mobile"), r.s("mobileCode"))) throw new Fail(100302, "wrong SMS code");
            return null;
        });
        s.on("POST", "auth/setPassword", r -> {
            String mobile = r.need("mobile");
            if (db.userByMobile(mobile) != null) throw new Fail(100203, "mobile already registered");
            String code = r.s("mobileCode", r.s("SMScode", r.s("smsCode")));
            if (code != null) checkCode(db, mobile, code);
            JsonObject e = r.p.has("userInfo") && r.p.get("userInfo").isJsonObject() ? r.p.getAsJsonObject("userInfo") : new JsonObject();
            JsonObject u = new JsonObject();
            if (e.has("name")) u.addProperty("name", str(e, "name"));
            if (e.has("birthday") && e.get("birthday").isJsonObject()) {
                JsonObject b = e.getAsJsonObject("birthday");
                u.addProperty("birthday", String.format("%04d-%02d-%02d", num(b, "year"), num(b, "monthOfYear") + 1, num(b, "dayOfMonth")));
            }
            // the sign-up screens' carriers (UserInfoEdit): gender = work type, idType = sex, status = hospital id and
            // remark its name (an added hospital comes with id -1), weight = section, height = job title, age = school,
            // education = city, region = email, phone = avatar
            JsonObject h = num(e, "status") > 0 ? db.find("hospitals", "id", num(e, "status")) : null;
            if (h == null && !str(e, "remark").isEmpty()) {
                h = db.find("hospitals", "hospital_name", str(e, "remark"));
                if (h == null) h = db.add("hospitals", obj("hospital_name", str(e, "remark")));
            }
            if (h != null) u.addProperty("hospital", num(h, "id"));
            u.addProperty("type", num(e, "gender"));
            u.addProperty("sex", String.valueOf(num(e, "idType")));
            for (String[] k : new String[][]{{"weight", "section"}, {"height", "protitle"}, {"age", "school"}, {"education", "city"}})
                u.addProperty(k[1], num(e, k[0]));
            if (!str(e, "region").isEmpty()) u.addProperty("email", str(e, "region"));
            if (!str(e, "phone").isEmpty()) u.addProperty("avatar", str(e, "phone"));
            u.addProperty("mobile", mobile);
            u.addProperty("password", r.need("password"));
            if (!u.has("name")) u.addProperty("name", mobile);
            if (r.has("openid")) u.addProperty("wxOpenId", r.s("openid"));
            u.add("follows", new JsonArray());
            db.add("users", u);
            u.addProperty("accid", "acc" + num(u, "uid"));
            u.addProperty("yunToken", "yun" + num(u, "uid"));
            JsonObject login = db.login(u);
            return obj("userID", String.valueOf(num(u, "uid")), "token", login.get("token"), "accid", str(u, "accid"), "yunToken", str(u, "yunToken"));
        });
        s.on("POST", "auth/gethospitals", r -> dict(r, db.all("hospitals").stream().map(h -> num(h, "id") + "," + str(h, "hospital_name"))));
        s.on("POST", "auth/getsections", r -> dict(r, db.all("sections").stream().map(x -> num(x, "id") + "," + str(x, "name") + "," + num(x, "parent_id") + "," + num(x, "id"))));
        s.on("POST", "auth/getprotitle", r -> {
            JsonObject o = obj("id", DICT_VERSION);
            o.add("res", db.conf.getAsJsonArray("protitles"));
            return o;
        });

        s.on("POST", "login/viaSMS", r -> {
            String mobile = r.need("mobile");
            JsonObject u = db.userByMobile(mobile);
            if (u == null) throw new Fail(100303, "no such user");
            checkCode(db, mobile, r.s("SMScode"));
            if (r.has("openid")) u.addProperty("wxOpenId", r.s("openid"));
            return db.login(u);
        });
        s.on("POST", "login/viaWeChat", r -> {
            JsonObject u = r.has("wxOpenId") ? db.find("users", "wxOpenId", r.s("wxOpenId")) : null;
            if (u == null) throw new Fail(100301, "WeChat account not bound");
            return db.login(u);
        });
        s.on("POST", "login/checkToken", r -> {
            JsonObject u = db.userByToken(r.s("token"));
            if (u == null || !str(u, "mobile").equals(r.s("mobile"))) throw new Fail(100401, "token expired");
            return null;
        });
        // the newest published version for the request's OS; forced when a version past the request's is forced
        s.on("POST", "login/checkUpgrade", r -> {
            int os = r.i("os", 2), code = r.i("versionCode", 0);
            List<JsonObject> vs = db.where("versions", v -> num(v, "os") == os);
            vs.sort(Comparator.comparingInt(v -> -num(v, "versionCode")));
            if (vs.isEmpty()) throw new Fail(100404, "no published version");
            JsonObject v = vs.get(0);
            boolean forced = vs.stream().anyMatch(x -> num(x, "versionCode") > code && bool(x, "forced"));
            return obj("LatestVersionName", str(v, "versionName"), "LatestVersionCode", String.valueOf(num(v, "versionCode")),
                    "ChangeLog", str(v, "changeLog"), "OS", String.valueOf(os), "DownloadPath", str(v, "downloadPath"), "UpdatePageUrl", "",
                    "CanDel", "1", "MustTop", "0", "isForced", forced ? "1" : "0", "imgUrl", "");
        });
        // the WeChat code exchange, when pointed here
        s.on("GET", "sns/oauth2/access_token", r -> new StubServer.Raw(obj("access_token", "wxtoken-" + r.s("code"), "openid", "wx-open-" + r.s("code"))));
    }

    private static JsonObject dict(Req r, java.util.stream.Stream<String> rows) {
        JsonObject o = obj("id", DICT_VERSION);
        JsonArray res = new JsonArray();
        if (!DICT_VERSION.equals(r.s("id"))) rows.forEach(res::add);
        o.add("res", res);
        return o;
    }

    // ---- videos: feeds, comments, messages, discovery, search ----

    static void feed(StubServer s) {
        Store db = s.db;
        s.on("POST", "feed", r -> feedDetail(db, db.get("feeds", r.i("fid", 0)), viewer(r)));
        s.on("POST", "feed/feeddetail", r -> db.feedInfo(db.get("feeds", r.i("fid", 0)), viewer(r)));
        s.on("POST", "feed/videodetail", r -> db.videoInfo(db.get("feeds", r.i("vid", 0)), viewer(r)));
        s.on("POST", "feed/start_play", r -> {
            JsonObject f = db.get("feeds", r.i("fid", 0));
            int uid = viewer(r);
            f.addProperty("watched_count", num(f, "watched_count") + 1);
            JsonObject play = db.add("plays", obj("uid", uid, "fid", num(f, "id"), "time", Store.now()));
            play.addProperty("play_key", "pk" + num(play, "id"));
            // the type asked for (preview, or a quality such as normal); a video not bought plays its preview
            return obj("type", db.bought(f, uid) ? r.s("type", "normal") : "preview", "play_key", str(play, "play_key"), "url", db.videoUrls(f));
        });
        s.on("POST", "feed/end_play", r -> {
            JsonObject play = db.find("plays", "play_key", r.need("play_key"));
            if (play == null) throw new Fail(100404, "unknown play_key");
            play.addProperty("spend", num(play, "spend") + r.i("play_time", 0));
            play.addProperty("update", Store.now());
            return null;
        });
        s.on("POST", "feed/follow", r -> {
            JsonObject me = r.me();
            int other = r.i("followuid", 0);
            if (db.user(other) == null) throw new Fail(100404, "no such user");
            if (!contains(arr(me, "follows"), other)) arr(me, "follows").add(other);
            return null;
        });
        s.on("POST", "feed/cancelfollow", r -> { Store.remove(arr(r.me(), "follows"), r.i("uid", 0)); return null; });
        s.on("POST", "feed/recommandusers", r -> {
            JsonObject me = r.me();
            List<JsonObject> users = db.where("users", u -> num(u, "uid") != num(me, "uid") && !contains(arr(me, "follows"), num(u, "uid")));
            return usersPage(db, users, r.i("pageNo", 0), r.i("count", 20), num(me, "uid"));
        });
        s.on("POST", "feed/searchdetailusers", r -> usersPage(db, db.where("users", u ->
                        (r.s("section") == null || r.s("section").equals(str(u, "section"))) && (r.s("hospital") == null || r.s("hospital").equals(str(u, "hospital")))),
                r.i("pageNo", 0), r.i("count", 20), viewer(r)));
        s.on("POST", "feed/userfeeds", r -> {
            int uid = r.i("uid", 0);
            long before = (long) r.d("time", 0);
            List<JsonObject> mine = db.feeds().stream().filter(f -> num(f, "doctor_id") == uid).sorted(Comparator.comparingInt(f -> -num(f, "time")))
                    .collect(Collectors.toList());
            List<JsonObject> page = mine.stream().filter(f -> before <= 0 || num(f, "time") * 1000L < before).limit(r.i("count", 20)).collect(Collectors.toList());
            return obj("videocount", mine.size(), "list", entities(db, page, viewer(r)));
        });
        s.on("POST", "feed/forward", r -> {
            JsonObject f = db.get("feeds", r.i("fid", 0));
            f.addProperty("forwardcount", num(f, "forwardcount") + 1);
            db.add("forwards", obj("uid", r.uid(), "fid", num(f, "id"), "content", r.s("content", ""), "time", Store.now()));
            return null;
        });
        s.on("POST", "feed/setvideokeys", r -> {
            JsonObject f = db.get("feeds", r.i("vid", 0));
            if (num(f, "doctor_id") != r.uid()) throw new Fail(100403, "not your video");
            f.add("keys", r.a("keys"));
            return null;
        });
        s.on("POST", "feed/videosbykey", r -> {
            String tag = r.s("tag");
            List<JsonObject> rows = db.feeds().stream().filter(f -> arr(f, "keys").contains(new JsonPrimitive(tag)) || tagNames(db, f).contains(tag))
                    .collect(Collectors.toList());
            int page = Math.max(0, r.i("start", 0)); // the app sends a page number here (0, then lastPage + 1)
            return obj("page", page, "list", entities(db, rows.subList(Math.min(page * 20, rows.size()), Math.min(page * 20 + 20, rows.size())), viewer(r)));
        });
        StubServer.Handler videos = r -> {
            List<JsonObject> rows = byDoctor(db, db.feeds(), r.s("section"), r.s("hospital"));
            rows.sort(Comparator.comparingDouble(f -> -db.rating(num(f, "id"))));
            return feedsPage(db, rows, r.i("pageNo", 0), r.i("count", 20), viewer(r));
        };
        s.on("POST", "feed/recommandvideos", videos);
        s.on("POST", "feed/searchdetailvideos", videos);
        s.on("POST", "feed/share", r -> {
            JsonObject f = db.get("feeds", r.i("fid", 0));
            if (r.b("success")) db.add("shares", obj("uid", viewer(r), "fid", num(f, "id"), "to", r.i("to", 0), "time", Store.now()));
            return obj("shareUrl", db.base + "/share/feed/" + num(f, "id") + ".html");
        });

        // ratings (feed/comment) and messages (feed/message): a form post adds, a JSON post lists; a rating is a
        // message with a rate (the app likes both as "message"), kept in one table
        s.on("POST", "feed/comment", r -> {
            int fid = r.i("fid", 0);
            db.get("feeds", fid);
            if (r.form) {
                double rate = r.d("rate", 0);
                if (rate < 1 || rate > 5) throw new Fail(100400, "rate must be 1 to 5");
                JsonArray keys = new JsonArray();
                for (JsonElement k : r.a("comment_keys")) keys.add(Integer.parseInt(k.getAsString()));
                db.add("messages", obj("fid", fid, "uid", r.uid(), "parent_id", 0, "rate", rate, "msg", r.s("msg", ""), "keys", keys,
                        "time", Store.nowText(), "likes", new JsonArray()));
                return null;
            }
            List<JsonObject> rows = db.where("messages", c -> num(c, "fid") == fid && Store.rated(c));
            java.util.Collections.reverse(rows);
            JsonObject page = oldPage(rows.stream().map(c -> comment(db, c, viewer(r))).collect(Collectors.toList()), r.i("page", 0), 20);
            page.add("keys", list(db.all("commentKeys")));
            return page;
        });
        s.on("POST", "feed/comment_key", r -> {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"rate_1", "rate_2", "rate_3_h", "rate_3_l", "rate_4", "rate_5"}) {
                int rate = k.charAt(5) - '0';
                o.add(k, list(db.where("commentKeys", c -> num(c, "rate") == rate)));
            }
            return o;
        });
        s.on("POST", "feed/message", r -> {
            int fid = r.i("fid", 0);
            db.get("feeds", fid);
            if (r.form) {
                String msg = r.need("msg");
                int parent = r.i("parent_id", 0);
                if (parent > 0) db.get("messages", parent);
                db.add("messages", obj("fid", fid, "uid", r.uid(), "parent_id", parent, "msg", msg, "time", Store.nowText(), "likes", new JsonArray()));
                return null;
            }
            int me = viewer(r);
            List<JsonObject> rows = db.where("messages", m -> num(m, "fid") == fid && !bool(m, "deleted") && !Store.rated(m));
            java.util.Collections.reverse(rows);
            return oldPage(rows.stream().map(m -> message(db, m, me)).collect(Collectors.toList()), r.i("page", 0), r.i("count", 20));
        });
        s.on("POST", "comments/commit", r -> {
            db.get("feeds", r.i("fid", 0));
            return db.add("messages", obj("fid", r.i("fid", 0), "uid", r.uid(), "parent_id", 0, "msg", r.need("content"), "time", Store.nowText(), "likes", new JsonArray()));
        });
        s.on("POST", "comments/reply", r -> {
            int parent = r.i("to_cid", r.i("base_cid", 0));
            JsonObject p = db.get("messages", parent);
            return db.add("messages", obj("fid", num(p, "fid"), "uid", r.uid(), "parent_id", parent, "msg", r.need("content"), "time", Store.nowText(), "likes", new JsonArray()));
        });
        s.on("POST", "comments/delete", r -> {
            JsonObject m = db.get("messages", r.i("id", 0));
            if (num(m, "uid") != r.uid()) throw new Fail(100403, "not your comment");
            m.addProperty("deleted", true);
            return null;
        });
        s.on("POST", "feed/like", r -> {
            int uid = r.uid();
            JsonObject m = db.get("messages", r.i("id", 0)); // type "message", for a message or a rating
            Store.remove(arr(m, "likes"), uid);
            if ("like".equals(r.s("op"))) arr(m, "likes").add(uid);
            return obj("like_count", arr(m, "likes").size());
        });

        // discovery
        // the filter groups: one a section (item_type_id its id, level 1), its items the diseases (tags, level 2) of it
        // and of its sub-sections; a section with no disease makes no group
        s.on("POST", "discover/category_basic_data", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject sec : db.all("sections")) {
                JsonArray items = new JsonArray();
                for (JsonObject t : db.where("tags", t -> inSection(db, num(t, "section"), num(sec, "id"))))
                    items.add(obj("item_name", str(t, "name"), "item_type_id", num(t, "id"), "level", 2));
                if (items.size() > 0) out.add(obj("section_name", str(sec, "name"), "section_items", items, "level", 1, "item_type_id", num(sec, "id")));
            }
            return out;
        });
        // the videos of a section (level 1: its doctor's section or a sub-section) or of a disease (level 2: a tag), sorted
        // by the order_type word
        s.on("POST", "discover/get_video_list", r -> {
            int cat = r.i("category_id", 0), level = r.i("category_level", 1);
            List<JsonObject> rows = db.feeds().stream().filter(f -> {
                JsonObject d = db.user(num(f, "doctor_id"));
                if (cat <= 0) return true;
                return level == 2 ? contains(arr(f, "tags"), cat) : d != null && inSection(db, num(d, "section"), cat);
            }).collect(Collectors.toList());
            String order = r.s("order_type", "default");
            rows.sort(order.equals("view") ? Comparator.comparingInt(f -> -num(f, "watched_count"))
                    : order.equals("comment") ? Comparator.comparingInt(f -> -db.where("messages", m -> num(m, "fid") == num(f, "id")).size())
                    : order.equals("newpub") ? Comparator.comparingInt(f -> -num(f, "time"))
                    : Comparator.comparingDouble(f -> -db.rating(num(f, "id"))));
            return feedsPage(db, rows, r.i("pageNo", 0), r.i("count", 20), viewer(r));
        });
        s.on("POST", "discover/tag_lists", r -> {
            JsonArray hot = new JsonArray();
            Map<String, JsonArray> all = new TreeMap<>();
            for (JsonObject t : db.all("tags")) {
                JsonObject e = obj("id", num(t, "id"), "name", str(t, "name"));
                if (bool(t, "hot")) hot.add(e);
                all.computeIfAbsent(str(t, "name").substring(0, 1).toUpperCase(), k -> new JsonArray()).add(e);
            }
            return obj("hot_tag", hot, "all", all);
        });
        s.on("POST", "discover/get_article_by_tag", r -> {
            int tag = r.i("tag_id", 0);
            return feedsPage(db, db.feeds().stream().filter(f -> contains(arr(f, "tags"), tag)).collect(Collectors.toList()), r.i("pageNo", 0), r.i("count", 20), viewer(r));
        });

        // search
        s.on("POST", "feed/searchall", r -> {
            String q = r.s("keyword", "");
            int size = r.i("size", 3), me = viewer(r);
            JsonObject o = obj("keyword", q);
            o.add("users", list(searchUsers(db, q).stream().limit(size).map(u -> db.userInfo(u, me)).collect(Collectors.toList())));
            o.add("hospitals", list(searchHospitals(db, q).stream().limit(size).collect(Collectors.toList())));
            o.add("sections", list(searchSections(db, q).stream().limit(size).collect(Collectors.toList())));
            o.add("feeds", entities(db, searchFeeds(db, q).stream().limit(size).collect(Collectors.toList()), me));
            return o;
        });
        s.on("POST", "feed/searchusers", r -> {
            int me = viewer(r), page = Math.max(0, r.i("page", 0));
            List<JsonObject> rows = searchUsers(db, r.s("keyword", "")).stream().map(u -> db.userInfo(u, me)).collect(Collectors.toList());
            return obj("page", page, "users", Store.slice(rows, page, r.i("size", 20)));
        });
        s.on("POST", "feed/searchfeeds", r -> {
            int page = Math.max(0, r.i("page", 0));
            List<JsonObject> rows = searchFeeds(db, r.s("keyword", ""));
            return obj("page", page, "feeds", entities(db, rows.subList(Math.min(rows.size(), page * r.i("size", 20)),
                    Math.min(rows.size(), (page + 1) * r.i("size", 20))), viewer(r)));
        });
        s.on("POST", "feed/searchhospitals", r -> {
            int page = Math.max(0, r.i("page", 0));
            return obj("page", page, "hospitals", Store.slice(searchHospitals(db, r.s("keyword", "")), page, r.i("size", 20)));
        });
        s.on("POST", "feed/searchsections", r -> {
            int page = Math.max(0, r.i("page", 0));
            return obj("page", page, "sections", Store.slice(searchSections(db, r.s("keyword", "")), page, r.i("size", 20)));
        });

        // ads
        s.on("POST", "ads/feed", r -> db.all("dialogAds").isEmpty() ? null : db.all("dialogAds").get(0));
        s.on("POST", "ads/home", r -> list(db.all("dialogAds")));
        s.on("POST", "ads/banner", r -> db.all("banners").isEmpty() ? null : db.all("banners").get(0));
        s.on("POST", "ads/frame", r -> obj("video_size", 0, "img_size", 0, "list", new JsonArray()));
        for (String kind : new String[]{"onshow", "onclick", "onconvert"})
            s.on("POST", "ads/" + kind, r -> { db.add("adEvents", obj("kind", kind, "type", r.s("type"), "ad", r.s("ad"))); return null; });
    }

    /** True if section is sectionId or one of its sub-sections. */
    static boolean inSection(Store db, int section, int sectionId) {
        JsonObject sec = db.find("sections", "id", section);
        return section == sectionId || sec != null && num(sec, "parent_id") == sectionId;
    }

    static JsonObject usersPage(Store db, List<JsonObject> users, int pageNo, int count, int viewer) {
        return oldPage(users.stream().map(u -> db.userInfo(u, viewer)).collect(Collectors.toList()), pageNo, count);
    }

    static JsonObject feedsPage(Store db, List<JsonObject> feeds, int pageNo, int count, int viewer) {
        return oldPage(feeds.stream().map(f -> db.feedInfo(f, viewer)).collect(Collectors.toList()), pageNo, count);
    }

    static List<JsonObject> searchUsers(Store db, String q) {
        return db.where("users", u -> matches(str(u, "name") + " " + db.nameOf("hospitals", num(u, "hospital")) + " " + db.nameOf("sections", num(u, "section")), q));
    }

    static List<JsonObject> searchHospitals(Store db, String q) {
        return db.where("hospitals", h -> matches(str(h, "hospital_name"), q));
    }

    static List<JsonObject> searchSections(Store db, String q) {
        return db.where("sections", x -> matches(str(x, "name"), q)).stream().map(x -> obj("id", num(x, "id"), "name", str(x, "name"),
                "videoCount", db.feeds().stream().filter(f -> db.user(num(f, "doctor_id")) != null && num(db.user(num(f, "doctor_id")), "section") == num(x, "id")).count()))
                .collect(Collectors.toList());
    }

    static JsonObject comment(Store db, JsonObject c, int viewer) {
        JsonObject u = db.user(num(c, "uid"));
        return obj("id", num(c, "id"), "creator_id", num(c, "uid"), "creator_name", u == null ? "" : str(u, "name"), "avatar", u == null ? "" : str(u, "avatar"),
                "msg", str(c, "msg"), "rate", dbl(c, "rate"), "time", str(c, "time"),
                "like_count", arr(c, "likes").size(), "like_clicked", contains(arr(c, "likes"), viewer));
    }

    static JsonObject message(Store db, JsonObject m, int viewer) {
        JsonObject u = db.user(num(m, "uid"));
        JsonObject parent = num(m, "parent_id") > 0 ? db.find("messages", "id", num(m, "parent_id")) : null;
        JsonObject root = m;
        while (num(root, "parent_id") > 0 && db.find("messages", "id", num(root, "parent_id")) != null) root = db.find("messages", "id", num(root, "parent_id"));
        JsonObject pu = parent == null ? null : db.user(num(parent, "uid"));
        return obj("id", num(m, "id"), "root_id", num(root, "id"), "creator_id", num(m, "uid"), "creator_name", u == null ? "" : str(u, "name"),
                "avatar", u == null ? "" : str(u, "avatar"), "parent_name", pu == null ? "" : str(pu, "name"), "msg", str(m, "msg"),
                "time", str(m, "time"), "like_count", arr(m, "likes").size(), "like_clicked", contains(arr(m, "likes"), viewer));
    }

    /** EFeed with its extra: the video page's content. */
    static JsonObject feedDetail(Store db, JsonObject f, int viewer) {
        int fid = num(f, "id");
        JsonObject o = db.eFeed(f, viewer);
        JsonObject d = db.user(num(f, "doctor_id"));
        boolean bought = db.bought(f, viewer);
        JsonObject x = obj("doctor_id", num(f, "doctor_id"), "doctor_section_id", d == null ? 0 : num(d, "section"), "feed_type", num(f, "is_live") == 1 ? 2 : 1,
                "video_intro", str(f, "intro"), "video_point", str(f, "point"), "doctor_intro", d == null ? "" : str(d, "intro"),
                "doctor_intro_pic", d == null ? "" : str(d, "avatar"), "need_buy", dbl(f, "price") > 0 && !bought ? 1 : 0, "buy_status", bought ? 1 : 0,
                "share_status", num(f, "share_status"), "video_id", fid, "doctor_accid", d == null ? "" : str(d, "accid"), "motto_url", "");
        x.add("frame_ad_start", JsonNull.INSTANCE);
        x.add("frame_ad_end", JsonNull.INSTANCE);
        x.add("float_ad", new JsonArray());
        List<JsonObject> msgs = db.where("messages", m -> num(m, "fid") == fid && !bool(m, "deleted") && !Store.rated(m));
        java.util.Collections.reverse(msgs);
        x.add("msg_list", obj("all_count", msgs.size(), "list", list(msgs.stream().limit(5).map(m -> message(db, m, viewer)).collect(Collectors.toList()))));
        x.add("comment_key", obj("all_count", db.all("commentKeys").size(), "list", list(db.all("commentKeys"))));
        List<JsonObject> cs = db.where("messages", c -> num(c, "fid") == fid && Store.rated(c));
        x.add("comment_list", obj("all_count", cs.size(), "list", list(cs.stream().limit(5).map(c -> comment(db, c, viewer)).collect(Collectors.toList()))));
        List<JsonObject> rec = db.feeds().stream().filter(g -> num(g, "id") != fid && shareTag(g, f)).collect(Collectors.toList());
        x.add("recommand_feed", obj("all_count", rec.size(), "list", list(rec.stream().map(g -> db.eFeed(g, viewer)).collect(Collectors.toList()))));
        List<JsonObject> qs = db.where("questions", q -> num(q, "feedId") == fid && !bool(q, "deleted"));
        x.add("question_list", obj("all_count", qs.size(), "list", list(qs.stream().limit(3).map(q -> Salons.question(db, q, viewer)).collect(Collectors.toList()))));
        o.add("extra", x);
        return o;
    }

    static boolean shareTag(JsonObject a, JsonObject b) {
        for (JsonElement t : arr(a, "tags")) if (arr(b, "tags").contains(t)) return true;
        return false;
    }

    // ---- the other groups ----

    static void money(StubServer s) {
        Money.register(s);
    }

    static void profile(StubServer s) {
        Profile.register(s);
    }

    static void salon(StubServer s) {
        Salons.register(s);
    }

    static void other(StubServer s) {
        Profile.other(s);
    }

    static String b64name(String prefix) { return prefix + java.util.UUID.randomUUID().toString().replace("-", ""); }

    static byte[] b64(String text) {
        return Base64.getMimeDecoder().decode(text.replaceFirst("^data:[^,]*,", "").getBytes(StandardCharsets.US_ASCII));
    }
}
