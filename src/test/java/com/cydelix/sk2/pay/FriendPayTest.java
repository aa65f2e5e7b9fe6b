/*
 * Follows the friend-pays route. The friend screen starts the phone picker for a result, the
 * picker's answer is handed back by hand, and the friend screen then sends the request and tries
 * to share a link. Each activity is built on its own, so the test reads the picker's result code
 * and intent from its shadow and feeds them to the friend screen with receiveResult.
 */
package com.cydelix.sk2.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cydelix.sk2.R;
import com.cydelix.sk2.pay.ui.activity.AlipayRechargePickPhoneActivity;
import com.cydelix.sk2.pay.ui.activity.FriendRechargeActivity;
import com.cydelix.sk2.pay.uikit.RechargeMethodActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** Asking a friend to recharge the wallet, by Alipay to the friend's phone (pay/insteadrecharge). */
@RunWith(RobolectricTestRunner.class)
public class FriendPayTest extends PayTestBase {

    @Test
    public void askAFriendByPhone() {
        signIn();
        RechargeMethodActivity methods = open(RechargeMethodActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RechargeMethodActivity.class));
        click(methods, R.id.friend_layout);
        FriendRechargeActivity friend = openStarted(methods, FriendRechargeActivity.class);

        click(friend, R.id.alipay);
        // The picker is started for a result, so it is taken from the for-result queue; its intent
        // is used both to build the picker and to match the result back.
        ShadowActivity.IntentForResult request = shadowOf(friend).getNextStartedActivityForResult();
        assertEquals(AlipayRechargePickPhoneActivity.class.getName(), request.intent.getComponent().getClassName());
        AlipayRechargePickPhoneActivity pick = open(AlipayRechargePickPhoneActivity.class, request.intent);

        // no phone typed: asked for one
        click(pick, R.id.cancel_btn);
        assertTrue(dialogText().contains(pick.getString(R.string.error_empty_phonenum)));
        clickDialogOk();

        type(pick, R.id.applayPhone, "13900000009");
        click(pick, R.id.cancel_btn);
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // receiveResult finds the pending request by its intent, so the same request.intent the
        // friend screen started must be passed.
        shadowOf(friend).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());

        // the request is sent; the server makes a link for the friend to pay (nothing is paid)
        waitFor("the request sent", () -> orders("recharge").size() == 1);
        List<JsonObject> recharges = orders("recharge");
        JsonObject asked = recharges.get(0);
        assertEquals("13900000009", asked.get("phone").getAsString());
        assertEquals(false, asked.get("paid").getAsBoolean());
        // the link goes to WeChat, which this phone lacks: the user is told, the screen stays
        waitFor("the share refused", () -> dialogText().contains(friend.getString(R.string.wechatsdk_demo_not_support_api_hint)));
        assertEquals(false, friend.isFinishing());
    }
}
