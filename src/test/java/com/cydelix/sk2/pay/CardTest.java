/*
 * Goes from the recharge-method screen to the card screen and checks the three outcomes of its OK
 * button. An empty password gives a local toast. A password the server refuses leaves the screen
 * open with the server's message. An accepted one makes exactly one recharge order, which stays
 * unpaid.
 */
package com.cydelix.sk2.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.cydelix.sk2.R;
import com.cydelix.sk2.pay.ui.activity.CardRechargeActivity;
import com.cydelix.sk2.pay.uikit.RechargeMethodActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Recharging with a prepaid card (card/check, card/use). */
@RunWith(RobolectricTestRunner.class)
public class CardTest extends PayTestBase {

    @Test
    public void aWrongCardIsRefusedAndAGoodOneMakesAnUnpaidOrder() {
        signIn();
        RechargeMethodActivity methods = open(RechargeMethodActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RechargeMethodActivity.class));
        click(methods, R.id.card_pay);
        CardRechargeActivity card = openStarted(methods, CardRechargeActivity.class);

        // nothing typed, then a wrong password: the screen stays and says why
        click(card, R.id.card_ok);
        // No wait here: the empty-field toast must already be showing right after the click.
        assertEquals(card.getString(R.string.card_password_empty), toast());
        type(card, R.id.card_password, "0000-0000");
        click(card, R.id.card_ok);
        waitFor("the refusal", () -> toast().equals("wrong card password"));
        assertFalse(card.isFinishing());

        type(card, R.id.card_password, "8888-0001");
        click(card, R.id.card_ok);
        // Waiting on the order count ties the check to the server's card/use result; the order
        // must carry method card and paid false.
        waitFor("the card order", () -> orders("recharge").size() == 1);
        List<JsonObject> recharges = orders("recharge");
        JsonObject order = recharges.get(0);
        assertEquals("card", order.get("method").getAsString());
        assertEquals(false, order.get("paid").getAsBoolean());
    }
}
