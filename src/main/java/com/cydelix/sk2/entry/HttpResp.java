/*
 * Deserialized envelope whose data stays a JsonElement, so one type serves every endpoint; getData
 * gives it back as text, and parseData converts it to a class the caller chooses.
 */
package com.cydelix.sk2.entry;

import com.cydelix.sk2.util.GsonHolder;
import com.google.gson.JsonElement;

/**
 * Envelope of the old HTTP layer: {"code":int,"errmsg":String,"data":any JSON}. Code 1 is success.
 */
public class HttpResp {

    private int code;
    private String errmsg;
    private JsonElement data;

    public int getCode() {
        return code;
    }

    public String getErrmsg() {
        return errmsg;
    }

    /**
     * The raw JSON text of data (a JSON string is returned as its text), or null when absent.
     */
    public String getData() {
        if (data == null || data.isJsonNull()) {
            return null;
        }
        // Example: data "abc" returns abc without quotes, while {"a":1} or 5 return their JSON
        // text, {"a":1} and 5.
        if (data.isJsonPrimitive() && data.getAsJsonPrimitive().isString()) {
            return data.getAsString();
        }
        return data.toString();
    }

    /**
     * data read by Gson into the given class (arrays and maps included), or null when absent.
     */
    public <T> T parseData(Class<T> clazz) {
        if (data == null || data.isJsonNull()) {
            return null;
        }
        // Gson's JsonElement overload converts the tree directly, with no round trip through a
        // string.
        return GsonHolder.getGson().fromJson(data, clazz);
    }
}
