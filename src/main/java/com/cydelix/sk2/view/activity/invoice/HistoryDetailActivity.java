/*
 * Read-only detail screen for one invoice, passed in as a serializable InvoiceInfo extra under
 * "extra_invoice". onCreate reads that extra once, hides the VAT-only rows for type 1 invoices and
 * fills each row as a label followed by the value. No data is fetched from the network here, so
 * the extra is the only data source.
 */
package com.cydelix.sk2.view.activity.invoice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.entry.param.InvoiceInfo;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;

/**
 * 开发票详细信息
 */
public class HistoryDetailActivity extends TitleBarActivity {

    private TextView titleText;
    private TextView registerIdText;
    private TextView bankNameText;
    private LinearLayout registerAddressLayout;
    private TextView registerAddressText;
    private TextView contentText;
    private TextView amountText;
    private TextView timeText;
    private TextView postNameText;
    private TextView postPhoneText;
    private TextView postAddressText;
    private TextView postCodeText;

    private InvoiceInfo invoice;

    /**
     * onCreate reads this key with getSerializableExtra, so the invoice has to be stored as a
     * Serializable under exactly this key.
     */
    public static void start(Context context, InvoiceInfo invoiceInfo) {
        Intent intent = new Intent(context, HistoryDetailActivity.class);
        intent.putExtra("extra_invoice", invoiceInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_history_detail);
        showHeader();
        setTitle(R.string.invoice_detail);
        // The screen depends on this extra; without it invoice is null and the first getter call
        // below throws.
        invoice = (InvoiceInfo) getIntent().getSerializableExtra("extra_invoice");
        titleText 			= (TextView) 			findViewById(R.id.title_tv);
        registerIdText 		= (TextView) 			findViewById(R.id.register_id_tv);
        bankNameText 		= (TextView) 			findViewById(R.id.bank_name_tv);
        registerAddressLayout= (LinearLayout) 	    findViewById(R.id.register_address_layout);
        registerAddressText = (TextView) 			findViewById(R.id.register_address_tv);
        contentText 		= (TextView) 			findViewById(R.id.content_tv);
        amountText 			= (TextView) 			findViewById(R.id.amount_tv);
        timeText 			= (TextView) 			findViewById(R.id.time_tv);
        postNameText 		= (TextView) 			findViewById(R.id.post_name_tv);
        postPhoneText 		= (TextView) 			findViewById(R.id.post_phone_tv);
        postAddressText 	= (TextView) 			findViewById(R.id.post_address_tv);
        postCodeText 		= (TextView) 			findViewById(R.id.post_code_tv);

        // Type 1, the ordinary invoice in CreateActivity, hides the tax number, bank name and
        // registered address rows; any other type leaves them visible. The hidden rows are still
        // filled below.
        if (invoice.getType() == 1) {
            registerIdText.setVisibility(View.GONE);
            bankNameText.setVisibility(View.GONE);
            registerAddressLayout.setVisibility(View.GONE);
        }
        setLabeledText(titleText, R.string.invoice_detail_title_detail, invoice.getTitle());
        setLabeledText(registerIdText, R.string.invoice_vat_register_id, invoice.getTax_number());
        setLabeledText(bankNameText, R.string.invoice_vat_bank_name, invoice.getBank_account_name());
        // The registered and postal addresses are set as plain text, without a label prefix.
        registerAddressText.setText(invoice.getRegistered_address());
        // A content value of 1 maps to the first content string and any other value to the second.
        setLabeledText(contentText, R.string.invoice_detail_content_detail, invoice.getContent() == 1 ? getString(R.string.invoice_detail_content_1) : getString(R.string.invoice_detail_content_2));
        // The float amount goes through String.valueOf before formatting, so 100 is shown as
        // "100.0" inside the money_unit string.
        setLabeledText(amountText, R.string.invoice_amount_detail, getString(R.string.money_unit, String.valueOf(invoice.getAmount())));
        setLabeledText(timeText, R.string.invoice_create_time_detail, CommonUtils.formatDateTime(invoice.getCreated_at()));
        // The address field holds the recipient name, since CreateActivity fills it from the
        // recipient input.
        setLabeledText(postNameText, R.string.invoice_post_who_detail, invoice.getAddress());
        setLabeledText(postPhoneText, R.string.invoice_post_phone, invoice.getPhone());
        postAddressText.setText(invoice.getMailing_address());
        setLabeledText(postCodeText, R.string.invoice_post_code, invoice.getPostcode());
    }


    /**
     * The label and value are joined directly with no separator; a null value shows as the text
     * "null", following Java string concatenation.
     */
    private void setLabeledText(TextView textView, @StringRes int labelRes, String data) {
        textView.setText(getString(labelRes) + data);
    }
}
