/*
 * Stand-in for the app's backend server: wallet, payment, recharge, withdraw, voucher, membership
 * and invoice endpoints. Every order is created unpaid; only a test's own StubServer.setOrderPaid
 * call marks one paid (and books its money).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import static stubserver.Routes.obj;
import static stubserver.Routes.oldPage;
import static stubserver.Store.dbl;
import static stubserver.Store.num;
import static stubserver.Store.str;
import static stubserver.Store.bool;

final class Money {

    private Money() {}

    /** An order from the app's order map: vid (+limitation), membershipid, rid (invoice postage) or uid + amount (recharge). */
    static JsonObject order(Store db, Req r, String method) {
        int uid = r.uid();
        JsonObject extra = obj("method", method);
        if (r.has("vid")) {
            JsonObject f = db.get("feeds", r.i("vid", 0));
            extra.addProperty("fid", num(f, "id"));
            extra.addProperty("limitation", r.i("limitation", 0));
            return db.newOrder(uid, "video", dbl(f, "price"), extra);
        } else if (r.has("membershipid")) {
            JsonObject m = db.find("memberships", "membership_id", r.s("membershipid"));
            if (m == null) throw new Fail(100404, "no such membership");
            extra.addProperty("membershipid", r.s("membershipid"));
            return db.newOrder(uid, "member", dbl(m, "discounted_price"), extra);
        } else if (r.has("rid")) {
            JsonObject inv = db.get("invoices", r.i("rid", 0));
            extra.addProperty("rid", num(inv, "id"));
            return db.newOrder(uid, "postage", dbl(inv, "price"), extra);
        } else if (r.has("amount")) {
            double amount = r.d("amount", 0);
            if (amount <= 0) throw new Fail(100400, "amount must be positive");
            extra.addProperty("target", r.i("uid", uid));
            if (r.has("phone")) extra.addProperty("phone", r.s("phone"));
            return db.newOrder(uid, "recharge", amount, extra);
        }
        throw new Fail(100400, "nothing to pay for");
    }

    /**
     * Posts only the order number to this server's own pay page, not to Alipay with the signed
     * order fields that a real Alipay payment form carries.
     */
    static JsonObject alipayForm(Store db, JsonObject o) {
        return obj("ordersn", str(o, "ordersn"), "form", "<form action=\"" + db.base + "/public/pay.html\" method=\"post\"><input type=\"hidden\" name=\"ordersn\" value=\""
                + str(o, "ordersn") + "\"/></form>");
    }

    /**
     * Apart from prepayid, noncestr, timestamp and ordersn, every field is a fixed value, sign
     * included. A real WeChat Pay app-pay reply instead carries the merchant's ids and a sign
     * computed over the other fields.
     */
    static JsonObject wechatPay(Store db, JsonObject o) {
        return obj("appid", "wx-stand-in", "partnerid", "1000000", "prepayid", "prepay-" + str(o, "ordersn"), "package", "Sign=WXPay",
                "noncestr", java.util.UUID.randomUUID().toString().replace("-", ""), "timestamp", String.valueOf(Store.now()), "sign", "stand-in", "msg", "",
                "ordersn", str(o, "ordersn"));
    }

    static List<JsonObject> mine(Store db, int uid, String kind, boolean paidOnly) {
        List<JsonObject> rows = db.where("orders", o -> num(o, "uid") == uid && (kind == null || kind.equals(str(o, "kind"))) && (!paidOnly || bool(o, "paid")));
        Collections.reverse(rows);
        return rows;
    }

    /** Days left of a video order's bought period: its limitation in months (1 once, 12 a year) from the paid time; 0 unpaid or run out, -1 with no limitation (permanent). */
    static int remainDay(JsonObject o) {
        if (!bool(o, "paid")) return 0;
        int months = num(o, "limitation");
        if (months <= 0) return -1;
        long end = java.time.Instant.ofEpochSecond(num(o, "paidTime")).atZone(java.time.ZoneOffset.UTC).plusMonths(months).toEpochSecond();
        return (int) Math.max(0, Math.ceil((end - Store.now()) / 86400.0));
    }

    static double sum(List<JsonObject> rows) { return rows.stream().mapToDouble(o -> dbl(o, "amount")).sum(); }

    /** Paid orders for videos this user published. */
    static List<JsonObject> income(Store db, int uid) {
        List<JsonObject> rows = db.where("orders", o -> "video".equals(str(o, "kind")) && bool(o, "paid")
                && db.find("feeds", "id", num(o, "fid")) != null && num(db.find("feeds", "id", num(o, "fid")), "doctor_id") == uid);
        Collections.reverse(rows);
        return rows;
    }

    /** The app's pay method codes: 1 alipay, 2 wechat, 3 balance, 5 voucher, 6 card (0 other). */
    static int paymethod(JsonObject o) { return Math.max(0, java.util.Arrays.asList("", "alipay", "wechat", "balance", "", "voucher", "card").indexOf(str(o, "method"))); }

    static JsonObject video(Store db, JsonObject o, int uid) {
        JsonObject f = db.find("feeds", "id", num(o, "fid"));
        return f == null ? null : db.videoInfo(f, uid);
    }

    static void register(StubServer s) {
        Store db = s.db;
        s.on("POST", "pay/getpay", r -> alipayForm(db, order(db, r, "alipay")));
        s.on("POST", "pay/getalipayrecharge", r -> alipayForm(db, order(db, r, "alipay")));
        s.on("POST", "pay/getwechatpay", r -> wechatPay(db, order(db, r, "wechat")));
        s.on("POST", "pay/getwechatpayrecharge", r -> wechatPay(db, order(db, r, "wechat")));
        s.on("POST", "pay/balancepay", r -> {
            JsonObject w = db.wallet(r.uid());
            JsonObject o = order(db, r, "balance");
            if (dbl(w, "balance") + dbl(w, "recharge_balance") < dbl(o, "amount")) throw new Fail(120001, "balance too low");
            // the order stays unpaid (a test's setOrderPaid books it), so the app is told the payment is not confirmed
            throw new Fail(120002, "payment not confirmed (order " + str(o, "ordersn") + ")");
        });
        // prepaid cards: check the password, then an order paid by card (unpaid until setOrderPaid)
        s.on("POST", "card/check", r -> {
            r.uid();
            JsonObject card = db.find("cards", "password", r.need("password"));
            if (card == null) return obj("result", false, "msg", "wrong card password", "amount", 0);
            if (bool(card, "used")) return obj("result", false, "msg", "card already used", "amount", 0);
            return obj("result", true, "msg", "", "amount", num(card, "amount"));
        });
        s.on("POST", "card/use", r -> {
            JsonObject card = db.find("cards", "password", r.need("password"));
            if (card == null || bool(card, "used")) throw new Fail(100400, "card not valid");
            JsonObject o = order(db, r, "card");
            o.addProperty("card", str(card, "password"));
            // the order stays unpaid (a test's setOrderPaid books it), so the app is told the payment is not confirmed
            throw new Fail(120002, "payment not confirmed (order " + str(o, "ordersn") + ")");
        });
        s.on("POST", "pay/insteadrecharge", r -> {
            JsonObject o;
            if (r.has("vid")) {
                JsonObject f = db.get("feeds", r.i("vid", 0));
                o = db.newOrder(r.uid(), "video", dbl(f, "price"), obj("method", "instead", "fid", num(f, "id"), "phone", r.s("phone", "")));
            } else {
                o = order(db, r, "instead");
            }
            return obj("url", db.base + "/public/charge/index.html?a=" + str(o, "ordersn"), "title", "Pay for a colleague",
                    "message", "Ask your colleague to open the link and pay " + dbl(o, "amount"));
        });
        s.on("POST", "pay/voucher", r -> {
            int uid = r.uid();
            JsonObject v = db.find("vouchers", "id", r.need("voucherId"));
            if (v == null || num(v, "uid") != uid) throw new Fail(100404, "no such voucher");
            if (num(v, "valid") != 1 || v.get("expiry").getAsLong() < Store.millis()) return obj("ordersn", "", "status", 0, "errorMsg", "voucher not valid", "msg", "voucher not valid");
            JsonObject f = db.get("feeds", r.i("vid", 0));
            JsonObject o = db.newOrder(uid, "video", 0, obj("method", "voucher", "fid", num(f, "id"), "voucherId", str(v, "id")));
            // the order stays unpaid (a test's setOrderPaid books it), so the app is told the payment is not confirmed
            return obj("ordersn", str(o, "ordersn"), "status", 0, "errorMsg", "payment not confirmed", "msg", "payment not confirmed");
        });

        s.on("POST", "money/assets", r -> {
            int uid = r.uid();
            JsonObject w = db.wallet(uid);
            long monthStart = Store.now() - 30L * 86400;
            return obj("coupon_number", db.where("vouchers", v -> num(v, "uid") == uid && num(v, "valid") == 1).size(),
                    "income", dbl(w, "income"), "outcome", sum(mine(db, uid, "video", true)) + sum(mine(db, uid, "member", true)),
                    "current", dbl(w, "balance"), "enchashment", sum(mine(db, uid, "withdraw", true)),
                    "recharge", sum(mine(db, uid, "recharge", true)), "balance", dbl(w, "balance") + dbl(w, "recharge_balance"),
                    "recharge_balance", dbl(w, "recharge_balance"),
                    "month_income", sum(income(db, uid).stream().filter(o -> num(o, "paidTime") >= monthStart).collect(Collectors.toList())));
        });
        s.on("POST", "money/paymentsv3", r -> {
            int uid = r.uid();
            return oldPage(mine(db, uid, null, true).stream().map(o -> {
                JsonObject f = db.find("feeds", "id", num(o, "fid"));
                // the app's row codes: method 1 video, 2 postage, 3 recharge, 5 membership (else pay_icon/pay_title);
                // paymethod 1 alipay, 2 wechat, 3 balance, 5 voucher, 6 card; type 1 money in, else money out
                String kind = str(o, "kind");
                int method = kind.equals("video") && f != null ? 1 : kind.equals("postage") ? 2 : kind.equals("recharge") ? 3 : kind.equals("member") ? 5 : 0;
                int paymethod = paymethod(o);
                JsonObject p = obj("id", num(o, "id"), "method", method, "method_name", str(o, "method"), "money", dbl(o, "amount"),
                        "type", method == 3 ? 1 : 2, "paymethod", paymethod, "pay_icon", "", "pay_title", kind,
                        "createtime", String.valueOf(num(o, "time") * 1000L), "title", f == null ? str(o, "kind") : str(f, "title"), "article_id", num(o, "fid"), "action", f == null ? "" : db.action(num(f, "id")));
                p.add("topic_info", obj("title", f == null ? str(o, "kind") : str(f, "title")));
                p.add("video", video(db, o, uid));
                return p;
            }).collect(Collectors.toList()), r.i("pageNo", 0), 20);
        });
        s.on("POST", "money/income", r -> {
            int uid = r.uid();
            return oldPage(income(db, uid).stream().map(o -> {
                JsonObject p = obj("oid", num(o, "id"), "income", dbl(o, "amount"), "ordertime", String.valueOf(num(o, "time") * 1000L), "fid", num(o, "fid"));
                p.add("video", video(db, o, uid));
                return p;
            }).collect(Collectors.toList()), r.i("pageNo", 0), 20);
        });
        s.on("POST", "money/outcome", r -> {
            int uid = r.uid();
            return oldPage(mine(db, uid, "video", true).stream().map(o -> {
                JsonObject p = obj("oid", num(o, "id"), "fid", num(o, "fid"), "type", 1, "paymethod", paymethod(o), "outcome", dbl(o, "amount"), "ordertime", String.valueOf(num(o, "time") * 1000L));
                p.add("video", video(db, o, uid));
                return p;
            }).collect(Collectors.toList()), r.i("pageNo", 0), 20);
        });
        s.on("POST", "money/ordersv2", r -> {
            int uid = r.uid();
            return oldPage(mine(db, uid, "video", false).stream().map(o -> {
                JsonObject p = obj("oid", num(o, "id"), "fid", num(o, "fid"), "status", bool(o, "paid") ? 1 : 0, "paymethod", paymethod(o),
                        "price", dbl(o, "amount"), "remain_day", remainDay(o), "limitation", num(o, "limitation"),
                        "looked", !db.where("plays", p2 -> num(p2, "uid") == uid && num(p2, "fid") == num(o, "fid")).isEmpty());
                p.add("video", video(db, o, uid));
                return p;
            }).collect(Collectors.toList()), r.i("pageNo", 0), 20);
        });
        s.on("POST", "money/getcash", r -> {
            int uid = r.uid();
            double amount = r.d("money", 0);
            if (amount <= 0) throw new Fail(100400, "amount must be positive");
            if (dbl(db.wallet(uid), "balance") < amount) throw new Fail(120001, "balance too low");
            db.newOrder(uid, "withdraw", amount, obj("uname", r.need("uname"), "card", r.need("card")));
            return obj("bank", bank(r.s("card")));
        });
        s.on("POST", "money/cashrecord", r -> oldPage(mine(db, r.uid(), "withdraw", false).stream().map(o ->
                obj("rid", num(o, "id"), "money", dbl(o, "amount"), "rtime", num(o, "time") * 1000L, "bank", bank(str(o, "card")))).collect(Collectors.toList()), r.i("pageNo", 0), 20));
        s.on("POST", "pay/rechargerecord", r -> oldPage(mine(db, r.uid(), "recharge", true).stream().map(o ->
                obj("rid", num(o, "id"), "money", dbl(o, "amount"), "rtime", num(o, "time") * 1000L, "srcmsg", str(o, "method"))).collect(Collectors.toList()), r.i("pageNo", 0), 20));

        // pay password
        s.on("POST", "pay/setPwd", r -> {
            JsonObject me = r.me();
            if (!str(me, "payPassword").isEmpty()) throw new Fail(100902, "pay password already set");
            String pwd = r.need("password");
            if (!pwd.matches("[0-9]{6}")) throw new Fail(100901, "pay password must be 6 digits");
            Routes.checkCode(db, str(me, "mobile"), r.s("mobileCode"));
            me.addProperty("payPassword", pwd);
            return null;
        });
        s.on("POST", "pay/authUser", r -> {
            JsonObject me = r.me();
            if (r.has("password")) {
                if (!r.s("password").equals(str(me, "payPassword"))) throw new Fail(100304, "wrong pay password");
            } else {
                if (!str(me, "mobile").equals(r.s("mobile"))) throw new Fail(100400, "not your mobile");
                if (!str(me, "idCode").isEmpty() && !str(me, "idCode").equalsIgnoreCase(r.s("idCode", ""))) throw new Fail(100400, "wrong ID number");
                Routes.checkCode(db, str(me, "mobile"), r.s("mobileCode"));
            }
            String token = Routes.b64name("pa");
            db.add("payAuths", obj("token", token, "uid", num(me, "uid"), "time", Store.now()));
            return obj("token", token);
        });
        s.on("POST", "pay/revertPwd", r -> {
            JsonObject me = r.me();
            JsonObject auth = db.find("payAuths", "token", r.s("token", ""));
            if (auth == null || num(auth, "uid") != num(me, "uid") || num(auth, "time") < Store.now() - 600) throw new Fail(100905, "pay authorization timed out");
            db.all("payAuths").remove(auth);
            String pwd = r.need("password");
            if (!pwd.matches("[0-9]{6}")) throw new Fail(100901, "pay password must be 6 digits");
            if (pwd.equals(str(me, "payPassword"))) throw new Fail(100906, "same as the old pay password");
            me.addProperty("payPassword", pwd);
            return null;
        });

        // vouchers and membership
        s.on("POST", "voucher/list", r -> {
            int uid = r.uid(), valid = r.i("valid", 1);
            return Routes.list(db.where("vouchers", v -> num(v, "uid") == uid && num(v, "valid") == valid));
        });
        s.on("POST", "voucher/size", r -> {
            int uid = r.uid(), valid = r.i("valid", 1);
            return obj("size", db.where("vouchers", v -> num(v, "uid") == uid && num(v, "valid") == valid).size(), "valid", valid);
        });
        s.on("POST", "user/member", r -> {
            int uid = r.uid();
            long until = db.memberUntil(uid);
            JsonObject plans = new JsonObject();
            for (JsonObject m : db.all("memberships")) plans.add(str(m, "membership_id"), m);
            List<JsonObject> paid = mine(db, uid, "member", true);
            return obj("membership_status", until > Store.now() ? 1 : 0, "cur_membership_id", paid.isEmpty() ? "" : str(paid.get(0), "membershipid"),
                    "cur_membership_expiry", until > 0 ? new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(until * 1000)) : "",
                    "watched_count_during_membership", db.where("plays", p -> num(p, "uid") == uid).size(),
                    "protocol", db.base + "/public/member.html", "memberships", plans);
        });

        // invoices
        s.on("POST", "receipt/count", r -> obj("count", invoiceable(db, r.uid())));
        s.on("POST", "receipt/invoice", r -> {
            int uid = r.uid();
            double amount = r.d("amount", 0);
            if (amount <= 0 || amount > invoiceable(db, uid)) throw new Fail(100400, "amount exceeds what may be invoiced");
            JsonObject inv = r.p.deepCopy();
            inv.addProperty("uid", uid);
            inv.addProperty("created_at", Store.millis());
            if (!inv.has("price")) inv.addProperty("price", 10.0);
            db.add("invoices", inv);
            return obj("rid", num(inv, "id"));
        });
        s.on("POST", "receipt/history", r -> {
            int uid = r.uid();
            List<JsonObject> rows = db.where("invoices", i -> num(i, "uid") == uid);
            Collections.reverse(rows);
            return oldPage(rows, r.i("page", 0), r.i("count", 20));
        });
    }

    static double invoiceable(Store db, int uid) {
        double paid = sum(mine(db, uid, "video", true)) + sum(mine(db, uid, "member", true)) + sum(mine(db, uid, "recharge", true));
        double invoiced = db.where("invoices", i -> num(i, "uid") == uid).stream().mapToDouble(i -> dbl(i, "amount")).sum();
        return Math.max(0, paid - invoiced);
    }

    static String bank(String card) { return card == null || card.length() < 4 ? "Bank" : "Bank card *" + card.substring(card.length() - 4); }

}
