/*
 * Form for requesting a new invoice: the user enters an amount no greater than a limit the server
 * reports, picks ordinary or VAT type (VAT reveals the company fields), picks a content option and
 * fills in postal details. The limit is fetched again on each resume, and each edit of the amount
 * field recomputes the amount, the over-limit warning and whether submit is enabled. Submitting
 * validates locally, posts to ReceiptApi and, on success, starts a postage payment for the
 * returned record id, whose outcome comes back through onResult. All requests carry the tag
 * "CreateActivity" so onDestroy can cancel them.
 */
package com.cydelix.sk2.view.activity.invoice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.param.InvoiceInfo;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.net.ReceiptApi;
import com.cydelix.sk2.pay.PayLauncher;
import com.cydelix.sk2.pay.PayResultListener;
import com.cydelix.sk2.pay.order.PostageOrder;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.component.ToastUtil;
import com.cydelix.sk2.view.widget.ClearableEditText;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建发票
 */
public class CreateActivity extends TitleBarActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, TextWatcher, PayResultListener {

    /**
     * Created and registered with the app id in onCreate.
     */
    private IWXAPI wxApi;

    // 可开发票额度
    private double maxAmount = 0;

    // 开发票金额,默认无
    private double amount = 0;

    //发票类型
    private int invoiceType = 1;//1表示普通发票;2表示增值发票

    //发票内容填写类型
    private int contentType = 1;

    /**
     * Record id from the submit response; it stays 0 when the response data cannot be parsed, and
     * startPay is still called with that value.
     */
    private int invoiceId = 0;

    private LinearLayout rootLayout;

    private ClearableEditText countInput;
    private TextView countAllButton;
    private TextView outWarnText;

    private RadioGroup typeGroup;
    private RadioButton commonTypeButton;
    private RadioButton vatTypeButton;
    private ClearableEditText titleInput;

    private LinearLayout companyInfoLayout;
    private ClearableEditText registerIdInput;
    private ClearableEditText bankNameInput;
    private ClearableEditText bankAccountInput;
    private ClearableEditText registerAddressInput;

    private RadioGroup contentGroup;
    private RadioButton content1Button;
    private RadioButton content2Button;

    private ClearableEditText postNameInput;
    private ClearableEditText postPhoneInput;
    private ClearableEditText postAddressInput;
    private ClearableEditText postCodeInput;

    private Button submitButton;

    /**
     * Starts the screen with no extras; all data is loaded by the activity itself.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CreateActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_invoice);
        showHeader();
        setTitle(R.string.invoice_create_title);

        // The same app id string is used to create the API handle and to register it.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxApi.registerApp("YOUR_WX_APP_ID");

        findViews();

        countAllButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        typeGroup.setOnCheckedChangeListener(this);
        contentGroup.setOnCheckedChangeListener(this);

        // The watcher makes refreshAmountState run after every change to the amount field,
        // including changes made by code.
        countInput.addTextChangedListener(this);
        // Pressing done on the last field submits only when the submit button is enabled, so the
        // IME path obeys the same limit check as the button; the done action is consumed either
        // way, other actions are not.
        postCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (submitButton.isEnabled()) {
                        submitInvoice();
                    }
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than only in onCreate refreshes the limit each time the screen
        // comes back to the front.
        loadAvailableAmount();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.count_all_btn:
                // Fills in the whole available amount as a double string, e.g. 150 becomes
                // "150.0"; the text watcher then recomputes amount and the button state.
                countInput.setText(String.valueOf(maxAmount));
                break;
            case R.id.submit_button:
                submitInvoice();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both radio groups share this listener; the checked id alone tells which group changed. A
        // type change also swaps the company block and the title hint, while a content change only
        // records the choice.
        switch (checkedId){
            case R.id.common_type:
                invoiceType = 1;
                companyInfoLayout.setVisibility(View.GONE);
                titleInput.setHint(R.string.invoice_common_title);
                break;
            case R.id.vat_type:
                invoiceType = 2;
                companyInfoLayout.setVisibility(View.VISIBLE);
                titleInput.setHint(R.string.invoice_vat_title);
                break;
            case R.id.content_1_radio:
                contentType = 1;
                break;
            case R.id.content_2_radio:
                contentType = 2;
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        refreshAmountState();
    }

    @Override
    public void onResult(int resultCode, String errorMsg) {
        // RESULT_OK shows a dialog whose button closes this screen; any other code leaves the form
        // open and shows a toast only when an error message was given.
        if (resultCode == Activity.RESULT_OK) {
            PromptDialogUtils.showSingleButtonDialog(this, null, getString(R.string.invoice_create_success_msg), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            if (!TextUtils.isEmpty(errorMsg)) {
                ToastUtil.show(errorMsg);
            }
        }
    }


    private void findViews() {

        rootLayout		= (LinearLayout)				findViewById(R.id.activity_enter_invoice);

        countInput		= (ClearableEditText)			findViewById(R.id.count_ipt);
        countAllButton	= (TextView)					findViewById(R.id.count_all_btn);
        outWarnText		= (TextView)					findViewById(R.id.out_warn_tv);

        typeGroup		= (RadioGroup)					findViewById(R.id.type_group);
        commonTypeButton= (RadioButton)					findViewById(R.id.common_type);
        vatTypeButton	= (RadioButton)					findViewById(R.id.vat_type);
        titleInput		= (ClearableEditText)			findViewById(R.id.title_ipt);

        companyInfoLayout= (LinearLayout)				findViewById(R.id.company_info_layout);
        registerIdInput = (ClearableEditText) 			findViewById(R.id.register_id_ipt);
        bankNameInput	= (ClearableEditText)			findViewById(R.id.bank_name_ipt);
        bankAccountInput= (ClearableEditText) 			findViewById(R.id.bank_account_ipt);
        registerAddressInput = (ClearableEditText) 		findViewById(R.id.reg_address_ipt);

        contentGroup	= (RadioGroup)					findViewById(R.id.content_group);
        content1Button	= (RadioButton)					findViewById(R.id.content_1_radio);
        content2Button	= (RadioButton) 				findViewById(R.id.content_2_radio);

        postNameInput	= (ClearableEditText) 			findViewById(R.id.post_who_ipt);
        postPhoneInput	= (ClearableEditText) 			findViewById(R.id.post_phone_ipt);
        postAddressInput= (ClearableEditText) 			findViewById(R.id.post_address_ipt);
        postCodeInput	= (ClearableEditText) 			findViewById(R.id.post_code_ipt);
        submitButton	= (Button) 						findViewById(R.id.submit_button);
    }


    /**
     * The postage order has a fixed price of 10.0, and this activity is passed as the result
     * listener so the outcome arrives in onResult.
     */
    private void startPay(int rid) {
        PostageOrder order = new PostageOrder(rid, 10.0);
        PayLauncher.pay(this, order, this);
    }

    private void submitInvoice() {

        InvoiceInfo info = new InvoiceInfo();
        // Uses the amount computed by the last refreshAmountState call rather than re-reading the
        // field, narrowed from double to float.
        info.setAmount((float) amount);

        info.setType(invoiceType);
        info.setTitle(titleInput.getText().toString());

        info.setTax_number(registerIdInput.getText().toString());
        info.setBank_account_name(bankNameInput.getText().toString());
        info.setBank_account_number(bankAccountInput.getText().toString());
        info.setRegistered_address(registerAddressInput.getText().toString());

        info.setContent(contentType);
        // The recipient name input goes into the address field, and the postal address into
        // mailing_address.
        info.setAddress(postNameInput.getText().toString());
        info.setPhone(postPhoneInput.getText().toString());
        info.setMailing_address(postAddressInput.getText().toString());
        info.setPostcode(postCodeInput.getText().toString());
        // Fixed at 10.0, the same figure startPay uses for the postage order.
        info.setPrice(10.0F);

        // Checks run in a fixed order and stop at the first failure with one toast; for example an
        // amount of 0 with an empty title only reports the missing amount.
        if (amount <= 0) {
            ToastUtil.show(getString(R.string.invoice_post_noamount));
            return;
        }

        if (StringUtil.isEmpty(info.getTitle())) {
            ToastUtil.show(getString(R.string.invoice_post_notitle));
            return;
        }

        // 当发票类型为增值时必须要求填入公司税号，开户行等信息，如果类型为普通，这些不用填
        if (invoiceType == 2) {
            if (StringUtil.isEmpty(info.getTax_number())) {
                ToastUtil.show(getString(R.string.invoice_post_notxnumber));
                return;
            }

            if (StringUtil.isEmpty(info.getBank_account_name())) {
                ToastUtil.show(getString(R.string.invoice_post_nobankname));
                return;
            }

            if (StringUtil.isEmpty(info.getBank_account_number())) {
                ToastUtil.show(getString(R.string.invoice_post_nobanknumber));
                return;
            }

            if (StringUtil.isEmpty(info.getRegistered_address())) {
                ToastUtil.show(getString(R.string.invoice_post_noreaddress));
                return;
            }
        }

        // Postal fields are required for both invoice types.
        if (StringUtil.isEmpty(info.getAddress())) {
            ToastUtil.show(getString(R.string.invoice_post_noname));
            return;
        }
        if (StringUtil.isEmpty(info.getPhone())) {
            ToastUtil.show(getString(R.string.invoice_post_nophone));
            return;
        }
        if (StringUtil.isEmpty(info.getMailing_address())) {
            ToastUtil.show(getString(R.string.invoice_post_noaddress));
            return;
        }
        if (StringUtil.isEmpty(info.getPostcode())) {
            ToastUtil.show(getString(R.string.invoice_post_nocode));
            return;
        }

        // 向服务器提交创建发票的请求，完成后则跳转到支付页
        ReceiptApi.submitInvoice("CreateActivity", info,
                UserSessionManager.getInstance().getToken() , new HttpManager.HttpCallback() {
                    @Override
                    public void onFailure(String s, Exception e) {
                        handleHttpError(s, e);
                    }

                    @Override
                    public void onSuccess(String s, HttpResp httpResp) {
                        // A code of 1 means success; the new record id is read from the "rid" key
                        // of the data JSON.
                        if (httpResp.getCode() == 1) {

                            try {
                                JSONObject jsonData = new JSONObject(httpResp.getData());
                                invoiceId = jsonData.getInt("rid");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A parse failure is logged and the id falls back to 0.
                                invoiceId = 0;
                            }

                            // 提交成功后，立刻启动支付行为
                            startPay(invoiceId);

                        } else {
                            // Any other code is passed to the shared handler and no payment
                            // starts.
                            handleHttpCodeError(s, httpResp.getCode(), httpResp.getErrmsg());
                        }
                    }
                });
    }

    /**
     * Asks the server for the invoice limit; a failed request or a code other than 1 resets the
     * limit to 0.
     */
    private void loadAvailableAmount() {
        ReceiptApi.getReceiptCount("CreateActivity", UserSessionManager.getInstance().getToken(), new HttpManager.HttpCallback() {
            @Override
            public void onFailure(String s, Exception e) {
                // This path does not call refreshAmountState, so the hint and the button keep
                // their old state until the next edit.
                handleHttpError(s, e);
                // 失败时，可开发票额度为0
                maxAmount = 0;
            }

            @Override
            public void onSuccess(String s, HttpResp httpResp) {
                if (httpResp.getCode() == 1) {
                    try {
                        JSONObject jsonData = new JSONObject(httpResp.getData());
                        maxAmount = jsonData.getDouble("count");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        maxAmount = 0;
                    }
                    // Only a successful response recomputes the hint and button state with the new
                    // limit.
                    refreshAmountState();
                } else {
                    maxAmount = 0;
                    handleHttpCodeError(s, httpResp.getCode(), httpResp.getErrmsg());
                }
            }
        });
    }

    // 刷新开发票金额状态，主要是计算、显示当前可用开发票额度，按钮是否可用等
    private void refreshAmountState() {
        // The hint always shows the current limit, formatted as a price.
        countInput.setHint(getString(R.string.invoice_can_count_hint, CommonUtils.formatPrice((float) maxAmount)));
        try {
            String amountStr = countInput.getText().toString();
            // Empty or non-numeric text throws NumberFormatException and falls back to 0; for
            // example "12.5" gives 12.5, and with a limit of 10 that disables submit.
            amount = Double.valueOf(amountStr);
        } catch (NumberFormatException nfe) {
            amount = 0;
        }
        // An amount of 0 is never over the limit, so the button stays enabled and submitInvoice
        // rejects it with its own toast.
        if (amount > maxAmount) {
            // 如果超额，提示可开发票金额不足
            outWarnText.setVisibility(View.VISIBLE);
            // 不可提交发票，提交按钮不可用
            submitButton.setEnabled(false);
        } else {
            // INVISIBLE keeps the warning's space in the layout, so the form does not shift when
            // it toggles.
            outWarnText.setVisibility(View.INVISIBLE);
            // 可提交发票，提交按钮可用
            submitButton.setEnabled(true);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every pending request with this screen's tag, so no callback runs against a
        // destroyed activity.
        HttpManager.getInstance().cancelCallsWithTag("CreateActivity");
    }
}
