/*
 * Covers the Alipay recharge screen, opened from the wallet and from PayLauncher. The first test
 * runs a refused Alipay answer and then a paid one, and checks the recharge orders after each. It
 * then leaves the success screen and proves that the history lists a recharge only once the server
 * has it paid. The second test checks that OK turns off for an amount over the limit and back on
 * when a preset is picked.
 */
package com.cydelix.sk2.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.cydelix.sk2.R;
import com.cydelix.sk2.pay.order.RechargeOrder;
import com.cydelix.sk2.pay.ui.activity.AliWxRechargeActivity;
import com.cydelix.sk2.pay.ui.activity.RechargeSuccActivity;
import com.cydelix.sk2.pay.uikit.RechargeMethodActivity;
import com.cydelix.sk2.view.activity.main.MyMoneyActivity;
import com.cydelix.sk2.view.activity.money.RechargeHistoryActivity;
import com.cydelix.sk2.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Recharging the wallet with Alipay from the wallet screen. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest extends PayTestBase {

    @Test
    public void alipayRechargeStaysUnpaidUntilConfirmed() {
        signIn();
        // One paid recharge is seeded first, so the history already has one row and the recharge
        // order count starts at 1.
        paidOrder("amount", 20);
        MyMoneyActivity wallet = open(MyMoneyActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyMoneyActivity.class));
        click(wallet, R.id.recharge_btn);
        RechargeMethodActivity methods = openStarted(wallet, RechargeMethodActivity.class);
        // The alipay view must carry the Alipay label before it is clicked.
        assertTrue(texts(methods.findViewById(R.id.alipay)).contains(methods.getString(R.string.video_play_apliy)));
        click(methods, R.id.alipay);
        AliWxRechargeActivity amount = openStarted(methods, AliWxRechargeActivity.class);

        // own amount chosen but nothing typed: asked for an amount
        click(amount, R.id.btn_other);
        click(amount, R.id.recharge_ok);
        assertTrue(dialogText().contains(amount.getString(R.string.money_recharge_empty_money)));
        clickDialogOk();

        type(amount, R.id.recharge_money, "30");
        // Alipay refuses the payment
        PayTask.answerNextPayWith("4000");
        click(amount, R.id.recharge_ok);
        WXPayEntryActivity pay = openStarted(amount, WXPayEntryActivity.class);
        waitFor("the Alipay answer", () -> pay.isFinishing());
        waitFor("the failure toast", () -> toast().equals(amount.getString(R.string.video_pay_failure)));
        assertFalse(amount.isFinishing());

        // Two recharges: the seeded paid one and the one just refused, which keeps its amount of
        // 30 and stays unpaid.
        List<JsonObject> recharges = orders("recharge");
        assertEquals(2, recharges.size());
        JsonObject created = recharges.get(1);
        assertEquals(30.0, created.get("amount").getAsDouble(), 0.001);
        assertFalse(created.get("paid").getAsBoolean());

        // Alipay answers paid this time (the test's own call): the success screen shows the amount once,
        // and its 完成 leaves it without a second one
        PayTask.answerNextPayWith("9000");
        click(amount, R.id.recharge_ok);
        WXPayEntryActivity paid = openStarted(amount, WXPayEntryActivity.class);
        // The success screen is the second activity the amount screen started, after the pay
        // screen, and is read in that order from its started queue.
        RechargeSuccActivity success = openStarted(amount, RechargeSuccActivity.class);
        assertTrue(text(success, R.id.priceTip).contains("30"));
        assertTrue(paid.isFinishing());
        // right3 must finish the success screen without starting another activity.
        click(success, R.id.right3);
        assertTrue(success.isFinishing());
        assertEquals(null, shadowOf(success).getNextStartedActivity());

        // only the recharge paid before is listed until the new one is confirmed paid
        RechargeHistoryActivity history = open(RechargeHistoryActivity.class, new Intent(wallet, RechargeHistoryActivity.class));
        ListView list = ((PullToRefreshListView) history.findViewById(R.id.content_list)).getRefreshableView();
        waitFor("one recharge", () -> rows(list) == 1);
        // created is the refused order of 30; setting it paid by its ordersn is what the second
        // history row waits on.
        assertTrue(server.setOrderPaid(created.get("ordersn").getAsString()));
        // A fresh history screen is opened because the first one has already loaded its list.
        RechargeHistoryActivity after = open(RechargeHistoryActivity.class, new Intent(wallet, RechargeHistoryActivity.class));
        ListView afterList = ((PullToRefreshListView) after.findViewById(R.id.content_list)).getRefreshableView();
        waitFor("two recharges", () -> rows(afterList) == 2);
    }

    @Test
    public void presetAfterTooMuchTypedEnablesOkAgain() {
        signIn();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the amount screen directly with AliPay chosen; no listener is passed, since only
        // the button state is checked.
        PayLauncher.payRechargeOrder(caller, PayMethod.AliPay, new RechargeOrder("1"), null);
        AliWxRechargeActivity amount = openStarted(caller, AliWxRechargeActivity.class);

        // more than the 10000 a recharge may be
        click(amount, R.id.btn_other);
        // 20000 is over the 10000 limit, so OK must be off.
        type(amount, R.id.recharge_money, "20000");
        assertFalse(amount.findViewById(R.id.recharge_ok).isEnabled());

        // Picking the preset btn_01 must turn OK on again, even though 20000 was typed before.
        click(amount, R.id.btn_01);
        assertTrue(amount.findViewById(R.id.recharge_ok).isEnabled());
    }
}
