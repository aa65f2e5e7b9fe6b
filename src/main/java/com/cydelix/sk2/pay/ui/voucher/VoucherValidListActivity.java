/*
 * Lets the user pay an order with one of their valid vouchers. onCreate reads the result listener
 * and order from the Intent, keeps the order id as an int and shows a type 1 VoucherListFragment.
 * An item click opens a confirm dialog with the voucher's validity text, and confirming posts the
 * voucher payment for that order. Every outcome ends in finishWithResult: -1 for success, 20 for
 * failure after a message dialog, and 0 for cancel.
 */
package com.cydelix.sk2.pay.ui.voucher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.ErrorHandler;
import com.cydelix.sk2.data.remote.RespCallback;
import com.cydelix.sk2.data.remote.RespException;
import com.cydelix.sk2.data.remote.api.PayApi;
import com.cydelix.sk2.entry.param.CouponPay;
import com.cydelix.sk2.entry.resp.VoucherInfo;
import com.cydelix.sk2.entry.resp.VoucherPayResp;
import com.cydelix.sk2.pay.PayOrder;
import com.cydelix.sk2.pay.PayResultListener;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;

import java.util.Calendar;

/**
 * 有效优惠券列表
 */

public class VoucherValidListActivity extends TitleBarActivity implements AdapterView.OnItemClickListener {

    /**
     * Stays 0 when no order arrives or its id is not a decimal integer; that value is still sent
     * in the payment request.
     */
    private int orderId;

    private PayResultListener listener;
    private PayOrder order;

    private Fragment currentFragment;
    private PayApi couponService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_valid_list);
        showHeader();

        setTitle(R.string.voucher_valid_list_title);

        couponService = ApiClient.createService(PayApi.class);

        Intent intent = getIntent();
        listener = (PayResultListener) intent.getSerializableExtra("extra_listener");
        order = (PayOrder) intent.getSerializableExtra("extra_order");
        if (null != order) {
            try {
                // An id of 123 gives 123. An id such as A1 throws here, and orderId keeps its
                // default.
                orderId = Integer.valueOf(order.getId());
            } catch (NumberFormatException ignore) {
            }
        }
        currentFragment = VoucherListFragment.newInstance(1);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_content, currentFragment)
                .commit();

        findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPay();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        cancelPay();
    }

    private void cancelPay() {
        // Code 0 takes the direct branch of finishWithResult: the listener gets the cancel message
        // and the screen closes.
        finishWithResult(0, getString(R.string.video_pay_cancel));
        finish();
    }

    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked row's adapter item is taken as a VoucherInfo. It is captured for the confirm
        // button, which pays with its id.
        final VoucherInfo voucher = (VoucherInfo) parent.getAdapter().getItem(position);
        final String content = buildValidityText(voucher);
        PromptDialogUtils.showCustomOkCancelDialog(VoucherValidListActivity.this,
                getString(R.string.dialog_conupon_title, voucher.getTypeName()),
                content,
                getString(R.string.video_play_buyok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payWithVoucher(orderId, voucher.getId());
                    }
                });
    }

    /**
     * 结束Activity，结果码为 20 时先弹出提示
     */
    private void finishWithResult(final int resultCode, final String msg) {
        // On 20, the message goes into a dialog, and the listener is called with a null message
        // only after the user dismisses it. Other codes notify with msg and close right away.
        if (resultCode == 20) {
            PromptDialogUtils.showSingleButtonDialog(this, null, msg, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onResult(resultCode, null);
                    }
                    VoucherValidListActivity.this.finish();
                }
            });
        } else {
            if (listener != null) {
                listener.onResult(resultCode, msg);
            }
            finish();
        }
    }

    private String buildValidityText(VoucherInfo info) {
        String validiLabel = info.getContent();
        int videoTpyeValidity = info.getVideo_time();
        // A positive video_time counts as days from now, so 7 shows today's date plus seven days.
        // Otherwise, the voucher's own content is shown.
        if (videoTpyeValidity > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, videoTpyeValidity);
            String date = CommonUtils.formatDate(calendar.getTimeInMillis());
            validiLabel = getResources().getString(R.string.dialog_share_detail_vordate, date);
        }
        return validiLabel;
    }

    private void payWithVoucher(int orderId, String voucherId) {
        // Progress shows in onStart and hides in onStateChanged.
        requestWithHandler(
                couponService.payVoucher(new CouponPay(orderId, voucherId)),
                new RespCallback<VoucherPayResp>() {

                    @Override
                    public void onStart() {
                        showProgress(true);
                    }

                    @Override
                    public void onSuccess(VoucherPayResp resp) {
                        // Status 1 is success and reports -1 with the server message. Any other
                        // status, or a null body, reports 20 with an error text.
                        if (resp != null) {
                            if (resp.getStatus() == 1) {
                                finishWithResult(-1, resp.getMsg());
                            } else {
                                finishWithResult(20, resp.getErrorMsg());
                            }
                        } else {
                            finishWithResult(20, "数据错误");
                        }
                    }

                    @Override
                    public void onStateChanged(State state) {
                        showProgress(false);
                    }
                },
                new ErrorHandler() {
                    @Override
                    public boolean handle(Throwable throwable) {
                        // A RespException is shown with its own message; any other throwable gets
                        // the generic network-error string.
                        String errMsg = throwable instanceof RespException ? throwable.getMessage() : getString(R.string.video_pay_network);
                        finishWithResult(20, errMsg);
                        return true;
                    }
                });
    }
}
