/*
 * Base for request-parameter classes: build serialises the subclass's own fields to JSON with the
 * shared Gson instance. It logs and returns null if serialisation throws.
 */
package com.cydelix.sk2.entry;

import com.cydelix.sk2.util.GsonHolder;
import com.cydelix.sk2.util.LogUtils;

/**
 * Http 请求参数基类
 */
public abstract class HttpParams {

    private static final String TAG = "HttpParams";

    public final String build() {
        String json = null;
        try {
            json = GsonHolder.getGson().toJson(this);
        } catch (Exception e) {
            LogUtils.errorWithThrowable(TAG, "build http params error", e);
        }

        return json;
    }

}
