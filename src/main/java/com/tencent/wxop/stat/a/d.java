/*
 * Base for statistics events that serialise themselves to JSON. The constructor captures the
 * context, a creation timestamp in seconds and a session index, and resolves several text values
 * from helpers. A non-null config can replace those values and set the k flag. b(JSONObject)
 * writes the fields shared by all events under short keys, then calls the subclass's a(JSONObject)
 * for event-specific keys. g() wraps this into a JSON string.
 */
package com.tencent.wxop.stat.a;

import android.content.Context;

import com.tencent.wxop.stat.b.m;
import com.tencent.wxop.stat.b.s;
import com.tencent.wxop.stat.q;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计事件的基类
 */
public abstract class d {

    /**
     * Static, so once set it is shared by every event instance and written under "mid".
     */
    protected static String j = null;
    protected int f_3;
    protected int d_3;
    protected String b = null;
    protected com.tencent.wxop.stat.b.c_2 e = null;
    protected String g = null;
    protected String h_3 = null;
    protected String i = null;
    protected Context l;
    /**
     * Creation time in whole seconds since the epoch, written as "ts" and returned by c().
     */
    protected long c;
    protected boolean k = false;

    private com.tencent.wxop.stat.e a = null;

    /**
     * 构造统计事件。
     */
    d(Context context, int sessionIndex, com.tencent.wxop.stat.e config) {
        this.l = context;
        // Dividing by 1000 truncates the milliseconds, so 1700000000999 ms becomes 1700000000.
        this.c = System.currentTimeMillis() / 1000;
        this.d_3 = sessionIndex;
        this.h_3 = com.tencent.wxop.stat.b_2.c(this.l);
        this.i = m.i(this.l);
        this.b = com.tencent.wxop.stat.b_2.b(this.l);

        if (config != null) {
            this.a = config;

            // Each config value replaces the helper-derived value only when m.c accepts it;
            // otherwise the earlier value is kept.
            if (m.c(config.c())) {
                this.b = config.c();
            }

            if (m.c(config.d())) {
                this.h_3 = config.d();
            }

            if (m.c(config.b())) {
                this.i = config.b();
            }

            this.k = config.e();
        }

        this.g = com.tencent.wxop.stat.b_2.e(this.l);
        this.e = q.a(this.l).b(context);
        // b() is abstract and is called here, before the subclass constructor body runs, so
        // overrides must not depend on subclass fields. Network-detector events store the negated
        // value of f.NETWORK_DETECTOR.a() in f_3, which is written as "idx".
        if (b() != f.NETWORK_DETECTOR) {
            this.f_3 = m.r(this.l);
        } else {
            this.f_3 = -f.NETWORK_DETECTOR.a();
        }
        // Recomputed only when h.b rejects the cached value, and set to "0" when m.c rejects the
        // newly derived one.
        if (!com.tencent.a.a.a.a.h.b(j)) {
            j = com.tencent.wxop.stat.b_2.f(this.l);
            if (!m.c(j)) {
                j = "0";
            }
        }
    }

    /**
     * 返回当前统计事件的类型。
     *
     * @return 当前统计事件的类型。
     */
    public abstract f b();

    /**
     * 填写事件的公共字段，再由子类填写事件自身的字段。
     *
     * @param json 要填写的JSONObject。
     * @return 子类填写成功返回true；填写出错返回false。
     */
    public boolean b(JSONObject json) {
        boolean success = false;
        try {
            s.a(json, "ky", this.b);
            json.put("et", b().a());

            if (this.e != null) {
                json.put("ui", this.e.b());
                s.a(json, "mc", e.c());

                int userType = e.d();
                json.put("ut", userType);

                // The "ia" flag is written only when the user type is 0 and m.v returns 1.
                if (userType == 0 && m.v(l) == 1) {
                    json.put("ia", 1);
                }
            }

            s.a(json, "cui", this.g);
            // Session-environment events omit the "av" and "ch" keys.
            if (b() != f.SESSION_ENV) {
                s.a(json, "av", this.i);
                s.a(json, "ch", this.h_3);
            }

            if (this.k) {
                json.put("impt", 1);
            }

            s.a(json, "mid", j);
            json.put("idx", this.f_3);
            json.put("si", this.d_3);
            json.put("ts", this.c);
            json.put("dts", m.a(l, false));

            // The result is the subclass's result, and any exception, including one thrown by a
            // subclass, is swallowed, so callers get false with the JSON possibly half-filled.
            success = this.a(json);
        } catch (Throwable e) {
        }

        return success;
    }

    /**
     * 为JSON对象添加当前事件自身的键值对。
     *
     * @param json 要填写的JSONObject。
     * @return boolean true: 填写成功
     * @throws JSONException 添加键值对出错时抛出
     */
    public abstract boolean a(JSONObject json) throws JSONException;

    public long c() {
        return this.c;
    }

    public com.tencent.wxop.stat.e d() {
        return this.a;
    }

    public Context e() {
        return this.l;
    }

    public boolean f() {
        return this.k;
    }

    public String g() {
        // Returns an empty string only if building or serialising the JSON throws; if the subclass
        // just returns false, the partly filled JSON is still returned.
        String jsonString = "";
        try {
            JSONObject json = new JSONObject();
            b(json);
            jsonString = json.toString();
        } catch (Throwable e) {
        }
        return jsonString;
    }
}
