/*
 * Wraps a WebView with a progress bar and a tap-to-retry error view, all inflated as XML children,
 * and sends a fixed set of request headers with every page load. onFinishInflate looks up the
 * children, configures the settings and clients, and fills the header map that loadUrl, link
 * clicks and retries all share. currentUrl is set only by loadUrl, and it decides both error
 * handling and which host may receive the Authorization header. The WebViewClient reports page
 * start, finish and link clicks to an optional listener, and may serve some stylesheet and image
 * requests through addresses resolved by HttpDns. JavaScript reaches the app through a
 * NativeJsBridge attached by bindJsCallback.
 */
package com.cydelix.sk2.ui.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.data.remote.HttpDns;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

public class SKWebView extends RelativeLayout {
    /**
     * These children are null until onFinishInflate runs, so the view must come from a layout
     * containing sk_web_view, sk_web_progress and sk_web_error before any other method is used.
     */
    WebView webView;
    ProgressBar progressBar;
    View errorView;
    OnWebPageStatusListener pageStatusListener;
    /**
     * Holds the last URL passed to loadUrl. Link navigation does not update it, so it stays the
     * reference for host checks, error matching and retries.
     */
    String currentUrl;

    /**
     * This one header map is sent with every load. The link handler copies it only when it must
     * drop Authorization, so entries put here reach every same-host load.
     */
    HashMap<String, String> headers = new HashMap<>();

    public SKWebView(Context context) {
        super(context);
    }

    public SKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SKWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public SKWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setOnWebPageStatusListener(OnWebPageStatusListener pageStatusListener) {
        this.pageStatusListener = pageStatusListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        webView = (WebView) findViewById(R.id.sk_web_view);
        progressBar = (ProgressBar) findViewById(R.id.sk_web_progress);
        errorView = findViewById(R.id.sk_web_error);
        // Retry reloads currentUrl with the same headers and swaps the error view back out for the
        // WebView.
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl(currentUrl, headers);
                errorView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        });
        // Settings are applied before the headers are filled in. This works because the clients
        // read the map only when a load happens.
        setupWebSettings();


        // The token is read once here, so the Authorization header reflects the session at
        // inflation time. Without a token the header is left out.
        String token = UserSessionManager.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            headers.put("Authorization", "Bearer " + token);
        }

        headers.put("versionCode", String.valueOf(3516));
        headers.put("versionName", "1.2.6");
        headers.put("Web-Api", "1");
        headers.put("os", "2");
    }

    /**
     * 设置web webview的配置
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebSettings() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);//用于设置webview打开的页面的宽是否是wap页面的宽
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setSupportZoom(true); //设置是否支持缩放
        //设置内置的缩放控件。 若为false，则该WebView不可缩放
        settings.setBuiltInZoomControls(true);

        //设置显示缩放控件。
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true); //设置可以访问文件
        settings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        settings.setLoadsImagesAutomatically(true); //支持自动加载图片
        //设置编码格式
        settings.setDefaultTextEncodingName("utf-8");

        settings.setAppCacheEnabled(true);
        //webview的缓存模式，根据自己的审核需求，是否进行离线缓存
        if (isNetworkAvailable(getContext())) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        settings.setBlockNetworkImage(false);
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));//不设置webview的白色背景
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String host = Uri.parse(url).getHost();
                HashMap<String, String> linkHeaders = headers;
                // A link on the same host as currentUrl, compared case-insensitively, keeps the
                // shared map. A link to another host, or one with no host such as a javascript:
                // URL, gets a copy without Authorization.
                if (host == null || currentUrl == null || !host.equalsIgnoreCase(Uri.parse(currentUrl).getHost())) {
                    // The session token goes to the current page's host only.
                    linkHeaders = new HashMap<>(headers);
                    linkHeaders.remove("Authorization");
                }
                view.loadUrl(url, linkHeaders);
                if (pageStatusListener != null) {
                    // The listener hears about the click only after the load has started.
                    pageStatusListener.onClick(url);
                }
                return true;
            }


            @Override
            @TargetApi(23)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failure of the main document switches to the error view. Failed images or
                // scripts leave the page as it is.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || request.isForMainFrame()) {
                    // Loading about:blank replaces the WebView's built-in error page, so that page
                    // is not left visible after the swap.
                    webView.loadUrl("about:blank");
                    if (errorView != null) { // 如果设置了错误的视图，就显示
                       webView.setVisibility(GONE);
                       errorView.setVisibility(VISIBLE);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // This older callback has no frame information, so a failure counts only when the
                // failing URL equals currentUrl exactly. A redirect target or a clicked link that
                // fails does not show the error view.
                if (!TextUtils.isEmpty(failingUrl) && failingUrl.equals(currentUrl)) {
                    webView.loadUrl("about:blank");
                    if (errorView != null) { // 如果设置了错误的视图，就显示
                        webView.setVisibility(GONE);
                        errorView.setVisibility(VISIBLE);
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (progressBar != null) {
                    progressBar.setVisibility(VISIBLE);
                }
                if (pageStatusListener != null) {
                    pageStatusListener.onPageStarted();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressBar != null) {
                    // The bar shown in onPageStarted is hidden here whether the load succeeded or
                    // not.
                    progressBar.setVisibility(GONE);
                }
                if (pageStatusListener != null) {
                    pageStatusListener.onPageFinished();
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // A null result from the HttpDns path falls back to normal WebView loading.
                WebResourceResponse response = interceptHttpDns(url);
                if (response == null) {
                    response = super.shouldInterceptRequest(view, url);
                }

                return response;
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                WebResourceResponse response = null;
                // Only GET requests are candidates, because the replacement connection is opened
                // with URLConnection's default GET and sends no body.
                if (request != null && request.getUrl() != null && request.getMethod().equalsIgnoreCase("get")) {
                    String url = request.getUrl().toString();
                    response = interceptHttpDns(url);
                }


                if (response == null) {
                    response = super.shouldInterceptRequest(view, request);
                }
                return response;
            }

            // Serves a request itself only for http or https URLs that contain .css or end in
            // .png, .jpg or .jif, and only when HttpDns returns a value for the host. It replaces
            // the first occurrence of the host text in the URL with that value and sends the
            // original host in the Host header. Any parse or network failure is logged and returns
            // null.
            private WebResourceResponse interceptHttpDns(String url) {
                if (!TextUtils.isEmpty(url)) {
                    if (Uri.parse(url).getScheme() != null) {
                        String scheme = Uri.parse(url).getScheme().trim();
                        if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
                            // Matching is done on the raw string. A query string after an image
                            // extension rules the URL out, while .css may appear anywhere in it.
                            if (url.contains(".css") || url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".jif")) {
                                try {
                                    URL parsedUrl = new URL(url);
                                    String ips = HttpDns.resolveHost(parsedUrl.getHost(), true);
                                    if (ips != null) {
                                        timber.log.Timber.d("HttpDns ips are: " + ips + " for host: " + parsedUrl.getHost(), new Object[0]);
                                        String newUrl = url.replaceFirst(parsedUrl.getHost(), ips);
                                        timber.log.Timber.d("new http url is: " + newUrl, new Object[0]);
                                        URLConnection httpURLConnection = new URL(newUrl).openConnection();
                                        httpURLConnection.setRequestProperty("Host", parsedUrl.getHost());
                                        return new WebResourceResponse("text/css", "UTF-8", httpURLConnection.getInputStream());
                                    }
                                } catch (MalformedURLException e) {
                                    timber.log.Timber.d(e);
                                } catch (IOException e) {
                                    timber.log.Timber.d(e);
                                }
                            }
                        }
                    }
                }
                return null;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress values from the WebView go straight to the bar. The bar's visibility is
                // handled by the page start and finish callbacks.
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                }
            }
        });
    }

    public void loadUrl(String url) {
        // currentUrl is set before loading so that error callbacks and link host checks caused by
        // this load compare against it.
        currentUrl = url;
        webView.loadUrl(url, headers);
    }

    public void evaluateJavascript(String script) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The script's result goes to an empty handler and is discarded.
            webView.evaluateJavascript(script, new ValueCallback() {
                @Override
                public void onReceiveValue(Object value) {
                    onResultString((String)value);
                }

                public void onResultString(String val) {
                }
            });
        } else {
            // Before KitKat the script is run by loading a javascript: URL with the shared
            // headers.
            String jsScript = "javascript:" + script;
            webView.loadUrl(jsScript, headers);
        }
    }

    /**
     * Creates a new bridge for the given callback and exposes its methods to page scripts as the
     * object native.
     */
    public void bindJsCallback(WebCallback callback) {
        NativeJsBridge bridge = new NativeJsBridge(getContext(), callback);
        webView.addJavascriptInterface(bridge, "native");
    }

    public WebView getWebView() {
        return webView;
    }

    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Returns false when there is no active network, so that case counts as offline.
        return netInfo != null && netInfo.isConnected();
    }

    public interface OnWebPageStatusListener {
        void onPageStarted();

        void onPageFinished();

        void onClick(String url);
    }

}
