/*
 * Receives the callbacks that the WeChat and Weibo clients send back to the app after a login,
 * share or message request. onCreate and onNewIntent pass each incoming intent to both SDKs, and
 * each SDK calls back into onReq/onResp (WeChat) or onResponse (Weibo). A WeChat login result is
 * posted on the event bus as a LoginWxRspEvent. Every response, including a login, is also
 * forwarded to ThirdShareHelper. The screen then closes at once without a transition, so it is
 * only a brief pass-through.
 */
package com.cydelix.sk2.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cydelix.sk2.R;
import com.cydelix.sk2.entry.event.LoginWxRspEvent;
import com.cydelix.sk2.util.EventBusHolder;
import com.cydelix.sk2.util.ThirdShareHelper;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信、微博客户端回调activity
 */
public class WXEntryActivity extends Activity implements IWeiboHandler.Response, IWXAPIEventHandler {

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI wxApi;
    /**
     * Created in onCreate and reused by onNewIntent, so it is non-null whenever a later intent
     * arrives.
     */
    private IWeiboShareAPI weiboApi = null;

    private int delayMs = 500;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_result);

        // handleIntent dispatches the launching intent synchronously to onReq or onResp on this
        // object, so those callbacks can run before onCreate returns.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        wxApi.registerApp("YOUR_WX_APP_ID");
        wxApi.handleIntent(getIntent(), this);

        weiboApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        weiboApi.registerApp();
        // Handled with the same intent as WeChat because one screen receives results from both
        // clients.
        weiboApi.handleWeiboResponse(getIntent(), this);

        initViews();
    }

    private void initViews() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this callback rather than the
        // one that first launched the screen.
        setIntent(intent);
        wxApi.handleIntent(intent, this);

        weiboApi.handleWeiboResponse(intent, this);
    }

    // 微信发送的请求将回调到onReq方法
    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                onGetMessageReq();
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                logShowMessage((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
    }

    // 第三方app发送到微信的请求处理后的响应结果，会回调到onResp方法
    @Override
    public void onResp(BaseResp resp) {
        String code = null;
        // code stays null for every error and for successful non-login responses, so the login
        // event can carry a null code.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    code = ((SendAuth.Resp) resp).code;
                }
                break;
        }
        // Login responses are posted whether they succeeded or failed, with the raw errCode, so
        // subscribers must check it before using the code.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            EventBusHolder.getInstance().getBus().post(new LoginWxRspEvent(resp.errCode, code));
        }

        ThirdShareHelper.onWxResponse(resp);
        finishWithoutAnimation();
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        ThirdShareHelper.onWeiboResponse(baseResponse);
        finishWithoutAnimation();
    }

    private void finishWithoutAnimation() {
        finish();
        // Passing 0 for both animations after finish suppresses the closing transition.
        overridePendingTransition(0, 0);
    }

    private void onGetMessageReq() {
    }

    // 打印微信传来的消息内容
    private void logShowMessage(ShowMessageFromWX.Req req) {
        WXMediaMessage wxMsg = req.message;
        // Expects the message's media object to be a WXAppExtendObject.
        WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;
        StringBuffer msg = new StringBuffer();
        msg.append("description: ");
        msg.append(wxMsg.description);
        msg.append("\n");
        msg.append("extInfo: ");
        msg.append(obj.extInfo);
        msg.append("\n");
        msg.append("filePath: ");
        msg.append(obj.filePath);
        Log.d("WXEntryActivity", "goToShowMsg:" + msg);
    }
}
