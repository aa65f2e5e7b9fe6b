/*
 * Stand-in for the app's backend server: the user's own data (profile, certification, follows,
 * history, publishing), the home and discovery pages, live, notifications, uploads and feedback.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.StubServer.Fail;

import static stubserver.Routes.list;
import static stubserver.Routes.obj;
import static stubserver.Routes.oldPage;
import static stubserver.Routes.viewer;
import static stubserver.Store.arr;
import static stubserver.Store.bool;
import static stubserver.Store.contains;
import static stubserver.Store.num;
import static stubserver.Store.str;

final class Profile {

    private Profile() {}

    static void register(StubServer s) {
        Store db = s.db;
        s.on("POST", "profile/modify", r -> {
            JsonObject me = r.me();
            for (String[] k : new String[][]{{"name", "name"}, {"avatar", "avatar"}, {"email", "email"}, {"hospitalid", "hospital"},
                    {"sectionid", "section"}, {"schoolid", "school"}, {"type", "type"}, {"sex", "sex"}, {"birthday", "birthday"}, {"protitle", "protitle"}}) {
                if (!r.has(k[0])) continue;
                if (k[1].matches("hospital|section|school|type|protitle")) me.addProperty(k[1], r.i(k[0], 0)); else me.addProperty(k[1], r.s(k[0]));
            }
            if (r.has("hospitalid") && db.find("hospitals", "id", num(me, "hospital")) == null) throw new Fail(100404, "no such hospital");
            return db.userInfo(me, num(me, "uid"));
        });
        s.on("POST", "profile/checkCode", r -> Routes.checkCode(db, r.need("mobile"), r.s("code")));
        s.on("POST", "profile/setPassword", r -> { r.me().addProperty("password", r.need("password")); return null; });
        s.on("POST", "profile/revertPwdByOld", r -> {
            JsonObject me = r.me();
            String old = r.s("oldPassword", r.s("oldPwd", r.s("old")));
            if (!str(me, "password").equals(old)) throw new Fail(100304, "wrong password");
            me.addProperty("password", r.s("password", r.s("newPassword", r.s("newPwd"))));
            return null;
        });
        s.on("POST", "profile/changeName", r -> {
            JsonObject me = r.me();
            String to = r.need("changedMobile");
            if (db.userByMobile(to) != null) throw new Fail(100203, "mobile already registered");
            String code = r.s("mobileCode");
            if (!db.smsOk(to, code) && !db.smsOk(r.s("mobile"), code)) throw new Fail(100302, "wrong SMS code");
            db.sms.remove(to);
            db.sms.remove(r.s("mobile"));
            me.addProperty("mobile", to);
            return null;
        });
        s.on("POST", "profile/verify", r -> {
            JsonObject me = r.me();
            JsonArray photos = r.a("photos");
            if (photos.size() == 0) throw new Fail(100400, "no photo");
            for (JsonElement p : photos) { // a new certificate of a type takes the place of the one before
                JsonObject cert = p.getAsJsonObject().deepCopy();
                cert.addProperty("status", 1);
                JsonArray certs = arr(me, "certs");
                for (int i = certs.size() - 1; i >= 0; i--) if (num(certs.get(i).getAsJsonObject(), "type") == num(cert, "type")) certs.remove(i);
                certs.add(cert);
            }
            return null;
        });
        // one row a certificate type, at the place of its type (AuthUploadCertifyActivity's 0 ID card .. 7 work permit):
        // MyAuthActivity sends the row's place as the type to re-certify
        s.on("POST", "profile/verifystatus", r -> {
            JsonObject me = r.me();
            JsonArray out = new JsonArray();
            for (int type = 0; type <= 7; type++) {
                JsonObject last = null;
                for (JsonElement c : arr(me, "certs")) if (num(c.getAsJsonObject(), "type") == type) last = c.getAsJsonObject();
                out.add(obj("status", last == null ? 0 : num(last, "status"), "url", last == null ? "" : str(last, "url")));
            }
            return out;
        });
        s.on("POST", "profile/reportdevice", r -> { r.me().addProperty("deviceId", r.s("deviceId", "")); return null; });

        // publishing
        s.on("POST", "publish/apply", r -> {
            int uid = r.uid();
            // a repeat is answered as received (the app reads 1 so; 100500 it reads as an area not served), filed once
            if (db.find("publishApplies", "uid", uid) == null) db.add("publishApplies", obj("uid", uid, "type", r.s("type", ""), "time", Store.now()));
            return null;
        });
        s.on("POST", "publish/verify", r -> {
            JsonObject f = db.get("feeds", r.i("vid", 0));
            if (num(f, "doctor_id") != r.uid()) throw new Fail(100403, "not your video");
            if (r.has("title")) f.addProperty("title", r.s("title"));
            if (r.has("intro")) f.addProperty("intro", r.s("intro"));
            if (r.has("price")) f.addProperty("price", r.d("price", 0));
            f.addProperty("publishType", r.i("type", 0));
            return null;
        });
        s.on("POST", "publish/list", r -> {
            int uid = r.uid();
            List<JsonObject> rows = db.where("feeds", f -> num(f, "doctor_id") == uid && !bool(f, "deleted"));
            rows.sort(Comparator.comparingInt(f -> -num(f, "time")));
            JsonObject page = oldPage(rows.stream().map(f -> obj("id", String.valueOf(num(f, "id")), "time", String.valueOf(num(f, "time") * 1000L),
                    "videoInfo", db.videoInfo(f, uid))).collect(Collectors.toList()), r.i("pageNo", 0), 20);
            return page;
        });

        // users and follows (new layer)
        s.on("POST", "user/usersinfo", r -> {
            int me = viewer(r);
            JsonArray out = new JsonArray();
            for (JsonElement a : r.a("accids")) { JsonObject u = db.find("users", "accid", a.getAsString()); if (u != null) out.add(db.userInfo(u, me)); }
            for (JsonElement a : r.a("uids")) { JsonObject u = db.user(a.getAsInt()); if (u != null) out.add(db.userInfo(u, me)); }
            return out;
        });
        s.on("POST", "user/myfollows", r -> {
            int me = viewer(r);
            JsonObject u = r.i("uid", 0) > 0 ? db.get("users", r.i("uid", 0)) : r.me();
            JsonArray out = new JsonArray();
            for (JsonElement f : arr(u, "follows")) { JsonObject o = db.user(f.getAsInt()); if (o != null) out.add(db.userInfo(o, me)); }
            return out;
        });
        s.on("POST", "user/myfans", r -> {
            int me = viewer(r);
            JsonObject u = r.i("uid", 0) > 0 ? db.get("users", r.i("uid", 0)) : r.me();
            JsonArray out = new JsonArray();
            for (int f : db.fansOf(num(u, "uid"))) out.add(db.userInfo(db.user(f), me));
            return out;
        });
        s.on("POST", "user/infocount", r -> {
            int uid = r.uid();
            return obj("follows", arr(r.me(), "follows").size(), "fans", db.fansOf(uid).size(),
                    "videos", db.where("feeds", f -> num(f, "doctor_id") == uid).size(),
                    "questions", db.where("questions", q -> num(q, "uid") == uid && !bool(q, "deleted")).size());
        });
        s.on("POST", "user/setserviceteamid", r -> { r.me().addProperty("teamId", r.need("teamId")); return null; });
        s.on("POST", "user/getservicestaff", r -> { r.me(); return obj("accid", db.conf.has("serviceStaffAccid") ? db.conf.get("serviceStaffAccid").getAsString() : "acc3"); });
        s.on("GET", "user/history", r -> {
            int uid = r.uid();
            List<JsonObject> plays = db.where("plays", p -> num(p, "uid") == uid);
            Collections.reverse(plays);
            List<Integer> seen = new java.util.ArrayList<>();
            List<JsonObject> rows = new java.util.ArrayList<>();
            long total = 0;
            for (JsonObject p : plays) {
                total += num(p, "spend");
                if (seen.contains(num(p, "fid"))) continue;
                seen.add(num(p, "fid"));
                JsonObject f = db.find("feeds", "id", num(p, "fid"));
                if (f != null) rows.add(obj("spend_time", String.valueOf(num(p, "spend")),
                        "update_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(Math.max(num(p, "update"), num(p, "time")) * 1000L)), "feed", db.itemFeed(f, uid)));
            }
            int page = Math.max(0, r.i("page", 0)), count = r.i("count", 20);
            return obj("current_page", page, "all_page", Store.pages(rows.size(), count), "all_count", rows.size(),
                    "total_feed_count", rows.size(), "total_time", String.valueOf(total), "list", Store.slice(rows, page, count));
        });
    }

    static JsonObject group(Store db, String title, String rule, List<JsonObject> feeds, int viewer, boolean more) {
        // the group's rule is the word its title hands FeedListActivity, which asks recommend/feed with it
        return obj("title", title, "rule", rule, "show_more", more, "data", list(ranked(rule, feeds.stream().map(f -> db.itemFeed(f, viewer)).collect(Collectors.toList()))));
    }

    /** A rule's items numbered by place, but for "free", which is no ranking. */
    static List<JsonObject> ranked(String rule, List<JsonObject> items) { return "free".equals(rule) ? items : Store.ranked(items); }

    /** The feeds behind a home/find group rule, best first. */
    static List<JsonObject> byRule(Store db, String rule) {
        List<JsonObject> rows = db.feeds().stream().filter(f -> num(f, "is_live") == 0).collect(Collectors.toList());
        if ("weekly_hot".equals(rule) || "ranked".equals(rule)) rows.sort(Comparator.comparingInt(f -> -num(f, "watched_count")));
        else if ("free".equals(rule)) rows = rows.stream().filter(f -> Store.dbl(f, "price") <= 0).collect(Collectors.toList());
        else if ("recommend".equals(rule)) rows.sort(Comparator.comparingDouble(f -> -db.rating(num(f, "id"))));
        else rows.sort(Comparator.comparingInt(f -> -num(f, "time")));
        return rows;
    }

    static JsonArray banners(Store db) {
        JsonArray a = new JsonArray();
        for (JsonObject b : db.all("banners")) { JsonObject o = b.deepCopy(); o.addProperty("class_type", "item_banner_ad"); a.add(o); }
        return a;
    }

    static void other(StubServer s) {
        Store db = s.db;
        s.on("GET", "combination/home_v1", r -> {
            int me = viewer(r), page = Math.max(0, r.i("page", 0)), count = r.i("count", 10);
            List<JsonObject> rec = byRule(db, "recommend");
            JsonObject o = obj("current_page", page, "all_page", Store.pages(rec.size(), count), "all_count", rec.size());
            o.add("banner", banners(db));
            o.add("daily_new", group(db, "New today", "daily_new", byRule(db, "daily_new").stream().limit(4).collect(Collectors.toList()), me, true));
            JsonObject g = group(db, "Recommended", "recommend", Collections.emptyList(), me, true);
            for (JsonElement e : Store.slice(Store.ranked(rec.stream().map(f -> db.itemFeed(f, me)).collect(Collectors.toList())), page, count)) g.getAsJsonArray("data").add(e);
            o.add("recommend_feeds", g);
            o.add("weekly_hot", group(db, "Hot this week", "weekly_hot", byRule(db, "weekly_hot").stream().limit(4).collect(Collectors.toList()), me, true));
            return o;
        });
        s.on("GET", "recommend/feed", r -> {
            int me = viewer(r), page = Math.max(0, r.i("page", 0)), count = r.i("count", 20);
            String rule = r.s("rule", "recommend");
            List<JsonObject> rows = ranked(rule, byRule(db, rule).stream().map(f -> db.itemFeed(f, me)).collect(Collectors.toList()));
            return obj("current_page", page, "all_page", Store.pages(rows.size(), count), "list", Store.slice(rows, page, count));
        });
        s.on("GET", "combination/find", r -> {
            int me = viewer(r);
            JsonObject o = new JsonObject();
            o.add("banner", banners(db));
            o.add("sections", list(db.all("sections").stream().map(x -> obj("section_id", num(x, "id"), "section_name", str(x, "name"))).collect(Collectors.toList())));
            o.add("want_diseases", list(db.all("tags").stream().map(t -> obj("disease_id", num(t, "id"), "name", str(t, "name"), "section_id", num(t, "section"))).collect(Collectors.toList())));
            o.add("free_feeds", group(db, "Free", "free", byRule(db, "free").stream().limit(4).collect(Collectors.toList()), me, true));
            JsonArray ranked = new JsonArray();
            ranked.add(group(db, "Most watched", "ranked", byRule(db, "ranked").stream().limit(4).collect(Collectors.toList()), me, true));
            o.add("ranked_feeds", ranked);
            return o;
        });
        // MyRecordActivity's fixed address, moved here
        s.on("GET", "home", r -> {
            int uid = viewer(r);
            List<JsonObject> feeds = db.where("plays", p -> num(p, "uid") == uid).stream().map(p -> db.find("feeds", "id", num(p, "fid")))
                    .filter(f -> f != null).distinct().collect(Collectors.toList());
            return list(Store.ranked(feeds.stream().map(f -> db.itemFeed(f, uid)).collect(Collectors.toList())));
        });
        s.on("GET", "live/enable", r -> obj("live_enable", db.feeds().stream().anyMatch(f -> num(f, "is_live") == 1)));
        s.on("GET", "live/current_f", r -> {
            JsonObject f = db.feeds().stream().filter(x -> num(x, "is_live") == 1).findFirst().orElse(null);
            if (f == null) throw new Fail(100404, "no live now");
            return Routes.feedDetail(db, f, viewer(r));
        });
        s.on("GET", "live/history_f", r -> {
            int me = viewer(r);
            List<JsonObject> rows = db.where("feeds", f -> num(f, "was_live") == 1).stream().map(f -> db.eFeed(f, me)).collect(Collectors.toList());
            return oldPage(rows, r.i("page", 0), r.i("count", 20));
        });

        // notifications
        s.on("POST", "yunxin-msg/list", r -> {
            int uid = r.uid(), before = r.i("before_id", 0), after = r.i("after_id", 0);
            List<JsonObject> rows = db.where("notifications", n -> num(n, "uid") == uid && (before <= 0 || num(n, "msgId") < before) && num(n, "msgId") > after);
            rows.sort(Comparator.comparingInt(n -> -num(n, "msgId")));
            return list(rows.stream().limit(r.i("size", 20)).map(n -> { JsonObject o = n.deepCopy(); o.remove("uid"); return o; }).collect(Collectors.toList()));
        });
        s.on("POST", "yunxin-msg/asread", r -> {
            int uid = r.uid(), group = r.i("groupId", 0);
            JsonArray ids = r.a("id");
            for (JsonObject n : db.where("notifications", n -> num(n, "uid") == uid))
                if (ids.size() == 0 && (group == 0 || num(n, "msgGroup") == group) || contains(ids, num(n, "msgId"))) n.addProperty("msgRead", true);
            return null;
        });
        s.on("POST", "yunxin-msg/del", r -> {
            int uid = r.uid();
            JsonArray ids = r.a("id");
            for (JsonObject n : db.where("notifications", n -> num(n, "uid") == uid && contains(ids, num(n, "msgId"))))
                db.all("deletedNotifications").add(obj("uid", uid, "msgId", num(n, "msgId")));
            db.all("notifications").removeIf(n -> num(n, "uid") == uid && contains(ids, num(n, "msgId")));
            return null;
        });
        // the app drops its local copy of the notification whose msgId equals this id: the last one deleted here, else 0 (none)
        s.on("POST", "yunxin-msg/miniid", r -> {
            int uid = r.uid();
            List<JsonObject> gone = db.where("deletedNotifications", n -> num(n, "uid") == uid);
            return obj("miniId", String.valueOf(gone.isEmpty() ? 0 : num(gone.get(gone.size() - 1), "msgId")));
        });

        // uploads, logs, feedback
        s.on("POST", "utils/uploadfile", r -> { // no login needed: sign-up uploads its certificate before the account exists
            String img = r.need("imagefile");
            byte[] data;
            try { data = Routes.b64(img); } catch (IllegalArgumentException e) { throw new Fail(100400, "imagefile is not base64"); }
            return obj("url", db.putFile("image.png", data));
        });
        s.on("POST", "user/uploadlog", r -> {
            String url = db.putFile("log.zip", r.body);
            return obj("logKey", url.substring(url.lastIndexOf('/') + 1));
        });
        s.on("POST", "suggestion/commit", r -> {
            if (!r.has("suggestion")) throw new Fail(100400, "empty suggestion");
            JsonObject o = r.p.deepCopy();
            o.addProperty("uid", viewer(r));
            return db.add("suggestions", o);
        });
        s.on("GET", "auths/ali-oss", r -> {
            r.me();
            return obj("AccessKeyId", "STS.standin", "AccessKeySecret", "standin-secret", "SecurityToken", "standin-token",
                    "Expiration", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(new java.util.Date(Store.millis() + 3600_000)));
        });
    }

}
