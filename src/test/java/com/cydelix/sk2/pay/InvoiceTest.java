/*
 * Walks the invoice path from the wallet. Two paid orders make an amount that can be invoiced. The
 * create screen refuses a missing title, and a full form leads to paying postage through the
 * pay-method screen. Alipay is made to refuse the postage, yet the history list must still show
 * the new invoice, while its postage order stays unpaid.
 */
package com.cydelix.sk2.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.cydelix.sk2.R;
import com.cydelix.sk2.pay.uikit.PayMethodActivity;
import com.cydelix.sk2.view.activity.invoice.CreateActivity;
import com.cydelix.sk2.view.activity.invoice.EnterActivity;
import com.cydelix.sk2.view.activity.invoice.HistoryDetailActivity;
import com.cydelix.sk2.view.activity.invoice.HistoryListActivity;
import com.cydelix.sk2.view.activity.main.MyMoneyActivity;
import com.cydelix.sk2.wxapi.WXPayEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Asking for an invoice (receipt/invoice), paying its postage, and the invoice history. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest extends PayTestBase {

    @Test
    public void requestAnInvoiceAndSeeItInTheHistory() {
        signIn();
        paidOrder("vid", 2);
        paidOrder("amount", 20);
        MyMoneyActivity wallet = open(MyMoneyActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyMoneyActivity.class));
        click(wallet, R.id.cashLayout);
        EnterActivity enter = openStarted(wallet, EnterActivity.class);
        click(enter, R.id.create_btn);
        CreateActivity create = openStarted(enter, CreateActivity.class);
        // what may be invoiced: the paid video (12) and recharge (20)
        waitFor("the amount hint", () -> String.valueOf(((android.widget.EditText) create.findViewById(R.id.count_ipt)).getHint()).contains("32"));

        // 30 is under the 32 that may be invoiced, so the refusal that follows must come from the
        // missing title.
        type(create, R.id.count_ipt, "30");
        // no title yet
        click(create, R.id.submit_button);
        assertEquals(create.getString(R.string.invoice_post_notitle), toast());

        type(create, R.id.title_ipt, "Li Wei");
        type(create, R.id.post_who_ipt, "Li Wei");
        type(create, R.id.post_phone_ipt, "13800000001");
        type(create, R.id.post_address_ipt, "1 Hospital Road");
        type(create, R.id.post_code_ipt, "100000");
        click(create, R.id.submit_button);

        // the postage (10) is paid next; Alipay refuses
        PayMethodActivity chooser = openStarted(create, PayMethodActivity.class);
        // When the chooser pays postage, its total line shows the invoice pay title instead of an
        // amount.
        assertEquals(chooser.getString(R.string.invoice_pay_title), text(chooser, R.id.total_txt));
        PayTask.answerNextPayWith("4000");
        click(chooser, R.id.alipay_pay);
        WXPayEntryActivity pay = openStarted(chooser, WXPayEntryActivity.class);
        waitFor("the Alipay answer", () -> pay.isFinishing());
        waitFor("the failure toast", () -> toast().equals(chooser.getString(R.string.video_pay_failure)));
        // The refused payment still leaves exactly one postage order on the server, and it is
        // unpaid.
        assertEquals(1, orders("postage").size());
        assertEquals(false, orders("postage").get(0).get("paid").getAsBoolean());

        // The enter screen is still alive under the create and pay screens, so its history button
        // is clicked directly.
        click(enter, R.id.history_btn);
        HistoryListActivity history = openStarted(enter, HistoryListActivity.class);
        ListView list = ((PullToRefreshListView) history.findViewById(R.id.content_list)).getRefreshableView();
        waitFor("the invoice row", () -> rows(list) == 1);
        // The first real row comes after any header rows, so its position equals the header count;
        // the click passes the adapter's own view and id, as a tap on that row would.
        int position = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        HistoryDetailActivity detail = openStarted(history, HistoryDetailActivity.class);
        assertTrue(text(detail, R.id.title_tv).contains("Li Wei"));
        assertTrue(text(detail, R.id.amount_tv).contains("30"));
    }
}
