/*
 * Exercises the withdrawal screens and the pay-password and bank-card forms through PayTestBase
 * helpers. Withdrawal starts from the wallet's cash button: an amount above the balance is refused
 * in a dialog, while a smaller one reaches the success screen and leaves one withdraw order and
 * one record row. A second test checks the balance the wallet passes on in its intent. The others
 * walk the password form's checks and the card binding steps with their resend countdown.
 */
package com.cydelix.sk2.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.view.activity.main.MyMoneyActivity;
import com.cydelix.sk2.view.activity.main.MyMoneyRecordActivity;
import com.cydelix.sk2.view.activity.money.BindCardActivity;
import com.cydelix.sk2.view.activity.money.BindCardVerifyActivity;
import com.cydelix.sk2.view.activity.money.CardListActivity;
import com.cydelix.sk2.view.activity.money.SetPayPwdActivity;
import com.cydelix.sk2.view.activity.money.WithdrawActivity;
import com.cydelix.sk2.view.activity.money.WithdrawSucActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Withdrawing from the wallet (money/getcash), its records, the pay password and the bank card screens. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest extends PayTestBase {

    @Test
    public void withdrawAndSeeTheRecord() {
        signIn();
        MyMoneyActivity wallet = open(MyMoneyActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyMoneyActivity.class));
        click(wallet, R.id.get_cash_btn);
        WithdrawActivity withdraw = openStarted(wallet, WithdrawActivity.class);
        // The amount field's hint holds the balance the screen loaded, so a hint containing 70
        // shows the load has arrived before any input is typed.
        waitFor("the balance hint", () -> ((android.widget.EditText) withdraw.findViewById(R.id.withdraw_money)).getHint().toString().contains("70"));

        type(withdraw, R.id.bind_card_user_name, "Li Wei");
        type(withdraw, R.id.bind_card_card_id, "6222000011112222");
        // more than the wallet holds
        type(withdraw, R.id.withdraw_money, "100");
        click(withdraw, R.id.withdraw_btn);
        // The refusal shows as a dialog with the money_cash_err_money text. It is dismissed so the
        // next attempt can go on from the same screen.
        assertTrue(dialogText().contains(withdraw.getString(R.string.money_cash_err_money)));
        clickDialogOk();

        type(withdraw, R.id.withdraw_money, "10");
        click(withdraw, R.id.withdraw_btn);
        WithdrawSucActivity done = openStarted(withdraw, WithdrawSucActivity.class);
        // The success screen's bank text shows 2222, the last four digits of the card number typed
        // earlier.
        assertTrue(text(done, R.id.bankText).contains("2222"));
        // Exactly one withdraw order exists, so the refused attempt of 100 recorded nothing and
        // only the attempt of 10 reached the server.
        assertEquals(1, orders("withdraw").size());

        // The record list is opened from the withdraw screen, not the wallet, and must hold
        // exactly the one withdrawal.
        click(withdraw, R.id.cashRec);
        MyMoneyRecordActivity records = openStarted(withdraw, MyMoneyRecordActivity.class);
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.content_list)).getRefreshableView();
        waitFor("the withdraw record", () -> rows(list) == 1);
    }

    @Test
    public void withdrawStartsFromTheLoadedBalance() {
        signIn();
        MyMoneyActivity wallet = open(MyMoneyActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyMoneyActivity.class));
        waitFor("the balance", () -> text(wallet, R.id.all_money_tv).contains("50"));
        click(wallet, R.id.get_cash_btn);
        // waitStarted returns the intent the wallet started, so its class name and extras can be
        // checked without building the next activity.
        Intent started = waitStarted(wallet);
        assertEquals(WithdrawActivity.class.getName(), started.getComponent().getClassName());
        // The balance of 50 read above is handed on as a float extra. The 0.001 delta allows for
        // float rounding, and the 0f default would fail the check if the extra were absent.
        assertEquals(50f, started.getFloatExtra(WithdrawActivity.EXTRA_MONEY, 0f), 0.001f);
    }

    @Test
    public void setThePayPassword() {
        signIn();
        // The session's pay-password flag is set to 0 before the screen opens, so hasPayPassword
        // at the end reflects what the form did.
        UserSessionManager.getInstance().setPayPwd(0);
        SetPayPwdActivity set = open(SetPayPwdActivity.class, new Intent(RuntimeEnvironment.getApplication(), SetPayPwdActivity.class));
        click(set, R.id.mobile_get_code);
        // The SMS code is read back from the server for that phone once the get-code tap has
        // requested it, then typed in as a user would.
        waitFor("the SMS code", () -> server.lastSmsCode("13800000001") != null);
        type(set, R.id.mobile_code, server.lastSmsCode("13800000001"));

        // the two entries differ
        type(set, R.id.pay_pwd_1, "246810");
        type(set, R.id.pay_pwd_2, "246811");
        click(set, R.id.set_pay_pwd_ok);
        assertTrue(dialogText().contains(set.getString(R.string.money_pwd_ipt_diff)));
        clickDialogOk();
        // not six digits
        type(set, R.id.pay_pwd_1, "2468");
        type(set, R.id.pay_pwd_2, "2468");
        click(set, R.id.set_pay_pwd_ok);
        assertTrue(dialogText().contains(set.getString(R.string.money_pwd_ipt_error)));
        clickDialogOk();

        type(set, R.id.pay_pwd_1, "246810");
        type(set, R.id.pay_pwd_2, "246810");
        click(set, R.id.set_pay_pwd_ok);
        // The success dialog is waited for rather than asserted at once, unlike the two refusals
        // above.
        waitFor("the password set", () -> dialogText().contains(set.getString(R.string.money_pwd_ipt_set_success)));
        assertTrue(UserSessionManager.getInstance().hasPayPassword());
    }

    @Test
    public void bankCardScreens() {
        signIn();
        CardListActivity cards = open(CardListActivity.class, new Intent(RuntimeEnvironment.getApplication(), CardListActivity.class));
        click(cards, R.id.right_text);
        BindCardActivity bind = openStarted(cards, BindCardActivity.class);
        // the form goes on to the verify step and closes behind it
        click(bind, R.id.bind_card_next);
        BindCardVerifyActivity verify = openStarted(bind, BindCardVerifyActivity.class);
        // Starting the verify step finishes the bind form, so going back from verify does not
        // return to it.
        assertTrue(bind.isFinishing());
        // the resend countdown runs, then "send code" can be tapped again
        assertEquals(verify.getString(R.string.money_bind_card_resend, 60), text(verify, R.id.re_get_code));
        // Idling 61000 ms moves the clock one second past the 60-second countdown shown above,
        // after which the resend control must be enabled again.
        idle(61000);
        assertTrue(verify.findViewById(R.id.re_get_code).isEnabled());
    }
}
