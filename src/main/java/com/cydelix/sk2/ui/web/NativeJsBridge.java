/*
 * Exposes methods that page JavaScript can call and forwards each one to a WebCallback on the
 * app's main thread. JavaScript calls arrive on a WebView background thread, so each method
 * captures its arguments in final locals and posts a Runnable through a handler bound to the main
 * looper. nativeCall is the exception: it turns a numeric command into an internal sk2 URI on the
 * calling thread, then routes it through onJump so it also reaches the callback on the main
 * thread. A null callback makes every call do nothing.
 */
package com.cydelix.sk2.ui.web;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.cydelix.sk2.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SKWebView.bindJsCallback creates instances and registers them with the WebView under the
 * JavaScript name native.
 */
class NativeJsBridge {
    private Context context;
    private WebCallback callback;
    /**
     * This handler is bound to the context's main looper, so posted Runnables run on the UI
     * thread, where the callback may touch views.
     */
    private MainThreadHandler mainHandler;

    public NativeJsBridge(Context context, WebCallback callback) {
        mainHandler = new MainThreadHandler(context.getMainLooper());
        this.callback = callback;
        this.context = context;
    }

    @JavascriptInterface
    public void onTitle(final String title) {
        // The null check runs on the JavaScript thread. The callback field is set only in the
        // constructor, so the posted Runnable sees the same non-null value.
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onTitle(title);
                }
            });
        }
    }

    @JavascriptInterface
    public void onAction(final String code, final String args) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onAction(code, args);
                }
            });
        }
    }

    @JavascriptInterface
    public void onJump(final String intent, final String args) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onJump(intent, args);
                }
            });
        }
    }

    @JavascriptInterface
    public void onAlertOne(final String title, final String content, final String text, final String script) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onAlertOne(title, content, text, script);
                }
            });
        }
    }

    @JavascriptInterface
    public void onAlertTwo(final String title, final String content, final String text1, final String script1, final String text2, final String script2) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onAlertTwo(title, content, text1, script1, text2, script2);
                }
            });
        }
    }

    @JavascriptInterface
    public void onToast(final String content) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onToast(content);
                }
            });
        }
    }

    @JavascriptInterface
    public void onProgress(final int progress) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onProgress(progress);
                }
            });
        }
    }

    @JavascriptInterface
    public void onFinish() {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            });
        }
    }

    @JavascriptInterface
    public void nativeCall(String command, String arguments) {
        JSONObject data = null;
        // Arguments that are not valid JSON leave data null. Only the 2000 case reads it.
        try {
            data = new JSONObject(arguments);
        } catch (JSONException ignored) {
        }
        // Integer.valueOf throws NumberFormatException for a non-numeric command, which ends the
        // call before any jump is posted.
        int code = Integer.valueOf(command);
        Uri uri;
        switch (code) {
            case 1002:
                uri = Uri.parse("sk2://" + context.getString(R.string.host_name) + "/native/recharge");
                break;
            case 1001:
                uri = Uri.parse("sk2://" + context.getString(R.string.host_name) + "/native/coupon");
                break;
            case 2000:
                uri = Uri.parse("sk2://" + context.getString(R.string.host_name) + "/native/webview");
                // If url or title is missing, the JSONException is swallowed and the bare webview
                // URI is kept, because uri is reassigned only after build succeeds.
                if (data != null) {
                    try {
                        uri = uri.buildUpon()
                                .appendQueryParameter("url", data.getString("url"))
                                .appendQueryParameter("title", data.getString("title"))
                                .build();
                    } catch (JSONException ignored) {
                    }
                }
                break;
            default:
                Log.e("WebView", "jump not support, code: " + code);
                // Unsupported codes still reach onJump, with the empty URI converted to an empty
                // string.
                uri = Uri.EMPTY;
                break;
        }

        // Routing through onJump gives this jump the same null-callback check and main-thread
        // posting as jumps sent directly from JavaScript.
        onJump(uri.toString(), null);
    }

    /**
     * This handler adds no message handling of its own. It is used only for post, which runs
     * Runnables without calling handleMessage.
     */
    class MainThreadHandler extends Handler {
        public MainThreadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
