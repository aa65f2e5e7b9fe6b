/*
 * Tests PayLauncher with the pay-method chooser. Each test starts from a bare Activity, launches
 * an order with a listener, and follows the intents that the chooser and WXPayEntryActivity start.
 * The listener lists collect the codes the pay flow reports: an empty list means nothing was
 * reported, 0 marks a cancel and -1 a paid answer. Server orders are read after each step to show
 * when an order is booked and whether it is paid.
 */
package com.cydelix.sk2.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.cydelix.sk2.R;
import com.cydelix.sk2.entry.v2.EFeed;
import com.cydelix.sk2.pay.order.FeedOrder;
import com.cydelix.sk2.pay.order.MemberOrder;
import com.cydelix.sk2.pay.uikit.PayMethodActivity;
import com.cydelix.sk2.view.activity.main.MyPaymentsActivity;
import com.cydelix.sk2.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Paying for a membership through the pay-method screen: Alipay answers unpaid, so the user is back
 * on the chooser and nothing is booked; only when the test makes Alipay answer paid does the caller
 * hear -1, and once the server has the order paid the payment shows in the wallet.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends PayTestBase {

    /** Held here: the pay screens keep their listener only weakly. */
    private final List<Integer> results = new ArrayList<>();
    /**
     * Appends each reported code in order, so the first report is at index 0 and the list size
     * counts the reports.
     */
    private final PayResultListener listener = (code, msg) -> results.add(code);
    private final List<Integer> earlierResults = new ArrayList<>();
    /**
     * A second listener for the feed order in chooserStartedAgainShowsTheNewOrder, kept apart so
     * its reports cannot be mixed with the membership's.
     */
    private final PayResultListener earlierListener = (code, msg) -> earlierResults.add(code);

    @Test
    public void alipayUnpaidThenPaid() {
        signIn();
        // A bare Activity is the caller; setup() takes it to resumed so it can start the chooser.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PayLauncher.pay(caller, new MemberOrder("1", 68.0), listener);

        PayMethodActivity chooser = openStarted(caller, PayMethodActivity.class);
        // The balance view turns visible only once the wallet answer has arrived, so the chooser
        // is taken as loaded from then on.
        waitFor("the wallet balance", () -> chooser.findViewById(R.id.balancePrice).getVisibility() == View.VISIBLE);
        assertTrue(text(chooser, R.id.payment_amount).startsWith("68"));
        // a membership can't be paid with a voucher or by a friend
        assertEquals(View.GONE, chooser.findViewById(R.id.coupon_pay).getVisibility());
        assertEquals(View.GONE, chooser.findViewById(R.id.friend_pay).getVisibility());

        // Alipay answers unpaid (the user left it): back on the chooser, nothing reported, nothing booked
        click(chooser, R.id.alipay_pay);
        // waitStarted is used instead of openStarted so the pay method extra can be checked before
        // the pay screen is built.
        Intent payIntent = waitStarted(chooser);
        assertEquals("AliPay", payIntent.getStringExtra("extra_pay_method"));
        WXPayEntryActivity pay = open(WXPayEntryActivity.class, payIntent);
        waitFor("the unpaid answer", () -> pay.isFinishing());
        assertFalse(chooser.isFinishing());
        assertTrue(results.isEmpty());
        // The unpaid answer still booked one member order, and it is unpaid; the paid path below
        // adds to this count.
        List<JsonObject> orders = orders("member");
        assertEquals(1, orders.size());
        assertFalse(orders.get(0).get("paid").getAsBoolean());

        // paid path: Alipay answers paid (the test's own call), the caller hears -1 and the chooser closes
        PayTask.answerNextPayWith("9000");
        click(chooser, R.id.alipay_pay);
        WXPayEntryActivity paid = openStarted(chooser, WXPayEntryActivity.class);
        waitFor("the paid answer", () -> !results.isEmpty());
        assertEquals(-1, (int) results.get(0));
        assertTrue(chooser.isFinishing());
        assertTrue(paid.isFinishing());
        // the membership shows in the wallet's payments once the server has the money (the test's own call)
        orders = orders("member");
        // Each Alipay attempt booked its own order, so the paid attempt is index 1, and only that
        // one is set paid on the server.
        assertEquals(2, orders.size());
        assertTrue(server.setOrderPaid(orders.get(1).get("ordersn").getAsString()));
        MyPaymentsActivity payments = open(MyPaymentsActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyPaymentsActivity.class));
        ListView list = ((PullToRefreshListView) payments.findViewById(R.id.content_list)).getRefreshableView();
        // One row only: the first order, still unpaid, must not be listed.
        waitFor("the membership payment", () -> rows(list) == 1);
    }

    @Test
    public void cancellingReportsZeroToTheCaller() {
        signIn();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PayLauncher.pay(caller, new MemberOrder("1", 68.0), listener);
        PayMethodActivity chooser = openStarted(caller, PayMethodActivity.class);

        // Checked without waiting: the cancel must finish the chooser and report 0 at once, and no
        // member order may exist because no method was tried.
        click(chooser, R.id.cancel_btn);
        assertTrue(chooser.isFinishing());
        assertEquals(1, results.size());
        assertEquals(0, (int) results.get(0));
        assertTrue(orders("member").isEmpty());
    }

    @Test
    public void chooserStartedAgainShowsTheNewOrder() {
        signIn();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A feed order for video 3 at 30.0 is parsed from JSON so the chooser first shows a case
        // where friend pay is offered.
        EFeed feed = new Gson().fromJson("{\"id\":3,\"price\":30.0,\"extra\":{\"video_id\":3}}", EFeed.class);
        PayLauncher.pay(caller, new FeedOrder(feed, FeedOrder.PayType.ONCE), earlierListener);
        // Built through a controller rather than open(), because newIntent must later reach this
        // same instance.
        ActivityController<PayMethodActivity> controller = Robolectric.buildActivity(PayMethodActivity.class, waitStarted(caller)).setup();
        PayMethodActivity chooser = controller.get();
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.friend_pay).getVisibility());

        // a membership asked for while the chooser is open reaches the same screen
        PayLauncher.pay(chooser, new MemberOrder("1", 68.0), listener);
        Intent again = waitStarted(chooser);
        assertEquals(PayMethodActivity.class.getName(), again.getComponent().getClassName());
        controller.newIntent(again);
        assertTrue(text(chooser, R.id.payment_amount).startsWith("68"));
        assertEquals(View.GONE, chooser.findViewById(R.id.coupon_pay).getVisibility());
        assertEquals(View.GONE, chooser.findViewById(R.id.friend_pay).getVisibility());

        click(chooser, R.id.cancel_btn);
        // Only the membership listener is checked, so results holds a single 0; earlierResults is
        // not asserted.
        assertEquals(1, results.size());
        assertEquals(0, (int) results.get(0));
    }

    @Test
    public void walletTooLowOffersARecharge() {
        signIn();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // the yearly plan (698) is more than the wallet holds (70)
        PayLauncher.pay(caller, new MemberOrder("2", 698.0), null);
        PayMethodActivity chooser = openStarted(caller, PayMethodActivity.class);

        click(chooser, R.id.wallet_pay);
        // Wallet pay asks for confirmation in a dialog first; its OK lets the pay screen start.
        clickDialogOk();
        WXPayEntryActivity pay = openStarted(chooser, WXPayEntryActivity.class);
        waitFor("the wallet answer", () -> pay.isFinishing());
        waitFor("the recharge offer", () -> dialogText().contains(chooser.getString(R.string.video_play_rebalance_not_enough_msg)));
        assertFalse(chooser.isFinishing());
    }

    @Test
    public void wechatWithoutTheAppFailsBeforeAnyOrder() {
        signIn();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PayLauncher.pay(caller, new MemberOrder("1", 68.0), listener);
        PayMethodActivity chooser = openStarted(caller, PayMethodActivity.class);

        click(chooser, R.id.wechat_pay);
        // The pay screen still starts, but WeChat is missing in the test environment, so it
        // finishes with the unsupported toast; an empty report list and no member order show that
        // the failure comes before any order is made.
        WXPayEntryActivity pay = openStarted(chooser, WXPayEntryActivity.class);
        waitFor("the failure", () -> pay.isFinishing());
        assertEquals(chooser.getString(R.string.wechatsdk_demo_not_support_api_hint), toast());
        assertTrue(results.isEmpty());
        assertTrue(orders("member").isEmpty());
    }
}
