/*
 * Drives two voucher flows through the app's screens under Robolectric, using the sign-in, open,
 * click, text and wait helpers of PayTestBase. The first opens the voucher list from the wallet,
 * reads the unused and used counts from the tab labels and then switches tabs. The second starts a
 * coupon payment for a video order, picks the one usable voucher in the chooser and checks the
 * order the server recorded.
 */
package com.cydelix.sk2.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.entry.v2.EFeed;
import com.cydelix.sk2.pay.order.FeedOrder;
import com.cydelix.sk2.pay.ui.voucher.VoucherListActivity;
import com.cydelix.sk2.pay.ui.voucher.VoucherValidListActivity;
import com.cydelix.sk2.view.activity.main.MyMoneyActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** My vouchers (tabs unused/used) and choosing a voucher to pay for a video. */
@RunWith(RobolectricTestRunner.class)
public class VoucherTest extends PayTestBase {

    private final List<Integer> results = new ArrayList<>();
    /**
     * Collects each result code the pay flow reports back; it is the callback handed to
     * PayLauncher.payWithMethod.
     */
    private final PayResultListener listener = (code, msg) -> results.add(code);

    @Test
    public void myVouchersShowTheirCounts() {
        signIn();
        MyMoneyActivity wallet = open(MyMoneyActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyMoneyActivity.class));
        click(wallet, R.id.voucher_layout);
        VoucherListActivity vouchers = openStarted(wallet, VoucherListActivity.class);
        // Each tab label carries its count in brackets, so one unused voucher and no used voucher
        // show as (1) and (0).
        waitFor("the unused count", () -> text(vouchers, R.id.unused).contains("(1)"));
        waitFor("the used count", () -> text(vouchers, R.id.used).contains("(0)"));

        // the used tab is chosen with a tap
        click(vouchers, R.id.used);
        // After the tap on the used tab, the ViewPager must sit on page index 1, with the unused
        // tab at 0.
        assertEquals(1, ((android.support.v4.view.ViewPager) vouchers.findViewById(R.id.fragment_content)).getCurrentItem());
    }

    @Test
    public void payForAVideoWithAVoucher() {
        signIn();
        // The feed is built from JSON with id 3 and video_id 3, which is why the recorded order is
        // later expected to carry fid 3.
        EFeed feed = new Gson().fromJson("{\"id\":3,\"price\":30.0,\"extra\":{\"video_id\":3}}", EFeed.class);
        // A plain activity that has been set up serves as the caller, so the voucher chooser it
        // starts can be taken from it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PayLauncher.payWithMethod(caller, PayMethod.Coupon, new FeedOrder(feed, FeedOrder.PayType.YEARLY), listener);
        VoucherValidListActivity choose = openStarted(caller, VoucherValidListActivity.class);

        ListView list = ((PullToRefreshListView) choose.findViewById(R.id.content_list)).getRefreshableView();
        waitFor("the usable voucher", () -> rows(list) == 1);
        // A ListView with header rows counts them in its adapter positions, so the first voucher
        // row sits at getHeaderViewsCount(); with no header this is 0.
        int position = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        assertTrue(dialogText().contains("Video voucher"));
        clickDialogOk();

        // Waits until some video order has a voucherId, then takes the first such order; choosing
        // the voucher leaves it with voucher V1, feed 3 and paid still false.
        waitFor("the voucher order", () -> orders("video").stream().anyMatch(o -> o.has("voucherId")));
        JsonObject order = orders("video").stream().filter(o -> o.has("voucherId")).findFirst().get();
        assertEquals("V1", order.get("voucherId").getAsString());
        assertEquals(3, order.get("fid").getAsInt());
        assertEquals(false, order.get("paid").getAsBoolean());
    }
}
