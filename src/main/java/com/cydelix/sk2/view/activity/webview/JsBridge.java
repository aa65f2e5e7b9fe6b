/*
 * Turns a page's nativeCall into a Handler message, so the command is handled on the handler's
 * thread rather than on the WebView's script thread.
 */
package com.cydelix.sk2.view.activity.webview;

import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The page's "native" object for a screen that answers its calls itself: nativeCall hands the
 * handler a message whose what is the command (1001, ...) and whose obj is a HashMap of the
 * arguments' JSON fields (empty when they are no JSON object).
 */
public class JsBridge {
    private Handler handler;

    public JsBridge(Handler handler) {
        this.handler = handler;
    }

    @JavascriptInterface
    public void nativeCall(String command, String arguments) {
        HashMap<String, String> data = new HashMap<>();
        try {
            // Every value becomes a string: {"id":5} gives id → "5", and a nested object gives its
            // JSON text; arguments that are not a JSON object leave the map empty.
            JSONObject json = new JSONObject(arguments);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                data.put(key, json.getString(key));
            }
        } catch (JSONException ignored) {
        }
        // The command text is parsed as a decimal number, e.g. "1001", and becomes the message's
        // what.
        int code = Integer.valueOf(command);
        handler.sendMessage(handler.obtainMessage(code, data));
    }
}
