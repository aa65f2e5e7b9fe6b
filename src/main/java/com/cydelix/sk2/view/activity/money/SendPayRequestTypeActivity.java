/*
 * Asks the server for a pay-on-behalf request and shares the returned link through WeChat. The src
 * extra picks the title and the request parameters: src 0 sends the vid, and any other value sends
 * the session uid and price. Both branches share the response's url, title and message through
 * ThirdShareHelper. A successful share, reported by onShareResult or by a SharepApliSultEvent on
 * the Otto bus, finishes the screen. The bus registration and the share helper are released in
 * onDestroy.
 */
package com.cydelix.sk2.view.activity.money;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.net.FeedApi;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.event.SharepApliSultEvent;
import com.cydelix.sk2.entry.param.PayRParams;
import com.cydelix.sk2.entry.param.PayRpParams;
import com.cydelix.sk2.entry.resp.InsteadResp;
import com.cydelix.sk2.util.ThirdShareHelper;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.util.EventBusHolder;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.component.ToastUtil;
import com.squareup.otto.Subscribe;

import org.xutils.x;

public class SendPayRequestTypeActivity extends TitleBarActivity implements
        View.OnClickListener, ThirdShareHelper.ShareListener {

    /**
     * The src, vid and price extras default to 0 when read back in onCreate.
     */
    public static void start(Context context, int src, int vid, float price) {
        Intent i = new Intent(context, SendPayRequestTypeActivity.class);
        i.putExtra("extra_vid", vid);
        i.putExtra("extra_src", src);
        i.putExtra("extra_price", price);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper is created first with this activity as both context and ShareListener, so
        // requests made later can already share.
        shareHelper = ThirdShareHelper.create(this, this);

        Intent it = getIntent();
        this.src = it.getIntExtra("extra_src", 0);
        this.vid = it.getIntExtra("extra_vid", 0);
        this.price = it.getFloatExtra("extra_price", 0f);

        showHeader();

        // src 0 selects payment_replace as the title; every other value selects payment_replacer.
        if (this.src == 0) {
            setTitle(R.string.payment_replace);
        } else {
            setTitle(R.string.payment_replacer);
        }

        this.setContentView(R.layout.activity_send_pay_request_type);

        findViews();
        bindListeners();
        showPrice();

        // Registration lets apliShareResult receive events, and it is paired with the unregister
        // in onDestroy.
        EventBusHolder.getInstance().getBus().register(this);
    }

    private TextView priceView;
    private TextView wechatView, alipayView;
    private float price;
    private int vid, src;

    private ThirdShareHelper shareHelper;

    private void findViews() {
        priceView = (TextView) findViewById(R.id.video_price);
        wechatView = (TextView) findViewById(R.id.wchat);
        alipayView = (TextView) findViewById(R.id.alipay);
    }

    private void bindListeners() {
        wechatView.setOnClickListener(this);
        alipayView.setOnClickListener(this);
    }

    /**
     * setText resets the view to the unit string before the price is appended. The result is unit,
     * then the formatted price (colored and enlarged), then unit text.
     */
    private void showPrice() {

        priceView.setText(getString(R.string.video_money_unit));

        String factor = CommonUtils.formatPrice(price);
        SpannableString ss = new SpannableString(factor);
        ss.setSpan(
                new ForegroundColorSpan(getResources().getColor(
                        R.color.color_text_96)), 0, factor.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The true flag makes the size 32dp, not 32 pixels.
        ss.setSpan(new AbsoluteSizeSpan(32, true), 0, factor.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        priceView.append(ss);
        priceView.append(getString(R.string.video_money_unit_text));
    }

    @Override
    public void onClick(View v) {
        // A click on the wchat view starts requestPayment.
        switch (v.getId()) {
            case R.id.wchat:
                requestPayment();
                break;
        }
    }

    private void requestPayment() {
        if (this.src == 0) {
            // src 0 builds PayRpParams from the vid, an empty string and 2.
            PayRpParams params = new PayRpParams(this.vid, "", 2);
            showProgress(true);
            FeedApi.insteadRecharge("SendPayRequestTypeActivity", params, UserSessionManager
                    .getInstance().getToken(), new HttpManager.HttpCallback() {

                @Override
                public void onFailure(String url, Exception e) {
                    showProgress(false);
                    LogUtils.error("SendPayRequestTypeActivity",
                            "onFailure:url" + url + ",Exception:" + e.getMessage());
                    handleHttpError(url, e);
                }

                @Override
                public void onSuccess(String url, HttpResp resp) {
                    showProgress(false);
                    int code = resp.getCode();
                    LogUtils.debug("SendPayRequestTypeActivity", "onSuccess, url: " + url
                            + ",code:" + code);
                    if (code == 1) {
                        InsteadResp ir = resp.parseData(InsteadResp.class);
                        shareToWechat(ir.getUrl(), ir.getTitle(),
                                ir.getMessage());
                    } else {
                        handleHttpCodeError(url, resp.getCode(), resp.getErrmsg());
                    }
                }
            });

        } else {

            // Other src values use the session uid, an empty string, 1 and the price as text. For
            // example, 12.5f becomes "12.5".
            PayRParams params = new PayRParams(UserSessionManager.getInstance()
                    .getUid(), "", 1, price + "");

            showProgress(true);
            FeedApi.insteadRecharge("SendPayRequestTypeActivity", params, UserSessionManager
                    .getInstance().getToken(), new HttpManager.HttpCallback() {

                @Override
                public void onFailure(String url, Exception e) {
                    showProgress(false);
                    LogUtils.error("SendPayRequestTypeActivity", "onFailure:url" + url + ",Exception:" + e.getMessage());
                    handleHttpError(url, e);
                }

                @Override
                public void onSuccess(String url, HttpResp resp) {
                    showProgress(false);
                    int code = resp.getCode();
                    LogUtils.debug("SendPayRequestTypeActivity", "onSuccess, url: " + url
                            + ",code:" + code);
                    if (code == 1) {
                        InsteadResp ir = resp.parseData(InsteadResp.class);
                        // The url, title and message from this response go straight to the share;
                        // a non-1 code reaches the base error handler and nothing is shared.
                        shareToWechat(ir.getUrl(), ir.getTitle(),
                                ir.getMessage());
                    } else {
                        handleHttpCodeError(url, resp.getCode(), resp.getErrmsg());
                    }
                }
            });
        }
    }

    private void shareToWechat(String url, String title, String content) {
        // Shares to WeChat with a null image argument, using the server's title and message as the
        // shared text.
        shareHelper.share(ThirdShareHelper.ShareTo.WECHAT, (String) null, title, content, url);
    }

    @Override
    public void onShareResult(ThirdShareHelper.ShareTo shareTo, int errCode, String errDesc) {
        // Non-zero codes leave the screen open so the user can try again.
        if (errCode == 0) {
            if (this.src == 0) {
                finish();
            } else {
                ToastUtil.showToast(x.app().getString(
                        R.string.errcode_success));
                // The 500 ms delay comes after the success toast and before the screen finishes.
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }

                }, 500);
            }
        }
    }

    @Subscribe
    public void apliShareResult(SharepApliSultEvent event) {
        // A null event is ignored; an event type of 0 finishes the screen, the same as a zero
        // error code in onShareResult.
        if (event == null) {
            return;
        }

        int errCode = event.type;
        if (errCode == 0) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering and releasing the helper here matches the registration and creation in
        // onCreate.
        EventBusHolder.getInstance().getBus().unregister(this);
        shareHelper.release();

    }
}
