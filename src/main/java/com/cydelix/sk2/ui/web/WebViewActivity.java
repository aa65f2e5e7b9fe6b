/*
 * Hosts a full-screen SKWebView that loads a URL from either a deep-link URI or intent extras, and
 * answers the page's JavaScript calls with titles, dialogs, toasts, progress and navigation. When
 * the intent carries an Ad, the activity reports one conversion through AdManager: ten seconds
 * after a page finishes, at once on a link click once the page has loaded, or right after a
 * script-requested jump. All three paths send message 105 to a main-looper handler that reports at
 * most once per activity instance. The activity registers with the event bus in onCreate and
 * unregisters in onDestroy.
 */
package com.cydelix.sk2.ui.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.cydelix.sk2.R;
import com.cydelix.sk2.ad.AdManager;
import com.cydelix.sk2.data.remote.data.request.Ad;
import com.cydelix.sk2.entry.event.JsShareEvent;
import com.cydelix.sk2.util.EventBusHolder;
import com.cydelix.sk2.util.GsonHolder;
import com.cydelix.sk2.util.IntentUtil;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;

public class WebViewActivity extends TitleBarActivity implements SKWebView.OnWebPageStatusListener, WebCallback {
    SKWebView skWebRoot;
    WebView webView;

    private Handler handler;
    private Ad ad;
    /**
     * Guards against a second conversion report. Once set, it is never reset.
     */
    private boolean adSent;
    /**
     * Cleared on every page start and set on finish, so clicks during a load do not trigger a
     * report.
     */
    private boolean pageLoaded;//页面已加载但是网络不一定加载完全

    /**
     * A deep link can set this to false with header=false. In-app starts leave it true.
     */
    private boolean showHeader = true;

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_v2);
        skWebRoot = (SKWebView) findViewById(R.id.sk_web_root);
        skWebRoot.bindJsCallback(this);
        skWebRoot.setOnWebPageStatusListener(this);
        webView = skWebRoot.getWebView();
        adSent = false;
        // onCreate runs on the main thread, so reports are handled on that thread.
        handler = new DelayedSendHandler(Looper.myLooper());
        setTitleText(null);
        // handleIntent must run before the header decision below, because it is what sets
        // showHeader from the deep link.
        handleIntent(getIntent());
        if (!showHeader) {
            hideHeader();
        } else {
            showHeader();
        }
        EventBusHolder.getInstance().getBus().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent loads its URL and title, but the header visibility chosen in onCreate stays
        // as it was.
        handleIntent(intent);
    }

    @Override
    public void onTitle(String title) {
        setTitleText(title);
    }

    @Override
    public void onAction(String code, String args) {
        if (!TextUtils.isEmpty(code) && code.equals("share")) {
            // args must be a JSON object with an integer fid. The share event is then posted and
            // the activity closes.
            int fid = GsonHolder.getGson().fromJson(args, JsonObject.class).get("fid").getAsInt();
            EventBusHolder.getInstance().getBus().post(new JsShareEvent(fid));
            finish();
        }
    }

    @Override
    public void onJump(String intent, String args) {
        IntentUtil.openUri(this, intent);
        // The report message is sent right away, whether or not the page has loaded.
        handler.sendEmptyMessage(105);
    }

    @Override
    public void onAlertOne(String title, String content, String text, final String script) {
        PromptDialogUtils.showCustomButtonDialog(this, title, content, text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skWebRoot.evaluateJavascript(script);
            }
        });
    }

    @Override
    public void onAlertTwo(String title, String content, String text1, final String script1, String text2, final String script2) {
        PromptDialogUtils.showTwoButtonDialog(this, title, content, text1, text2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skWebRoot.evaluateJavascript(script1);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skWebRoot.evaluateJavascript(script2);
            }
        });
    }

    @Override
    public void onToast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProgress(int progress) {
        // Values from 0 to 99 show the progress indicator; 100 or any out-of-range value hides it.
        if (progress < 100 && progress >= 0) {
            showProgress(true);
        } else {
            showProgress(false);
        }
    }

    @Override
    public void onFinish() {
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's history before closing the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private void handleIntent(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            // 来自外部 scheme 调整
            skWebRoot.loadUrl(uri.getQueryParameter("url"));
            String title = uri.getQueryParameter("title");
            if (!TextUtils.isEmpty(title)) {
                setTitleText(title);
            }
            showHeader = uri.getBooleanQueryParameter("header", true);
        } else {
            // 来自 app 内调整
            skWebRoot.loadUrl(intent.getStringExtra("extra_url"));
            String title = intent.getStringExtra("extra_title");
            if (!TextUtils.isEmpty(title)) {
                setTitleText(title);
            }
        }

        // The ad is read from the extra_args bundle under bundle_ad in both launch paths. Without
        // it, no conversion is ever reported.
        if (intent.getBundleExtra("extra_args") != null) {
            ad = (Ad) intent.getBundleExtra("extra_args").getParcelable("bundle_ad");
        }
    }

    @Override
    public void onPageStarted() {
        pageLoaded = false;
    }

    @Override
    public void onPageFinished() {
        pageLoaded = true;
        // Every finished load queues another delayed message. Duplicates do no harm because adSent
        // stops repeat reports.
        handler.sendEmptyMessageDelayed(105, 10 * 1000);
    }

    @Override
    public void onClick(String url) {
        if (pageLoaded) {
            // A pending delayed message is replaced by an immediate one, so a click on a loaded
            // page reports now instead of after the delay.
            if (handler.hasMessages(105)) {
                handler.removeMessages(105);
            }
            handler.sendEmptyMessage(105);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHolder.getInstance().getBus().unregister(this);
        // Pending messages are removed so the handler does not report after the activity is
        // destroyed.
        handler.removeMessages(105);
    }

    private class DelayedSendHandler extends Handler {
        public DelayedSendHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 105) {
                // Nothing is reported when no ad came with the intent.
                if (ad != null && !adSent) {
                    AdManager.getInstance().reportConvert(ad);
                    adSent = true;
                    timber.log.Timber.d("send", new Object[0]);
                }
            }
        }
    }

}
