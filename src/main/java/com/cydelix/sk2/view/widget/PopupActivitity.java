/*
 * Shows a full-screen, untitled popup that hosts a web page inside an SKWebView and lets that page
 * ask the app to open the surgery classification screen. A JsBridge exposed to the page as
 * "native" is given the handler, and a message with what 1001 makes the handler start
 * SurgeryClassifyActivity with the signed-in user's section. The popup closes only through the
 * close button, and the web view is destroyed with the activity.
 */
package com.cydelix.sk2.view.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.find.view.activity.SurgeryClassifyActivity;
import com.cydelix.sk2.view.activity.BaseActivity;
import com.cydelix.sk2.view.activity.webview.JsBridge;
import com.cydelix.sk2.ui.web.SKWebView;

import java.util.HashMap;

public class PopupActivitity extends BaseActivity implements View.OnClickListener {
    private SKWebView webView;
    private ImageView closeButton;
    /**
     * Created on the thread that constructs the activity, so messages sent to it run on that
     * thread's looper; what values other than 1001 are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    HashMap<String, String> result = (HashMap<String, String>) msg.obj;
                    jumpToSurgeryClassify();
                    break;
                default:
                    break;

            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_popup);
        initWindowSize();
        initWebView();
        initListeners();
    }

    private void initWebView() {
        webView = (SKWebView) findViewById(R.id.webView);
        closeButton = (ImageView) findViewById(R.id.closeBtn);

        webView.getWebView().addJavascriptInterface(new JsBridge(handler), "native");
        webView.getWebView().loadUrl(com.cydelix.sk2.config.ServerConfig.backendUrl("https://203.0.113.10:84/public/charge/index.html?a=1039999994"));
    }

    private void initListeners() {
        closeButton.setOnClickListener(this);
    }

    /**
     * Multiplying by 1 keeps the window at the display's full width and height in pixels.
     */
    private void initWindowSize() {
        Display d = getWindowManager().getDefaultDisplay();  //为获取屏幕宽高

        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.height = (int) (d.getHeight() * 1);   //高度设置为屏幕的高度
        p.width = (int) (d.getWidth() * 1);    //宽度设置为屏幕的宽度
        getWindow().setAttributes(p);     //设置生效
    }

    private void jumpToSurgeryClassify() {
        SurgeryClassifyActivity.start(this, UserSessionManager.getInstance().getUserInfo().getSection(), -1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeBtn:
                finish();
                break;
        }
    }

    /**
     * Empty body with no super call, so the back key leaves the popup open.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources after the activity has been torn down.
        webView.getWebView().destroy();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }
}
