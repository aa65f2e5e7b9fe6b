/*
 * Stand-in for the app's backend server: salons (members, topics, announcements, shares) and the
 * question-and-answer endpoints shared by salons and videos (questions, answers, likes, discusses).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import static stubserver.Routes.list;
import static stubserver.Routes.matches;
import static stubserver.Routes.obj;
import static stubserver.Routes.viewer;
import static stubserver.Store.arr;
import static stubserver.Store.bool;
import static stubserver.Store.contains;
import static stubserver.Store.num;
import static stubserver.Store.str;

/**
 * Turns rows from a Store into nested JSON shapes and registers, on a StubServer, HTTP routes that
 * read those rows and change them in place. The shape builders nest: an answer embeds its
 * question, a question or topic embeds its salon, and every count comes from scanning a table
 * while skipping rows flagged "deleted", because deletes only set that flag. Member rows carry a
 * status (JOINED 1, APPLIED 2, or 0 for an invite not yet accepted) and a character (CREATOR 1,
 * ASSISTANT 2, or 0 for a plain member). Routes call joined, manager or owner before changing
 * anything, and these throw Fail with code 100403 when the rule fails. Fetching one salon by
 * number stamps the viewer's member row with a "seen" time, and salon() then counts only the
 * questions and topics created after it as updates. newest reverses the list it is given, so
 * callers pass it the fresh list returned by where().
 */
final class Salons {

    private Salons() {}

    static final int JOINED = 1, APPLIED = 2, CREATOR = 1, ASSISTANT = 2;

    // ---- shapes ----

    static JsonObject salon(Store db, JsonObject s, int viewer) {
        int id = num(s, "id");
        JsonObject m = viewer > 0 ? db.member(id, viewer) : null;
        long seen = m == null ? 0 : num(m, "seen");
        List<JsonObject> qs = db.where("questions", q -> num(q, "salonId") == id && !bool(q, "deleted"));
        List<JsonObject> ts = db.where("topics", t -> num(t, "salonId") == id && !bool(t, "deleted"));
        JsonObject o = obj("id", id, "title", str(s, "title"), "description", str(s, "description"), "roomId", str(s, "roomId"),
                "status", num(s, "status"), "sectionId", num(s, "sectionId"), "questionCount", qs.size(), "topicCount", ts.size(),
                "questionUpdateCount", qs.stream().filter(q -> num(q, "createTime") > seen).count(),
                "topicUpdateCount", ts.stream().filter(t -> num(t, "createTime") > seen).count(),
                "memberCount", db.where("members", x -> num(x, "salonId") == id && num(x, "status") == JOINED).size(),
                "join", m == null ? 0 : num(m, "status"), "character", m == null ? 0 : num(m, "character"));
        o.add("createUser", db.userV2(num(s, "uid"), id));
        return o;
    }

    static JsonObject user(Store db, int uid, int salonId, boolean anonymous) {
        if (anonymous) return obj("id", 0, "name", "Anonymous", "avatar", "", "level", "", "salonCharacter", 0);
        return db.userV2(uid, salonId);
    }

    static JsonObject question(Store db, JsonObject q, int viewer) {
        int id = num(q, "id");
        JsonObject o = obj("id", id, "title", str(q, "title"), "content", str(q, "content"), "createTime", num(q, "createTime"),
                "answerCount", db.where("answers", a -> num(a, "questionId") == id && !bool(a, "deleted")).size(),
                "anonymous", bool(q, "anonymous"), "followed", contains(arr(q, "fans"), viewer), "status", 1);
        o.add("creator", user(db, num(q, "uid"), num(q, "salonId"), bool(q, "anonymous") && num(q, "uid") != viewer));
        JsonObject s = num(q, "salonId") > 0 ? db.find("salons", "id", num(q, "salonId")) : null;
        if (s != null) o.add("salon", salon(db, s, viewer));
        JsonObject f = num(q, "feedId") > 0 ? db.find("feeds", "id", num(q, "feedId")) : null;
        if (f != null) o.add("feed", obj("id", num(f, "id"), "title", str(f, "title")));
        return o;
    }

    static JsonObject answer(Store db, JsonObject a, int viewer) {
        int id = num(a, "id");
        JsonObject q = db.find("questions", "id", num(a, "questionId"));
        JsonObject o = obj("id", id, "content", str(a, "content"), "createTime", num(a, "createTime"), "likeCount", arr(a, "likes").size(),
                "commitCount", db.where("discusses", d -> num(d, "answerId") == id && !bool(d, "deleted")).size(),
                "anonymous", bool(a, "anonymous"), "liked", contains(arr(a, "likes"), viewer));
        o.add("creator", user(db, num(a, "uid"), q == null ? 0 : num(q, "salonId"), bool(a, "anonymous") && num(a, "uid") != viewer));
        if (q != null) o.add("question", question(db, q, viewer));
        return o;
    }

    static JsonObject discuss(Store db, JsonObject d, int salonId) {
        JsonObject o = obj("id", num(d, "id"), "content", str(d, "content"), "createTime", num(d, "createTime"));
        o.add("createUser", db.userV2(num(d, "uid"), salonId));
        o.add("creator", db.userV2(num(d, "uid"), salonId));
        JsonObject p = num(d, "parentId") > 0 ? db.find("discusses", "id", num(d, "parentId")) : null;
        if (p != null) {
            JsonObject po = obj("id", num(p, "id"), "content", str(p, "content"), "createTime", num(p, "createTime"));
            po.add("createUser", db.userV2(num(p, "uid"), salonId));
            po.add("creator", db.userV2(num(p, "uid"), salonId));
            o.add("parent", po);
        }
        return o;
    }

    static JsonObject topic(Store db, JsonObject t, int viewer) {
        int id = num(t, "id");
        JsonObject o = obj("id", id, "createTime", num(t, "createTime"), "updateTime", num(t, "updateTime") > 0 ? num(t, "updateTime") : num(t, "createTime"),
                "content", str(t, "content"), "title", str(t, "title"), "followed", contains(arr(t, "fans"), viewer),
                "discussCount", db.where("discusses", d -> num(d, "topicId") == id && !bool(d, "deleted")).size());
        o.add("createUser", db.userV2(num(t, "uid"), num(t, "salonId")));
        o.add("updateUser", db.userV2(num(t, "uid"), num(t, "salonId")));
        JsonObject s = db.find("salons", "id", num(t, "salonId"));
        if (s != null) o.add("salon", salon(db, s, viewer));
        return o;
    }

    static JsonObject announcement(Store db, JsonObject a, int viewer) {
        JsonObject o = obj("id", num(a, "id"), "createTime", num(a, "createTime"), "updateTime", num(a, "updateTime"), "message", str(a, "message"));
        o.add("creator", db.userV2(num(a, "uid"), num(a, "salonId")));
        o.add("updator", db.userV2(num(a, "updater") > 0 ? num(a, "updater") : num(a, "uid"), num(a, "salonId")));
        JsonObject t = num(a, "topicId") > 0 ? db.find("topics", "id", num(a, "topicId")) : null;
        if (t != null && !bool(t, "deleted")) o.add("topic", topic(db, t, viewer));
        return o;
    }

    // ---- rules ----

    static JsonObject joined(Store db, int salonId, int uid) {
        JsonObject m = db.member(salonId, uid);
        if (m == null || num(m, "status") != JOINED) throw new Fail(100403, "not a member of this salon");
        return m;
    }

    static void manager(Store db, int salonId, int uid) {
        if (num(joined(db, salonId, uid), "character") == 0) throw new Fail(100403, "only the salon's creator or assistants may do this");
    }

    static void owner(JsonObject row, int uid) {
        if (num(row, "uid") != uid) throw new Fail(100403, "not yours");
    }

    static JsonObject page(Req r, List<JsonObject> rows) { return Store.page(rows, r.i("page", 0), r.i("limit", 20)); }

    static <T> List<T> newest(List<T> rows) { Collections.reverse(rows); return rows; }

    static JsonObject newQuestion(Req r, int feedId, int salonId) {
        if (!r.has("title") && !r.has("content")) throw new Fail(100400, "empty question");
        return r.db.add("questions", obj("feedId", feedId, "salonId", salonId, "uid", r.uid(), "title", r.s("title", ""), "content", r.s("content", ""),
                "anonymous", r.b("anonymous"), "createTime", Store.now(), "fans", new JsonArray()));
    }

    static void edit(Req r, JsonObject row, String... keys) {
        owner(row, r.uid());
        for (String k : keys) if (r.p.has(k)) row.add(k, r.p.get(k));
        row.addProperty("updateTime", Store.now());
    }

    static void register(StubServer s) {
        Store db = s.db;

        // salons
        s.on("GET", "salons/{group}", r -> {
            int me = viewer(r);
            String g = r.vars.get("group");
            if (g.matches("[0-9]+")) {
                JsonObject sl = db.get("salons", r.v("group"));
                JsonObject m = me > 0 ? db.member(num(sl, "id"), me) : null;
                if (m != null) m.addProperty("seen", Store.now());
                return salon(db, sl, me);
            }
            List<JsonObject> rows = db.where("salons", x -> !bool(x, "deleted") && num(x, "status") == 1);
            if (g.equals("mine")) { // the user's salons of every status: in review and refused ones too
                int uid = r.uid();
                rows = db.where("salons", x -> !bool(x, "deleted") && db.member(num(x, "id"), uid) != null && num(db.member(num(x, "id"), uid), "status") == JOINED);
            } else if (g.equals("hots")) {
                rows.sort(Comparator.comparingInt(x -> -db.where("members", m -> num(m, "salonId") == num(x, "id")).size()));
            } else if (g.equals("recommends")) {
                rows = rows.stream().filter(x -> me == 0 || db.member(num(x, "id"), me) == null).collect(Collectors.toList());
            } else {
                rows.sort(Comparator.comparingInt(x -> -num(x, "time")));
            }
            return page(r, rows.stream().map(x -> salon(db, x, me)).collect(Collectors.toList()));
        });
        s.on("GET", "salons/search", r -> {
            int me = viewer(r);
            return page(r, db.where("salons", x -> !bool(x, "deleted") && num(x, "status") == 1 && matches(str(x, "title") + " " + str(x, "description"), r.s("q")))
                    .stream().map(x -> salon(db, x, me)).collect(Collectors.toList()));
        });
        s.on("POST", "salons", r -> {
            int uid = r.uid();
            JsonObject sl = db.add("salons", obj("title", r.need("title"), "description", r.s("description", ""), "sectionId", r.i("sectionId", 0),
                    "status", 0, "uid", uid, "time", Store.now()));
            sl.addProperty("roomId", "room" + num(sl, "id"));
            db.all("members").add(obj("salonId", num(sl, "id"), "uid", uid, "character", CREATOR, "status", JOINED));
            return salon(db, sl, uid);
        });
        s.on("PATCH", "salons/{salon_id}", r -> {
            JsonObject sl = db.get("salons", r.v("salon_id"));
            manager(db, num(sl, "id"), r.uid());
            for (String k : new String[]{"title", "description", "sectionId"}) if (r.p.has(k)) sl.add(k, r.p.get(k));
            if (num(sl, "status") == 2) sl.addProperty("status", 0); // a refused salon, changed, goes back to review
            return salon(db, sl, r.uid());
        });
        s.on("DELETE", "salons/{salon_id}", r -> {
            JsonObject sl = db.get("salons", r.v("salon_id"));
            int uid = r.uid();
            if (num(joined(db, num(sl, "id"), uid), "character") != CREATOR) throw new Fail(100403, "only the creator may delete the salon");
            sl.addProperty("deleted", true);
            return salon(db, sl, uid);
        });
        s.on("GET", "salons/share/{salon_id}", r -> {
            JsonObject sl = db.get("salons", r.v("salon_id"));
            return obj("title", str(sl, "title"), "description", str(sl, "description"),
                    "url", db.base + "/share/salon/" + num(sl, "id") + ".html?type=" + r.i("type", 0) + (r.b("invite") ? "&invite=" + viewer(r) : ""));
        });

        // members
        s.on("GET", "salons/{salon_id}/members", r -> {
            int id = db.get("salons", r.v("salon_id")).get("id").getAsInt(), type = r.i("type", 0);
            List<JsonObject> rows;
            if (type == 2) {
                rows = db.where("users", u -> db.member(id, num(u, "uid")) == null);
            } else {
                int status = type == 1 ? APPLIED : JOINED;
                rows = db.where("members", m -> num(m, "salonId") == id && num(m, "status") == status).stream().map(m -> db.user(num(m, "uid"))).collect(Collectors.toList());
            }
            return list(rows.stream().map(u -> db.userV2(u, id)).collect(Collectors.toList()));
        });
        s.on("GET", "salons/{salon_id}/members/recommendInvite", r -> {
            int id = db.get("salons", r.v("salon_id")).get("id").getAsInt();
            return page(r, db.where("users", u -> db.member(id, num(u, "uid")) == null).stream().map(u -> db.userV2(u, id)).collect(Collectors.toList()));
        });
        // the app's "request to join" button
        s.on("GET", "salons/{salon_id}/members/apply", r -> {
            int id = db.get("salons", r.v("salon_id")).get("id").getAsInt(), uid = r.uid();
            JsonObject m = db.member(id, uid);
            if (m != null && num(m, "status") == JOINED) throw new Fail(100400, "already a member");
            if (m == null) db.all("members").add(obj("salonId", id, "uid", uid, "character", 0, "status", APPLIED));
            return null;
        });
        s.on("POST", "salons/{salon_id}/members", r -> {
            JsonObject sl = db.get("salons", r.v("salon_id"));
            int id = num(sl, "id"), me = r.uid(), who = r.i("userId", me);
            if (db.user(who) == null) throw new Fail(100404, "no such user");
            JsonObject m = db.member(id, who);
            if (who == me) { // apply, or join when no confirmation is needed
                if (m != null && num(m, "status") == JOINED) throw new Fail(100400, "already a member");
                if (m == null) { m = obj("salonId", id, "uid", me, "character", 0, "status", APPLIED); db.all("members").add(m); }
                m.addProperty("status", r.has("needConfirm") && !r.b("needConfirm") ? JOINED : APPLIED);
            } else { // a manager admits an applicant, or invites a user (needConfirm: the user joins by accepting)
                manager(db, id, me);
                if (m == null) { m = obj("salonId", id, "uid", who, "character", 0, "status", 0); db.all("members").add(m); }
                if (m.get("status").getAsInt() != JOINED) m.addProperty("status", r.b("needConfirm") && num(m, "status") != APPLIED ? 0 : JOINED);
            }
            return db.userV2(who, id);
        });
        s.on("GET", "salons/{salon_id}/members/{member_id}", r -> {
            int id = db.get("salons", r.v("salon_id")).get("id").getAsInt();
            if (db.member(id, r.v("member_id")) == null) throw new Fail(100404, "not a member");
            return db.userV2(r.v("member_id"), id);
        });
        s.on("DELETE", "salons/{salon_id}/members/{member_id}", r -> {
            int id = db.get("salons", r.v("salon_id")).get("id").getAsInt(), who = r.v("member_id"), me = r.uid();
            JsonObject m = db.member(id, who);
            if (m == null) throw new Fail(100404, "not a member");
            if (who != me) manager(db, id, me);
            if (num(m, "character") == CREATOR && num(m, "status") == JOINED) throw new Fail(100403, "the creator cannot leave");
            JsonObject u = db.userV2(who, id);
            db.all("members").remove(m);
            return u;
        });
        s.on("PATCH", "salons/{salon_id}/members/{member_id}/character", r -> {
            int id = db.get("salons", r.v("salon_id")).get("id").getAsInt(), me = r.uid();
            if (num(joined(db, id, me), "character") != CREATOR) throw new Fail(100403, "only the creator may change roles");
            JsonObject m = joined(db, id, r.v("member_id"));
            int old = num(m, "character"), now = r.i("character", 0);
            if (now != 0 && now != ASSISTANT) throw new Fail(100400, "bad character");
            m.addProperty("character", now);
            return obj("oldCharacter", old, "newCharacter", now);
        });

        // announcements
        s.on("GET", "salons/{salon_id}/announcements", r -> {
            int id = db.get("salons", r.v("salon_id")).get("id").getAsInt();
            return page(r, newest(db.where("announcements", a -> num(a, "salonId") == id && !bool(a, "deleted"))).stream().map(a -> announcement(db, a, viewer(r))).collect(Collectors.toList()));
        });
        s.on("POST", "salons/{salon_id}/announcements", r -> {
            int id = db.get("salons", r.v("salon_id")).get("id").getAsInt();
            manager(db, id, r.uid());
            return announcement(db, db.add("announcements", obj("salonId", id, "uid", r.uid(), "message", r.need("message"), "topicId", r.i("topicId", 0), "createTime", Store.now())), r.uid());
        });
        s.on("PATCH", "salons/{salon_id}/announcements/{id}", r -> {
            JsonObject a = db.get("announcements", r.v("id"));
            manager(db, num(a, "salonId"), r.uid());
            if (r.has("message")) a.addProperty("message", r.s("message"));
            if (r.p.has("topicId")) a.addProperty("topicId", r.i("topicId", 0));
            a.addProperty("updater", r.uid());
            a.addProperty("updateTime", Store.now());
            return announcement(db, a, r.uid());
        });
        s.on("DELETE", "salons/{salon_id}/announcements/{id}", r -> {
            JsonObject a = db.get("announcements", r.v("id"));
            manager(db, num(a, "salonId"), r.uid());
            a.addProperty("deleted", true);
            return announcement(db, a, r.uid());
        });

        // topics
        s.on("GET", "salons/topics", r -> {
            int me = viewer(r), id = r.i("salonId", 0);
            return page(r, newest(db.where("topics", t -> (id == 0 || num(t, "salonId") == id) && !bool(t, "deleted"))).stream().map(t -> topic(db, t, me)).collect(Collectors.toList()));
        });
        s.on("GET", "salons/topics/search", r -> {
            int me = viewer(r);
            return page(r, newest(db.where("topics", t -> !bool(t, "deleted") && matches(str(t, "title") + " " + str(t, "content"), r.s("q")))).stream()
                    .map(t -> topic(db, t, me)).collect(Collectors.toList()));
        });
        s.on("GET", "salons/topics/search-video", r -> {
            int me = viewer(r);
            return page(r, Store.ranked(Routes.searchFeeds(db, r.s("q")).stream().map(f -> db.itemFeed(f, me)).collect(Collectors.toList())));
        });
        s.on("GET", "salons/topics/{group}", r -> {
            int me = viewer(r);
            String g = r.vars.get("group");
            if (g.matches("[0-9]+")) return topic(db, db.get("topics", r.v("group")), me);
            List<JsonObject> rows = newest(db.where("topics", t -> !bool(t, "deleted")));
            if (g.equals("mycreate")) { int uid = r.uid(); rows = rows.stream().filter(t -> num(t, "uid") == uid).collect(Collectors.toList()); }
            else if (g.equals("myreply")) { int uid = r.uid(); rows = rows.stream().filter(t -> !db.where("discusses", d -> num(d, "topicId") == num(t, "id") && num(d, "uid") == uid).isEmpty()).collect(Collectors.toList()); }
            else if (g.equals("history")) { int uid = r.uid(); rows = rows.stream().filter(t -> contains(arr(t, "fans"), uid) || num(t, "uid") == uid).collect(Collectors.toList()); }
            else if (g.equals("classic")) rows.sort(Comparator.comparingInt(t -> -db.where("discusses", d -> num(d, "topicId") == num(t, "id")).size()));
            return page(r, rows.stream().map(t -> topic(db, t, me)).collect(Collectors.toList()));
        });
        s.on("POST", "salons/topics", r -> {
            int id = r.i("salonId", 0);
            db.get("salons", id);
            joined(db, id, r.uid());
            return topic(db, db.add("topics", obj("salonId", id, "uid", r.uid(), "title", r.need("title"), "content", r.s("content", ""), "createTime", Store.now(), "fans", new JsonArray())), r.uid());
        });
        s.on("PATCH", "salons/topics/{topic_id}", r -> {
            JsonObject t = db.get("topics", r.v("topic_id"));
            edit(r, t, "title", "content");
            return topic(db, t, r.uid());
        });
        s.on("DELETE", "salons/topics/{topic_id}", r -> {
            JsonObject t = db.get("topics", r.v("topic_id"));
            if (num(t, "uid") != r.uid()) manager(db, num(t, "salonId"), r.uid());
            t.addProperty("deleted", true);
            return null;
        });
        s.on("GET", "salons/topics/{topic_id}/share", r -> {
            JsonObject t = db.get("topics", r.v("topic_id"));
            return obj("title", str(t, "title"), "description", str(t, "content"), "url", db.base + "/share/topic/" + num(t, "id") + ".html?type=" + r.i("type", 0));
        });
        s.on("POST", "salons/topics/{topic_id}/fans", r -> { JsonObject t = db.get("topics", r.v("topic_id")); follow(t, r.uid()); return null; });
        s.on("DELETE", "salons/topics/{topic_id}/fans/{user_id}", r -> { JsonObject t = db.get("topics", r.v("topic_id")); Store.remove(arr(t, "fans"), r.uid()); return null; });
        s.on("GET", "salons/topics/{topic_id}/discusses", r -> {
            JsonObject t = db.get("topics", r.v("topic_id"));
            return page(r, db.where("discusses", d -> num(d, "topicId") == num(t, "id") && !bool(d, "deleted")).stream().map(d -> discuss(db, d, num(t, "salonId"))).collect(Collectors.toList()));
        });
        s.on("POST", "salons/topics/{topic_id}/discusses", r -> {
            JsonObject t = db.get("topics", r.v("topic_id"));
            return discuss(db, newDiscuss(r, 0, num(t, "id")), num(t, "salonId"));
        });
        s.on("DELETE", "salons/topics/discusses/{discuss_id}", r -> { deleteDiscuss(r, db.get("discusses", r.v("discuss_id"))); return null; });

        // questions: salon ones and video ones
        s.on("GET", "salons/{salon_id}/questions", r -> {
            int id = db.get("salons", r.v("salon_id")).get("id").getAsInt(), me = viewer(r);
            return page(r, newest(db.where("questions", q -> num(q, "salonId") == id && !bool(q, "deleted"))).stream().map(q -> question(db, q, me)).collect(Collectors.toList()));
        });
        s.on("POST", "salons/{salon_id}/questions", r -> {
            int id = db.get("salons", r.v("salon_id")).get("id").getAsInt();
            joined(db, id, r.uid());
            return question(db, newQuestion(r, 0, id), r.uid());
        });
        s.on("GET", "salons/questions/mine", r -> myQuestions(db, r, true));
        s.on("GET", "questions/mine", r -> myQuestions(db, r, false));
        s.on("GET", "feeds/{feed_id}/questions", r -> {
            int fid = db.get("feeds", r.v("feed_id")).get("id").getAsInt(), me = viewer(r);
            return page(r, newest(db.where("questions", q -> num(q, "feedId") == fid && !bool(q, "deleted"))).stream().map(q -> question(db, q, me)).collect(Collectors.toList()));
        });
        s.on("POST", "feeds/{feed_id}/questions", r -> question(db, newQuestion(r, db.get("feeds", r.v("feed_id")).get("id").getAsInt(), 0), r.uid()));
        for (String scope : new String[]{"salons/{salon_id}", "feeds/{feed_id}"}) {
            s.on("GET", scope + "/questions/{question_id}", r -> question(db, db.get("questions", r.v("question_id")), viewer(r)));
            s.on("PATCH", scope + "/questions/{question_id}", r -> {
                JsonObject q = db.get("questions", r.v("question_id"));
                edit(r, q, "title", "content", "anonymous");
                return question(db, q, r.uid());
            });
            s.on("DELETE", scope + "/questions/{question_id}", r -> {
                JsonObject q = db.get("questions", r.v("question_id"));
                if (num(q, "uid") != r.uid()) {
                    if (num(q, "salonId") > 0) manager(db, num(q, "salonId"), r.uid()); else throw new Fail(100403, "not yours");
                }
                q.addProperty("deleted", true);
                return null;
            });
        }
        s.on("POST", "salons/questions/{question_id}/fans", r -> { follow(db.get("questions", r.v("question_id")), r.uid()); return null; });
        s.on("DELETE", "salons/questions/{question_id}/fans/{user_id}", r -> { Store.remove(arr(db.get("questions", r.v("question_id")), "fans"), r.uid()); return null; });

        // answers and their discusses, under salons/ and feeds/ alike
        for (String scope : new String[]{"salons", "feeds"}) {
            s.on("GET", scope + "/questions/{question_id}/share", r -> {
                JsonObject q = db.get("questions", r.v("question_id"));
                return obj("title", str(q, "title"), "description", "", "url", db.base + "/share/question/" + num(q, "id") + ".html?type=" + r.i("type", 0));
            });
            s.on("GET", scope + "/questions/{question_id}/answers", r -> {
                int qid = db.get("questions", r.v("question_id")).get("id").getAsInt(), me = viewer(r), by = r.i("createUserId", 0);
                return page(r, db.where("answers", a -> num(a, "questionId") == qid && !bool(a, "deleted") && (by <= 0 || num(a, "uid") == by))
                        .stream().map(a -> answer(db, a, me)).collect(Collectors.toList()));
            });
            s.on("POST", scope + "/questions/{question_id}/answers", r -> {
                JsonObject q = db.get("questions", r.v("question_id"));
                if (num(q, "salonId") > 0) joined(db, num(q, "salonId"), r.uid());
                return answer(db, db.add("answers", obj("questionId", num(q, "id"), "uid", r.uid(), "content", r.need("content"),
                        "anonymous", r.b("anonymous"), "createTime", Store.now(), "likes", new JsonArray())), r.uid());
            });
            s.on("GET", scope + "/questions/{question_id}/answers/{answer_id}", r -> answer(db, db.get("answers", r.v("answer_id")), viewer(r)));
            s.on("PATCH", scope + "/questions/{question_id}/answers/{answer_id}", r -> {
                JsonObject a = db.get("answers", r.v("answer_id"));
                edit(r, a, "content", "anonymous");
                return answer(db, a, r.uid());
            });
            s.on("DELETE", scope + "/questions/{question_id}/answers/{answer_id}", r -> {
                JsonObject a = db.get("answers", r.v("answer_id"));
                owner(a, r.uid());
                a.addProperty("deleted", true);
                return null;
            });
            s.on("PATCH", scope + "/questions/{question_id}/answers/{answer_id}/like", r -> {
                JsonObject a = db.get("answers", r.v("answer_id"));
                int uid = r.uid();
                Store.remove(arr(a, "likes"), uid);
                if (r.b("like")) arr(a, "likes").add(uid);
                return answer(db, a, uid);
            });
            s.on("GET", scope + "/answers/{answer_id}/discusses", r -> {
                JsonObject a = db.get("answers", r.v("answer_id"));
                return page(r, db.where("discusses", d -> num(d, "answerId") == num(a, "id") && !bool(d, "deleted")).stream().map(d -> discuss(db, d, 0)).collect(Collectors.toList()));
            });
            s.on("POST", scope + "/answers/{answer_id}/discusses", r -> discuss(db, newDiscuss(r, db.get("answers", r.v("answer_id")).get("id").getAsInt(), 0), 0));
            s.on("DELETE", scope + "/answers/{answer_id}/discusses/{discusses_id}", r -> { deleteDiscuss(r, db.get("discusses", r.v("discusses_id"))); return null; });
        }
    }

    static JsonObject myQuestions(Store db, Req r, boolean salonOnly) {
        int uid = r.uid();
        return page(r, newest(db.where("questions", q -> num(q, "uid") == uid && !bool(q, "deleted") && (!salonOnly || num(q, "salonId") > 0)))
                .stream().map(q -> question(db, q, uid)).collect(Collectors.toList()));
    }

    static void follow(JsonObject row, int uid) { if (!contains(arr(row, "fans"), uid)) arr(row, "fans").add(uid); }

    static JsonObject newDiscuss(Req r, int answerId, int topicId) {
        int parent = r.i("parentId", 0);
        if (parent > 0) r.db.get("discusses", parent);
        return r.db.add("discusses", obj("answerId", answerId, "topicId", topicId, "uid", r.uid(), "content", r.need("content"), "parentId", parent, "createTime", Store.now()));
    }

    static void deleteDiscuss(Req r, JsonObject d) {
        owner(d, r.uid());
        d.addProperty("deleted", true);
    }

}
